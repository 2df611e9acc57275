/*
 * Shows one channel's photo sets as pages in a ViewPager, with a row of up to five page-number
 * icons beneath it. The channel comes from the arguments or from the saved state. Stored sets are
 * read from the local database on a worker thread while page 1 is requested from the network.
 * parserAtlas handles each reply: page 1 is saved to the database and triggers a fresh database
 * read, while later pages are appended to mAtlasList and regrouped into pageList. Either way the
 * result reaches AddDataForPager through mHandler. Selecting one of the last two pages in
 * setSelectTab requests the next network page, and parserAtlas, AddDataForPager, setSelectTab and
 * the database read's block all share the fragment's own lock.
 */
package com.lordanix.surfnewsfortv.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.beans.Channel;
import com.lordanix.surfnewsfortv.beans.NewsBean;
import com.lordanix.surfnewsfortv.beans.NewsPageBean;
import com.lordanix.surfnewsfortv.beans.ReqBean;
import com.lordanix.surfnewsfortv.beans.events.AtlasPagerEvent;
import com.lordanix.surfnewsfortv.common.adapter.AtlasListPagerAdapter;
import com.lordanix.surfnewsfortv.common.db.NewsDBDao;
import com.lordanix.surfnewsfortv.common.interfaces.OnLoadListener;
import com.lordanix.surfnewsfortv.common.network.HttpClientUtil;
import com.lordanix.surfnewsfortv.common.network.HttpRes;
import com.lordanix.surfnewsfortv.common.network.NormalRequestPiecer;
import com.lordanix.surfnewsfortv.common.parser.HotNewsInfoParser;
import com.lordanix.surfnewsfortv.common.provider.BusProvider;
import com.lordanix.surfnewsfortv.utils.AtlasGroupUtil;
import com.lordanix.surfnewsfortv.utils.LogUtils;
import com.lordanix.surfnewsfortv.utils.SendRequestUtil;
import com.lordanix.surfnewsfortv.utils.SurfNewsUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 图集列表Fragment
 */
public class AtlasListFragment extends BaseFragment {
	/**
	 * The shown channel, read in onCreateView and saved in onSaveInstanceState under CHANNEL;
	 * replies are compared with it by channel id so that data for another channel is not shown.
	 */
	private Channel mChannel = null;
	private static final String CHANNEL = "Channel";
	private static final String TAG = AtlasListFragment.class.getSimpleName();

	private Context mContext;
	// 图集集合
	private List<NewsBean> mAtlasList;

	private List<NewsBean> tempList; // 临时图集集合

	// 已分组的图集集合
	private List<NewsPageBean> pageList;

	// 顶部切换按钮布局
	private RelativeLayout buttonLayout;

	// 下方序号布局
	private LinearLayout numLayout;

	// ViewPage适配器
	private AtlasListPagerAdapter pagerAdapter;

	private ViewPager atlasPager; // 图集ViewPager
	private final static int INDEX_MAX = 5; // 每一面序号最多5个

	/**
	 * One indicator per slot in the current group of INDEX_MAX pages; setSelectTab decides which
	 * are visible and which carries the selected image.
	 */
	private ImageView pageNum[] = new ImageView[INDEX_MAX];

	private int pageMargin;
	private RelativeLayout loadingLayout;

	/**
	 * Created in initData before the first database read and network request, since both use it.
	 */
	private NewsDBDao dbManager;
	/**
	 * The handler's "what" values.
	 */
	private static final int MSG_ATLAS_GET_INIT_DATA = 49;
	private static final int MSG_ATLAS_GET_NEW_DATA = 50;
	private static final int MSG_ATLAS_GET_MORE_DATA = 51;
	private static final int MSG_ATLAS_LOAD_FAILED = 52;
	private static final int MSG_ATLAS_NO_MORE_DATA = 53;

	/**
	 * Set in reqAtlasForChannel and cleared by either listener callback, so a new request is
	 * skipped while one is still pending.
	 */
	private boolean isLoadingData = false;
	/**
	 * Number of sets asked for in each network page.
	 */
	private static final int ATLAS_LISTS_COUNT = 20;
	/**
	 * Next network page to ask for; starts at 1 and advances after each non-empty list reply,
	 * whichever channel it was for.
	 */
	private int currentPage = 1;

