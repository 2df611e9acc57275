/*
 * FrameLayout version of the same image-loading base. Each instance builds a SyncImageLoader, and
 * setImageView sends a memory-cache hit directly to the subclass's listener or otherwise asks the
 * loader to fetch the image with that listener. The loader and size fields here are private.
 * Subclasses therefore reach image loading only through setImageView and their own
 * getImageLoadListener.
 */
package com.lordanix.surfnewsfortv.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lordanix.surfnewsfortv.common.helper.SyncImageLoader;
import com.lordanix.surfnewsfortv.common.interfaces.OnFileLoadListener;
import com.lordanix.surfnewsfortv.utils.LogUtils;

/**
 * 离线处理过的FrameLayout,统一图片下载和缓存处理。所有自定义ListView的Item可继承此类实现。
 */
public abstract class BaseFrameLayout extends FrameLayout {
	private static final String TAG = BaseFrameLayout.class.getSimpleName();
	
	private Context mContext;
	
	// 图片加载工具类
	private SyncImageLoader syncImageLoader;
	// 预处理显示图片大小设为与控件宽高一样大
	private int imageWidth = 0;
	private int imageHeight = 0;
	
	public BaseFrameLayout(Context context) {
		super(context);
		init(context);
	}
	
	public BaseFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		// The width and height are copied into the loader while they are 0. Because the fields are
		// private and passed by value, nothing later can change the size this loader received.
		syncImageLoader = new SyncImageLoader(mContext, imageWidth, imageHeight);
	}
	
	
	
	/**
	 * 图片下载监听接口，由子类实现，加载后的图片设置到相关控件上。
	 * 
	 * @return
	 */
    protected abstract OnFileLoadListener getImageLoadListener();

	/**
	 * 设置ImageView内容。
	 * <p>
	 * 逻辑：
	 * 1.判断下载地址是否为空，为空直接设置ImageView显示;<br>
	 * 2.先检查LruCache是否存在相同Key，存在则直接应用本地LruCache;<br>
	 * 3.检查本地SD卡缓存中是否存在，存在读取加载SD卡中的图片;<br>
	 * 4.无缓存，启动下载任务，完成后设置到ImageView。
	 * 
	 * @param imageView 目标ImageView
	 * @param imageUrl 下载地址
	 * @param position 项目位置
	 * @param imageSaveFileName 下载保存的文件名
	 */
	protected void setImageView(ImageView imageView, String imageUrl, int position, String imageSaveFileName)
	{
		// An empty or null URL just makes the view visible, without calling the listener or the
		// loader.
		if (!TextUtils.isEmpty(imageUrl)) {
			LogUtils.LOGD(TAG, "setImageView...");
			LogUtils.LOGV(TAG, "position = "+position+", imageUrl = "+imageUrl);
			imageView.setVisibility(View.VISIBLE);
			// check Cache
			Bitmap bitmap = SyncImageLoader.getCache(imageUrl);
			
			OnFileLoadListener listener = getImageLoadListener();
			if(bitmap != null)
			{//加载缓存图片
				LogUtils.LOGV(TAG, "image found in LruCache.");
				// For a memory-cache hit the subclass listener runs immediately with a null parent
				// view.
				listener.onFileLoad(imageView, null, position, bitmap);
			}else
			{
				{//获取网络图片
					// The existence check decides only the log text; loading is always delegated
					// to the loader, which gets the listener to call later.
					boolean exist = syncImageLoader.isImageExist(imageUrl, imageSaveFileName);
					if(!exist)
					{
						LogUtils.LOGV(TAG, "image not found in LruCache or disk file, try download from server.");
					}else
					{
						LogUtils.LOGV(TAG, "image found in disk file.");
					}
					//本地的通过映射关系到LruCache，否则到网络获取
					syncImageLoader.loadImage(imageView, null, position, imageUrl, imageSaveFileName, listener);
				}
			}
		}else
		{
			imageView.setVisibility(View.VISIBLE);
		}
	}	
	
}
