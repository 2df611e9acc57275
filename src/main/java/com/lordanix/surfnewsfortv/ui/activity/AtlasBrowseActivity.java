/*
 * Shows a TV photo-gallery browser. The gallery list and starting index come from the launching
 * intent. requestData takes a gallery's photos from an in-memory cache or a network request, and
 * hands them to the main-thread handler, which builds the pager's page list. Around the photos
 * that list places a LastData page first (except in the first gallery) and, at the end, a preview
 * of the next gallery plus a NextData page, or a NextViewData page after the final gallery.
 * Landing on LastData or NextData loads the neighbouring gallery. D-pad keys show or hide the
 * description or toggle its rolling.
 */
package com.lordanix.surfnewsfortv.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.application.SurfNewsApp;
import com.lordanix.surfnewsfortv.beans.AlbumBean;
import com.lordanix.surfnewsfortv.beans.Channel;
import com.lordanix.surfnewsfortv.beans.LastData;
import com.lordanix.surfnewsfortv.beans.NewsBean;
import com.lordanix.surfnewsfortv.beans.NextData;
import com.lordanix.surfnewsfortv.beans.NextViewData;
import com.lordanix.surfnewsfortv.beans.ReqBean;
import com.lordanix.surfnewsfortv.common.adapter.AtlasBrowseAdapter;
import com.lordanix.surfnewsfortv.common.interfaces.OnLoadListener;
import com.lordanix.surfnewsfortv.common.network.HttpRes;
import com.lordanix.surfnewsfortv.common.network.NormalRequestPiecer;
import com.lordanix.surfnewsfortv.common.parser.HotNewsInfoParser;
import com.lordanix.surfnewsfortv.ui.views.AtlasViewPager;
import com.lordanix.surfnewsfortv.ui.views.VerticalScrollTextView;
import com.lordanix.surfnewsfortv.utils.SendRequestUtil;
import com.lordanix.surfnewsfortv.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtlasBrowseActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private static final String TAG = AtlasBrowseActivity.class.getSimpleName();

	private static final int ANIM_DURATION = 250;
	private static final int MSG_REQUEST_ITEMS_SUCC = 0x9200;
	private static final int MSG_REQUEST_ITEMS_FAILED = 0x9300;

	private RelativeLayout atlasLayout;
	private RelativeLayout browseLayout;
	private RelativeLayout detailLayout;
	private RelativeLayout descLayout;
	private AtlasViewPager atlasView;
	private ImageView leftView;
	private ImageView rightView;
	private TextView titleText;
	private VerticalScrollTextView detailText;
	private TextView timeText;
	private TextView sourceText;
	private TextView numText;
	private TextView totalText;

	private RelativeLayout loadLayout;
	private Channel mChannel;
	private AtlasBrowseAdapter browseAdapter;
	/**
	 * Keyed by the news id of the first photo in each fetched list; requestData looks entries up
	 * by the gallery's news id, and onDestroy empties the cache.
	 */
	private Map<String, List<AlbumBean>> albumCache = new HashMap<String, List<AlbumBean>>();
	private List<NewsBean> atlasList;
	/**
	 * Index into atlasList of the gallery shown; it starts from the intent extra and is only moved
	 * by a successful load.
	 */
	private int currentIndex = 0;
	private boolean isShowDescribe = true;
	/**
	 * True when the shown gallery is index 0, so no LastData page sits at pager position 0 and
	 * photo numbers shift by one.
	 */
	private boolean isCurFirstAtlas = true;
	/**
	 * Created as a field, so it posts to the main thread; it is the single place where load
	 * results, cached or fetched, turn into pager pages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REQUEST_ITEMS_FAILED:
				loadLayout.setVisibility(View.GONE);
				break;
			case MSG_REQUEST_ITEMS_SUCC:
				int index = msg.arg1;
				// The shown gallery changes only here, so a failed load leaves currentIndex as it was.
				currentIndex = index;
				List<AlbumBean> beanList = (ArrayList<AlbumBean>) msg.obj;
				ArrayList<Object> objectList = new ArrayList<Object>();
				int i = 0;
				// i is the pager position of the first photo: 0 for the first gallery, 1 when
				// LastData comes before it. Example: gallery 2 with 5 photos gives [LastData,
				// p1..p5, NewsBean 3, NextData], and the pager opens at 1.
				if (index == 0) {
					isCurFirstAtlas = true;
				} else {
					LastData lastData = new LastData();
					objectList.add(lastData);
					isCurFirstAtlas = false;
					i = 1;
				}
				for (AlbumBean album : beanList) {
					album.setNewsTitle(atlasList.get(index).getTitle());
					objectList.add(album);
				}
				// Galleries that are not last get a preview page of the next NewsBean and then a
				// NextData page that starts its load; the last gallery ends with NextViewData
				// instead.
				if (index < atlasList.size() - 1) {
					NewsBean nextAtlas = atlasList.get(index + 1);
					objectList.add(nextAtlas);
					NextData nextData = new NextData();
					objectList.add(nextData);
				} else if (index == atlasList.size() - 1) {
					NextViewData nextViewData = new NextViewData();
					objectList.add(nextViewData);
				}

				// A new adapter replaces all pages, so the previous gallery's pages are dropped
				// from the pager.
				browseAdapter = new AtlasBrowseAdapter(atlasView, AtlasBrowseActivity.this, objectList);
				atlasView.setAdapter(browseAdapter);
				atlasView.setCurrentItem(i);
				isShowDescribe = true;
				setAtlasTitle(index);
				// Both senders of this message check the list is non-empty, so get(0) has a photo
				// to show.
				setAtlasMsg(beanList.get(0), i);
				totalText.setText(String.valueOf(beanList.size()));
				loadLayout.setVisibility(View.GONE);
				// Drops any queued duplicate success message so the pages are not rebuilt a second
				// time.
				mHandler.removeMessages(MSG_REQUEST_ITEMS_SUCC);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Network callback: reqBean.getObj() returns the gallery index given to sendRequest, which
	 * tells the handler which gallery the parsed photos belong to.
	 */
	OnLoadListener onLoad = new OnLoadListener() {

		@Override
		public void onSuccess(Object response, ReqBean reqBean) {
			HttpRes httpRes = (HttpRes) response;
			ArrayList<AlbumBean> beanArrayList = HotNewsInfoParser.parseAlbumBeans(httpRes);
			int index = (Integer) reqBean.getObj();
			// A null or empty parse counts as failure, which only hides the loading overlay and
			// leaves the current gallery in place.
			if (beanArrayList != null && beanArrayList.size() > 0) {
				// 获取到图集信息之后存入缓存
				albumCache.put(beanArrayList.get(0).getNewsId(), beanArrayList);
				Message message = mHandler.obtainMessage(MSG_REQUEST_ITEMS_SUCC);
				message.obj = beanArrayList;
				message.arg1 = index;
				mHandler.sendMessage(message);
			} else {
				// 获取图集信息失败
				mHandler.sendEmptyMessage(MSG_REQUEST_ITEMS_FAILED);
			}
		}

		@Override
		public void onSuccessFromServers() {

		}

		@Override
		public void onError(Object response, ReqBean reqBean) {
			mHandler.sendEmptyMessage(MSG_REQUEST_ITEMS_FAILED);
			// Shows the network-error notice in addition to clearing the loading overlay.
			Utility.showNetworkErrorNotice(AtlasBrowseActivity.this, mHandler);
		}
	};

	/**
	 * 从网络请求图集数据
	 *
	 * @param newsId
	 */
	private void getAlbumInfoFromNetwork(String newsId, int atlasIndex) {
		// The request body is built from the news id, and atlasIndex rides along as the request's
		// object so onLoad can recover it.
		String content = NormalRequestPiecer.getPhotoListPiecer(this, newsId);
		SendRequestUtil.sendRequest(this, onLoad, 0,
				"http://news.host.example/surfnews/suferDeskInteFace/surfdesk?method=getImgNewsListByCoverId",
				content, atlasIndex);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		atlasLayout = (RelativeLayout) findViewById(R.id.atlas_browse_layout);
		browseLayout = (RelativeLayout) findViewById(R.id.browse_layout);
		detailLayout = (RelativeLayout) findViewById(R.id.atlas_detail_layout);
		descLayout = (RelativeLayout) findViewById(R.id.atlas_describe_layout);
		loadLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		atlasView = (AtlasViewPager) findViewById(R.id.atlas_view_pager);
		leftView = (ImageView) findViewById(R.id.atlas_left_arrow);
		rightView = (ImageView) findViewById(R.id.atlas_right_arrow);
		titleText = (TextView) findViewById(R.id.atlas_title_text);
		detailText = (VerticalScrollTextView) findViewById(R.id.atlas_detail_text);
		detailText.setRollTextColor(getResources().getColor(R.color.gray_3));
		detailText.setRollLines(2);
		timeText = (TextView) findViewById(R.id.atlas_time_text);
		sourceText = (TextView) findViewById(R.id.atlas_source_text);
		numText = (TextView) findViewById(R.id.atlas_num_text);
		totalText = (TextView) findViewById(R.id.atlas_total_text);
		atlasView.setOnPageChangeListener(this);
	}

	private void isDetailedData() {
	}

	/**
	 * 准备数据
	 */
	private void prepareData() {
		Bundle bundle = getIntent().getExtras();
		// onCreate indexes atlasList right away, so the intent must supply a non-null list and an
		// in-range "atlasCurrentTab".
		mChannel = bundle.getParcelable("KEY_CHANNEL_NAME");
		atlasList = bundle.getParcelableArrayList("KEY_ARRAY_LIST");
		currentIndex = bundle.getInt("atlasCurrentTab", 0);
	}

	/**
	 * 请求数据并更新ui
	 */
	private void requestData(String newsId, int atlasIndex) {
		// The overlay is cleared by either handler outcome; the description comes back only on
		// success.
		loadLayout.setVisibility(View.VISIBLE);
		descLayout.setVisibility(View.GONE);
		List<AlbumBean> albumBeans = this.albumCache.get(newsId);
		// A cache hit goes through the same handler message as a network result, so cached
		// galleries are rebuilt the same way.
		if (albumBeans != null && albumBeans.size() > 0) {
			Message message = mHandler.obtainMessage(MSG_REQUEST_ITEMS_SUCC);
			message.obj = albumBeans;
			message.arg1 = atlasIndex;
			mHandler.sendMessage(message);
		} else {
			getAlbumInfoFromNetwork(newsId, atlasIndex);
		}
	}

	/**
	 * 设置图集信息
	 *
	 * @param albumBean
	 */
	private void setAtlasMsg(AlbumBean albumBean, int position) {
		// Sets the description, the 1-based photo number and the arrows from the pager position.
		String detail = albumBean.getDesc();
		detailText.setRollText(detail);
		detailText.setNoRollText(false);
		setShowDescribe(isShowDescribe);
		isDetailedData();
		// With no LastData page the number is position + 1. Otherwise it is the position itself:
		// in a second gallery, pager position 3 shows photo 3. The left arrow is dimmed only on
		// the first photo of the first gallery.
		if (isCurFirstAtlas) {
			numText.setText(String.valueOf(position + 1));
			if (position == 0) {
				leftView.setImageResource(R.drawable.atlas_no_left);
				rightView.setImageResource(R.drawable.atlas_has_right);
			} else {
				leftView.setImageResource(R.drawable.atlas_has_left);
				rightView.setImageResource(R.drawable.atlas_has_right);
			}
		} else {
			numText.setText(String.valueOf(position));
			leftView.setImageResource(R.drawable.atlas_has_left);
			rightView.setImageResource(R.drawable.atlas_has_right);
		}
	}

	/**
	 * 设置图集标题、来源、时间
	 */
	private void setAtlasTitle(int atlasIndex) {
		// Ignores indexes past the end of the list, leaving the old title, source and time in
		// place.
		if (atlasList != null && atlasList.size() > atlasIndex) {
			NewsBean newsBean = atlasList.get(atlasIndex);
			String title = newsBean.getTitle();
			String source = newsBean.getSource();
			long updateTime = newsBean.getUpdateTime();
			titleText.setText(title);
			sourceText.setText(source);
			timeText.setText(Utility.getTimeStr(updateTime));
		}
	}

	/**
	 * 切换详情文字的滚动状态
	 */
	private void toggleRollDetail() {
		// Flips the description between rolling and fixed text; a new photo resets it to rolling
		// in setAtlasMsg.
		if (detailText != null) {
			if (detailText.isNoRollText()) {
				detailText.setNoRollText(false);
			} else {
				detailText.setNoRollText(true);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atlas_browse);
		// Adds this activity to the application's activity list.
		SurfNewsApp.getIntance().addActivity(AtlasBrowseActivity.this);
		//初始化数据
		prepareData();
		initView();

		// Starts the first load; the pager stays empty behind the loading overlay until the
		// handler builds it.
		requestData(String.valueOf(atlasList.get(currentIndex).getNewsId()), currentIndex);
	}

	@Override
	protected void onDestroy() {
		// Cached photo lists live only as long as this activity.
		albumCache.clear();
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Up shows the description, Down hides it, and Center toggles its rolling; every key still
		// reaches super.onKeyUp.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (isShowDescribe == false) {
				isShowDescribe = true;
				setShowDescribe(isShowDescribe);
				isDetailedData();
			}
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (isShowDescribe == true) {
				isShowDescribe = false;
				setShowDescribe(isShowDescribe);
			}
			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:
			toggleRollDetail();
			break;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int currentPosition) {
		// The kind of item at the selected position decides what happens: preview pages, photo
		// pages and edge pages that load another gallery.
		Object object = browseAdapter.getDataItem(currentPosition);
		if (object instanceof NewsBean || object instanceof NextViewData) {
			if (object instanceof NextViewData) {
				// NextViewData is the end page after the final gallery; the right arrow is dimmed
				// because nothing follows.
				atlasView.removeAllViews();
				atlasView.setCurrentItem(currentPosition);
				browseAdapter.notifyDataSetChanged();
				leftView.setImageResource(R.drawable.atlas_has_left);
				rightView.setImageResource(R.drawable.atlas_no_right);
			} else {
				leftView.setImageResource(R.drawable.atlas_has_left);
				rightView.setImageResource(R.drawable.atlas_has_right);
			}
			// Preview and end pages hide the description, since there is no photo text to show.
			setShowDescribe(false);
		} else if (object instanceof AlbumBean) {
			// Photo pages refresh the description and the number; the number shifts by one
			// whenever a LastData page is present.
			setAtlasMsg((AlbumBean) object, currentPosition);
		} else if (object instanceof NextData) {
			leftView.setImageResource(R.drawable.atlas_no_left);
			rightView.setImageResource(R.drawable.atlas_no_right);
			setShowDescribe(false);
			// Landing on the NextData page loads the next gallery; currentIndex follows when it has
			// arrived. If the list is already at its end, the get fails and is swallowed.
			try {
				requestData(String.valueOf(atlasList.get(currentIndex + 1).getNewsId()), currentIndex + 1);
			} catch (Exception e) {
			}
		} else if (object instanceof LastData) {
			leftView.setImageResource(R.drawable.atlas_no_left);
			rightView.setImageResource(R.drawable.atlas_no_right);
			setShowDescribe(false);
			// LastData is only added for galleries past index 0, so currentIndex - 1 is never
			// negative here.
			requestData(String.valueOf(atlasList.get(currentIndex - 1).getNewsId()), currentIndex - 1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking is paired with the onPause call above.
		MobclickAgent.onResume(this);
	}

	/**
	 * Changes visibility only when the layout's shown state differs from the one asked for.
	 */
	public void setShowDescribe(boolean isShow) {
		if (isShow) {
			if (!descLayout.isShown()) {
				descLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (descLayout.isShown()) {
				descLayout.setVisibility(View.GONE);
			}
		}
	}
}
