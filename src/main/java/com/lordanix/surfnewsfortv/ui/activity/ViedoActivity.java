/*
 * Shows one news item at a time from a list passed in the launching intent, paging within an item
 * and moving between items with left and right keys or flings. reqNewsBody shows the loading
 * layout and asks SyncContentLoader for an item's content; onLoad passes the result to parserBody,
 * which strips HTML to indented text, filters small images and posts a NewsBody to mHandler. The
 * handler puts a picture or text-only body view into the flipper, and that view reports back
 * through newsListener. isLoading blocks key input until onLoadLoc or a failure clears it.
 */
package com.lordanix.surfnewsfortv.ui.activity;

import android.content.Intent;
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
import com.lordanix.surfnewsfortv.ui.views.NewsBodyHasPic;
import com.lordanix.surfnewsfortv.ui.views.NewsBodyNoPic;
import com.lordanix.surfnewsfortv.ui.views.ToastCustom;
import com.lordanix.surfnewsfortv.utils.SurfNewsUtil;
import com.lordanix.surfnewsfortv.utils.Utility;

import java.util.List;

public class ViedoActivity extends BaseActivity{
	private static final String TAG = ViedoActivity.class.getSimpleName();

	/*
	 * 得到上一次activity传递过来的值
	 */
	private List<NewsBean> newsviedoList;
	
	private int currentNewsViedoIndex;
	
	/**
	 * Id of the item most recently requested by reqNewsBody.
	 */
	private long currentNewsViedoId;
	
	// 图片尺寸宽高下限，小于此尺寸的图片被过滤
	private static final int IMAGE_VIEDO_BORDER_W = 200;
	
	private static final int IMAGE_VIEDO_BORDER_H = 200;
	
	/**
	 * What codes for mHandler: parserBody posts SUCCESS with a NewsBody, and load or index
	 * failures post FAIL.
	 */
	private static final int MESSAGE_NEWS_VIEDO_SUCCESS = 0x0610;
	
	private static final int MESSAGE_NEWS_VIEDO_FAIL = 0x0620;
	
	/**
	 * Status passed to the body view's setViewData: a freshly loaded item, a forward page turn or
	 * a backward page turn.
	 */
	private static final int NEWS_VIEDO_INIT = 1;
	
	private static final int NEWS_VIEDO_NEXT = 2;
	
	private static final int NEWS_VIEDO_LAST = 3;
	
	/**
	 * Position in newsviedoList of the item to load first, read from the intent.
	 */
	private int currentNewsIndex;

	/**
	 * The item on screen; null until the first successful load, and nextView and previousView do
	 * nothing while it is null.
	 */
	private NewsBody newsBody;

	/**
	 * Size given to each body view: full display width, and display height minus the
	 * news_body_pager_heigh dimension.
	 */
	private int flipperWidth;
	private int flipperHeigh;

	/*
	 * viewfilpper做内容切换时使用
	 */
	private CusViewFlipper flipperView;
	
	/**
	 * Set by the body view through onNextPage; true means the current item has a further page to
	 * show.
	 */
	private boolean isExistNextPage = false;
	
	private TextView pageCount;
	
	private ImageView nextArrow;
	
	private RelativeLayout loadingLayout;

	/*
	 * 数据加载接口
	 */
	private SyncContentLoader contentLoader;
	
	/*
	 * 自动播放
	 */
	private boolean isAutoplay;
	
	/** 有图和无图的新闻体视图 */
	private NewsBodyHasPic hasPicView;
	private NewsBodyNoPic noPicView;
	
	/**
	 * Set while a page flip or a request is in progress, and cleared by onLoadLoc or a failed load.
	 * Key presses are ignored while it is set.
	 */
	private boolean isLoading;
	/*
	 * 通过getIntance来获得本activity的实例.
	 */
	private static ViedoActivity intance = null;

	/**
	 * Returns the most recently created instance; it is null before the first onCreate and after
	 * onDestroy.
	 */
	public static ViedoActivity getIntance() {
		return intance;
	}
	/**
	 * Requires the newsBundle extra. Example: a display height of 1080 and a pager dimension of 80
	 * give flipperHeigh 1000.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("newsBundle");
		currentNewsIndex = bundle.getInt("currentNewsIndex", 0);
		newsviedoList = bundle.getParcelableArrayList("newsList");
		//画面的宽
		flipperWidth = Utility.getDisplayWidth(this);
		//画面的高
		float pagerHeigh = getResources().getDimension(
				R.dimen.news_body_pager_heigh);
		flipperHeigh = (int) (Utility.getDisplayHeight(this) - pagerHeigh);
		isAutoplay = Utility.getAutoplayNews(this);
	}
	/**
	 * 初始化无图视图
	 */
	private void initNoPicView() {
		// Created once and then reused; later calls only clear it, so the sizes and autoplay flag
		// from the first call stay in effect.
		if (noPicView == null) {
			noPicView = new NewsBodyNoPic(ViedoActivity.this, flipperWidth,
					flipperHeigh, isAutoplay);
			noPicView.setOnBodyLoadListener(newsListener);
		} else {
			noPicView.clearView();
		}
	}

