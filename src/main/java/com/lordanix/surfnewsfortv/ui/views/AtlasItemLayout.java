/*
 * Builds one picture-gallery list cell in code: a full-size ImageView with a single-line title
 * strip laid over its bottom edge. setItemData fills the cell from a NewsBean. It resets the image
 * to a loading placeholder and hands the URL to the inherited setImageView, which answers through
 * the listener from getImageLoadListener. That listener writes the loaded bitmap into this cell's
 * ImageView, or restores the placeholder when the bitmap is null or loading fails.
 */
package com.lordanix.surfnewsfortv.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.application.SurfNewsApp;
import com.lordanix.surfnewsfortv.beans.NewsBean;
import com.lordanix.surfnewsfortv.common.interfaces.OnFileLoadListener;
import com.lordanix.surfnewsfortv.utils.FileUtil;
import com.lordanix.surfnewsfortv.utils.LogUtils;
import com.lordanix.surfnewsfortv.utils.StringUtil;

/**
 * 图集列表项
 */
public class AtlasItemLayout extends BaseRelLayout
{
	private static final String TAG = AtlasItemLayout.class.getSimpleName();

	private Context mContext;

	private RelativeLayout rlLayout;
	private ImageView imageView;
	private TextView titleText;

	private int selectColor;
	private int unSelectColor;
	private float titleSize;
	private int padding;
	private int textPad;
	private int layoutMargin;

	public AtlasItemLayout(Context context)
	{
		super(context);
		init(context);
	}

	public AtlasItemLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public AtlasItemLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		// Resources and child views use the application context from SurfNewsApp, not the context
		// passed to the constructor.
		mContext = SurfNewsApp.getContext();
		Resources res = mContext.getResources();

		// getDimension already returns pixels, which is why titleText sets its size with
		// COMPLEX_UNIT_PX rather than sp; sp would scale the value a second time.
		titleSize = res.getDimension(R.dimen.font_size_8);
		selectColor = res.getColor(R.color.black);
		unSelectColor = res.getColor(R.color.white);
		layoutMargin = (int) res.getDimension(R.dimen.news_list_margin);
		padding = (int) res.getDimension(R.dimen.news_item_padding);
		textPad = (int) res.getDimension(R.dimen.atlas_item_text_padding);

		initView();
	}

	private void initView()
	{
		// layout style
		this.setBackgroundResource(R.color.black);

		imageView = new ImageView(mContext);
		// A fixed id is needed because the title strip's ALIGN_BOTTOM rule refers to the image by
		// id. Without it the rule has nothing to anchor to.
		imageView.setId(0x808000D);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(imageView, params);

		// The title strip is padded on all four sides and added after the image, so it draws on
		// top of the picture.
		rlLayout = new RelativeLayout(mContext);
		rlLayout.setBackgroundResource(R.drawable.atlas_text_bg_unselect);
		rlLayout.setPadding(textPad, textPad, textPad, textPad);
		{
			titleText = new TextView(mContext);
			titleText.setTextColor(unSelectColor);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
			titleText.setSingleLine();

			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.CENTER_VERTICAL);
			rlLayout.addView(titleText, p);
		}

		RelativeLayout.LayoutParams layoutP = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Aligning the strip's bottom with the image's bottom places the title over the lower edge
		// of the picture, not below it.
		layoutP.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
		this.addView(rlLayout, layoutP);

		// The cell gives itself LinearLayout params that fill its parent in both directions.
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置图集显示图片
	 * 
	 * @param bitmap
	 *            null显示默认图
	 */
	private void setImageBitmap(Bitmap bitmap)
	{
		// Null selects the album_loading placeholder, drawn centred at its own size. A real bitmap
		// keeps the scale type already set, which is FIT_XY after setItemData.
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
		} else
		{
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setImageResource(R.drawable.album_loading);
		}
	}

	@Override
	protected OnFileLoadListener getImageLoadListener()
	{
		// A new listener is made on every call. It ignores the view argument and always updates
		// this cell's imageView; position is only logged.
		return new OnFileLoadListener()
		{

			@Override
			public void onFileLoad(View view, View parent, int position,
					Object bitmap)
			{
				LogUtils.LOGD(TAG, "OnFileLoadListener.onFileLoad, position = "
						+ position);
				if (bitmap != null)
				{
					imageView.setVisibility(View.VISIBLE);
					setImageBitmap((Bitmap) bitmap);
				} else
				{
					setImageBitmap(null);
				}
			}

			@Override
			public void onError(View view, View parent, int position)
			{
				LogUtils.LOGV(TAG, "OnFileLoadListener.onError, position = "
						+ position);
				setImageBitmap(null);
			}
		};
	}

	/**
	 * 设置图集数据
	 * 
	 * @param bean
	 */
	public void setItemData(NewsBean bean)
	{
		String imageUrl = bean.getImageUrl();
		String title = bean.getTitle();

		// Resetting to the placeholder first keeps a reused cell from showing the previous item's
		// picture while the new one loads.
		imageView.setImageBitmap(null);
		imageView.setImageResource(R.drawable.album_loading);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Position is passed as 0, so the listener's log lines for this cell always report
		// position 0.
		setImageView(imageView, imageUrl, 0, FileUtil.NEWS_FILE_IMG);
		titleText.setText(StringUtil.toString(title));
	}
}
