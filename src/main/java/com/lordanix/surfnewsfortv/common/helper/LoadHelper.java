/*
 * Queues news requests and runs them as HTTP POSTs in the background, handing each result back to
 * the request's listener. addRequest puts a ReqBean on a shared waiting list and wakes a
 * dispatcher thread started by the constructor. The dispatcher moves beans to the running list
 * while the in-flight counter is below the limit, and exceReq sends each one on its own thread.
 * Content-mode responses go through downloadContent, which writes a cache file, parses it and
 * fills SyncContentLoader's memory cache; other responses go to notifySuccessComm. Every finished
 * request calls allowNextReq to free its slot.
 */
package com.lordanix.surfnewsfortv.common.helper;

import android.os.Handler;

import com.lordanix.surfnewsfortv.beans.ContentBean;
import com.lordanix.surfnewsfortv.beans.ReqBean;
import com.lordanix.surfnewsfortv.common.interfaces.OnLoadListener;
import com.lordanix.surfnewsfortv.common.network.HttpClientUtil;
import com.lordanix.surfnewsfortv.common.network.HttpRes;
import com.lordanix.surfnewsfortv.common.network.NetworkManager;
import com.lordanix.surfnewsfortv.common.network.NormalRequestPiecer;
import com.lordanix.surfnewsfortv.utils.FileUtil;
import com.lordanix.surfnewsfortv.utils.LogUtils;
import com.lordanix.surfnewsfortv.utils.SurfNewsUtil;

import java.io.File;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 新闻加载类
 */
public class LoadHelper {
	private static final String TAG = LoadHelper.class.getSimpleName();
	private static LoadHelper loadHelper = null;
	/**
	 * Only the initial capacity of runningQueue; the number in flight is limited by runCount and
	 * CONNECTCOUNT.
	 */
	private final static int QUEUE_COUNT = 50;
	/**
	 * Static, so a new instance created after stopNet shares it; index 0 is taken next.
	 */
	private static Vector<ReqBean> queue = new Vector<ReqBean>();
	/* 当前网络并发数 */
	private static final AtomicInteger runCount = new AtomicInteger(1);
	/**
	 * Compared with runCount, which starts at 1, so a limit of 2 allows one request in flight and
	 * the WiFi limit of 8 allows seven. Nothing in this class lowers it again once it is 8.
	 */
	private static volatile int CONNECTCOUNT = 2;
	private static Vector<ReqBean> runningQueue = new Vector<ReqBean>(
			QUEUE_COUNT);
	/* 用来给网路配置控制器 */
	private boolean isRun = true;
	private boolean exceBool = true;

	private Object syncToken = new Object();

	private LoadHelper() {
		// stopNet then startNet resets the shared queue and flags before the dispatcher starts;
		// the null that stopNet writes to loadHelper is replaced when getInstance assigns this
		// object.
		stopNet();
		startNet();
		initExceReq();
	}

	/** 多次启动去掉请求队列中已结束的请求 */
	private void allowNextReq(ReqBean bean) {
		// Runs in the finally of every exceReq thread, so the slot is freed even when nothing was
		// sent or the call threw; for content modes this happens once downloadContent has started
		// its thread, before the file is written.
		runningQueue.remove(bean);
		runCount.decrementAndGet();
		// With nothing left waiting or in flight, the counter goes back to 1.
		if (queue.isEmpty() && runningQueue.isEmpty()) {
			runCount.set(1);
		}
		exceBool = true;
	}

