/*
 * Builds one news list row: an image on the left and, on the right, a column with a two-line title
 * above a message text. setItemData picks which image address to load and shows a loading
 * placeholder. It then starts the download through the inherited setImageView, passing a position
 * code of 0 or 1. The listener from getImageLoadListener later receives a bitmap or an error and
 * hands it to setImageBitmap, which chooses a scale type from the position it is given. Fonts,
 * colours and margins are read from resources in init before initView builds the child views, so
 * every view field exists once a constructor returns.
 */
package com.lordanix.surfnewsfortv.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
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
 * 左图右文 
 * 
 */
public class NewsConLayout2 extends BaseConLayout {

	private final static String TAG = NewsConLayout2.class.getSimpleName();
	
	private Context mContext;
	private ImageView imageView;
	private TextView titleText;
	private TextView msgText;
	
	private int itemHeight = 0;		// item的高度，默认为0，为0时 图片根据自身size显示
	private float titleSize;
	private float msgSize;
	private int titleColor;
	private int msgColor;
	private int topMar;		// item距顶部的距离
	private int bomMar;		// item距底部的距离
	private int rightMar;		// item距右边的距离
	private int leftMar;
	
	public NewsConLayout2(Context context) {
		super(context);
		
		init(context, itemHeight);
	}

	/**
	 * @param context
	 * @param height 新闻列表item的高度
	 */
	public NewsConLayout2(Context context, int height) {
		super(context);
		
		init(context, height);
	}
	
