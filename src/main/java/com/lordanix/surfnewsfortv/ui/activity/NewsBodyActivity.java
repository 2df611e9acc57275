/*
 * Shows the body of one news item from a list handed over in the launching intent, lets the user
 * page through it with the D-pad, and reads its text aloud through a speech synthesizer.
 * reqNewsBody asks a SyncContentLoader for the content; onLoad passes it to parserBody, which
 * drops small images, strips HTML and posts a NewsBody to mHandler, which places the picture or
 * text view in the flipper. Those views report back through newsListener (page offsets, whether a
 * further page exists, play and pause requests), and isLoading gates key presses until a page is
 * laid out. Finished speech, or a picture page without text in autoplay mode, schedules
 * MESSAGE_NEWS_AUTO_NEXT to advance by itself.
 */
package com.lordanix.surfnewsfortv.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.application.SurfNewsApp;
import com.lordanix.surfnewsfortv.beans.ContentBean;
import com.lordanix.surfnewsfortv.beans.HtmlElementBean;
import com.lordanix.surfnewsfortv.beans.NewsBean;
import com.lordanix.surfnewsfortv.beans.NewsBody;
import com.lordanix.surfnewsfortv.beans.ReqBean;
import com.lordanix.surfnewsfortv.common.helper.SyncContentLoader;
import com.lordanix.surfnewsfortv.common.interfaces.OnBodyLoadListener;
import com.lordanix.surfnewsfortv.common.interfaces.OnLoadListener;
import com.lordanix.surfnewsfortv.common.network.HttpClientUtil;
import com.lordanix.surfnewsfortv.common.network.NormalRequestPiecer;
import com.lordanix.surfnewsfortv.ui.views.CusViewFlipper;
import com.lordanix.surfnewsfortv.ui.views.LoadingFrame;
import com.lordanix.surfnewsfortv.ui.views.NewsBodyHasPic;
import com.lordanix.surfnewsfortv.ui.views.NewsBodyNoPic;
import com.lordanix.surfnewsfortv.ui.views.ToastCustom;
import com.lordanix.surfnewsfortv.utils.LogUtils;
import com.lordanix.surfnewsfortv.utils.PlayNewsUtil;
import com.lordanix.surfnewsfortv.utils.StringUtil;
import com.lordanix.surfnewsfortv.utils.SurfNewsUtil;
import com.lordanix.surfnewsfortv.utils.Utility;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

import java.util.List;

public class NewsBodyActivity extends BaseActivity {

	private static final String TAG = NewsBodyActivity.class.getSimpleName();

	private ImageView nextArrow;
	private CusViewFlipper flipperView;
	private NewsBody newsBody;
	private long currentNewsId;
	private TextView pageCount;
	private NewsBodyHasPic hasPicView;
	private NewsBodyNoPic noPicView;
	private static NewsBodyActivity intance = null;
	/**
	 * The three message codes are offsets of one base value (1296, 1312, 1328), so they stay
	 * distinct within mHandler.
	 */
	private static final int MESSAGE_NEWS_BODY_SUCCESS = 1296;
	private static final int MESSAGE_NEWS_BODY_FAIL = MESSAGE_NEWS_BODY_SUCCESS + 16;
	private static final int MESSAGE_NEWS_AUTO_NEXT = MESSAGE_NEWS_BODY_SUCCESS + 32;
	private int flipperWidth;
	private int flipperHeigh;
	/**
	 * Set by the body views through onNextPage; while true, going right shows the next page of the
	 * same item instead of fetching the next item.
	 */
	private boolean isExistNextPage = false;
	private PlayNewsUtil newsPlay;
	private LoadingFrame loadDialog;
	/**
	 * Written by the synthesizer callbacks and zeroed again by stopPlay.
	 */
	private int mPercentForBuffering = 0;
	private int mPercentForPlaying = 0;
	/**
	 * An image is dropped in parserBody only when both sides are under these bounds: 150x150 is
	 * removed, 150x300 is kept.
	 */
	private static final int IMAGE_BORDER_W = 200;
	private static final int IMAGE_BORDER_H = 200;
	private List<NewsBean> newsList;
	private int currentNewsIndex;
	private SyncContentLoader contentLoader;
	/**
	 * 0 means no session or stopped (stopPlay, initPlay), 1 paused by onPause, 2 resumed after a
	 * pause.
	 */
	private int speakStatus = 0;
	/**
	 * Animation modes handed to setViewData through setBodyView.
	 */
	private static final int NEWS_BODY_INIT = 1;
	private static final int NEWS_BODY_NEXT = NEWS_BODY_INIT + 1;
	private static final int NEWS_BODY_LAST = NEWS_BODY_INIT + 2;
	private boolean isAutoplay;
	private View curView;
	private boolean isLoading;
	private RelativeLayout loadingLayout;

