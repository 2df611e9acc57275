/*
 * Builds a news list row with a two-line title on top and, below it, a message text on the left
 * and an image on the right. The lower part is a RelativeLayout in which msgText sits left of
 * imageLayout, a wrapper around the ImageView whose size drives the image scaling. setItemData
 * chooses between the element's image address and the bean's icon address, shows a placeholder,
 * sets the scale type and calls downImage. downImage makes imageLayout visible, starts the
 * inherited setImageView load with position 1 or 0, and sizes the wrapper. The listener from
 * getImageLoadListener later passes the result to setImageBitmap. init stores itemHeight and reads
 * the resources before initView creates the views.
 */
package com.lordanix.surfnewsfortv.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.application.SurfNewsApp;
import com.lordanix.surfnewsfortv.beans.HtmlElementBean;
import com.lordanix.surfnewsfortv.beans.NewsBean;
import com.lordanix.surfnewsfortv.common.interfaces.OnFileLoadListener;
import com.lordanix.surfnewsfortv.utils.FileUtil;
import com.lordanix.surfnewsfortv.utils.LogUtils;
import com.lordanix.surfnewsfortv.utils.StringUtil;
import com.lordanix.surfnewsfortv.utils.SurfNewsUtil;

/**
 * 标题在上，内容加图片在下
 * 
 */
public class NewsConLayout3 extends BaseConLayout {

	private final static String TAG = NewsConLayout3.class.getSimpleName();
	
	private Context mContext;
	private TextView titleText;
	private TextView msgText;
	private ImageView imageView;
	/**
	 * Visibility is toggled on this wrapper, not on the ImageView. Hiding it removes the whole
	 * right-hand column.
	 */
	private LinearLayout imageLayout;		//作为图片放大和缩小的参考

	private int topMar;		// item距顶部的距离
	private int bomMar;		// item距底部的距离
	private int rightMar;
	private int leftMar;
	/**
	 * Used by downImage as the fallback source for the image width when imageLayout has not been
	 * laid out yet.
	 */
	private int itemHeight = 0;		// item的高度
	private float titleSize;
	private float msgSize;
	private int titleColor;
	private int msgColor;
	
	/**
	 * @param context
	 * @param height 新闻列表item的高度
	 */
	public NewsConLayout3(Context context, int height) {
		super(context);
		init(context, height);
	}
	
	public NewsConLayout3(Context context) {
		super(context);
		init(context, itemHeight);
	}

