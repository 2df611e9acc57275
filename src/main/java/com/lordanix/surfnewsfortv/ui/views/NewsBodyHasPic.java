/*
 * Lays out one page of a news article on a TV screen as two text columns, each optionally topped
 * by an image, with an optional title bar and a play button. setViewData either restores a page
 * from textCache or calls loadBodyData, which picks the page's two image elements and sizes each
 * column through textImageHeight. It then runs two handler steps: the left column is filled from
 * the page's start offset, and the right column continues from where the left one ended. After the
 * right step the page's offsets are cached and reported to OnBodyLoadListener, the images are
 * requested, and autoplay is applied. Image-load callbacks mark each side finished, and the
 * listener is told whether the page has text once both sides are done.
 */
package com.lordanix.surfnewsfortv.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.beans.HtmlElementBean;
import com.lordanix.surfnewsfortv.beans.NewsBody;
import com.lordanix.surfnewsfortv.beans.NewsPage;
import com.lordanix.surfnewsfortv.common.interfaces.OnBodyLoadListener;
import com.lordanix.surfnewsfortv.common.interfaces.OnFileLoadListener;
import com.lordanix.surfnewsfortv.utils.FileUtil;
import com.lordanix.surfnewsfortv.utils.LogUtils;
import com.lordanix.surfnewsfortv.utils.StringUtil;
import com.lordanix.surfnewsfortv.utils.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click and focus listener of its own play button.
 */