	/**
	 * Returns null before onCreate has run and after onDestroy.
	 */
	public static NewsBodyActivity getIntance() {
		return intance;
	}

	/**
	 * The launching intent must carry a "newsBundle" bundle. The flipper gets the full display
	 * width and the display height minus the pager strip's dimension.
	 */
	private void getIntentData() {
		Bundle bun = getIntent().getBundleExtra("newsBundle");
		currentNewsIndex = bun.getInt("currentNewsIndex", 0);
		newsList = bun.getParcelableArrayList("newsList");
		flipperWidth = Utility.getDisplayWidth(this);
		flipperHeigh = (int) (Utility.getDisplayHeight(this) - this.getResources().getDimension(R.dimen.news_body_pager_heigh));
		isAutoplay = Utility.getAutoplayNews(this);
		speakStatus = 0;
	}

	/**
	 * Keeps one view instance for the activity's lifetime and only clears it on later calls; it
	 * needs the sizes and autoplay flag from getIntentData.
	 */
	private void initNoPicView() {
		if (noPicView == null) {
			noPicView = new NewsBodyNoPic(this, flipperWidth, flipperHeigh, isAutoplay);
			noPicView.setOnBodyLoadListener(newsListener);
		} else {
			noPicView.clearView();
		}
	}

	private void initPicView() {
		if (hasPicView == null) {
			hasPicView = new NewsBodyHasPic(this, flipperWidth, flipperHeigh, isAutoplay);
			hasPicView.setOnBodyLoadListener(newsListener);
		} else {
			hasPicView.clearView();
		}
	}

	/**
	 * stopPlay nulls newsPlay, so each start after a stop fetches the player again here with
	 * speakStatus back at 0.
	 */
	private void initPlay() {
		if (newsPlay == null) {
			speakStatus = 0;
			newsPlay = PlayNewsUtil.getInstance(this);
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		flipperView = (CusViewFlipper) findViewById(R.id.myViewFlipper);
		pageCount = (TextView) findViewById(R.id.pageCount);
		nextArrow = (ImageView) findViewById(R.id.next_news_arrow);
		nextArrow.setVisibility(View.GONE);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_layout);
		flipperView.setOnViewFlipperListener(filpListener);
	}

	/**
	 * Unlike loadSucView this also releases isLoading, so the user can flip away from a failed
	 * item.
	 */
	private void loadFailView() {
		pageCount.setText("");
		pageCount.setVisibility(View.VISIBLE);
		flipperView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		isLoading = false;
	}

	private void loadLastPage() {
		// isLoading blocks a second flip until onLoadLoc reports the new page is laid out, or
		// loadFailView the failed load. onCreate sets it to true for the same reason on the first
		// load.
		if (!isLoading) {
			// When there is nothing before, only a toast is shown and isLoading stays false.
			if (isLastpage()) {
				isLoading = true;
				stopPlay();
				flipperView.flingToPrevious();
			} else {
				ToastCustom toast = new ToastCustom(this);
				toast.setToastText(R.string.news_first_page);
				toast.showShort();
			}
		}
	}

	/**
	 * Mirrors loadLastPage; the flip ends in nextView through filpListener, and isLoading stays
	 * set until onLoadLoc or loadFailView.
	 */
	private void loadNextPage() {
		if (!isLoading) {
			if (isNextpage()) {
				isLoading = true;
				stopPlay();
				flipperView.flingToNext();
			} else {
				ToastCustom toast = new ToastCustom(this);
				toast.setToastText(R.string.news_last_page);
				toast.showShort();
			}
		}
	}