	/** 执行请求，成功加入下载列表 */
	private void exceReq(final ReqBean bean) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (bean != null) {
						// Only POSTs with a non-empty URL are sent; any other bean gets no
						// callback and only frees its slot.
						if (SurfNewsUtil.isNotNull(bean.getUrl())
								&& bean.getReqType().equalsIgnoreCase("post")) {
							HttpRes entity = HttpClientUtil.proxyHttpPost(
									bean.getContext(), bean.getUrl(),
									NormalRequestPiecer.repieceCommonInfo(
											bean.getContext(), bean.getJson()));
							if (entity != null) {
								// 请求模式34、35为正文下载
								if (bean.getReqMode() == HttpClientUtil.REQ_MODE_NEWS_CONTENT
										|| bean.getReqMode() == HttpClientUtil.REQ_MODE_PRE_NEWS_CONTENT) {
									downloadContent(entity, bean);
								} else {
									notifySuccessComm(entity, bean);
								}
								LogUtils.LOGE(TAG, "end " + bean.getUrl() + " "
										+ bean.getJson());
							} else {
								notifyErrorComm(entity, bean);
							}
						}
					}
				} catch (Exception e) {
					LogUtils.LOGE(TAG, "exceReq Exception " + e.getMessage());
					notifyErrorComm(e, bean);
				} finally {
					allowNextReq(bean);
				}
			}
		}).start();
	}

	public static synchronized LoadHelper getInstance() {
		if (loadHelper == null) {
			loadHelper = new LoadHelper();
		}
		return loadHelper;
	}

	public static boolean inQueue(ReqBean bean) {
		boolean bool = false;
		if (bean == null)
			return bool;
		try {
			if (runningQueue.contains(bean) || queue.contains(bean)) {
				bool = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bool;
	}

	private void initExceReq() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRun) {
					try {
						if (queue != null && !queue.isEmpty()) {
							// Example without WiFi: runCount 1 < 2, so one request starts and
							// runCount becomes 2; later passes skip until allowNextReq brings it
							// back to 1. The sleep runs either way, so starts are at least a
							// second apart.
							if ((runCount.get() < CONNECTCOUNT)
									&& (queue != null && !queue.isEmpty())) {
								runCount.incrementAndGet();
								ReqBean bean = queue.remove(0);
								if (bean.getContext() != null) {
									if (NetworkManager.isWIFIConnected(bean
											.getContext())) {
										CONNECTCOUNT = 8;
									}
								}
								runningQueue.add(bean);
								exceReq(bean);
							}
							LogUtils.LOGW(TAG, "Sleep 1 second...");
							Thread.sleep(1000);
						} else {
							// An empty queue parks the thread until addRequest or stopNet calls
							// notify; checked again under the lock, so that a notify sent since
							// the check above is not lost.
							synchronized (syncToken) {
								LogUtils.LOGW(TAG, "syncToken.wait()");
								if (isRun && queue.isEmpty()) {
									syncToken.wait();
								}
							}
						}
					} catch (Exception e) {
						// Prevent crash
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/** 用来通知上层调用者执行成功代码统一 */
	private void notifySuccessComm(final HttpRes entity, final ReqBean bean) {
		// With a Handler the listener runs on that handler's thread; without one each success gets
		// a fresh thread, so callbacks can overlap.
		final Handler handler = bean.getHandler();
		final OnLoadListener listener = bean.getLister();
		LogUtils.LOGW(TAG, " handler---->" + handler);
		LogUtils.LOGW(TAG, " onLoad----->" + listener);
		if (entity != null) {
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							LogUtils.LOGW("reqNews", " channelId handler--->"
									+ bean.getJson());
							listener.onSuccess(entity, bean);
						}
					}
				});
			} else {
				if (listener != null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							LogUtils.LOGW("reqNews", " channelId listener--->"
									+ bean.getJson());
							listener.onSuccess(entity, bean);
						}
					}).start();
				}
			}
		} else {
			notifyErrorComm(null, bean);
		}
	}

	/**
	 * 添加请求连接
	 * 
	 * @param bean
	 */
	public synchronized void addRequest(ReqBean bean) {
		try {
			if (bean != null) {
				// Requests already waiting or running are ignored; refresh mode goes to the front
				// and is dispatched next, others join the back in arrival order.
				if (!runningQueue.contains(bean) && !queue.contains(bean)) {
					// 把网络请求添加到队列中，请求模式3优先
					if (HttpClientUtil.REQ_MODE_NEWS_REFRESH == bean.getReqMode()) {
						queue.add(0, bean);
					} else {
						queue.add(bean);
					}
					synchronized (syncToken) {
						syncToken.notify();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty or unparsable file is deleted so that a later load does not read it, and the
	 * listener gets onError. Unlike notifySuccessComm, a listener without a Handler is called on
	 * this download thread.
	 */
	public void downloadContent(final HttpRes entity, final ReqBean bean) {
		new Thread(new Runnable() {
			public void run() {
				File file = null;
				try {
					file = FileUtil
							.createContentCacheFile(bean, entity,
									FileUtil.NEWS_FILE_CONTENT);
					if (file != null) {
						if (file.length() <= 0) {
							file.delete();
							notifyErrorComm(null, bean);
						} else {
							final ContentBean contentBean = FileUtil
									.getNewsContent(bean.getIndex(),
											bean.getNewsId(),
											bean.getContext(), file);
							if (contentBean != null
									&& SurfNewsUtil.isNotNull(contentBean
											.getContent())) {
								// Keyed by news id, the key SyncContentLoader.loadContent looks
								// up; the cache only exists once a SyncContentLoader has been
								// constructed.
								SyncContentLoader.addCacheUrl(
										bean.getNewsId(), contentBean);
								final Handler handler = bean.getHandler();
								final OnLoadListener listener = bean.getLister();
								if (handler != null) {
									handler.post(new Runnable() {
										public void run() {
											if (listener != null) {
												listener.onSuccess(contentBean,
														bean);
												listener.onSuccessFromServers();
											}
										}
									});
								} else {
									if (listener != null) {
										listener.onSuccess(contentBean, bean);
										listener.onSuccessFromServers();
									}
								}
							} else {
								file.delete();
								notifyErrorComm(null, bean);
							}
						}
					} else {
						notifyErrorComm(null, bean);
					}
				} catch (Exception e) {
					LogUtils.LOGE(TAG, "downloadContent  Exception "
							+ e.getMessage());
					if (file != null) {
						file.delete();
					}
					notifyErrorComm(null, bean);
				}
			}
		}).start();
	}

	public boolean getExceBool() {
		return exceBool;
	}

	public boolean getIsRun() {
		return isRun;
	}

	/** 用来通知上层调用者执行错误代码统一 */
	public void notifyErrorComm(final Object error, final ReqBean bean) {
		// bean must be non-null; with neither handler nor listener the error goes nowhere.
		final Handler handler = bean.getHandler();
		final OnLoadListener listener = bean.getLister();
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onError(error, bean);
					}
				}
			});
		} else {
			if (listener != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						listener.onError(error, bean);
					}
				}).start();
			}
		}
	}

	/** 移除等待队列中指定请求模式的请求 */
	public synchronized void removeRequest(int reqMode) {
		// Walks backwards so removing index x does not shift entries still to be checked; running
		// requests are untouched.
		for (int x = queue.size() - 1; x >= 0; x--) {
			ReqBean req = queue.get(x);
			if (req.getReqMode() == reqMode) {
				queue.remove(x);
			}
		}
	}

	/** 启动网路接口 */
	public synchronized void startNet() {
		// Only sets the flags; the dispatcher thread is started by the constructor alone.
		isRun = true;
		exceBool = true;
	}

	/** 停止网路接口 */
	public void stopNet() {
		// Clears waiting but not running requests and drops the singleton, so the next getInstance
		// builds a helper with its own dispatcher; the notify wakes this instance's parked
		// dispatcher to recheck isRun.
		isRun = false;
		exceBool = false;
		loadHelper = null;
		if (queue != null && !queue.isEmpty()) {
			queue.clear();
		}
		synchronized (syncToken) {
			syncToken.notify();
		}
	}
}