public class NewsBodyHasPic extends BaseFrameLayout implements
		OnClickListener, OnFocusChangeListener {
	
	private static final String TAG = NewsBodyHasPic.class.getSimpleName();
	/** 正文标题栏高度 */
	private float titleHeight;
	/** 正文文本区域高度 */
	private float conHeight;
	/** 标题栏相对top的高度 */
	private float titleTopMar;
	/** 左右图片中的上间隔*/
	private float picTopMar;
	/** 左右图片中的下间隔*/
	private float picBotMar;
	/**左或右图片 左右边界间隔 */
	private float picOtherMar;
	/**左、右图片布局之间的中间间隔 */
	private float picMidMar;
	
	/**
	 * Width of each column, set once in initView: half the view width minus the middle and outer
	 * margins. For example, 1280/2 - (20 + 40) = 580.
	 */
	private int itemWidth;
	
	/** 构造方法传递进来的进行布局的高 */
	private int viewHeigh;
	/** 构造方法传递进来的进行布局的宽 */
	private int vieWidth;
	
	/**
	 * Row count of the column being filled. asyncLoadData sets it before each handler step, and
	 * setTextContent reads it.
	 */
	private int totalRows;
	/**
	 * Toggled by the play button and reset to isAutoplay after each page is shown.
	 */
	private boolean isPlaying;
	/** 图片的Loading动画 */
	private AnimationDrawable animLeft, animRight; 
	/** 焦点在自动播放按钮上的播放动画 */ 
	private AnimationDrawable animPlay;
	/**
	 * Mirrors the play button's focus so the play backgrounds can pick their selected variant.
	 */
	private boolean voiceFocus;
	
	private NewsBody newsBody;
	private NewsPage newsPage;
	/**
	 * Keyed by getMapKey. It keeps each laid-out page's offsets so that revisiting the page skips
	 * the per-character layout. Only destroyView clears it.
	 */
	private Map<String, NewsPage> textCache = new HashMap<String, NewsPage>();
	private OnBodyLoadListener listener;
	private Context mContext;
	private LayoutInflater mInflater;
	private Resources resource;
	
	private RelativeLayout titleLayout;  //标题布局
	private TextView titleText;			//标题
	private TextView sourceText;          //来源与时间
	private RelativeLayout leftLayout;
	private TextView leftText;
	private ImageView leftImage;
	private RelativeLayout rightLayout;
	private TextView rightText;
	private ImageView rightImage;
	private Button playBtn;                          //自动播放btn
	
	private View topDistance;			//正文顶部距离标题布局高度
	
	/**
	 * These flags also serve as the msgId passed to the image loader, and they come back to
	 * isImageFinish in the load callbacks.
	 */
	private static final int LEFT_IMAGE_FLAG = 1;    //左边图片标识
	private static final int RIGHT_IMAGE_FLAG = 3;   //右边图片标识
	
	/**
	 * Codes for the left and right layout steps; each message's obj carries the body offset where
	 * that step starts.
	 */
	private static final int MESSAGE_NEWS_BODY_PIC_0 = 0x5200;
	private static final int MESSAGE_NEWS_BODY_PIC_1 = 0x5210;

	/**
	 * A Handler built without a Looper binds to the thread that constructs the view, so both
	 * layout steps run on that thread.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// A step of a layout that clearView or destroyView ended finds no page and is dropped.
			if (newsBody == null || newsPage == null) {
				return;
			}
			switch (msg.what) {
			case MESSAGE_NEWS_BODY_PIC_0:
				int start =  (Integer)msg.obj;
				int end = setTextContent(leftText,leftImage,start,newsPage.getElementLeft());
				// Chains the right-column step, starting at the offset where the left column
				// stopped, so the text flows on.
				asyncLoadData(end,MESSAGE_NEWS_BODY_PIC_1);
				break;
			case MESSAGE_NEWS_BODY_PIC_1:
				int startRight =  (Integer)msg.obj;
				int endRight  = setTextContent(rightText,rightImage,startRight,newsPage.getElementRight());
				// The page counts as having no text only when the title, source and both columns
				// are all empty.
				boolean isNotNull = StringUtil.isNotNull(getCurData());
				newsPage.setNoText(!isNotNull);
				if(listener != null && newsBody != null){
					// The body's next index and the right column's end are stored on the page and
					// cached before the listener is told, so a cache hit can report the same
					// values.
					int nextStart = newsBody.getNextIndex();
					newsPage.setStartLoc(nextStart);
					newsPage.setEndLoc(endRight);
					textCache.put(getMapKey(), newsPage);
					listener.onLoadLoc(NewsBodyHasPic.this,endRight,nextStart);
				}
				// Images are requested only after both columns are laid out.
				loadImageUrl(newsPage);
				if(isNotNull){
					playBtn.setVisibility(View.VISIBLE);
				}else{
					playBtn.setVisibility(View.GONE);
				}
					// Autoplay is reapplied on every page. playAndPause either hands the page text
					// to the listener or pauses.
					isPlaying = isAutoplay;
					playAndPause();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Appends one character at a time until the line count exceeds totalRows, removes the
	 * overflowing character, and returns the body offset just past the last shown character. For
	 * example, with start 100 and a leading newline (k = 1), if the 251st character overflows, j
	 * becomes 250 and end = 250 + 100 + 1 = 351.
	 */
	private int setTextContent(TextView textView,ImageView image,int start,HtmlElementBean bean){
		String body = newsBody.getBodyStr();
		int strLength = body.length();
		// Nothing is left to show: the column records an empty range and the next-page check runs.
		if(strLength<=start){
			setPageMsg(textView, image, start, start,bean);
			IsHasNext(image);
			return start;
		}
		// The image took the whole column height, so no text rows remain.
		if(totalRows<=0){
			setPageMsg(textView, image, start, start,bean);
			IsHasNext(image);
			return start;
		}
		// k counts a skipped leading newline so that the returned offset still includes it.
		int j =0,k="\n".length();
		String info = body.substring(start);
		if(info.indexOf("\n")==0){
			info=info.substring(k);
		}else{
			k=0;
		}
		while (textView.getLineCount() <= totalRows && j<info.length()) {    //判断行数是否大于需要显示的
				textView.append(info, j, j+1);
				j=j+1;
		}
		// Overflow means text remains. Only the right column reports a next page here; the left
		// column's end simply becomes the right column's start.
		if (textView.getLineCount() > totalRows) {            
			String str = textView.getText().toString();
				if (StringUtil.isNotNull(str)) {
					str = str.substring(0, str.length() - 1);
					textView.setText(str);
					j=j-1;
					if (listener != null  && textView == rightText) {
						newsPage.setNextPage(true);
						listener.onNextPage(NewsBodyHasPic.this, true);
					}
					int end = j+start+k;
					setPageMsg(textView, image, start, end,bean);
					return end;
				}else{
					int end = j+start+k;
					setPageMsg(textView, image, start, end,bean);
					IsHasNext(image);
					return end;
				}
		}else{
			int end = j+start+k;
			setPageMsg(textView, image, start, end,bean);
			IsHasNext(image);
			return end;
		}
	}
	
	/**
	 * For the left column, which ran out of text, there is no next page when the right side has no
	 * image source. For the right column, there is a next page if its text ended before the body's
	 * end, or if an image exists at index currentPage*2. Page 3 uses indices 4 and 5, so index 6
	 * would start page 4.
	 */
	private void IsHasNext(ImageView image){
		if(image == leftImage){
			HtmlElementBean bean = newsPage.getElementRight();
			if(bean == null || !StringUtil.isNotNull(bean.getImgSrc())){
				if (listener != null) {
					newsPage.setNextPage(false);
					listener.onNextPage(this, false);
				}
			}
		}else if(image == rightImage){
			String body = newsBody.getBodyStr();
			if(newsPage.getEndRight()<body.length()){
				if (listener != null) {
					newsPage.setNextPage(true);
					listener.onNextPage(this, true);
				}
			}else{
				int curimgIndex = newsBody.getCurrentPage()*2;
				List<HtmlElementBean> htmleles = newsBody.getElments();
				if (htmleles != null && curimgIndex<htmleles.size()) {
					if (listener != null) {
						newsPage.setNextPage(true);
						listener.onNextPage(this, true);
					}
				}else{
					if (listener != null) {
						newsPage.setNextPage(false);
						listener.onNextPage(this, false);
					}
				}
			}
		}
	}
	
	/**
	 * This text goes to listener.onPlaying and decides whether the play button is shown.
	 */
	private String getCurData(){
		return titleText.getText().toString()+sourceText.getText().toString()
				+leftText.getText().toString()+rightText.getText().toString();
	}
	
	/**
	 * Stores the column's offsets on newsPage. When the right column has text, it un-centres the
	 * left layout and shows the right one, undoing setLastPic(true).
	 */
	private void setPageMsg(TextView textView, ImageView image, int start, int end,HtmlElementBean bean) {
		if (textView == leftText) {
			newsPage.setStartLeft(start);
			newsPage.setEndLeft(end);
		} else if (textView == rightText) {
			newsPage.setStartRight(start);
			newsPage.setEndRight(end);
			if (StringUtil.isNotNull(textView.getText().toString())) {
				RelativeLayout.LayoutParams layoutParamsLef = (RelativeLayout.LayoutParams) leftLayout.getLayoutParams();
				layoutParamsLef.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
				rightLayout.setVisibility(View.VISIBLE);
				
			}
		}
		// A non-null bean means the column has an image, so the image-only layout case is checked.
		if (bean != null) {
			isOnlyPic(textView, image);
		}
	}
	private void  bodyTitle(){
		titleText.setText(newsBody.getTitle());
		sourceText.setText(newsBody.getSource() + Utility.getTimeStr(newsBody.getUpdateTime()));
	}
	
	/**
	 * 图片加载结束后的处理，左右图片均结束时通知是否无文字
	 * @param flag LEFT_IMAGE_FLAG 为左图片，RIGHT_IMAGE_FLAG 为右图片
	 */
	private void isImageFinish(int flag) {
		// A side without an image source is marked finished when the other side finishes. This way
		// isNoText fires once both flags are true, whether one or two images were loaded.
		if (newsPage != null && listener != null) {
			if (flag == LEFT_IMAGE_FLAG) {
				newsPage.setLeftImage(true);
				HtmlElementBean bean = newsPage.getElementRight();
				if (bean == null || !StringUtil.isNotNull(bean.getImgSrc())) {
					newsPage.setRightImage(true);
				}
			} else if (flag == RIGHT_IMAGE_FLAG) {
				newsPage.setRightImage(true);
				HtmlElementBean bean = newsPage.getElementLeft();
				if (bean == null
						|| !StringUtil.isNotNull(bean.getImgSrc())) {
					newsPage.setLeftImage(true);
				}
			}
			if (newsPage.isLeftImage() && newsPage.isRightImage()) {
				listener.isNoText(this, newsPage.isNoText());
			}
		}
	}
	
	/**
	 * For example, news id 42 on page 3 gives "newsId:42currentPage:3".
	 */
	private String getMapKey() {
		return "newsId:" + newsBody.getNewsId() + "currentPage:"
				+ newsBody.getCurrentPage();
	}
	
	private void isOnlyPic(TextView textView, ImageView image) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
		// With empty text, the image is centred vertically in its column. If the left column is
		// image-only, the right range is empty and no right element exists, setLastPic(true)
		// centres the left column alone.
		if (!StringUtil.isNotNull(textView.getText().toString())) {
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			if (image == leftImage && newsPage.getStartRight() == newsPage.getEndRight()) {
				HtmlElementBean bean = newsPage.getElementRight();
				if(bean == null){
					setLastPic(true);
				}
			}
		}
	}
	
	/**
	 * 停止图片的loading动画并设置图片
	 */
	private void setImageBitmap(Bitmap bitmap, ImageView image) {
		// Always stops the loading animation. With a null bitmap, the image keeps its stopped
		// loading drawable.
		imageLoading(image, false);
		if (bitmap != null) {
			image.setScaleType(ScaleType.FIT_XY);
			image.setImageBitmap(bitmap);
		}
	}

	private void imageLoading(ImageView image, boolean isImageLoading) {
		if (isImageLoading) {
			if (image == leftImage) {
				// The cast relies on textImageHeight having just set R.anim.picture as the
				// drawable. Calling stop before start restarts the animation from its first frame,
				// because start does nothing on an animation that is already running.
				animLeft = (AnimationDrawable) leftImage.getDrawable();
				animLeft.stop();
				animLeft.start();
			} else if (image == rightImage) {
				animRight = (AnimationDrawable) rightImage.getDrawable();
				animRight.stop();
				animRight.start();
			}
		} else {
			if (image == leftImage) {
				if (animLeft != null) {
					animLeft.stop();
					animLeft = null;
				}
			} else if (image == rightImage) {
				if (animRight != null) {
					animRight.stop();
					animRight = null;
				}
			}
		}
	}

	public NewsBodyHasPic(Context context) {
		super(context);
		init(context);
	}

	public NewsBodyHasPic(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NewsBodyHasPic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Only this constructor sets the size before init. The others leave width and height at 0, so
	 * the view is added with MATCH_PARENT.
	 */
	public NewsBodyHasPic(Context context,int vieWidth,int viewHeigh,boolean isAutoplay){
		super(context);
		this.viewHeigh = viewHeigh;
		this.vieWidth = vieWidth;
		this.isAutoplay = isAutoplay;
		init(context);
	}
	
	private boolean isAutoplay;

	private void init(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resource = mContext.getResources();
		titleHeight = resource.getDimension(R.dimen.news_pic_title_heigh);
		conHeight = resource.getDimension(R.dimen.news_pic_conent_heigh);
		titleTopMar = resource.getDimension(R.dimen.news_pic_title_topmar);
		picTopMar = resource.getDimension(R.dimen.body_pic_top_margin);
		picBotMar = resource.getDimension(R.dimen.body_pic_bot_margin);
		
		View view = mInflater.inflate(R.layout.flipper_img_view, null);
		initView(view);
		// An explicit size is used only when both dimensions are positive.
		if(vieWidth >0 && viewHeigh> 0){
			addView(view,vieWidth,viewHeigh);
		}else{
			FrameLayout.LayoutParams params = 
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			addView(view,params);
		}
	}

	private void initView(View view) {
		titleLayout = (RelativeLayout) view.findViewById(R.id.titleRelative);
		titleText = (TextView) view.findViewById(R.id.contentTitleId);
		sourceText = (TextView) view.findViewById(R.id.contentTimeAndSource);
		topDistance = view.findViewById(R.id.topDistance);
		
		picMidMar = resource.getDimension(R.dimen.body_pic_mid_margin);
		picOtherMar = resource.getDimension(R.dimen.body_pic_other_margin);
		
		// vieWidth is 0 unless the sizing constructor set it before init.
		itemWidth = (int) (vieWidth / 2 - (picMidMar + picOtherMar));
		leftLayout = (RelativeLayout) view.findViewById(R.id.imgLeftLinearLayout);
		RelativeLayout.LayoutParams layoutParamsLef = (RelativeLayout.LayoutParams) 
												leftLayout.getLayoutParams();
		//左图片的布局设置左边距
		layoutParamsLef.width = itemWidth;
		layoutParamsLef.leftMargin = (int) picOtherMar;      
		leftText = (TextView) view.findViewById(R.id.textImgLeft);
		leftText.getLayoutParams().width = itemWidth;
		leftImage = (ImageView) view.findViewById(R.id.imgIdLeft);
		rightLayout = (RelativeLayout) view.findViewById(R.id.imgRightLinearLayout);
		RelativeLayout.LayoutParams layoutParamsRight = (RelativeLayout.LayoutParams) 
													rightLayout.getLayoutParams();
		//右图片的布局设置右边距
		layoutParamsRight.width = itemWidth;
		layoutParamsRight.rightMargin = (int) picOtherMar;
		rightText = (TextView) view.findViewById(R.id.textImgRight);
		rightText.getLayoutParams().width = itemWidth;
		rightImage = (ImageView) view.findViewById(R.id.imgIdRight);
		playBtn = (Button) view.findViewById(R.id.pic_play_btn);
		playBtn.setOnClickListener(this);
		playBtn.setOnFocusChangeListener(this);
	}

	public void setOnBodyLoadListener(OnBodyLoadListener listener) {
		this.listener = listener;
	}

	private void loadImageUrl(NewsPage page){
		HtmlElementBean bean = page.getElementLeft();
		if(bean != null){
			setImageView(leftImage,bean.getImgSrc(),LEFT_IMAGE_FLAG,FileUtil.NEWS_FILE_IMG);
		}
		bean = page.getElementRight();
		if(bean != null){
			setImageView(rightImage,bean.getImgSrc(),RIGHT_IMAGE_FLAG,FileUtil.NEWS_FILE_IMG);
		}
	}
	
	/**
	 * 主要实现新闻正文页面的加载及处理
	 * 
	 * @param loadType
	 *            加载类型，为1时显示标题栏
	 */
	private void loadBodyData(int loadType) {
		// The title bar is shown when loadType is 1 or on the first page. isShowTitle must be set
		// before textImageHeight reads it.
		boolean isTitleView = false;
		if(loadType == 1 || newsBody.getCurrentPage() == 1){
			isTitleView = true;
		}
		showTitleView(isTitleView);
		int start=newsBody.getNextIndex();
		newsPage = new NewsPage(start);
		if(isTitleView){
			bodyTitle();
		}
		// The image beans must be set before asyncLoadData, because textImageHeight reads them
		// from newsPage.
		setImageBean(leftImage);
		setImageBean(rightImage);
		asyncLoadData(start,MESSAGE_NEWS_BODY_PIC_0);
	}
	
	private void asyncLoadData(final int start,final int what){
		switch (what) {
		case MESSAGE_NEWS_BODY_PIC_0:
			// totalRows is computed on the calling thread. The helper thread only posts the
			// message, so the step runs later as a separate message rather than inline.
			totalRows = textImageHeight(leftText,leftImage,newsPage.getElementLeft());
			break;
		case MESSAGE_NEWS_BODY_PIC_1:
			totalRows = textImageHeight(rightText,rightImage,newsPage.getElementRight());
		default:
			break;
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mHandler.sendMessage(mHandler.obtainMessage(what, start));
			}
		}).start();
	}

	/**
	 * Page p uses element indices 2(p-1) and 2(p-1)+1; for example, page 2 uses 2 and 3. A missing
	 * index leaves a null bean, and the index parity picks the left or right slot.
	 */
	private void setImageBean(ImageView image) {
		int curIndex = newsBody.getCurrentPage();
		int imgIndex = 0;
		if(image == leftImage){
			imgIndex = (curIndex-1)*2;
		}else if(image == rightImage){
			imgIndex = (curIndex-1)*2 + 1;
		}
		HtmlElementBean bean = null;
		List<HtmlElementBean> htmleles = newsBody.getElments();
		if (htmleles != null && imgIndex<htmleles.size()) {
			bean = htmleles.get(imgIndex);
			}
		if (imgIndex%2==0) {
			newsPage.setElementLeft(bean);
		} else if(imgIndex%2==1){
			newsPage.setElementRight(bean);
		}
	}
	/**
	 * 清空页面的文字、图片及播放状态
	 */
	public void clearView() {
		// Nulling the page and body makes any pending layout message return early.
		// setLastPic(false) restores the two-column layout and clears both images.
		newsPage = null;
		newsBody = null;
		titleText.setText("");
		sourceText.setText("");
		leftText.setText("");
		rightText.setText("");
		setLastPic(false);
		newsPause();
	}
	
	public void destroyView() {
		clearView();
		textCache.clear();
	}

	/**
	 * Returns the text rows left in a column after its image. Example with a title bar: 600 - 120
	 * - 20 - 20 = 440. A wide 800x400 image at width 580 scales to 400*580/800 = 290, leaving 150
	 * px, which at a 30 px line height gives 5 rows.
	 */
	private int textImageHeight(TextView textView,ImageView image,HtmlElementBean bean) {
		int textViewHeight;
		int imageViewHeight = 0;
		int lineHeight=0;
		if (isShowTitle) { // 若有标题栏的处理
			textViewHeight = (int)(viewHeigh - titleHeight - picTopMar - picBotMar);
		} else {
			textViewHeight = (int)(viewHeigh - conHeight - picTopMar - picBotMar);
		}
		if (bean == null) {
			image.setVisibility(View.GONE);
		} else {  							   // 文字及图片高度适应处理
			image.setVisibility(View.VISIBLE);
			int imHeight = bean.getHeight();
			int imWidth = bean.getWidth();
			int halfViewHeight = viewHeigh/2;
			if(imWidth >= imHeight){
				imageViewHeight = (int) ((double)imHeight*itemWidth/imWidth);
			}else{
				// A tall image is scaled by the smaller of the height and width factors. For
				// example, 300x900 gives factors 0.667 and 1.93, so the height is 600; it is then
				// capped at 440, leaving 0 rows.
				double heightScale = ((double)viewHeigh/imHeight);
				double widthScale =((double)itemWidth/imWidth);
				if(heightScale>=widthScale){
					imageViewHeight = (int) (imHeight*widthScale);
				}else{
					imageViewHeight = (int) (imHeight*heightScale);
				}
			}
			if (imageViewHeight > textViewHeight) {
				imageViewHeight = textViewHeight;
			}
			image.getLayoutParams().height = imageViewHeight;
			image.setImageResource(R.anim.picture);
			imageLoading(image, true);
		}
		textViewHeight = textViewHeight - imageViewHeight;
		textView.getLayoutParams().height = textViewHeight;
		lineHeight = textView.getLineHeight();
		int totalRows = textViewHeight/lineHeight;   //获取行数
		LogUtils.LOGD(TAG,"===textHeight===>"+textViewHeight+"===textView.getLineHeight()=====>"+lineHeight+"====lineNum===>"+totalRows);
		return totalRows;
	}
	
	/**
	 * 实现加载网络图片成功或失败后的相应处理，包括图片的loading动画，与图片本身的处理
	 */
	@Override
	protected OnFileLoadListener getImageLoadListener() {
		// Both callbacks stop the loading animation and mark the side finished, so a failed load
		// still counts toward isNoText.
		return new OnFileLoadListener() {

			@Override
			public void onError(View image, View imageDesc, int msgId) {
				LogUtils.LOGV(TAG, "OnFileLoadListener.onError, position = "
						+ msgId);
				setImageBitmap(null, (ImageView) image);
				isImageFinish(msgId);
			}

			@Override
			public void onFileLoad(View image, View imageDesc, int msgId,
					Object bitMap) {
				LogUtils.LOGD(TAG, "OnFileLoadListener.onFileLoad, position = "
						+ msgId);
				if (bitMap != null) {
					setImageBitmap((Bitmap) bitMap, (ImageView) image);
				} else {
					setImageBitmap(null, (ImageView) image);
				}
				isImageFinish(msgId);
			}

		};
		
	}
	/**
	 * 该函数用于实现新闻正文显示标题栏时判断是否显示标题栏
	 * 
	 * @param isShowTitle
	 */
	private boolean isShowTitle;

	/**
	 * With a title, the play button is offset by the title margins. Without one, the topDistance
	 * spacer takes the title's place. Focus moves to the play button on every page.
	 */
	private void showTitleView(boolean isShowTitle) {
		this.isShowTitle = isShowTitle;
		RelativeLayout.LayoutParams playLayout = (RelativeLayout.LayoutParams) 
												playBtn.getLayoutParams();
		if (isShowTitle) { 						// 第一页或翻页
			titleLayout.setVisibility(View.VISIBLE);
			topDistance.setVisibility(View.GONE);
			playLayout.rightMargin = (int) picOtherMar;
			playLayout.topMargin = (int) titleTopMar;
		} else {								//非第一页或翻页
			topDistance.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.GONE);
			playLayout.rightMargin = 0;
			playLayout.topMargin = 0;
		}
		playBtn.requestFocus();
	}
	
	/**
	 * true shows only the left column, centred. false resets both images to visible, CENTER scale,
	 * no bitmap and no vertical centring, with their animations stopped.
	 */
	private void setLastPic(boolean flag){
		RelativeLayout.LayoutParams layoutParamsLef = (RelativeLayout.LayoutParams) leftLayout.getLayoutParams();
		if(flag){
			layoutParamsLef.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			rightLayout.setVisibility(View.GONE);
		}else{
			layoutParamsLef.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			rightLayout.setVisibility(View.VISIBLE);
			leftImage.setVisibility(View.VISIBLE);
			leftImage.setScaleType(ScaleType.CENTER);
			imageLoading(leftImage, false);
			leftImage.setImageBitmap(null);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftImage.getLayoutParams();
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,0);
			rightImage.setVisibility(View.VISIBLE);
			rightImage.setScaleType(ScaleType.CENTER);
			imageLoading(rightImage, false);
			rightImage.setImageBitmap(null);
			RelativeLayout.LayoutParams layoutParamsr = (RelativeLayout.LayoutParams) rightImage.getLayoutParams();
			layoutParamsr.addRule(RelativeLayout.CENTER_VERTICAL,0);
		}
	}
	
	/**
	 * 根据缓存的新闻页面数据重新加载文字及图片
	 */
	private void setBodyData(TextView textView, ImageView image, int start, int end,HtmlElementBean bean,int flag) {
		// Recomputes the column heights, which also restarts the image loading animation, then
		// shows the cached slice. removeBegin drops the leading newline that setTextContent
		// skipped. The bounds check skips the text if the cached offsets exceed the body's length.
		textImageHeight(textView, image, bean);
		String body = newsBody.getBodyStr();
		int strLength = body.length();
		if(start<=end && end <= strLength){
			textView.setText(removeBegin(body.substring(start, end)));
		}
		if (bean != null) {
			setImageView(image,bean.getImgSrc(),flag,FileUtil.NEWS_FILE_IMG);
			isOnlyPic(textView, image);
		}
	}
	
	public void setViewData(NewsBody newsBody,int loadType) {
		if(newsBody != null){
			this.newsBody = newsBody;
			// The cache is looked up after the new body is set, because getMapKey reads it.
			newsPage = textCache.get(getMapKey());
			if(newsPage != null){
				// The image-finished flags are reset because the images are requested again below.
				newsPage.setLeftImage(false);
				newsPage.setRightImage(false);
				if (newsBody.getCurrentPage() == 1) {
					showTitleView(true);
					bodyTitle();
				} else {
					showTitleView(false);
				}
				//加载文字内容及图片bitmap
				setBodyData(leftText, leftImage, newsPage.getStartLeft(),
						newsPage.getEndLeft(), newsPage.getElementLeft(),LEFT_IMAGE_FLAG);
				setBodyData(rightText, rightImage, newsPage.getStartRight(),
						newsPage.getEndRight(), newsPage.getElementRight(),RIGHT_IMAGE_FLAG);
				listener.onNextPage(this, newsPage.isNextPage());
				listener.onLoadLoc(NewsBodyHasPic.this,newsPage.getEndLoc(),newsPage.getStartLoc());
				if(StringUtil.isNotNull(getCurData())){
					playBtn.setVisibility(View.VISIBLE);
				}else{
					playBtn.setVisibility(View.GONE);
				}
					isPlaying = isAutoplay;
					playAndPause();
			}else{
				// Without a cached page, only loadType 1 or 2 triggers a layout; any other value
				// shows nothing new.
				switch (loadType) {
				case 2:
				case 1:
					loadBodyData(loadType);//加载正文内容
					break;
				default:
					break;
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_play_btn:
			isPlaying = !isPlaying;
			playAndPause();
			break;
		default:
			break;
		}
	}
	/**点击自动播放触发方法*/
	private void playAndPause(){
		// Playing only reports the text to the listener; the button animation is started by
		// newsPlaying.
		if(isPlaying){
			if(listener != null){
				listener.onPlaying(NewsBodyHasPic.this,getCurData());
			}
		}else{
			if(listener !=null){
				listener.onPause(this);
			}
			newsPause();
		}
	}
	
	/**
	 * Strips at most one leading newline.
	 */
	private String removeBegin(String string){
		int j = "\n".length();
		boolean flag = (string.indexOf("\n")==0);
		if(flag) {
			return string.substring(j);
		}else{
			return string;
		}
	}
	
	/**
	 * 停止播放图标的动画
	 */
	private void newsPause(){
		if(animPlay != null){
			animPlay.stop();
			animPlay = null;
		}
		// Restores the static pause background after the animation has been stopped.
		playBtn.setBackgroundResource(R.drawable.voice_pause_bg);
	}
	
	/**
	 * 开启播放图标的动画
	 */
	public void newsPlaying(){
		if(voiceFocus){
			playBtn.setBackgroundResource(R.drawable.voice_play_se);
		}else{
			playBtn.setBackgroundResource(R.drawable.voice_play);
		}
		// The cast relies on both play backgrounds being frame animations; stop then start
		// restarts from the first frame.
		animPlay = (AnimationDrawable) playBtn.getBackground();
		animPlay.stop();
		animPlay.start();
	}
	
	/**
	 * Sets the play background without starting its animation.
	 */
	public void soonPlaying(){
		if(voiceFocus){
			playBtn.setBackgroundResource(R.drawable.voice_play_se);
		}else{
			playBtn.setBackgroundResource(R.drawable.voice_play);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only affects which background the next newsPlaying or soonPlaying call picks.
		voiceFocus = hasFocus;
	}
}