	/**
	 * Set in onCreate to the most recently created instance; getIntance returns null before that.
	 */
	private static AtlasListFragment intance = null;
	/**
	 * Index of the selected pager page, kept across data updates and reset to 0 when the new data
	 * has fewer pages.
	 */
	private int currentTab = 0; // 当前界面应在第几个Item上

	/**
	 * Runs on the looper of the thread that built the fragment; every view change in the data path
	 * is made here, chosen by the message's what value.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Page 1 has just been stored, so the database is read again to show stored and new
			// sets together; a reply for another channel is ignored.
			case MSG_ATLAS_GET_NEW_DATA:
				Channel tempChannel = (Channel) msg.obj;
				if (mChannel.getChannelId() == tempChannel.getChannelId()) {
					getAtlasListFromDB(mChannel);
				}
				break;

			case MSG_ATLAS_GET_MORE_DATA:
				AddDataForPager(msg);
				// Any further queued MSG_ATLAS_GET_MORE_DATA messages are discarded rather than
				// applied.
				mHandler.removeMessages(MSG_ATLAS_GET_MORE_DATA);
				break;

			case MSG_ATLAS_GET_INIT_DATA:
				AddDataForPager(msg);
				// The loading layout is hidden only here and on the failure and no-data messages,
				// so it stays visible until pages are shown or loading has ended.
				loadingLayout.setVisibility(View.GONE);
				mHandler.removeMessages(MSG_ATLAS_GET_INIT_DATA);
				break;

			case MSG_ATLAS_LOAD_FAILED:
				loadingLayout.setVisibility(View.GONE);
				break;

			case MSG_ATLAS_NO_MORE_DATA:
				loadingLayout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	private OnLoadListener mLoadListener = new OnLoadListener() {

		@Override
		public void onSuccess(Object res, ReqBean reqBean) {

			// Only replies of the list mode are handled; the flag is cleared after parsing so the
			// next page can be requested.
			if (reqBean.getReqMode() == HttpClientUtil.REQ_MODE_ATLAS_NEWS_COVER_LIST) {
				parserAtlas(res, reqBean, HttpClientUtil.REQ_MODE_ATLAS_NEWS_COVER_LIST);
				isLoadingData = false;
			}
		}

		@Override
		public void onSuccessFromServers() {
		}

		@Override
		public void onError(Object err, ReqBean reqBean) {
			// currentPage is not advanced on failure, so the next selection near the end asks for
			// the same page again.
			if (reqBean.getReqMode() == HttpClientUtil.REQ_MODE_ATLAS_NEWS_COVER_LIST) {
				mHandler.sendEmptyMessage(MSG_ATLAS_LOAD_FAILED);
				isLoadingData = false;
			}
		}

	};

	/**
	 * 解析返回的数据
	 * 
	 * @param response
	 *            返回的数据
	 * @param flag
	 *            请求类型
	 * 
	 */
	private synchronized void parserAtlas(Object response, ReqBean reqBean, int flag) {
		Channel tempChannel;
		try {
			// A response that is not an HttpRes, an empty parse, or any exception all end in
			// MSG_ATLAS_NO_MORE_DATA, which only hides the loading layout.
			if (SurfNewsUtil.isHttpRes(response)) {
				HttpRes res = (HttpRes) response;
				tempChannel = (Channel) reqBean.getObj();
				Message msg = null;

				List<NewsBean> newsList = HotNewsInfoParser.parserNews(
						tempChannel, res);

				if (newsList == null || newsList.isEmpty()) {
					mHandler.sendEmptyMessage(MSG_ATLAS_NO_MORE_DATA);
					return;
				}

				// The cast requires parserNews to return an ArrayList; any other list type throws
				// and is caught below as no more data.
				ArrayList<NewsBean> beanList = dbManager
						.cuteRepeatList((ArrayList<NewsBean>) newsList);

				if (flag == HttpClientUtil.REQ_MODE_ATLAS_NEWS_COVER_LIST) {
					if (currentPage == 1) {
						// 将数据保存到数据库
						dbManager.addInfoNews(beanList);
					}

					// A reply for another channel is still stored when it is page 1 and still
					// advances currentPage, but nothing is shown.
					if (mChannel.getChannelId() == tempChannel.getChannelId()) {
						// Page 1 is shown by way of the database read rather than from beanList
						// directly, so top sets come first, as getAtlasListFromDB orders them.
						if (currentPage == 1) {
							msg = mHandler.obtainMessage(MSG_ATLAS_GET_NEW_DATA);
							msg.obj = tempChannel;
						} else {

							if (tempList == null) {
								tempList = new ArrayList<NewsBean>();
							} else {
								tempList.clear();
							}

							// For later pages, myCuteRepeatList receives the sets already held and
							// the new ones; only what it returns is appended, so mAtlasList grows
							// at its end.
							tempList = dbManager.myCuteRepeatList(mAtlasList,
									beanList);

							if (tempList != null && !tempList.isEmpty()) {

								if (mAtlasList == null) {
									mAtlasList = new ArrayList<NewsBean>();
								}

								mAtlasList.addAll(tempList);

								if (pageList == null) {
									pageList = new ArrayList<NewsPageBean>();
								}

								// Regroups all of mAtlasList into the existing pageList object,
								// which is then handed to the pager.
								List<NewsPageBean> pages = pageToGroup(false);
								msg = mHandler.obtainMessage(MSG_ATLAS_GET_MORE_DATA);
								msg.obj = pages;
							}

						}
						// msg stays null when a later page brings nothing new.
						if (msg != null) {
							mHandler.sendMessage(msg);
						}
					}
					currentPage++;
				} else {
					mHandler.sendEmptyMessage(MSG_ATLAS_NO_MORE_DATA);
				}

			} else {
				mHandler.sendEmptyMessage(MSG_ATLAS_NO_MORE_DATA);
			}

		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(MSG_ATLAS_NO_MORE_DATA);
		}
	}