	/**
	 * Leaves isLoading alone; onLoadLoc, which calls this, clears it itself.
	 */
	private void loadSucView() {
		pageCount.setVisibility(View.VISIBLE);
		flipperView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Builds a fresh NewsBody from the list entry at index plus the fetched content and hands it
	 * to the main thread; an index outside the list reports failure instead.
	 */
	private void parserBody(ContentBean bean, int index) {
		if (newsList != null && index < newsList.size() && index >= 0) {
			NewsBean newsBean = newsList.get(index);
			NewsBody newsBody = new NewsBody();
			newsBody.setPresent(index);
			newsBody.setNewsId(newsBean.getNewsId());
			newsBody.setSource(newsBean.getSource());
			newsBody.setTitle(newsBean.getTitle());
			newsBody.setUpdateTime(newsBean.getUpdateTime());
			// The element list is filtered in place, so the ContentBean keeps the reduced list
			// too.
			List<HtmlElementBean> images = bean.getElments();
			if (images != null && images.size() > 0) {
				// Walks from the end so that removing an item does not shift the ones still to be
				// checked. The first element is checked like the others.
				for (int i = images.size() - 1; i >= 0; i--) {
					HtmlElementBean element = images.get(i);
					if (element.getHeight() < IMAGE_BORDER_H && element.getWidth() < IMAGE_BORDER_W) {
						images.remove(i);
					}
				}
				if (images.size() > 0)
					newsBody.setHasPic(true);
				else
					newsBody.setHasPic(false);
			} else {
				newsBody.setHasPic(false);
			}
			newsBody.setElments(images);
			String content = bean.getContent();
			// Opening paragraph tags vanish and closing ones become newlines, so each paragraph
			// ends on its own line.
			content = content.replaceAll("<P[^>]*>", "");
			content = content.replaceAll("<p[^>]*>", "");
			content = content.replaceAll("</P[^>]*>", "\n");
			content = content.replaceAll("</p[^>]*>", "\n");
			// The null check runs after replaceAll has already been called on content, so a null
			// body would fail earlier, at the first replaceAll. Only the empty case is really handled here.
			if (content == null || "".equals(content)) {
				content = "";
			} else {
				// Strips the remaining tags, turns a newline followed by any whitespace into one
				// newline ("A\n \nB" becomes "A\nB"), drops full-width double spaces and indents
				// each line with three tabs. Trace: "<p>Hello</p><p>World</p>" becomes
				// "Hello\nWorld\n" above and "\t\t\tHello\n\t\t\tWorld" here.
				content = "\t\t\t" + removeBegin(("\t\t\t" + content.replaceAll("<[^>]*>", "").replaceAll("\\n(\\s)+", "\n")
						.replaceAll("　　", "").replaceAll("\n", "\n\t\t\t").trim()).replaceAll("&nbsp;", "")).trim();
			}
			newsBody.setBodyStr(content);
			// A new body always starts on page 1 with zero offsets; the view reports real offsets
			// later through onLoadLoc.
			newsBody.setNextIndex(0);
			newsBody.setLastIndex(0);
			newsBody.setCurrentPage(1);
			// mHandler was created on the main thread, so the NewsBody reaches handleMessage there
			// whichever thread the loader calls back on.
			Message msg = mHandler.obtainMessage(MESSAGE_NEWS_BODY_SUCCESS);
			msg.obj = newsBody;
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendEmptyMessage(MESSAGE_NEWS_BODY_FAIL);
		}
	}

	/**
	 * 图文新闻开始或继续语音播放
	 */
	private void picStartPlay(String plays) {
		// Starts afresh when no session exists; otherwise resumes only from the paused state 1,
		// and a request while already in state 2 does nothing.
		if (speakStatus == 0 || newsPlay == null) {
			playLoading();
			hasPicView.soonPlaying();
			initPlay();
			newsPlay.startSpeaking(plays, mTtsListener);
		} else {
			if (speakStatus == 1) {
				speakStatus = 2;
				newsPlay.resumeSpeaking();
				hasPicView.newsPlaying();
			}
		}
	}

	/**
	 * loading的显示
	 */
	private void playLoading() {
		if (loadDialog == null)
			loadDialog = new LoadingFrame(this);
		loadDialog.setText(R.string.speech_synthesis);
	}

	/**
	 * 对newsBody删除头部的空格等传入的字段
	 */
	private String removeBegin(String str) {
		// The prefix is five characters, three tabs, a space and a newline, removed only when the
		// string starts with it.
		int length = ("\t\t\t \n").length();
		if (str.indexOf("\t" + "\t" + "\t" + " " + "\n") == 0) {
			str = str.substring(length);
		}
		return str;
	}

	/**
	 * Shows the loading layout before the request. The request key joins channel id and news id as
	 * text, e.g. channel 12 and news 345 give "12345". Callers keep index non-negative.
	 */
	private void reqNewsBody(int index) {
		setDefaultView();
		if (newsList != null && index < newsList.size()) {
			NewsBean newsBean = newsList.get(index);
			ReqBean rBean = new ReqBean();
			rBean.setContext(this);
			rBean.setIndex(index);
			rBean.setReqMode(HttpClientUtil.REQ_MODE_NEWS_CONTENT);
			rBean.setJson(NormalRequestPiecer.getNewsContentPiecer(newsBean.getNewsId(), newsBean.getChannelId(), 0, newsBean.getRecommandFlag(),
					newsBean.getReferer(), "0"));
			currentNewsId = newsBean.getNewsId();
			rBean.setNewsId(newsBean.getChannelId() + "" + currentNewsId);
			if (contentLoader == null)
				contentLoader = new SyncContentLoader(this);
			contentLoader.loadContent(rBean, onLoad);
		}
	}

	/**
	 * 数据填充
	 * 
	 * @param startAnim
	 *            1 初始化，2 下一页，3 上一页
	 */
	private void setBodyView(int startAnim) {
		// Callers empty the flipper first, because the same view instance is added again and
		// Android refuses to add a view that still has a parent.
		pageCount.setText(String.valueOf(newsBody.getCurrentPage()));
		if (newsBody.isHasPic()) {
			initPicView();
			flipperView.addView(hasPicView);
			hasPicView.setViewData(newsBody, startAnim);
		} else {
			initNoPicView();
			flipperView.addView(noPicView);
			noPicView.setViewData(newsBody, startAnim);
		}
	}

	private void setDefaultView() {
		pageCount.setVisibility(View.INVISIBLE);
		flipperView.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Posts to the UI thread so it can be called from any thread.
	 */
	private void showTip(final String str) {
		runOnUiThread(new Runnable() {
			public void run() {
				ToastCustom toast = new ToastCustom(NewsBodyActivity.this);
				toast.setToastText(str);
				toast.showShort();
			}
		});
	}

	/**
	 * 停止语音合成
	 */
	private void stopPlay() {
		// Resets every playback field, so the next play request goes through initPlay and a new
		// startSpeaking.
		if (newsPlay != null)
			newsPlay.stopSpeaking();
		if (loadDialog != null) {
			loadDialog.disDialog();
		}
		speakStatus = 0;
		mPercentForBuffering = 0;
		mPercentForPlaying = 0;
		newsPlay = null;
	}

	/**
	 * 纯文字新闻开始或继续语音播放
	 */
	private void textStartPlay(String plays) {
		// Besides picStartPlay's checks, this also starts afresh whenever the player reports it is
		// not speaking.
		if (speakStatus == 0 || newsPlay == null || !newsPlay.isSpeaking()) {
			playLoading();
			noPicView.soonPlaying();
			initPlay();
			newsPlay.startSpeaking(plays, mTtsListener);
		} else {
			if (speakStatus == 1) {
				speakStatus = 2;
				newsPlay.resumeSpeaking();
				noPicView.newsPlaying();
			}
		}
	}

	/**
	 * True when the shown item is not the first in the list or is past its first page: item 0 on
	 * page 2 gives true, item 0 on page 1 gives false.
	 */
	public boolean isLastpage() {
		if (newsBody != null && newsList != null && (newsBody.getPresent() != 0 || newsBody.getCurrentPage() != 1))
			return true;
		else
			return false;
	}

	/**
	 * True when the item has a further page or a later item exists: with five items, item 4
	 * without a further page gives false.
	 */
	public boolean isNextpage() {
		if (newsBody != null && newsList != null && (isExistNextPage || newsBody.getPresent() < newsList.size() - 1))
			return true;
		else
			return false;
	}

	/**
	 * 进入下一页
	 */
	public void nextView() {
		if (newsBody != null) {
			flipperView.removeAllViews();
			// Pages inside the item by re-rendering the same NewsBody with a higher page number;
			// the offsets stored by onLoadLoc travel with it to the view.
			if (isExistNextPage) {
				setDefaultView();
				int currentPage = newsBody.getCurrentPage();
				currentPage++;
				newsBody.setCurrentPage(currentPage);
				setBodyView(NEWS_BODY_NEXT);
			} else {
				nextArrow.setVisibility(View.GONE);
				int index = newsBody.getPresent();
				int nextIndex = index + 1;
				if (newsList != null && nextIndex < newsList.size()) {
					reqNewsBody(nextIndex);
				}
			}
		}
	}

	/**
	 * getIntentData must precede the view setup because the body views take its sizes and autoplay
	 * flag, and initView must precede reqNewsBody, which changes the visibility of the views it
	 * finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfNewsApp.getIntance().addActivity(this);
		setContentView(R.layout.newsbodyparticulars);
		// The static instance is exposed through getIntance and cleared in onDestroy.
		intance = this;
		getIntentData();
		initView();
		initPicView();
		initNoPicView();
		isLoading = true;
		reqNewsBody(currentNewsIndex);
	}

	@Override
	protected void onDestroy() {
		// Releases the player, both body views and the loading dialog before clearing the static
		// instance.
		if (newsPlay != null) {
			newsPlay.playDestroy();
			newsPlay = null;
		}
		if (hasPicView != null)
			hasPicView.destroyView();
		if (noPicView != null)
			noPicView.destroyView();
		if (loadDialog != null) {
			loadDialog.disDialog();
			loadDialog = null;
		}
		intance = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Left and right go through the isLoading gate; the event is still passed on to the base
		// class.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			loadLastPage();
			break;
		}
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			loadNextPage();
			break;
		}
		case KeyEvent.KEYCODE_BACK: {
			finish();
			break;
		}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 进入上一页
	 */
	public void previousView() {
		if (newsBody != null) {
			nextArrow.setVisibility(View.GONE);
			flipperView.removeAllViews();
			int currentPage = newsBody.getCurrentPage();
			// Steps back a page inside the item; on page 1 it fetches the previous item instead,
			// which then opens on its page 1.
			if (currentPage > 1) {
				setDefaultView();
				currentPage--;
				newsBody.setCurrentPage(currentPage);
				setBodyView(NEWS_BODY_LAST);
			} else {
				int index = newsBody.getPresent();
				int previousIndex = index - 1;
				if (previousIndex >= 0) {
					reqNewsBody(previousIndex);
				}
			}
		}
	}

	/**
	 * 手势切屏监听事件
	 */
	CusViewFlipper.OnViewFlipperListener filpListener = new CusViewFlipper.OnViewFlipperListener() {
		public void getNextView() {
			NewsBodyActivity.this.nextView();
		}

		public void getPreviousView() {
			NewsBodyActivity.this.previousView();
		}
	};

	/**
	 * handler回掉
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_NEWS_BODY_SUCCESS:
				newsBody = (NewsBody) msg.obj;
				if (newsBody != null) {
					flipperView.removeAllViews();
					setBodyView(NEWS_BODY_INIT);
				} else {
					loadFailView();
				}
				break;
			case MESSAGE_NEWS_BODY_FAIL:
				loadFailView();
				break;
			case MESSAGE_NEWS_AUTO_NEXT:
				// An auto-advance is dropped, not delayed, while synthesis is loading or speech is
				// playing; otherwise loadNextPage still respects isLoading.
				if (loadDialog != null && loadDialog.isShowing()) {
					mHandler.removeMessages(MESSAGE_NEWS_AUTO_NEXT);
				} else {
					if (newsPlay != null && newsPlay.isSpeaking()) {
						mHandler.removeMessages(MESSAGE_NEWS_AUTO_NEXT);
					} else
						loadNextPage();
				}
				break;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Callbacks from the two body views; v tells which one fired.
	 */
	private OnBodyLoadListener newsListener = new OnBodyLoadListener() {

		@Override
		public void onPlaying(View v, String plays) {
			if (StringUtil.isNotNull(plays)) {
				curView = v;
				if (v == noPicView)
					textStartPlay(plays);
				else if (v == hasPicView)
					picStartPlay(plays);
			}
		}

		@Override
		public void onPause(View v) {
			if (newsPlay != null) {
				curView = v;
				// Pauses from state 0 as well as 2, so a pause before playback has resumed still
				// moves to state 1.
				if (speakStatus == 2 || speakStatus == 0) {
					speakStatus = 1;
					newsPlay.pauseSpeaking();
				}
			}
		}

		@Override
		public void onNextPage(View v, boolean isExistNext) {
			// The arrow is visible exactly when the current page is the item's last.
			isExistNextPage = isExistNext;
			if (isExistNextPage) {
				nextArrow.setVisibility(View.GONE);
			} else {
				nextArrow.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void isNoText(View v, boolean noText) {
			// Only when nothing is loading or speaking and the picture view has no text does
			// autoplay schedule an advance in 5000 ms; clearing first keeps a single pending
			// message.
			if ((loadDialog == null || !loadDialog.isShowing()) && (newsPlay == null || !newsPlay.isSpeaking())) {
				if (v == hasPicView && noText) {
					if (isAutoplay) {
						stopPlay();
						mHandler.removeMessages(MESSAGE_NEWS_AUTO_NEXT);
						mHandler.sendEmptyMessageDelayed(MESSAGE_NEWS_AUTO_NEXT, 5000);
					}
				}
			}
		}

		@Override
		public void onLoadLoc(View v, int nextloc, int lastloc) {
			if (newsBody != null) {
				newsBody.setNextIndex(nextloc);
				newsBody.setLastIndex(lastloc);
			}
			loadSucView();
			isLoading = false;
		}
	};

	/**
	 * 语音合成回调监听。
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {

		// Switches whichever view requested playback to its playing state and closes the synthesis
		// loading dialog.
		public void onSpeakBegin() {
			LogUtils.LOGD(TAG, "ttsdebug=onSpeakBegin=====播放开始");
			if (curView != null && curView == noPicView)
				noPicView.newsPlaying();
			else if (curView != null && curView == hasPicView)
				hasPicView.newsPlaying();
			if (loadDialog != null)
				loadDialog.disDialog();
		}

		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			mPercentForPlaying = percent;
		}

		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
			mPercentForBuffering = percent;
			LogUtils.LOGD(TAG, "ttsdebug=onBufferProgress====mPercentForBuffering===" + percent + "===beginPos===" + beginPos + "===endPos==="
					+ endPos + "===info====" + info);
		}

		public void onSpeakPaused() {
			LogUtils.LOGD(TAG, "ttsdebug=onSpeakPaused=====暂停播放");
		}

		public void onSpeakResumed() {
			LogUtils.LOGD(TAG, "ttsdebug=onSpeakResumed=====继续播放");
		}

		@Override
		public void onCompleted(SpeechError error) {
			LogUtils.LOGD(TAG, "ttsdebug=onCompleted=====播放完成");
			stopPlay();
			if (error == null) {
				mHandler.sendEmptyMessageDelayed(MESSAGE_NEWS_AUTO_NEXT, 1000);
			} else if (error != null) {
				showTip(error.getPlainDescription(true));
			}
		}
	};
	/**
	 * Receives the loader's result for reqNewsBody; a null bean or an error both end in
	 * MESSAGE_NEWS_BODY_FAIL.
	 */
	OnLoadListener onLoad = new OnLoadListener() {

		@Override
		public void onSuccessFromServers() {

		}

		@Override
		public void onSuccess(Object obj, ReqBean param) {
			ContentBean bean = (ContentBean) obj;
			if (bean != null) {
				parserBody(bean, param.getIndex());
			} else {
				mHandler.sendEmptyMessage(MESSAGE_NEWS_BODY_FAIL);
			}
		}

		@Override
		public void onError(Object result, ReqBean param) {
			// Only the error path frees the request bean before reporting failure.
			SurfNewsUtil.freeReqBean(param);
			mHandler.sendEmptyMessage(MESSAGE_NEWS_BODY_FAIL);
		}
	};
}
