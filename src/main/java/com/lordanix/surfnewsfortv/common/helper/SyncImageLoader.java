package com.lordanix.surfnewsfortv.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;

import com.lordanix.surfnewsfortv.beans.ReqFileBean;
import com.lordanix.surfnewsfortv.common.interfaces.OnFileLoadListener;
import com.lordanix.surfnewsfortv.utils.FileUtil;
import com.lordanix.surfnewsfortv.utils.LogUtils;
import com.lordanix.surfnewsfortv.utils.SurfNewsUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片异步加载：内存缓存(LruCache) -> 磁盘缓存 -> 网络下载，结果在主线程回调。
 * <p>
 * The memory cache is shared by every instance and keyed by the image URL alone, whatever the
 * directory. Disk files are named by FileUtil (MD5 of the URL, no extension), so
 * {@link #isImageExist} and the disk step of {@link #loadImage} find what an earlier download
 * stored.
 */
public class SyncImageLoader {
	private static final String TAG = SyncImageLoader.class.getSimpleName();

	// 缓存空间为最大内存的1/8（单位KB），sizeOf 同样以KB计
	private static final int cacheSize = getCacheSizeKB();

	/**
	 * getCache, addCache and the OutOfMemoryError eviction all lock on imageCache itself.
	 */
	private static final LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(
			cacheSize) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Row bytes times height is the pixel buffer size. For example, 300 rows of 1200 bytes
			// is 360000 B, which gives 351 KB.
			int kb = value.getRowBytes() * value.getHeight() / 1024;
			// Every entry counts at least 1 KB, so a tiny bitmap is never free.
			return kb > 0 ? kb : 1;
		}
	};

	// 下载线程数
	private static final int THREAD_COUNT = 3;

	private static final ExecutorService executor = Executors.newFixedThreadPool(THREAD_COUNT,
			new ThreadFactory() {
				private final AtomicInteger count = new AtomicInteger(1);

				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "SyncImageLoader-" + count.getAndIncrement());
					// Daemon threads, so that a pending download never keeps the process alive.
					thread.setDaemon(true);
					return thread;
				}
			});

	/**
	 * Loads of the same file are serialized on one of these locks (chosen by the directory and
	 * URL), so two threads never download the same cache file at once.
	 */
	private static final Object[] fileLocks = new Object[16];
	static {
		for (int i = 0; i < fileLocks.length; i++) {
			fileLocks[i] = new Object();
		}
	}

	private Context mContext = null;
	// 0 表示按原图大小解码
	private int imageWidth = 0;
	private int imageHeight = 0;
	/**
	 * Bound to the main looper, whatever thread built the loader.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param context 上下文（只保留其 Application Context）
	 * @param width 期望宽度，0 为原图大小
	 * @param height 期望高度，0 为原图大小
	 */
	public SyncImageLoader(Context context, int width, int height) {
		// Keeping only the application context means the loader holds no Activity. It falls back
		// to the given context, possibly null, when there is none.
		if (context != null && context.getApplicationContext() != null) {
			this.mContext = context.getApplicationContext();
		} else {
			this.mContext = context;
		}
		this.imageWidth = width;
		this.imageHeight = height;
	}

	private static int getCacheSizeKB() {
		// For example, a maxMemory of 256 MB is 262144 KB, giving a 32768 KB cache. The result is
		// clamped to int, and 0 falls back to 1024 KB.
		long maxKB = Runtime.getRuntime().maxMemory() / 1024;
		long size = maxKB / 8;
		if (size > Integer.MAX_VALUE) {
			size = Integer.MAX_VALUE;
		}
		return size > 0 ? (int) size : 1024;
	}

	/**
	 * 从内存缓存中取图片，不存在时返回null。
	 */
	public static Bitmap getCache(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		synchronized (imageCache) {
			return imageCache.get(url);
		}
	}

	private static void addCache(String url, Bitmap bitmap) {
		if (TextUtils.isEmpty(url) || bitmap == null) {
			return;
		}
		synchronized (imageCache) {
			imageCache.put(url, bitmap);
		}
		LogUtils.LOGV(TAG, "imageCache size(KB) = " + imageCache.size() + ", maxSize(KB) = "
				+ imageCache.maxSize());
	}

	/**
	 * 磁盘缓存中是否已有该图片。
	 */
	public boolean isImageExist(String url, String dir) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		return FileUtil.findImageFileByPath(url, mContext, dir) != null;
	}

	/**
	 * 异步加载图片：内存缓存 -> 磁盘缓存 -> 网络下载。结果在主线程通过 listener 回调：成功为
	 * onFileLoad(view, loading, position, bitmap)，失败为 onError(view, loading, position)。
	 * view、loading、listener 均可为 null，只原样传回。
	 *
	 * @param view 目标控件
	 * @param loading 加载提示控件
	 * @param position 项目位置
	 * @param url 图片地址
	 * @param dir 缓存目录，如 FileUtil.NEWS_FILE_IMG
	 * @param listener 回调
	 */
	public void loadImage(final View view, final View loading, final int position,
			final String url, final String dir, final OnFileLoadListener listener) {
		if (TextUtils.isEmpty(url)) {
			LogUtils.LOGW(TAG, "loadImage: empty url, position = " + position);
			// An empty url still ends in onError rather than being dropped silently.
			deliver(view, loading, position, null, listener);
			return;
		}

		Bitmap cached = getCache(url);
		if (cached != null) {
			LogUtils.LOGV(TAG, "loadImage: found in LruCache, url = " + url);
			deliver(view, loading, position, cached, listener);
			return;
		}

		// Disk and network work never run on the caller's thread. At most THREAD_COUNT loads run
		// at once; the rest wait in the pool's queue.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = loadBitmap(position, url, dir);
				} catch (OutOfMemoryError e) {
					LogUtils.LOGE(TAG, "loadImage OutOfMemoryError, url = " + url);
					// Dropping every cached bitmap frees memory for the next loads. This load
					// reports onError.
					synchronized (imageCache) {
						imageCache.evictAll();
					}
					bitmap = null;
				} catch (Exception e) {
					LogUtils.LOGE(TAG, "loadImage Exception " + e.getMessage());
					e.printStackTrace();
					bitmap = null;
				}
				// Success and failure both go through deliver, so a given listener gets exactly
				// one callback per load.
				deliver(view, loading, position, bitmap, listener);
			}
		});
	}

	/**
	 * Runs on a loader thread. Returns null when the image can be neither read from disk nor
	 * downloaded and decoded.
	 */
	private Bitmap loadBitmap(int position, String url, String dir) {
		// Loads of the same file always map to the same lock. With 16 stripes, unrelated files may
		// share a lock and wait on each other.
		synchronized (lockFor(url, dir)) {
			// Another thread may have loaded the same image while this one was waiting.
			Bitmap bitmap = getCache(url);
			if (bitmap != null) {
				return bitmap;
			}

			// 磁盘缓存
			bitmap = decode(url, FileUtil.findImageFileByPath(url, mContext, dir));
			if (bitmap != null) {
				LogUtils.LOGV(TAG, "image found in disk file, url = " + url);
				return bitmap;
			}

			// 网络下载
			File file;
			ReqFileBean bean = new ReqFileBean();
			try {
				bean.setContext(mContext);
				bean.setImgUrl(url);
				bean.setParamPath(dir);
				bean.setIndex(position);
				bean.setImageWidth(imageWidth);
				bean.setImageHeight(imageHeight);
				// Every caller, the article body included, uses FileUtil.NEWS_FILE_IMG or the icon
				// directory, and findImageFileByPath looks up the name without an extension; the
				// extension naming of body images would never be found on disk again.
				bean.setNewsBodyImages(false);

				LogUtils.LOGV(TAG, "download image, url = " + url);
				file = FileUtil.createImageCacheFile(bean, url, mContext, dir);
			} finally {
				// Runs even when createImageCacheFile throws.
				SurfNewsUtil.freeReqFileBean(bean);
			}

			// null, or a File that downloadImageFile has already deleted, when the download failed
			return decode(url, file);
		}
	}

	/**
	 * The image of a cache file, added to the memory cache. A file that is empty or can't be
	 * decoded is deleted: createImageCacheFile would hand it back again without a download.
	 */
	private static Bitmap decode(String url, File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		// An empty file is treated like an undecodable one and deleted without a decode attempt.
		Bitmap bitmap = file.length() > 0 ? SurfNewsUtil.getBitmapFromFile(file) : null;
		if (bitmap == null) {
			LogUtils.LOGW(TAG, "image file empty or can not be decoded, delete it: " + file);
			file.delete();
		} else {
			addCache(url, bitmap);
		}
		return bitmap;
	}

	private static Object lockFor(String url, String dir) {
		// A null dir and an empty dir give the same key.
		String key = (dir == null ? "" : dir) + url;
		// Masking the sign bit keeps the index in 0..15 even for a negative hashCode.
		return fileLocks[(key.hashCode() & 0x7fffffff) % fileLocks.length];
	}

	/**
	 * 在主线程回调结果。
	 */
	private void deliver(final View view, final View loading, final int position,
			final Bitmap bitmap, final OnFileLoadListener listener) {
		if (listener == null) {
			return;
		}
		// Even a memory-cache hit is posted, so callbacks never run inside loadImage itself.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (bitmap != null) {
					listener.onFileLoad(view, loading, position, bitmap);
				} else {
					listener.onError(view, loading, position);
				}
			}
		});
	}
}
