/*
 * Builds a news list item as a vertical stack of a two-line title, an image that stays hidden
 * until one is set, and a message text. setItemData fills the texts and picks the image: an HTML
 * element's image source shown centered, else the news image URL stretched to fit, else no image.
 * The download goes through the base class's setImageView, and the listener from
 * getImageLoadListener puts the result in place. It falls back to the loading placeholder when no
 * bitmap arrives.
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
 * item 图片列表布局样式
 * 
 * 
 */
public class NewsConLayout1 extends BaseConLayout {

	private static final String TAG = NewsConLayout1.class.getSimpleName();

	private Context mContext;
	private float titleSize;
	private float msgSize;
	private int titleColor;
	private int msgColor;
	private int topMar;
	private int bomMar;
	private int rightMar;
	private int leftMar;
	/**
	 * Zero means no fixed width, so the image wraps its content instead of taking a height from
	 * this width.
	 */
	private int itemWidth; // 新版新闻景长度

	/**
	 * LinearLayout底层容器
	 */
	private TextView titleText;
	private ImageView imageView;
	private TextView msgText;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public NewsConLayout1(Context context) {
		super(context);
		itemWidth = 0;
		init(context, itemWidth);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public NewsConLayout1(Context context, int itemWidth) {
		super(context);
		this.itemWidth = itemWidth;
		init(context, itemWidth);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public NewsConLayout1(Context context, AttributeSet attrs, int defStyle) {
		// itemWidth is still zero here, the same as with the context-only constructor.
		super(context, attrs, defStyle);
		init(context, itemWidth);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public NewsConLayout1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, itemWidth);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context, int paramsWidth) {
		this.itemWidth = paramsWidth;
		// Resources and child views use the application context from SurfNewsApp, not the context
		// passed to the constructor.
		mContext = SurfNewsApp.getContext();
		Resources resource = mContext.getResources();
		titleSize = resource.getDimension(R.dimen.font_size_3);
		msgSize = resource.getDimension(R.dimen.font_size_8);
		titleColor = resource.getColor(R.color.white);
		msgColor = resource.getColor(R.color.white);
		topMar = (int) resource.getDimension(R.dimen.news_item_top_margin);
		bomMar = (int) resource.getDimension(R.dimen.news_item_bottom_margin);
		rightMar = (int) resource
				.getDimension(R.dimen.news_item_right_margin);
		leftMar = (int) resource.getDimension(R.dimen.news_item_left_margin);
		initView();
	}

	private void initView() {

		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundResource(R.drawable.news_item_list_bg);

		/**
		 * 标题内容
		 */
		titleText = new TextView(mContext);
		titleText.setTextColor(titleColor);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		titleText.setLines(2);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(leftMar / 2, topMar, rightMar, bomMar / 2);

		this.addView(titleText, params);

		/**
		 * 图片
		 */
		imageView = new ImageView(mContext);
		imageView.setVisibility(View.GONE);

		// 新版新闻景长度
		if (itemWidth > 0) {
			// The image height is 0.618 of the item width: width 400 gives (int) (400 * 0.618) =
			// 247.
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					(int) (itemWidth * 0.618));
		} else {
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(0, 0, 0, bomMar / 2);
		this.addView(imageView, params);

		/**
		 * 文本内容
		 */
		msgText = new TextView(mContext);
		msgText.setTextColor(msgColor);
		msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, msgSize);

		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(leftMar / 2, topMar, rightMar, bomMar);
		this.addView(msgText, params);

		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

	}

	@Override
	protected OnFileLoadListener getImageLoadListener() {
		return new OnFileLoadListener() {

			@Override
			public void onFileLoad(View refView, View source, int position,
					Object object) {
				LogUtils.LOGD(TAG, "OnFileLoadListener.onFileLoad, position = " + position);
				// The callback's position is read as the image style, and a null result shows the
				// placeholder.
				if (object != null) {
					setImageBitmap((Bitmap) object, position);
				} else {
					setImageBitmap(null, position);
				}
			}

			@Override
			public void onError(View refView, View source, int position) {
				LogUtils.LOGV(TAG, "OnFileLoadListener.onError, position = " + position);
				setImageBitmap(null, position);
			}
		};
	}

	/**
	 * Style 0 stretches the bitmap to the view, style 1 centers it unscaled, and any other value
	 * keeps the current scale type. Without a bitmap, the loading placeholder is shown scaled
	 * inside the bounds.
	 */
	private void setImageBitmap(Bitmap bitmap, int imageStyle) {
		if (bitmap != null) {
			if (imageStyle == 0) {
				imageView.setScaleType(ScaleType.FIT_XY);
			} else if (imageStyle == 1) {
				imageView.setScaleType(ScaleType.CENTER);
			}
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setScaleType(ScaleType.CENTER_INSIDE);
			imageView.setImageResource(R.drawable.album_loading);
		}
	}

	/**
	 * 内部方法 图片内容下载
	 * 
	 * @param url
	 * @Param imageStyle
	 */
	private void downImage(final String url, final int imageStyle) {
		// The image view is shown before the load starts, so the placeholder is visible while it
		// runs.
		imageView.setVisibility(View.VISIBLE);
		setImageView(imageView, url, imageStyle, FileUtil.NEWS_FILE_IMG);
	}

	/**
	 * 填充item中数据
	 * 
	 * @param newsBean
	 * @param htmlBean
	 */
	public void setItemData(NewsBean newsBean, HtmlElementBean htmlBean) {
		String title = newsBean.getTitle();
		String msgContent = newsBean.getContent();
		String url = newsBean.getImageUrl();

		String imgUrl = null;

		// The HTML element's image takes precedence over the news image URL.
		if (SurfNewsUtil.isNotNullForObjtect(htmlBean)) {
			imgUrl = htmlBean.getImgSrc();
		}

		if (SurfNewsUtil.isNotNull(imgUrl)) {
			// The placeholder is set here only when there is no news URL; otherwise the image the
			// view already holds stays until the load finishes.
			if (!SurfNewsUtil.isNotNull(url)) {
				imageView.setImageResource(R.drawable.album_loading);
			}
			downImage(imgUrl, 1);
		} else if (SurfNewsUtil.isNotNull(url)) {
			// The news URL path shows the placeholder first and loads with style 0.
			imageView.setScaleType(ScaleType.CENTER_INSIDE);
			imageView.setImageResource(R.drawable.album_loading);
			downImage(url, 0);
		} else {
			// Without any image URL the image view is removed from the layout.
			imageView.setVisibility(View.GONE);
		}

		titleText.setText(StringUtil.toString(title));
		msgText.setText(StringUtil.toString(msgContent));
	}
}
