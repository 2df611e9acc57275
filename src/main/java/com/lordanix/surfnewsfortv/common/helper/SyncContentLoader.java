/*
 * Loads news article content for display, trying a memory cache, then a content file on disk, then
 * a network request through LoadHelper. The memory cache is one static LruCache shared by all
 * instances and created by the first constructor, so the static methods need an instance to exist
 * first. loadContent runs the lookup on a background thread and posts results through the Handler
 * built at construction. When the network is used, LoadHelper writes the file and fills the same
 * cache under the news id.
 */
package com.lordanix.surfnewsfortv.common.helper;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.lordanix.surfnewsfortv.beans.ContentBean;
import com.lordanix.surfnewsfortv.beans.ReqBean;
import com.lordanix.surfnewsfortv.common.interfaces.OnLoadListener;
import com.lordanix.surfnewsfortv.utils.FileUtil;
import com.lordanix.surfnewsfortv.utils.LogUtils;
import com.lordanix.surfnewsfortv.utils.SurfNewsUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;

public class SyncContentLoader {
	private static final String TAG = SyncContentLoader.class.getSimpleName();
	static final int maxMemory = (int) Runtime.getRuntime().maxMemory();

	// 缓存空间为最大内存的1/16（单位KB）
	static final int cacheSize = maxMemory / 1024 / 16;

	private static LruCache<String, ContentBean> contentCache = null;
	Context mContext = null;
	/**
	 * Bound to the constructing thread's Looper; every callback posted through it, including
	 * LoadHelper's after sendRequest, runs on that thread.
	 */
	final Handler handler = new Handler();
	LoadHelper loadHelper = null;

	public SyncContentLoader(Context context) {
		this.mContext = context;
		if (contentCache == null) {
			LogUtils.LOGV("contentCache", "init contentCache");
			contentCache = new LruCache<String, ContentBean>(cacheSize) {
				@Override
				protected int sizeOf(String key, ContentBean value) {
					// Whole KB of the content's bytes in the default charset, so 3000 bytes counts
					// as 2 and anything under 1024 bytes counts as 0; content must be non-null.
					int bytes = value.getContent().getBytes().length;
					return bytes / 1024;
				}

				@Override
				protected void entryRemoved(boolean evicted, String key,
						ContentBean oldValue, ContentBean newValue) {
					// A put that replaces a key keeps both beans: the new one stays stored and the
					// old one may still be shown.
					if (newValue != null) {
						return;
					}
					contentCache.remove(key);
					if (oldValue != null) {
						if (oldValue.getElments() != null) {
							oldValue.getElments().clear();
						}
						ReferenceQueue<ContentBean> queue = new ReferenceQueue<ContentBean>();
						new PhantomReference<ContentBean>(oldValue, queue);
						oldValue = null;
					}
					LogUtils.LOGV("contentCache", "entryRemoved old"
							+ oldValue);
				}
			};
		}
	}

	/**
	 * Called from LoadHelper's download thread; the lock matches clearCache. With no
	 * SyncContentLoader constructed yet the cache is null and this throws.
	 */
	public static void addCacheUrl(String url, ContentBean content) {
		synchronized (contentCache) {
			contentCache.put(url, content);
		}
		LogUtils.LOGV("contentCache", "contentCache size--->"
				+ contentCache.size());
		LogUtils.LOGV("contentCache", "contentCache maxsize--->"
				+ contentCache.maxSize());
		LogUtils.LOGV("contentCache", "contentCache putCount--->"
				+ contentCache.putCount());
		LogUtils.LOGV("contentCache", "contentCache evictionCount--->"
				+ contentCache.evictionCount());
	}

	public static void clearCache() {
		if (contentCache != null) {
			synchronized (contentCache) {
				contentCache.evictAll();
			}
		}
	}
	

	public static LruCache<String, ContentBean> getContentCache() {
		return contentCache;
	}

	public static ContentBean getContentCache(String url) {
		return contentCache.get(url);
	}
	

	/**
	 * Synchronous disk-only lookup: an empty file is deleted and null returned; a file whose
	 * parsed content is empty is kept and also yields null, as do a blank id and any exception.
	 */
	public static ContentBean loadContentById(int index,
			final String id, Context mContext) {
		try {
			if (!TextUtils.isEmpty(id)) {
				final File file = FileUtil.findContentFileByPath(id, mContext,
						FileUtil.NEWS_FILE_CONTENT);
				// 直接取出缓存中的文件
				if (file != null) {
					// 如果文件大小为0则删除
					if (file.length() <= 0) {
						file.delete();
					} else {
						final ContentBean contentBean = FileUtil
								.getNewsContent(index, id, mContext, file);
						if (contentBean != null
								&& SurfNewsUtil.isNotNull(contentBean
										.getContent())) {
							return contentBean;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	/**
	 * Network fallback: a missing, empty or invalid file triggers a fetch through LoadHelper; an
	 * error reading it is reported to the listener.
	 */
	private void loadContentFromId(final ReqBean bean, final OnLoadListener mListener)

	throws IOException {
		final String id = bean.getNewsId();
		try {
			// A blank id ends here with no callback.
			if (!TextUtils.isEmpty(id)) {
				final File file = FileUtil.findContentFileByPath(id, mContext,
						FileUtil.NEWS_FILE_CONTENT);
				// 直接取出缓存中的文件
				if (file != null) {
					// 如果文件大小为0则删除
					if (file.length() <= 0) {
						file.delete();
						sendRequest(bean, "http://content.example/api/getContentService",mListener);
					} else {
						final ContentBean contentBean = FileUtil
								.getNewsContent(bean.getIndex(), bean.getNewsId(),	mContext, file);
						if (contentBean != null
								&& SurfNewsUtil.isNotNull(contentBean
										.getContent())) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									mListener.onSuccess(contentBean,bean);
								}
							});
						} else {
							file.delete();
							sendRequest(bean, "http://content.example/api/getContentService",mListener);
						}
					}
				}else {
					sendRequest(bean, "http://content.example/api/getContentService",mListener);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onError(null,bean);
				}
			});
		}
	}
	/**
	 * Points LoadHelper's callbacks at this loader's handler and listener and sets POST, the only
	 * type LoadHelper sends; whether the response is saved as a content file depends on the
	 * request mode the caller already set.
	 */
	private void sendRequest(ReqBean bean,String url,OnLoadListener mListener){
		if (loadHelper == null) {
			loadHelper = LoadHelper.getInstance();
		}
		bean.setHandler(handler);
		bean.setLister(mListener);
		bean.setUrl(url);
		bean.setReqType("post");
		loadHelper.addRequest(bean);
	}

	public void loadContent(final ReqBean bean,final OnLoadListener mListener) {
		LogUtils.LOGV(TAG, "loadContent ==> " + bean.getJson());
		final String id = bean.getNewsId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A cached bean with empty content falls through to the disk and network
					// lookup.
					if (contentCache.get(id) != null) {
						// 如果缓存中存在，则直接读取
						final ContentBean contentBean = contentCache.get(id);
						if (contentBean != null
								&& SurfNewsUtil.isNotNull(contentBean
										.getContent())) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									mListener.onSuccess(contentBean,bean);
								}
							});
							return;
						}
					} 
				
					loadContentFromId(bean,mListener);
				} catch (Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							mListener.onError(null,bean);
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	/**
	 * Only requests still waiting are dropped; running ones complete and call back.
	 */
	public void removeRequest(int reqMode){
		if (loadHelper == null) {
			loadHelper = LoadHelper.getInstance();
		}
		loadHelper.removeRequest(reqMode);
	}
}
