/*
 * Splits a NewsBody's body text into pages of three side-by-side columns; the first page swaps the
 * left column for title and source. setViewData restores a page from offsets cached by news id and
 * page number, or calls loadBodyData, which sizes the columns, counts the rows that fit and starts
 * a chain of handler messages. Each message fills one column until it overflows, records its
 * offsets in the shared NewsPage and passes its end offset on; the right column's step caches the
 * page and reports to the listener. isPlaying then picks between handing the listener the visible
 * text and pausing.
 */
package com.lordanix.surfnewsfortv.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.beans.NewsBody;
import com.lordanix.surfnewsfortv.beans.NewsPage;
import com.lordanix.surfnewsfortv.common.interfaces.OnBodyLoadListener;
import com.lordanix.surfnewsfortv.common.interfaces.OnFileLoadListener;
import com.lordanix.surfnewsfortv.utils.LogUtils;
import com.lordanix.surfnewsfortv.utils.StringUtil;
import com.lordanix.surfnewsfortv.utils.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * 无图的新闻正文控制类
 * 
 * @ClassName: NewsBodyNoPic
 */
public class NewsBodyNoPic extends BaseFrameLayout implements
		View.OnClickListener, View.OnFocusChangeListener {

	private static final String TAG = NewsBodyNoPic.class.getSimpleName();

	private Resources resource;
	
	/**
	 * Copied into isPlaying each time a page finishes loading or is restored from cache, so a new
	 * page starts playing or paused according to it.
	 */
	private boolean isAutoplay;

	// 文本正文html数据
	private NewsBody newsBody;
	
	/**
	 * Offsets of the page being built or shown: created fresh by loadBodyData, filled by each
	 * column step and stored in textCache once the right column is done. It is null after
	 * clearView.
	 */
	private NewsPage newsPage;
	// 文本正文显示行数
	private int totalRows;

	// 控件体
	private TextView titleText;
	private TextView sourceText;
	private TextView leftText;
	private TextView midText;
	private TextView rightText;

	private View topDistance;
	private Button titlePlay;
	private Button contentPlay;

	private RelativeLayout leftLayout;
	private LinearLayout titleLayout;

	private LayoutInflater mInflater;

	private OnBodyLoadListener listener;

	private int vieWidth;
	private int viewHeigh;
	private float titleHeight;
	private float conHeight;
	private float textMidMar;
	private float textOtherMar;
	private float textTopMar;
	private float textBotMar;

	/**
	 * Track which play button holds focus, so newsPlaying and soonPlaying can pick the focused
	 * drawable.
	 */
	private boolean titleFocus;
	private boolean conFocus;

	private boolean isPlaying;
	
	/**
	 * Message codes for the left, middle and right column steps, which mHandler handles in that
	 * order.
	 */
	private static final int MESSAGE_NEWS_BODY_ONE_0 = 0x5100;
	private static final int MESSAGE_NEWS_BODY_ONE_1 = 0x5110;
	private static final int MESSAGE_NEWS_BODY_ONE_2 = 0x5120;

	// 当前融合页的动画
	private AnimationDrawable animTitle;
	private AnimationDrawable animContent;

	// 分页缓存
	private Map<String, NewsPage> textCache = new HashMap<String, NewsPage>();

	private Context mContext;

	public NewsBodyNoPic(Context context) {
		super(context);
		this.init(context);
	}

	/**
	 * The size fields are assigned before init because init and initView read them to size the
	 * layout and the columns.
	 */
	public NewsBodyNoPic(Context context, int width, int height,
			boolean isAutoplay) {
		super(context);
		viewHeigh = height;
		vieWidth = width;
		this.isAutoplay = isAutoplay;
		this.init(context);
	}

	public NewsBodyNoPic(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public NewsBodyNoPic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	/**
	 * 正文初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		textCache.clear();
		mContext = context;
		resource = mContext.getResources();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		titleHeight = resource.getDimension(R.dimen.body_text_title_heigh);
		conHeight = resource.getDimension(R.dimen.body_text_content_heigh);
		textMidMar = resource.getDimension(R.dimen.body_text_mid_margin);
		textOtherMar = resource.getDimension(R.dimen.body_text_other_margin);
		textTopMar = resource.getDimension(R.dimen.body_text_top_margin);
		textBotMar = resource.getDimension(R.dimen.body_text_bot_margin);
		View textView = mInflater.inflate(R.layout.flipper_text_view,
				null);
		this.initView(textView);
		if (vieWidth > 0 && viewHeigh > 0) {
			this.addView(textView, vieWidth, viewHeigh);
		} else {
			this.addView(textView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * 初始化控件体对象
	 * 
	 * @param view
	 */
	private void initView(View view) {

		// 标题布局
		titleLayout = (LinearLayout) view
				.findViewById(R.id.text_title_linearlayout);
		// 标题页
		titleText = (TextView) view.findViewById(R.id.textTitleId);
		// 发布时间及来源
		sourceText = (TextView) view.findViewById(R.id.textTimeAndSource);
		// 标题上面的距离
		topDistance = view.findViewById(R.id.topDistance);
		// Each column gets a third of the width, and its text is narrower by the margins. For
		// example, width 1200 with outer margin 30 and middle margin 15 gives 400 per column and a
		// text width of (1200 - 60 - 60) / 3 = 360.
		int actualItemWidth = vieWidth / 3;
		int textWidth;

		leftLayout = (RelativeLayout) view.findViewById(R.id.left_layout);
		LinearLayout.LayoutParams leftLayoutParams = (LinearLayout.LayoutParams) leftLayout
				.getLayoutParams();
		leftLayoutParams.width = actualItemWidth;

		textWidth = (int) ((vieWidth - textOtherMar * 2 - textMidMar * 4) / 3);
		// 左边中边右边布局的文本
		leftText = (TextView) view.findViewById(R.id.textViewLeft);
		RelativeLayout.LayoutParams leftTextParams = (RelativeLayout.LayoutParams) leftText
				.getLayoutParams();
		leftTextParams.leftMargin = (int) textOtherMar;
		leftTextParams.width = textWidth;

		midText = (TextView) view.findViewById(R.id.textViewCenter);
		LinearLayout.LayoutParams midTextParams = (LinearLayout.LayoutParams) midText
				.getLayoutParams();
		// 设置布局的默认边际
		midTextParams.width = textWidth;

		rightText = (TextView) view.findViewById(R.id.textViewRight);
		LinearLayout.LayoutParams rightTextParams = (LinearLayout.LayoutParams) rightText
				.getLayoutParams();
		rightTextParams.rightMargin = (int) textOtherMar;
		rightTextParams.width = textWidth;

		titlePlay = (Button) view.findViewById(R.id.title_play_btn);
		contentPlay = (Button) view.findViewById(R.id.content_play_btn);
		titlePlay.setOnClickListener(this);
		contentPlay.setOnClickListener(this);
		titlePlay.setOnFocusChangeListener(this);
		contentPlay.setOnFocusChangeListener(this);
	}

	/**
	 * 加载正文
	 * 
	 * @param startLoc
	 *            下一页数据起始位置
	 */
	private void loadBodyData(int startLoc) {
		// A start offset of 0 or below means the title page. The row count below adds a sixth of a
		// line of slack before integer division: height 595 and line height 40 give (6 + 595) / 40
		// = 15 rows instead of 14.
		boolean isTitlePage = startLoc > 0 ? false : true;
		// 根据是否标题页，来切换布局
		showTitleView(isTitlePage);

		// 控件可绘画高度
		int textViewHeight = midText.getLayoutParams().height;
		// 控件行高
		int lineHeight = midText.getLineHeight();
		// 当前页面的最大行数
		totalRows = (lineHeight / 6 + textViewHeight) / lineHeight;
		// 解决当前文字高度不怎么合适的问题
		LogUtils.LOGD(TAG, "===textViewHeight===>" + textViewHeight
				+ "===midText.getLineHeight()=====>" + lineHeight
				+ "====totalRows===>" + totalRows);
		newsPage = new NewsPage(startLoc);
		if (isTitlePage) {
			// 标题页面显示
			bodyTitle();
			// The title page skips the hidden left column and starts at the middle one.
			asyncLoadData(startLoc, MESSAGE_NEWS_BODY_ONE_1);
		} else {
			asyncLoadData(startLoc, MESSAGE_NEWS_BODY_ONE_0);
		}
	}
	
	/**
	 * The new thread only posts the message. setTextContent runs later in handleMessage, on the
	 * thread that owns mHandler, so each column is filled in a later turn of that thread's message
	 * loop.
	 */
	private void asyncLoadData(final int startIndex, final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendMessage(mHandler.obtainMessage(what, startIndex));
			}
		}).start();
	}

	/**
	 * 固定标题页
	 */
	private void bodyTitle() {
		titleText.setText(newsBody.getTitle());
		sourceText.setText(newsBody.getSource()
				+ Utility.getTimeStr(newsBody.getUpdateTime()));
	}

	/**
	 * 设置文本内容
	 * 
	 * @param text
	 * @param startLocation
	 * @return
	 */
	private int setTextContent(TextView text, int startLocation) {
		// Fills the column with body text from startLocation and returns the offset just past the
		// last character it kept. It appends one character at a time to the column's current text
		// while the line count stays within totalRows, then takes back the character that pushed
		// it over. Example: start 100 with a leading newline (dropped, newlineLength 1) and 250
		// characters appended, the last one overflowing, gives bodyIndexNext 249 and endLoc 100 +
		// 249 + 1 = 350.
		String bodyStr = this.newsBody.getBodyStr();
		// 文本总长度
		int bodyLength = bodyStr.length();
		int bodyIndexBegin = 0;
		int location = startLocation;
		int endLoc = startLocation;
		// At or past the end of the body nothing is added, and the column records an empty range
		// at startLocation.
		if (bodyLength > startLocation) {
			int bodyIndexNext = 0;
			// 被去掉的开头换行长度
			int newlineLength = 0;
			String curText = startLocation == 0 ? bodyStr : bodyStr
					.substring(location);
			String characterText = "";
			// Only one leading newline is skipped, so a column does not open with a blank row; its
			// length is counted back into endLoc.
			if (curText.indexOf("\n") == bodyIndexBegin) {
				// 如果为"\n"则清除当前控件行
				newlineLength = "\n".length();
				curText = curText.substring(newlineLength);
			}
			// 当前本行绘图数据
			bodyIndexNext = bodyIndexBegin;
			while (text.getLineCount() <= totalRows
					&& bodyIndexNext < curText.length()) {
				text.append(curText, bodyIndexNext, ++bodyIndexNext);
			}
			if (text.getLineCount() > totalRows) {
				// 当移除当前out行时
				characterText = text.getText().toString();
				if (StringUtil.isNotNull(characterText)) {
					// 数据不为空，将移除的字符加进下页行首
					--bodyIndexNext;
					characterText = characterText.substring(bodyIndexBegin,
							characterText.length() - 1);
					text.setText(characterText);
					if (listener != null) {
						// Only the right column's overflow announces a next page; overflow in the
						// left or middle column just passes on.
						if (text == rightText) {
							newsPage.setNextPage(true);
							listener.onNextPage(this, true);
						}
					}
				} else {
					if (listener != null) {
						newsPage.setNextPage(false);
						listener.onNextPage(NewsBodyNoPic.this, false);
					}
				}
			} else {
				// No overflow means the body ended within this column, so there is no next page.
				if (listener != null) {
					newsPage.setNextPage(false);
					listener.onNextPage(this, false);
				}
			}
			// 当全体末尾时
			endLoc = (bodyIndexNext + location + newlineLength);
			setPageMsg(text, startLocation, endLoc);
		} else {
			setPageMsg(text, startLocation, endLoc);
		}
		return endLoc;
	}

	/**
	 * Stores a column's range in newsPage so that setViewData can rebuild the page from the cache;
	 * any other view is ignored.
	 */
	private void setPageMsg(TextView text, int begin, int end){
		if(text == leftText){
			newsPage.setStartLeft(begin);
			newsPage.setEndLeft(end);
		}else if(text == midText){
			newsPage.setStartMid(begin);
			newsPage.setEndMid(end);
		}else if(text == rightText){
			newsPage.setStartRight(begin);
			newsPage.setEndRight(end);
		}
	}
	
	/**
	 * 去除开头的换行
	 * @param content
	 * @return
	 */
	private String removeBegin(String content){
		// Strips one leading newline, matching what setTextContent skipped, so a restored column
		// shows the same text it had when first laid out.
		String flag = "\n";
		int length = flag.length();
		String str = content;
		if(content.indexOf(flag) == 0){
			str = content.substring(length);
		}
		return str;
	}
	
	/**
	 * 设置正文内容
	 * 
	 * @param text
	 * @param startLoc
	 */
	private void setBodyData(TextView text, int startLoc, int endLoc) {
		String bodyStr = this.newsBody.getBodyStr();
		int length = bodyStr.length();
		// Out-of-range offsets leave the column's text as it was.
		if(startLoc <= endLoc && endLoc <= length){
			text.setText(removeBegin(bodyStr.substring(startLoc, endLoc)));
		}
	}
	
	/**
	 * 根据控件切换界面
	 * 
	 * @param isTitlePage
	 *            true 为标题页
	 */
	private void showTitleView(boolean isTitlePage) {
		// Column height is the view height minus the top spacer, and text height is that minus the
		// text margins: height 720, spacer 120 and margins of 20 and 20 give columns of 600 and
		// text of 560. The title page uses the title spacer, hides the left text and the content
		// button, and focuses the title button; content pages do the reverse.
		int totalHeight = 0;
		int textHeight = 0;
		if (isTitlePage) {
			totalHeight = (int) (viewHeigh - titleHeight);
			textHeight = (int) (totalHeight - textTopMar - textBotMar);
			topDistance.getLayoutParams().height = (int) titleHeight;
			leftLayout.getLayoutParams().height = totalHeight;
			titleLayout.setVisibility(View.VISIBLE);
			titlePlay.setVisibility(View.VISIBLE);
			leftText.getLayoutParams().height = textHeight;
			midText.getLayoutParams().height = textHeight;
			rightText.getLayoutParams().height = textHeight;
			leftText.setVisibility(View.INVISIBLE);
			contentPlay.setVisibility(View.GONE);
			titlePlay.requestFocus();
		} else {
			totalHeight = (int) (viewHeigh - conHeight);
			textHeight = (int) (totalHeight - textTopMar - textBotMar);
			topDistance.getLayoutParams().height = (int) conHeight;
			leftLayout.getLayoutParams().height = totalHeight;
			leftText.getLayoutParams().height = textHeight;
			midText.getLayoutParams().height = textHeight;
			rightText.getLayoutParams().height = textHeight;
			leftText.setVisibility(View.VISIBLE);
			contentPlay.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.GONE);
			titlePlay.setVisibility(View.GONE);
			contentPlay.requestFocus();
		}
	}
	
	/**
	 * 获取当前页的缓存键
	 * 
	 * @return
	 */
	private String getMapKey(){
		// Joins the news id and page number with no separator, for example
		// "newsId:42currentPage:3"; newsBody must be set before this is called.
		StringBuffer key = new StringBuffer();
		key.append("newsId:").append(newsBody.getNewsId());
		key.append("currentPage:").append(newsBody.getCurrentPage());
		return key.toString();
	}

	public void setViewData(NewsBody body, int loadMode) {
		if (body != null) {
			this.newsBody = body;
			newsPage = textCache.get(getMapKey());
			if(newsPage != null){
				if(body.getCurrentPage() == 1){
					showTitleView(true);
					bodyTitle();
				}else{
					showTitleView(false);
					setBodyData(leftText, newsPage.getStartLeft(), newsPage.getEndLeft());
				}
				setBodyData(midText, newsPage.getStartMid(), newsPage.getEndMid());
				setBodyData(rightText, newsPage.getStartRight(), newsPage.getEndRight());
				listener.onNextPage(this, newsPage.isNextPage());
				listener.onLoadLoc(this, newsPage.getEndLoc(), newsPage.getStartLoc());
				isPlaying = isAutoplay;
				playAndPause();
			} else {
				// Without a cache entry, only load modes 1 and 2 start a layout, from the body's
				// next index; other modes leave the view unchanged.
				switch (loadMode) {
				case 2:
				case 1:
					loadBodyData(body.getNextIndex());
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected OnFileLoadListener getImageLoadListener() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_play_btn:
		case R.id.content_play_btn:
			isPlaying = !isPlaying;
			playAndPause();
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A step of a layout that clearView or destroyView ended finds no body and is dropped.
			if (newsBody == null || newsPage == null) {
				return;
			}
			switch (msg.what) {
			// 左控件数据加载
			case MESSAGE_NEWS_BODY_ONE_0: {
				// Each step passes its end offset to the next column as that column's start.
				int loc = (Integer) msg.obj;
				int endLoc = setTextContent(leftText, loc);
				asyncLoadData(endLoc, MESSAGE_NEWS_BODY_ONE_1);
			}
				break;
			// 中控件数据加载
			case MESSAGE_NEWS_BODY_ONE_1: {
				int loc = (Integer) msg.obj;
				int endLoc = setTextContent(midText, loc);
				asyncLoadData(endLoc, MESSAGE_NEWS_BODY_ONE_2);
			}
				break;
			// 右控件数据加载
			case MESSAGE_NEWS_BODY_ONE_2: {
				int onLoc = (Integer) msg.obj;
				int offLoc = setTextContent(rightText, onLoc);
				// The page is cached only when a listener is set. Its start is the body's next
				// index and its end is the right column's end, and both are passed to onLoadLoc.
				if (listener != null && newsBody != null) {
					int nextIndex = newsBody.getNextIndex();
					newsPage.setStartLoc(nextIndex);
					newsPage.setEndLoc(offLoc);
					textCache.put(getMapKey(), newsPage);
					listener.onLoadLoc(NewsBodyNoPic.this, offLoc, nextIndex);
					// 缓存起始点到本页结束点
				}
				// Playback state resets to isAutoplay once the page is complete.
				isPlaying = isAutoplay;
				playAndPause();
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 清除当前控件数据
	 */
	public void clearView() {
		// textCache is kept, so setViewData can still restore earlier pages; destroyView also
		// empties it.
		newsPage = null;
		newsBody = null;
		titleText.setText("");
		sourceText.setText("");
		leftText.setText("");
		midText.setText("");
		rightText.setText("");
		newsPause();
	}

	/**
	 * 摧毁当前控件
	 */
	public void destroyView() {
		clearView();
		textCache.clear();
	}

	private void newsPause() {
		// Stops both animations and drops the references before switching the buttons to the pause
		// background.
		if (animTitle != null) {
			animTitle.stop();
			animTitle = null;
		}
		if (animContent != null) {
			animContent.stop();
			animContent = null;
		}
		titlePlay.setBackgroundResource(R.drawable.voice_pause_bg);
		contentPlay.setBackgroundResource(R.drawable.voice_pause_bg);
	}

	public void newsPlaying() {
		if (titleFocus || conFocus) {
			titlePlay.setBackgroundResource(R.drawable.voice_play_se);
			contentPlay.setBackgroundResource(R.drawable.voice_play_se);
		} else {
			titlePlay.setBackgroundResource(R.drawable.voice_play);
			contentPlay.setBackgroundResource(R.drawable.voice_play);
		}
		// The backgrounds must be AnimationDrawables for these casts. Stopping first makes start
		// run again even if the animation was already running.
		animTitle = (AnimationDrawable) titlePlay.getBackground();
		animContent = (AnimationDrawable) contentPlay.getBackground();
		animTitle.stop();
		animContent.stop();
		animTitle.start();
		animContent.start();
	}

	/**
	 * Shows the play background without starting its animation.
	 */
	public void soonPlaying() {
		if (titleFocus || conFocus) {
			titlePlay.setBackgroundResource(R.drawable.voice_play_se);
			contentPlay.setBackgroundResource(R.drawable.voice_play_se);
		} else {
			titlePlay.setBackgroundResource(R.drawable.voice_play);
			contentPlay.setBackgroundResource(R.drawable.voice_play);
		}
	}

	private void playAndPause() {
		// Playing hands the listener all the visible text; pausing also resets the buttons through
		// newsPause. Starting the button animation is left to newsPlaying.
		if (isPlaying) {
			if (listener != null) {
				listener.onPlaying(NewsBodyNoPic.this, getCurData());
			}
		} else {
			if (listener != null) {
				listener.onPause(NewsBodyNoPic.this);
			}
			newsPause();
		}
	}

	/**
	 * 获取当前数据
	 * 
	 * @return
	 */
	private String getCurData() {
		// Joins title, source and the three columns in reading order, with no separator.
		StringBuffer curBuffer = new StringBuffer();
		curBuffer.append(titleText.getText().toString());
		curBuffer.append(sourceText.getText().toString());
		curBuffer.append(leftText.getText().toString());
		curBuffer.append(midText.getText().toString());
		curBuffer.append(rightText.getText().toString());
		return curBuffer.toString();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.title_play_btn:
			titleFocus = hasFocus;
			break;
		case R.id.content_play_btn:
			conFocus = hasFocus;
			break;
		default:
			break;
		}
	}

	/**
	 * 设置监听接口
	 * 
	 * @param listener
	 */
	public void setOnBodyLoadListener(OnBodyLoadListener listener) {
		this.listener = listener;
	}
}