	public NewsConLayout3(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, itemHeight);
	}

	public NewsConLayout3(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, itemHeight);
	}

	private void downImage(String imgUrl, int position){
		imageLayout.setVisibility(View.VISIBLE);
		setImageView(imageView, imgUrl, position, FileUtil.NEWS_FILE_IMG);
		
		// Before the first layout pass getHeight() returns 0, so the width falls back to half of
		// itemHeight. For example, itemHeight 300 gives a 150 px wide image column. When both
		// values are 0 the width keeps the WRAP_CONTENT set in initView.
		int imageHeight = imageLayout.getHeight();
		if(imageHeight > 0){
			// 此处利用imageLayout高度长宽相等来处理，可适用于任何横版比例的图片
		}else if (itemHeight > 0) {
			imageHeight = itemHeight / 2;
		}
		if (imageHeight > 0) {
			// The cast holds because initView added imageLayout to centerLayout, a RelativeLayout.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageLayout.getLayoutParams();
			layoutParams.width = imageHeight;
		}
	}
	
	/**
	 * Resources and views come from SurfNewsApp.getContext(), not from the context argument.
	 */
	private void init(Context context, int itemHeight){
		this.itemHeight = itemHeight;
    	mContext = SurfNewsApp.getContext();
    	
    	Resources res = mContext.getResources();
    	titleSize = res.getDimension(R.dimen.font_size_3);
    	msgSize = res.getDimension(R.dimen.font_size_8);
    	titleColor = res.getColor(R.color.white);
    	msgColor = res.getColor(R.color.white);
    	
    	topMar = (int) res.getDimension(R.dimen.news_item_top_margin);
    	bomMar = (int) res.getDimension(R.dimen.news_item_bottom_margin);
    	rightMar = (int) res.getDimension(R.dimen.news_item_right_margin);
    	leftMar = (int) res.getDimension(R.dimen.news_item_left_margin);
    	initView();
	}
	
	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
    	setBackgroundResource(R.drawable.news_item_list_bg);
    	
    	// 标题
    	titleText = new TextView(mContext);
    	titleText.setTextColor(titleColor);
    	titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
    	// Two lines are reserved even for a short title, so the content area starts at the same
    	// height in every row.
    	titleText.setLines(2);
    	LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	titleLayoutParams.setMargins(0, 0, 0, bomMar);
    	addView(titleText, titleLayoutParams);
    	
    	// 内容 + 图片
    	RelativeLayout centerLayout = new RelativeLayout(mContext);
    	// 图片
    	imageLayout = new LinearLayout(mContext);
    	// Starts hidden; only downImage makes it visible.
    	imageLayout.setVisibility(View.GONE);
    	// An id is needed so msgText's LEFT_OF rule below can refer to imageLayout.
    	imageLayout.setId(134742301);
    	imageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    	imageView = new ImageView(mContext);
    	imageView.setImageResource(R.drawable.album_loading);
    	
    	// The ImageView fills the wrapper's width, and the wrapper centres it horizontally.
    	LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	imageLayout.addView(imageView, imageLayoutParams);
    	// 图片右对齐
    	RelativeLayout.LayoutParams imageLayoutRelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    	// Pins the image column to the right edge at full height, pushed down by topMar.
    	imageLayoutRelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	imageLayoutRelParams.setMargins(0, topMar, 0, 0);
    	centerLayout.addView(imageLayout, imageLayoutRelParams);
    	
    	// 内容
    	msgText = new TextView(mContext);
    	msgText.setId(134742317);
    	msgText.setTextColor(msgColor);
    	msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, msgSize);
    	// 内容居左对齐
    	RelativeLayout.LayoutParams msgLayoutRelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	msgLayoutRelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	// With both rules, msgText spans from the left edge up to the image column, so long
    	// content wraps before reaching the image.
    	msgLayoutRelParams.addRule(RelativeLayout.LEFT_OF, imageLayout.getId());
    	centerLayout.addView(msgText, msgLayoutRelParams);
    	
    	// 加入中间布局
    	LinearLayout.LayoutParams centerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	addView(centerLayout, centerLayoutParams);
    	
    	LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	// The margins are applied as padding of the whole row, so the title and content sit inside
    	// them.
    	setPadding(leftMar, topMar, rightMar, bomMar);
    	setLayoutParams(layoutParams);
	}

	/**
	 * 设置图片
	 * @param bitmap
	 * @param position
	 */
	private void setImageBitmap(Bitmap bitmap, int position){
		// A real bitmap uses FIT_START (scaled to fit, aligned top-left) for position 0 and CENTER
		// for position 1. Other positions keep the current scale type. A null bitmap shows the
		// album_loading placeholder with FIT_START.
		if(bitmap != null){
			if(position == 0){
				imageView.setScaleType(ScaleType.FIT_START);
			}else if(position == 1){
				imageView.setScaleType(ScaleType.CENTER);
			}
			imageView.setImageBitmap(bitmap);
		}else{
			imageView.setScaleType(ScaleType.FIT_START);
			imageView.setImageResource(R.drawable.album_loading);
		}
	}
	
	@Override
	protected OnFileLoadListener getImageLoadListener() {
		// Neither callback changes visibility, because downImage has already shown imageLayout.
		// Errors and null results both fall back to the placeholder.
		return new OnFileLoadListener() {
			
			@Override
			public void onFileLoad(View targetView, View rootView, int position, Object result) {
				LogUtils.LOGD(TAG, "OnFileLoadListener.onFileLoad, position = " + position);
				if(result != null){
					setImageBitmap((Bitmap) result, position);
				}else{
					setImageBitmap(null, position);
				}
			}
			
			@Override
			public void onError(View targetView, View rootView, int position) {
				LogUtils.LOGV(TAG, "OnFileLoadListener.onError, position = " + position);
				setImageBitmap(null, position);
			}
		};
	}

	public void setItemData(NewsBean itemNews, HtmlElementBean element) {
		String title = itemNews.getTitle();
		String content = itemNews.getContent(); 
		String iconUrl = itemNews.getImageUrl();
		String imgSrc = null;
		if(SurfNewsUtil.isNotNullForObjtect(element)){
			imgSrc = element.getImgSrc();
		}
		
		// Example: if imgSrc passes isNotNull, downImage(imgSrc, 1) runs and the view is set to
		// CENTER, so the placeholder and the loaded bitmap are both centred. If only iconUrl
		// passes, the placeholder is set with FIT_START first and downImage(iconUrl, 0) follows.
		if(SurfNewsUtil.isNotNull(imgSrc)){
			if(!SurfNewsUtil.isNotNull(iconUrl)){
				imageView.setImageResource(R.drawable.album_loading);
			}
			downImage(imgSrc, 1);
			// Set after downImage returns, so CENTER applies to whatever image is showing while
			// the load is in progress.
			imageView.setScaleType(ScaleType.CENTER);
		}else if(SurfNewsUtil.isNotNull(iconUrl)){
			imageView.setImageResource(R.drawable.album_loading);
			imageView.setScaleType(ScaleType.FIT_START);
			downImage(iconUrl, 0);
		}else{
			// With no address, only the wrapper is hidden; the ImageView keeps its last drawable.
			imageLayout.setVisibility(View.GONE);
		}
		
		titleText.setText(StringUtil.toString(title));
		msgText.setText(StringUtil.toString(content));
	}
}