	/**
	 * 整理数据为分组模式，用于显示
	 * 
	 * @param isFirst
	 */
	private List<NewsPageBean> pageToGroup(boolean isFirst) {
		// With isFirst true the sets are grouped into a new empty list; with false into pageList
		// itself, so the returned list is that same object.
		List<NewsPageBean> list = new ArrayList<NewsPageBean>();
		if (!isFirst) {
			list = pageList;
		}
		// All of mAtlasList is passed each time, not just the newly added sets.
		AtlasGroupUtil.getIntance().dataToGroup(mAtlasList, list);
		return list;
	}

	/**
	 * 增加新数据到ViewPager，用于显示
	 * 
	 * @param msg
	 */
	private synchronized void AddDataForPager(Message msg) {
		try {
			List<NewsPageBean> list = (List<NewsPageBean>) msg.obj;
			pageList = list;
			// The adapter is built on the first delivery; later deliveries swap in the page list,
			// redraw, and post an AtlasPagerEvent for mChannel on the bus.
			if (pagerAdapter == null) {

				pagerAdapter = new AtlasListPagerAdapter(atlasPager,
						getChildFragmentManager(), mChannel, list);

				atlasPager.setAdapter(pagerAdapter);
			} else {
				pagerAdapter.setPageList(list);
				pagerAdapter.notifyDataSetChanged();

				AtlasPagerEvent tempEvent = new AtlasPagerEvent();
				tempEvent.setChannel(mChannel);
				BusProvider.getEventBusInstance().post(tempEvent);

			}
			int curCount = pagerAdapter.getCount();
			// If the new data has fewer pages than the remembered tab, the pager returns to the
			// first page; for example, currentTab 7 with 5 pages gives tab 0.
			if (curCount <= currentTab) {
				currentTab = 0;
			}
			atlasPager.setCurrentItem(currentTab);
			// The bottom layout, set INVISIBLE in initView, is shown once pages exist.
			buttonLayout.setVisibility(View.VISIBLE);
			setSelectTab(currentTab, curCount);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("devlog", TAG + "==错误===" + e.getMessage());
		}
	}