	/**
	 * 初始化有图视图
	 */
	private void initPicView() {
		if (hasPicView == null) {
			hasPicView = new NewsBodyHasPic(ViedoActivity.this, flipperWidth,
					flipperHeigh, isAutoplay);
			hasPicView.setOnBodyLoadListener(newsListener);
		} else {
			hasPicView.clearView();
		}
	}
	/**
	 * 初始化界面上的控件
	 */
	private void initView() {
		flipperView = (CusViewFlipper) findViewById(R.id.myViewFlipper);
		pageCount = (TextView) findViewById(R.id.pageCount);
		nextArrow = (ImageView) findViewById(R.id.next_news_arrow);
		nextArrow.setVisibility(View.GONE);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_layout);
		flipperView.setOnViewFlipperListener(filpListener);
	}
	
	private void loadLastPage() {
		// isLastpage is true when a previous page or item exists. isLoading is set before flinging
		// so further keys are ignored until the new page reports back.
		if (!isLoading) {
			if (isLastpage()) {
				isLoading = true;
				// The flipper calls back into previousView through filpListener, as flingToNext
				// leads to nextView.
				flipperView.flingToPrevious();
			} else {
				ToastCustom toast = new ToastCustom(ViedoActivity.this);
				toast.setToastText(R.string.news_first_page);
				toast.showShort();
			}
		}
	}
	
	private void loadNextPage() {
		if (!isLoading) {
			if (isNextpage()) {
				isLoading = true;
				flipperView.flingToNext();
			} else {
				ToastCustom toast = new ToastCustom(ViedoActivity.this);
				toast.setToastText(R.string.news_last_page);
				toast.showShort();
			}
		}
	}
	
	/**
	 * Reverses setDefaultView: hides the loading layout and shows the page count and flipper.
	 */
	private void loadSucView() {
		pageCount.setVisibility(View.VISIBLE);
		flipperView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
	}

	
	private OnBodyLoadListener newsListener = new OnBodyLoadListener() {
		@Override
		public void onPlaying(View v, String plays) {
		}

		@Override
		public void onPause(View v) {
		}

		@Override
		public void isNoText(View v, boolean isNoContent) {
		}

		@Override
		public void onLoadLoc(View v, int nextIndex,
				int lastIndex) {
			// Stores the body view's page indices on the current item; reaching here also ends the
			// loading state.
			if (newsBody != null) {
				newsBody.setNextIndex(nextIndex);
				newsBody.setLastIndex(lastIndex);
			}
			loadSucView();
			isLoading = false;
		}

		/**
		 * 计算当前页是否是当前新闻的最后一页 界面上的右箭头需要这个来判断
		 */
		@Override
		public void onNextPage(View v,boolean isNextPage) {
			// The arrow becomes visible only when the current item has no further page.
			isExistNextPage = isNextPage;
			if (isNextPage) {
				nextArrow.setVisibility(View.GONE);
			} else {
				nextArrow.setVisibility(View.VISIBLE);
			}
		}
	};

	// 拖动效果实现
	CusViewFlipper.OnViewFlipperListener filpListener = new CusViewFlipper.OnViewFlipperListener() {

		@Override
		public void getNextView() {
			nextView();
		}

		@Override
		public void getPreviousView() {
			previousView();
		}
	};
	/**
	 * 将得到的数据进行解析操作
	 * @param contentBean
	 * @param index
	 */
	private void parserBody(ContentBean contentBean, int index) {
		// An out-of-range index posts FAIL, which hides the loading layout and clears isLoading.
		if (newsviedoList == null
				|| index >= newsviedoList.size() || index < 0) {
			mHandler.sendEmptyMessage(MESSAGE_NEWS_VIEDO_FAIL);
			return;
		}
		NewsBean newsBean = newsviedoList .get(index);
		// A local NewsBody; the field is set only when mHandler handles the success message, so
		// view changes run on the handler's thread, the one the activity was created on.
		NewsBody newsBody = new NewsBody();
		newsBody.setPresent(index);
		newsBody.setNewsId(newsBean.getNewsId());
		newsBody.setSource(newsBean.getSource());
		newsBody.setTitle(newsBean.getTitle());
		newsBody.setUpdateTime(newsBean.getUpdateTime());

		List<HtmlElementBean> elements = contentBean.getElments();
		if (elements != null && elements.size() > 0) {
			// Walks backwards so removals don't shift the indices still to be visited. An element
			// is dropped only when both its width and its height are below 200.
			for (int i = elements.size()-1; i >=0 ; i--) {
				HtmlElementBean element = elements.get(i);
				if (element.getHeight() < IMAGE_VIEDO_BORDER_H
						&& element.getWidth() < IMAGE_VIEDO_BORDER_W) {
					elements.remove(i);
				}
			}
			// True only when some element is at least 200 wide or high.
			if (elements.size() > 0) {
				newsBody.setHasPic(true);
			} else {
				newsBody.setHasPic(false);
			}
		} else {
			newsBody.setHasPic(false);
		}
		newsBody.setElments(elements);

		// Opening p tags are dropped and closing ones become newlines before all other tags are
		// stripped.
		String body = contentBean.getContent();
		body = body.replaceAll("<P[^>]*>", "");
		body = body.replaceAll("<p[^>]*>", "");
		body = body.replaceAll("</P[^>]*>", "\n");
		body = body.replaceAll("</p[^>]*>", "\n");
		if (body != null && !"".equals(body)) {
			body = body.replaceAll("<[^>]*>", "");
			// A newline followed by whitespace collapses to one newline, removing blank lines and
			// spaces at the start of paragraphs.
			body = body.replaceAll("\\n(\\s)+", "\n");
			// Removes each pair of full-width ideographic spaces.
			body = body.replaceAll("　　", "");
			// Each line break gets a three-tab indent. Example: <p>A</p><p>B</p> becomes A\nB\n,
			// then A\n\t\t\tB\n\t\t\t, and after trim and the prefix \t\t\tA\n\t\t\tB.
			body = body.replaceAll("\n", "\n\t\t\t");
			body = body.trim();
			body = "\t\t\t" + body;
			body = body.replaceAll("&nbsp;", "");
			body = removeBegin(body);
			// trim strips the leading tabs again before three are added back, so the result starts
			// with exactly three tabs.
			newsBody.setBodyStr("\t\t\t" + body.trim());
		} else {
			newsBody.setBodyStr("");
		}

		// Indices start at 0 and the page at 1; the body view later reports real indices through
		// onLoadLoc.
		newsBody.setNextIndex(0);
		newsBody.setLastIndex(0);
		newsBody.setCurrentPage(1);

		Message msg = mHandler
				.obtainMessage(MESSAGE_NEWS_VIEDO_SUCCESS);
		msg.obj = newsBody;
		mHandler.sendMessage(msg);
	}
	
	private String removeBegin(String body) {
		// Drops a leading three tabs, space and newline (five characters) only when the body
		// starts with them; the sequence is left anywhere else.
		int len = "\t\t\t \n".length();
		int index = body.indexOf("\t\t\t \n");
		if (index == 0) {
			body = body.substring(len);
		}
		return body;
	}
	
	private void reqNewsBody(int index) {
		setDefaultView();
		// Negative indices are not checked here; nextView and previousView check before calling.
		if (newsviedoList == null
				|| index >= newsviedoList.size())
			return;
		NewsBean newsBean = newsviedoList.get(index);
		ReqBean reqBean = new ReqBean();
		reqBean.setContext(ViedoActivity.this);
		reqBean.setIndex(index);
		reqBean.setReqMode(HttpClientUtil.REQ_MODE_NEWS_CONTENT);

		String json = NormalRequestPiecer.getNewsContentPiecer(
				newsBean.getNewsId(), newsBean.getChannelId(),
				0, newsBean.getRecommandFlag(), newsBean.getReferer(), "0");
		reqBean.setJson(json);
		currentNewsViedoId = newsBean.getNewsId();
		// Joins the two ids as text, so channel 12 and news 345 give 12345.
		reqBean.setNewsId("" +newsBean.getChannelId()
				+ currentNewsViedoId);
		// Created lazily and reused for all later requests.
		if (contentLoader == null) {
			contentLoader = new SyncContentLoader(this);
		}
		contentLoader.loadContent(reqBean, onLoad);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A parsed body is shown from its first page; a failure only hides the loading layout.
			switch (msg.what) {
			case MESSAGE_NEWS_VIEDO_SUCCESS:
				newsBody = (NewsBody) msg.obj;
				// Clears the flipper first so only the new body view is inside it.
				flipperView.removeAllViews();
				setBodyView(NEWS_VIEDO_INIT);
				break;
			case MESSAGE_NEWS_VIEDO_FAIL:
				loadSucView();
				isLoading = false;
				break;
			}
		}
	};
	
	OnLoadListener onLoad = new OnLoadListener() {
		@Override
		public void onSuccessFromServers() {
		}

		@Override
		public void onSuccess(Object obj, final ReqBean reqbean) {
			// Both this path and parserBody end by posting to mHandler, so no view is changed
			// directly in this callback.
			final ContentBean contentBean = (ContentBean) obj;
			if (contentBean == null) {
				mHandler.sendEmptyMessage(MESSAGE_NEWS_VIEDO_FAIL);
				return;
			}
			parserBody(contentBean, reqbean.getIndex());
		}

		@Override
		public void onError(Object obj, ReqBean reqbean) {
			SurfNewsUtil.freeReqBean(reqbean);
			// Failure ends loading through the same FAIL path as a null content.
			mHandler.sendEmptyMessage(MESSAGE_NEWS_VIEDO_FAIL);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before initView's findViewById calls, and getIntentData before
		// the body views, which take the flipper size and autoplay flag.
		SurfNewsApp.getIntance().addActivity(this);
		setContentView(R.layout.newsbodyparticulars);
		intance = this;
		getIntentData();
		initView();
		initPicView();
		initNoPicView();
		// Keys stay ignored until the first item reports through onLoadLoc or its load fails.
		isLoading = true;
		reqNewsBody(currentNewsIndex);
	}
	
	@Override
	protected void onDestroy() {
		intance = null;
		super.onDestroy();
	}

	private void setDefaultView() {
		// INVISIBLE rather than GONE keeps the page count and flipper in the layout while loading.
		pageCount.setVisibility(View.INVISIBLE);
		flipperView.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * 在当前新闻体的视图替换新闻体 用于新闻体重置内容和切换
	 */
	private void setBodyView(int defaultStatus) {
		// Calling initPicView or initNoPicView again clears the reused view before it is added
		// back with the new data.
		pageCount.setText(String.valueOf(newsBody.getCurrentPage()));
		if (newsBody.isHasPic()) {
			initPicView();
			flipperView.addView(hasPicView);
			hasPicView.setViewData(newsBody, defaultStatus);
		} else {
			initNoPicView();
			flipperView.addView(noPicView);
			noPicView.setViewData(newsBody, defaultStatus);
		}
	}
	
	public void nextView() {
		if (newsBody == null) {
			return;
		}
		// 清除视图
		flipperView.removeAllViews();
		// With another page of this item the page number is incremented and the view rebuilt;
		// otherwise the next item is fetched and starts from page 1.
		if (isExistNextPage) {
			// 显示当前新闻体的下一页
			setDefaultView();
			int currentPage = newsBody.getCurrentPage();
			currentPage++;
			newsBody.setCurrentPage(currentPage);
			setBodyView(NEWS_VIEDO_NEXT);
		} else {
			// 请求下一条新闻
			nextArrow.setVisibility(View.GONE);
			int index = newsBody.getPresent() + 1;
			// An index past the end of the list returns without a request.
			if (newsviedoList == null
					|| index >= newsviedoList.size()) {
				return;
			}
			reqNewsBody(index);
		}
	}
	
	public boolean isLastpage() {
		if (newsBody == null || newsviedoList == null) {
			return false;
		}
		// True unless on page 1 of the first item: present 0 with page 2 gives true, present 0
		// with page 1 gives false.
		return newsBody.getPresent() != 0 || newsBody.getCurrentPage() != 1;
	}
	
	public boolean isNextpage() {
		if (newsBody == null || newsviedoList == null) {
			return false;
		}
		// True while the current item has a further page or a later item exists.
		return isExistNextPage || newsBody.getPresent() < newsviedoList.size() - 1;
	}
	/**
	 * 切换到上一页，已是第一页时请求上一条新闻
	 */
	public void previousView() {
		if (newsBody == null) {
			return;
		}
		nextArrow.setVisibility(View.GONE);
		flipperView.removeAllViews();
		int index;
		// Example: page 3 goes to page 2 with NEWS_VIEDO_LAST; page 1 requests the previous item,
		// which parserBody starts at page 1.
		int currentPage = newsBody.getCurrentPage();
		currentPage--;
		if (currentPage > 0) {
			setDefaultView();
			newsBody.setCurrentPage(currentPage);
			setBodyView(NEWS_VIEDO_LAST);
		} else {
			index = newsBody.getPresent() - 1;
			if (index < 0) {
				return;
			}
			reqNewsBody(index);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back finishes the activity and left and right turn pages; every key is still passed to
		// super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			loadLastPage();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			loadNextPage();
			break;
		}
		return super.onKeyUp(keyCode, event);
	}
}