	public NewsConLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context, itemHeight);
	}

	public NewsConLayout2(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		init(context, itemHeight);
	}

	/**
	 * Makes the image visible before the load starts, so the placeholder or an earlier bitmap is
	 * on screen while the file is fetched. The position code is passed through unchanged.
	 */
	private void downImage(String imgUrl, int position){
		imageView.setVisibility(View.VISIBLE);
		setImageView(imageView, imgUrl, position, FileUtil.NEWS_FILE_IMG);
	}
	
	/**
	 * Resources and child views come from SurfNewsApp.getContext(), not from the context argument.
	 * itemHeight is stored before initView runs because initView reads it to size the image
	 * column.
	 */
	private void init(Context context, int itemHeight){
		this.itemHeight = itemHeight;
    	mContext = SurfNewsApp.getContext();
    	
    	Resources res = mContext.getResources();
    	titleSize = res.getDimension(R.dimen.font_size_3);
    	msgSize = res.getDimension(R.dimen.font_size_8);
    	titleColor = res.getColor(R.color.white);
    	msgColor = res.getColor(R.color.white);
    	
    	// The int casts truncate the dimensions to whole pixels, so 12.75 px becomes 12.
    	topMar = (int) res.getDimension(R.dimen.news_item_top_margin);
    	bomMar = (int) res.getDimension(R.dimen.news_item_bottom_margin);
    	rightMar = (int) res.getDimension(R.dimen.news_item_right_margin);
    	leftMar = (int) res.getDimension(R.dimen.news_item_left_margin);
    	initView();
	}

	private void initView() {
		setOrientation(LinearLayout.HORIZONTAL);
    	setBackgroundResource(R.drawable.news_item_list_bg);
    	
    	imageView = new ImageView(mContext);
    	// Hidden until setItemData finds an image address, so a row without a picture gives the
    	// whole width to the text column.
    	imageView.setVisibility(View.GONE);
    	
    	LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	// With a positive itemHeight the image column is that many pixels wide (200 gives a 200 px
    	// column) and as tall as the row. Otherwise its width follows the drawable's own size.
    	if(itemHeight > 0){
    		imageLayoutParams = new LayoutParams(itemHeight, LayoutParams.MATCH_PARENT);
    	}else{
    		imageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    	}
    	addView(imageView, imageLayoutParams);
    	
    	LinearLayout rightLayout = new LinearLayout(mContext);
    	rightLayout.setOrientation(LinearLayout.VERTICAL);
    	titleText = new TextView(mContext);
    	titleText.setTextColor(titleColor);
    	titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
    	// Two lines are reserved even for a short title, so the message starts at the same height
    	// in every row.
    	titleText.setLines(2);
    	LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	titleLayoutParams.setMargins(0, 0, 0, bomMar);
    	rightLayout.addView(titleText, titleLayoutParams);
    	
    	msgText = new TextView(mContext);
    	msgText.setTextColor(msgColor);
    	msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, msgSize);
    	LayoutParams msgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	rightLayout.addView(msgText, msgParams);
    	LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	// Insets the text column from the row's top and bottom edges by topMar and bomMar, and
    	// from the image and the right edge by rightMar.
    	layoutParams.setMargins(rightMar, topMar, rightMar, bomMar);
    	addView(rightLayout, layoutParams);
    	
    	layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	setLayoutParams(layoutParams);
    }
	
	/**
	 * 设置图片
	 * @param bitmap
	 * @param position
	 */
	private void setImageBitmap(Bitmap bitmap, int position){
		// A null bitmap shows the album_loading drawable with CENTER_INSIDE, which shrinks it to
		// fit without cropping. A real bitmap is stretched to fill the view for position 0
		// (FIT_XY) and centred unscaled for position 1. Any other position keeps the scale type
		// already set.
		if(bitmap != null){
			if(position == 0){
				imageView.setScaleType(ScaleType.FIT_XY);
			}else if(position == 1){
				imageView.setScaleType(ScaleType.CENTER);
			}
			imageView.setImageBitmap(bitmap);
		}else{
			imageView.setScaleType(ScaleType.CENTER_INSIDE);
			imageView.setImageResource(R.drawable.album_loading);
		}
	}
	
	@Override
	protected OnFileLoadListener getImageLoadListener() {
		// Each call builds a new listener. Both callbacks end in setImageBitmap, so a failed load
		// and a null result look the same: the placeholder.
		return new OnFileLoadListener() {
			
			@Override
			public void onFileLoad(View targetView, View rootView, int position, Object result) {
				LogUtils.LOGD(TAG, "OnFileLoadListener.onFileLoad, position = " + position);
				if(result != null){
					// A successful load forces the image visible even if setItemData hid it after
					// the request began.
					imageView.setVisibility(View.VISIBLE);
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

	/**
	 * The element's image address wins over the bean's own icon address. For example, if imgSrc
	 * passes isNotNull and iconUrl does not, the placeholder is set and downImage(imgSrc, 1) runs,
	 * so the loaded bitmap is shown centred. If only iconUrl passes, the placeholder is shown
	 * CENTER_INSIDE and downImage(iconUrl, 0) runs, so the bitmap is stretched with FIT_XY.
	 */
	public void setItemData(NewsBean itemNews, HtmlElementBean element) {
		String title = itemNews.getTitle();
		String content = itemNews.getContent(); 
		String iconUrl = itemNews.getImageUrl();
		String imgSrc = null;
		// A null element leaves imgSrc null, so only the bean's icon address can supply a picture.
		if(SurfNewsUtil.isNotNullForObjtect(element)){
			imgSrc = element.getImgSrc();
		}
		
		if(SurfNewsUtil.isNotNull(imgSrc)){
			// When both addresses exist the placeholder is not set here, and the current image
			// stays until the new one arrives.
			if(!SurfNewsUtil.isNotNull(iconUrl)){
				imageView.setImageResource(R.drawable.album_loading);
			}
			downImage(imgSrc, 1);
		}else if(SurfNewsUtil.isNotNull(iconUrl)){
			imageView.setScaleType(ScaleType.CENTER_INSIDE);
			imageView.setImageResource(R.drawable.album_loading);
			downImage(iconUrl, 0);
		}else{
			// With no address the image leaves the layout and the text column takes its space.
			imageView.setVisibility(View.GONE);
		}
		
		titleText.setText(StringUtil.toString(title));
		msgText.setText(StringUtil.toString(content));
	}
}