	/**
	 * 从数据库中得到图集列表
	 * 
	 * @param channel
	 */
	private void getAtlasListFromDB(final Channel channel) {

		// The database is read on a new thread, and results reach the views only through mHandler.
		new Thread() {
			@Override
			public void run() {
				try {
					// Both queries share the channel id and the second argument "0"; the third
					// selects is_top 1 for the top list and 0 for the general list.
					String[] generalArgs = { String.valueOf(channel.getChannelId()), "0", "0" }; // 普通图集列表
					String[] topArgs = { String.valueOf(channel.getChannelId()), "0", "1" };

					ArrayList<NewsBean> topList;
					ArrayList<NewsBean> generalList;
					topList = dbManager.getInfoNewsList(
							"channel_id = ? and channle_type = ? and is_top = ? ",
							topArgs, null);
					generalList = dbManager.getInfoNewsList(
							"channel_id = ? and channle_type = ? and is_top = ? ",
							generalArgs, null);

					// One load at a time fills the lists, the same lock as the page reply and the pager;
					// the list is replaced rather than cleared, as a shown page may still read it.
					synchronized (AtlasListFragment.this) {
						if (tempList == null) {
							tempList = new ArrayList<NewsBean>();
						} else {
							tempList.clear();
						}

						// Top sets are added before general ones, so they lead mAtlasList and the
						// first grouped page.
						if (topList != null && !topList.isEmpty()) {
							tempList.addAll(topList);
						}

						if (generalList != null && !generalList.isEmpty()) {
							tempList.addAll(generalList);
						}

						// When the database holds nothing for the channel, no message is sent, and
						// the loading layout stays until the network reply ends it.
						if (tempList != null && !tempList.isEmpty()) {
							mAtlasList = new ArrayList<NewsBean>();
							mAtlasList.addAll(tempList);

							if (pageList == null) {
								pageList = new ArrayList<NewsPageBean>();
							} else {
								pageList.clear();
							}

							Message msg = new Message();
							// pageToGroup(true) groups into a new list; AddDataForPager then makes
							// that list the new pageList.
							msg.obj = pageToGroup(true);
							msg.what = MSG_ATLAS_GET_INIT_DATA;
							mHandler.sendMessage(msg);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	public static AtlasListFragment getIntance() {
		return intance;
	}

	private void initData() {
		loadingLayout.setVisibility(View.VISIBLE);
		if (dbManager == null) {
			dbManager = new NewsDBDao(mContext);
		}
		// Both loads start together, and whichever finishes first is shown; page 1 from the
		// network is shown again once it is stored and reread.
		getAtlasListFromDB(mChannel); // 拉取本地图集数据
		reqAtlasForChannel(mChannel, currentPage); // 拉取网络图集列表
	}

	private void initView(View view) {
		pageMargin = (int) mContext.getResources().getDimension(
				R.dimen.news_item_page_margin);

		loadingLayout = (RelativeLayout) view
				.findViewById(R.id.loading_layout);
		buttonLayout = (RelativeLayout) view
				.findViewById(R.id.atlas_bottom_layout);
		buttonLayout.setVisibility(View.INVISIBLE);

		atlasPager = (ViewPager) view.findViewById(R.id.atlas_viewpager);
		numLayout = (LinearLayout) view.findViewById(R.id.atlas_index_layout);

		// The INDEX_MAX indicators are added once: the first starts INVISIBLE, keeping its space,
		// and the rest GONE until setSelectTab sets them.
		for (int i = 0; i < pageNum.length; i++) {
			pageNum[i] = new ImageView(mContext);

			if (i == 0) {
				pageNum[i].setVisibility(View.INVISIBLE);
				pageNum[i].setImageResource(R.drawable.news_index_select);
			} else {
				pageNum[i].setVisibility(View.GONE);
				pageNum[i].setImageResource(R.drawable.news_index_unselect);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			params.setMargins(pageMargin, 0, pageMargin, 0);

			numLayout.addView(pageNum[i], params);
		}

		atlasPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Each page change plays the key sound and updates the indicators, which may also
				// fetch the next page.
				startPageSound();
				int count = pagerAdapter.getCount();
				setSelectTab(position, count); // 设置当前被选中的页号
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/**
	 * 请求单个频道的图集列表
	 * 
	 * @param channel
	 *            要请求的频道
	 * @param curPage
	 *            当前页号
	 */
	private void reqAtlasForChannel(Channel channel, int curPage) {

		// Returns at once while a request is pending.
		if (isLoadingData) {
			return;
		} else {
			isLoadingData = true;
			if (channel != null) {

				// The body asks for ATLAS_LISTS_COUNT sets of page curPage; the channel is sent
				// along so parserAtlas can read it back from reqBean.getObj().
				String body = NormalRequestPiecer.getNewDataPiecer(mContext,
						channel, ATLAS_LISTS_COUNT, curPage);
				SendRequestUtil.sendRequest(mContext, mLoadListener,
						HttpClientUtil.REQ_MODE_ATLAS_NEWS_COVER_LIST,
						"http://surfnews.example/surfnews/suferDeskInteFace/surfdesk?method=getImgListCoverByCoid",
						body, channel);

			}
		}

	}

	/**
	 * 设置被选中的序号图标
	 * 
	 * @param select
	 *            被选中的图标号
	 * @param count
	 *            序号总数
	 */
	private synchronized void setSelectTab(int select, int count) {

		// Nothing is updated, and nothing fetched, before the pager has pages.
		if (count == 0) {
			return;
		}

		this.currentTab = select;
		// index is the slot inside the current group of five, and size is how many slots to show.
		// With count 12: select 10 gives index 0 and size 2, and since 10+2 is not below 12, only
		// slots 0 and 1 show; select 3 gives 3+2<12, so all five show; with count 10, size is 0
		// and becomes 5.
		int index = select % INDEX_MAX;
		int size = count % INDEX_MAX;
		if (size <= 0 || select + size < count) {
			size = INDEX_MAX;
		}

		for (int i = 0; i < pageNum.length; i++) {

			if (index == i) {
				pageNum[i].setImageResource(R.drawable.news_index_select);
				pageNum[i].setVisibility(View.VISIBLE);
			} else if (i < size) {
				pageNum[i].setImageResource(R.drawable.news_index_unselect);
				pageNum[i].setVisibility(View.VISIBLE);
			} else {
				pageNum[i].setVisibility(View.GONE);
			}
		}

		// 接近最后几页时拉取下一页数据
		if (select > count - 3) {
			// Fires when select is one of the last two pages, e.g. pages 10 and 11 of 12; with two
			// or fewer pages it fires on every selection, and isLoadingData stops repeat requests.
			reqAtlasForChannel(mChannel, currentPage);
		}
	}

	public boolean lastRightItem() {

		// Only on the last page is the question passed to that page's fragment; anywhere else, or
		// without a fragment, the answer is false.
		if (currentTab == pagerAdapter.getCount() - 1) {
			AtlasItemFragment curFragment = pagerAdapter
					.getCurrentFragment(currentTab);

			if (curFragment != null) {
				return curFragment.isLastRight(currentTab);
			}
		}

		return false;
	}

	public boolean firstLeftItem() {
		// Only on the first page is the question passed to that page's fragment; otherwise false.
		if (currentTab == 0) {
			AtlasItemFragment curFragment = pagerAdapter
					.getCurrentFragment(currentTab);

			if (curFragment != null) {
				return curFragment.isFirstLeft(currentTab);
			}
		}

		return false;
	}

	public boolean keyUpItem() {
		// As with firstLeftItem, only the first page asks its fragment, through isKeyUp.
		if (currentTab == 0) {

			AtlasItemFragment curFragment = pagerAdapter
					.getCurrentFragment(currentTab);

			if (curFragment != null) {
				return curFragment.isKeyUp(currentTab);
			}
		}
		return false;
	}

	public List<NewsPageBean> getPageList() {
		// Returns the field itself, so callers see later regrouping.
		return pageList;
	}

	public List<NewsBean> getAtlasList() {
		return mAtlasList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// intance is set before super.onCreate, which registers the fragment on the event bus.
		intance = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// Cleared so that a recreated view can send its first request.
		isLoadingData = false;
		if (mContext == null) {
			// Without an activity, no view is inflated and none of the setup below runs.
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		if (savedInstanceState != null) {
			// A saved channel takes precedence over the arguments.
			mChannel = savedInstanceState.getParcelable(CHANNEL);
		} else {
			mChannel = getArguments().getParcelable(CHANNEL);
		}
		// Fresh lists for each new view, so data from an earlier view is not reused.
		mAtlasList = new ArrayList<NewsBean>();
		tempList = new ArrayList<NewsBean>();
		pageList = new ArrayList<NewsPageBean>();
		LogUtils.LOGV(TAG, "onCreateView..., " + mChannel.getName());

		View view = inflater.inflate(R.layout.atlas_list_fragment, container,
				false);
		initView(view);
		initData();
		initPageSound();
		return view;
	}

	@Override
	public void onDetach() {
		try {
			// Sets the support Fragment's private child fragment manager to null, so a later
			// attach builds a new one; if the field is not found, a RuntimeException is thrown.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(CHANNEL, mChannel);
		super.onSaveInstanceState(outState);
	}

}
