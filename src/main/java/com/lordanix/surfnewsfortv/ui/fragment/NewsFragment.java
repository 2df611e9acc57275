/*
 * Shows one pager page of a news grid for a channel, up to six cells, filling each cell from a
 * page bean whose entries point into the news list held by NewsListFragment. onCreateView reads
 * the channel, tab, cell size and page bean from saved state or arguments, wires the cells in
 * initView, then initData builds one view per cell, and each entry's kind sets that cell's span.
 * NewsPagerEvent arrives on the bus's async handler, which may swap the page bean and post
 * REFURBISH_GUI_DATA to mHandler; refurData then runs on the handler's thread and reuses or
 * rebuilds the cells. When a cell gains focus, the code records edge flags that the isFirstLeft,
 * isKeyUp and isLastRight queries report only for this page's tab. A click opens NewsBodyActivity
 * on the chosen entry.
 */
package com.lordanix.surfnewsfortv.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.beans.Channel;
import com.lordanix.surfnewsfortv.beans.NewSingleBean;
import com.lordanix.surfnewsfortv.beans.NewsBean;
import com.lordanix.surfnewsfortv.beans.NewsPageBean;
import com.lordanix.surfnewsfortv.beans.events.NewsPagerEvent;
import com.lordanix.surfnewsfortv.beans.events.SetFacEvent;
import com.lordanix.surfnewsfortv.common.provider.BusProvider;
import com.lordanix.surfnewsfortv.ui.activity.NewsBodyActivity;
import com.lordanix.surfnewsfortv.ui.views.NewsConLayout1;
import com.lordanix.surfnewsfortv.ui.views.NewsConLayout2;
import com.lordanix.surfnewsfortv.ui.views.NewsConLayout3;
import com.lordanix.surfnewsfortv.utils.RandomAssorUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment implements View.OnClickListener,
		View.OnFocusChangeListener {

	private static final String TAG = NewsFragment.class.getSimpleName();
	private static final String CHANNEL = "Channel";
	private static final String NEWSPAGEBEAN = "NewsPageBean";
	private static final String CURRENTTAB = "currentTab";
	private static final String ITEMWIDTH = "itemWidth";
	private static final String ITEMHEIGHT = "itemHeight";

	private Context mContext;

	/**
	 * Sole message code for mHandler; senders remove pending copies first, so bursts of events
	 * collapse into one refresh.
	 */
	protected static final int REFURBISH_GUI_DATA = 0x11;

	private Channel mChannel;

	/**
	 * Index i in both arrays is the same cell: itemlayout is the outer box placed by
	 * RelativeLayout params, contentLayout the focusable, clickable container inside it holding
	 * one news view.
	 */
	private RelativeLayout[] itemlayout = new RelativeLayout[RandomAssorUtil.GRID_NUM];
	private LinearLayout[] contentLayout = new LinearLayout[RandomAssorUtil.GRID_NUM];

	private NewsPageBean pageBean;
	private List<NewsBean> newsList;
	/**
	 * One grid unit in pixels; a wide cell spans itemWidth * 2 and a tall one itemHeight * 2; zero
	 * in either makes onCreateView skip the layout.
	 */
	private int itemWidth;
	private int itemHeight;
	/**
	 * Stays -1 when no tab was given, and then image refresh events are ignored by this page.
	 */
	private int currentTab = -1;
	/**
	 * Margin read from dimens; a tall cell's view is built with itemWidth - newsMar * 2, e.g. 300
	 * - 2 * 10 = 280.
	 */
	private int newsMar;

	/**
	 * Set by keyAndFocus on each focus gain and read through the tab-checked getters below.
	 */
	private boolean isKeyUp = false;
	private boolean isFirstLeft = false;
	private boolean isLastRight = false;

	/**
	 * Holds the page the pager shows: set in onCreate only for the shown page (a neighbour is
	 * built hidden), then in setUserVisibleHint when a page comes into view, and cleared in
	 * onDestroy of that page.
	 */
	private static NewsFragment instance;

	/**
	 * Returns null when no page has been shown yet or the last shown page was destroyed.
	 */
	public static NewsFragment getInstance() {
		return instance;
	}

	/**
	 * Saved state takes priority over arguments so a recreated page keeps a page bean swapped in
	 * by events; missing keys give tab -1 and sizes 0.
	 */
	private void getArgumentsData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mChannel = savedInstanceState.getParcelable(CHANNEL);
			currentTab = savedInstanceState.getInt(CURRENTTAB, -1);
			itemWidth = savedInstanceState.getInt(ITEMWIDTH, 0);
			itemHeight = savedInstanceState.getInt(ITEMHEIGHT, 0);
			pageBean = (NewsPageBean) savedInstanceState
					.getSerializable(NEWSPAGEBEAN);
		} else {
			mChannel = getArguments().getParcelable(CHANNEL);
			currentTab = getArguments().getInt(CURRENTTAB, -1);
			itemWidth = getArguments().getInt(ITEMWIDTH, 0);
			itemHeight = getArguments().getInt(ITEMHEIGHT, 0);
			pageBean = (NewsPageBean) getArguments().getSerializable(
					NEWSPAGEBEAN);
		}
	}

	/**
	 * For each entry i it clears cell i, shows it and builds the view its newsFrom kind names: 2
	 * one unit (NewsConLayout3), 1 two units wide (NewsConLayout2), 0 two units tall
	 * (NewsConLayout1). Any other kind marks a cell covered by a neighbour's span, which is hidden
	 * and made unfocusable. The list must have no more entries than there are cells.
	 */
	private void initData() {
		newsList = NewsListFragment.getIntance().getNewsList();
		if (pageBean == null || newsList == null) {
			return;
		}

		List<NewSingleBean> singleList = pageBean.getSingleList();
		if (singleList == null) {
			return;
		}

		for (int i = 0; i < singleList.size(); i++) {
			contentLayout[i].removeAllViews();
			NewSingleBean newsItemData = singleList.get(i);
			int newsFrom = newsItemData.getNewsFrom();
			int fewData = newsItemData.getFewData();
			int totalSize = newsList.size();
			
			itemlayout[i].setVisibility(View.VISIBLE);
			setIsHasFocus(contentLayout[i], true);
			switch (newsFrom) {
			case 2:
				setOneFrom(i);
				NewsConLayout3 layout3 = new NewsConLayout3(mContext, itemHeight);
				// fewData indexes newsList; an index outside it, e.g. 7 with five news, still adds
				// a visible view but leaves it without data.
				if (fewData > -1 && fewData < totalSize) {
					layout3.setItemData(newsList.get(fewData),
							newsItemData.getElment());
				}
				contentLayout[i].addView(layout3);
				break;
			case 1:
				setHoriFrom(i);
				NewsConLayout2 layout2 = new NewsConLayout2(mContext, itemHeight);
				if (fewData > -1 && fewData < totalSize) {
					layout2.setItemData(newsList.get(fewData),
							newsItemData.getElment());
				}
				contentLayout[i].addView(layout2);
				break;
			case 0:
				setVertFrom(i);
				NewsConLayout1 layout = new NewsConLayout1(mContext, itemWidth - newsMar * 2);
				if (fewData > -1 && fewData < totalSize) {
					layout.setItemData(newsList.get(fewData), newsItemData.getElment());
				}
				contentLayout[i].addView(layout);
				break;

			default:
				// Cells 4 and 5 pass the kinds of the cell above (i - 3) and to the left (i - 1),
				// e.g. cell 4 passes cells 1 and 3; cells 0 to 3 ignore these, so 0 is passed.
				if (i > 3) {
					setEmployFrom(i, singleList.get(i - 3).getNewsFrom(),
							singleList.get(i - 1).getNewsFrom());
				} else {
					setEmployFrom(i, 0, 0);
				}
				itemlayout[i].setVisibility(View.INVISIBLE);
				setIsHasFocus(contentLayout[i], false);
				break;
			}
		}
	}

	/**
	 * The layout IDs give a three-column grid of two rows, cells 0 to 2 on top; all cells start
	 * hidden until initData or refurData shows them.
	 */
	private void initView(View view) {
		itemlayout[0] = (RelativeLayout) view
				.findViewById(R.id.news_item_1_layout);
		contentLayout[0] = (LinearLayout) view
				.findViewById(R.id.news_item_1_content);

		itemlayout[1] = (RelativeLayout) view
				.findViewById(R.id.news_item_2_layout);
		contentLayout[1] = (LinearLayout) view
				.findViewById(R.id.news_item_2_content);

		itemlayout[2] = (RelativeLayout) view
				.findViewById(R.id.news_item_3_layout);
		contentLayout[2] = (LinearLayout) view
				.findViewById(R.id.news_item_3_content);

		itemlayout[3] = (RelativeLayout) view
				.findViewById(R.id.news_item_4_layout);
		contentLayout[3] = (LinearLayout) view
				.findViewById(R.id.news_item_4_content);

		itemlayout[4] = (RelativeLayout) view
				.findViewById(R.id.news_item_5_layout);
		contentLayout[4] = (LinearLayout) view
				.findViewById(R.id.news_item_5_content);

		itemlayout[5] = (RelativeLayout) view
				.findViewById(R.id.news_item_6_layout);
		contentLayout[5] = (LinearLayout) view
				.findViewById(R.id.news_item_6_content);

		for (int i = 0; i < itemlayout.length; i++) {
			itemlayout[i].setVisibility(View.INVISIBLE);
			contentLayout[i].setOnClickListener(this);
			contentLayout[i].setOnFocusChangeListener(this);
		}
	}

	// Records whether the focused item sits in the top row and on the left/right edge of the page.
	private void keyAndFocus(View v, boolean focusChange) {
		// recordI is half the cell count, so with six cells indices 0 to 2 are the top row and set
		// isKeyUp. isFirstLeft marks the left column (0 and 3). isLastRight marks a cell with no
		// visible cell to its right in the row. Example: focus on cell 0 with cells 1 and 2 both
		// hidden sets both edge flags.
		for (int i = 0, length = contentLayout.length, recordI = length / 2; i < length; i++) {
			if (v != contentLayout[i]) {
				continue;
			}
			// pageBean is read without a null check, so focus must only reach cells after a bean
			// has been set.
			List<NewSingleBean> singleList = pageBean.getSingleList();
			if (singleList == null) {
				break;
			}
			
			if(i < recordI){
				isKeyUp = true;
			}else{
				isKeyUp = false;
			}
			
			int totalSize = singleList.size();
			if(i == 0){
				if(totalSize == 1){
					isFirstLeft = true;
					isLastRight = true;
				}else{
					if(itemlayout[i + 1].getVisibility() == View.INVISIBLE
							&& itemlayout[i + 2].getVisibility() == View.INVISIBLE){
						isFirstLeft = true;
						isLastRight = true;
					}else{
						isFirstLeft = true;
						isLastRight = false;
					}
				}
			}else if(i == 1){
				if(totalSize == 2){
					isFirstLeft = false;
					isLastRight = true;
				}else{
					if(itemlayout[i + 1].getVisibility() == View.INVISIBLE){
						isFirstLeft = false;
						isLastRight = true;
					}else{
						isFirstLeft = false;
						isLastRight = false;
					}
				}
			}else if(i == 2){
				isFirstLeft = false;
				isLastRight = true;
			}else if(i == 3){
				if(totalSize == 4){
					isFirstLeft = true;
					isLastRight = true;
				}else{
					if(itemlayout[i + 1].getVisibility() == View.INVISIBLE
							&& itemlayout[i + 2].getVisibility() == View.INVISIBLE){
						isFirstLeft = true;
						isLastRight = true;
					}else{
						isFirstLeft = true;
						isLastRight = false;
					}
				}
			}else if(i == 4){
				if(totalSize == 5){
					isFirstLeft = false;
					isLastRight = true;
				}else{
					if(itemlayout[i + 1].getVisibility() == View.INVISIBLE){
						isFirstLeft = false;
						isLastRight = true;
					}else{
						isFirstLeft = false;
						isLastRight = false;
					}
				}
			}else if(i == 5){
				isFirstLeft = false;
				isLastRight = true;
			}
			break;
		}
	}

	/**
	 * Same walk as initData, but a cell already holding exactly one view of the needed type keeps
	 * it and only rebinds its data, which leaves its layout params and focus links untouched. A
	 * cell holding anything else is rebuilt. The flag argument is not read.
	 */
	private void refurData(boolean isFocusRefurname) {
		newsList = NewsListFragment.getIntance().getNewsList();
		if (pageBean == null || newsList == null) {
			return;
		}

		List<NewSingleBean> singleList = pageBean.getSingleList();
		if (singleList == null) {
			return;
		}

		for (int i = 0; i < singleList.size(); i++) {
			NewSingleBean newsItemData = singleList.get(i);
			int newsFrom = newsItemData.getNewsFrom();
			int fewData = newsItemData.getFewData();
			int totalSize = newsList.size();
			setIsHasFocus(contentLayout[i], true);
			NewsConLayout1 layout;
			NewsConLayout2 layout2;
			NewsConLayout3 layout3;
			switch (newsFrom) {
			case 2:
				// A single child of the right class means the cell's kind has not changed since
				// the last build.
				if (contentLayout[i].getChildCount() == 1
						&& contentLayout[i].getChildAt(0) instanceof NewsConLayout3) {
					layout3 = (NewsConLayout3) contentLayout[i].getChildAt(0);
				} else {
					contentLayout[i].removeAllViews();
					itemlayout[i].setVisibility(View.VISIBLE);
					setOneFrom(i);
					layout3 = new NewsConLayout3(mContext, itemHeight);
					contentLayout[i].addView(layout3);
				}
				if (fewData > -1 && fewData < totalSize) {
					layout3.setItemData(newsList.get(fewData),
							newsItemData.getElment());
				}
				break;
			case 1:
				if (contentLayout[i].getChildCount() == 1
						&& contentLayout[i].getChildAt(0) instanceof NewsConLayout2) {
					layout2 = (NewsConLayout2) contentLayout[i].getChildAt(0);
				} else {
					contentLayout[i].removeAllViews();
					itemlayout[i].setVisibility(View.VISIBLE);
					setHoriFrom(i);
					layout2 = new NewsConLayout2(mContext, itemHeight);
					contentLayout[i].addView(layout2);
				}
				if (fewData > -1 && fewData < totalSize) {
					layout2.setItemData(newsList.get(fewData),
							newsItemData.getElment());
				}
				break;
			case 0:
				if (contentLayout[i].getChildCount() == 1
						&& contentLayout[i].getChildAt(0) instanceof NewsConLayout1) {
					layout = (NewsConLayout1) contentLayout[i].getChildAt(0);
				} else {
					contentLayout[i].removeAllViews();
					itemlayout[i].setVisibility(View.VISIBLE);
					setVertFrom(i);
					layout = new NewsConLayout1(mContext, itemWidth
							- newsMar * 2);
					contentLayout[i].addView(layout);
				}
				if (fewData > -1 && fewData < totalSize) {
					layout.setItemData(newsList.get(fewData),
							newsItemData.getElment());
				}
				break;
			default:
				contentLayout[i].removeAllViews();
				if (i > 3) {
					setEmployFrom(i, singleList.get(i - 3).getNewsFrom(),
							singleList.get(i - 1).getNewsFrom());
				} else {
					setEmployFrom(i, 0, 0);
				}
				itemlayout[i].setVisibility(View.INVISIBLE);
				setIsHasFocus(contentLayout[i], false);
				break;
			}
		}
		// Cells past the entries of a page bean with fewer of them are emptied, hidden and leave
		// the focus order; a later bean that fills them again rebuilds them.
		for (int i = singleList.size(); i < contentLayout.length; i++) {
			contentLayout[i].removeAllViews();
			itemlayout[i].setVisibility(View.INVISIBLE);
			setIsHasFocus(contentLayout[i], false);
		}
	}

	/**
	 * Sizes a hidden cell so RelativeLayout neighbours that anchor to it still land in the right
	 * column or row. Cells 1 and 2 keep zero width but a row's height. Cell 3 keeps a column's
	 * width but zero height. Cell 0 collapses.
	 */
	private void setEmployFrom(int i, int upForm, int leftForm) {
		RelativeLayout.LayoutParams leaParams = null;
		switch (i) {
		case 0:
			leaParams = new RelativeLayout.LayoutParams(0, 0);
			break;
		case 1:
		case 2:
			leaParams = new RelativeLayout.LayoutParams(0, itemHeight);
			leaParams.addRule(RelativeLayout.RIGHT_OF, itemlayout[i - 1]
					.getId());
			break;
		case 3:
			leaParams = new RelativeLayout.LayoutParams(itemWidth, 0);
			leaParams.addRule(RelativeLayout.BELOW, itemlayout[i - 3].getId());
			break;
		case 4:
		case 5:
			// For cells 4 and 5, if the cell above is RandomAssorUtil.NEWS_FORM_ONE the gap keeps
			// a unit's width; else if the cell to the left is NEWS_FORM_TWO it keeps a unit's
			// height; otherwise it collapses to zero.
			if (upForm == RandomAssorUtil.NEWS_FORM_ONE) {
				leaParams = new RelativeLayout.LayoutParams(itemWidth, 0);
				leaParams.addRule(RelativeLayout.BELOW, itemlayout[i - 3]
						.getId());
				leaParams.addRule(RelativeLayout.RIGHT_OF, itemlayout[i - 1]
						.getId());
			} else if (leftForm == RandomAssorUtil.NEWS_FORM_TWO) {
				leaParams = new RelativeLayout.LayoutParams(0, itemHeight);
				leaParams.addRule(RelativeLayout.BELOW, itemlayout[i - 3]
						.getId());
				leaParams.addRule(RelativeLayout.RIGHT_OF, itemlayout[i - 1]
						.getId());
			} else {
				leaParams = new RelativeLayout.LayoutParams(0, 0);
			}
			break;
		default:
			break;
		}
		if (leaParams != null) {
			itemlayout[i].setLayoutParams(leaParams);
		}
	}

	/**
	 * Two units wide and one tall; index 0 needs no rule because RelativeLayout places it
	 * top-left, 1 goes right of 0, 3 below 0, and 4 below 1 and right of 3.
	 */
	private void setHoriFrom(int i) {
		RelativeLayout.LayoutParams leaParams = new RelativeLayout.LayoutParams(
				itemWidth * 2, itemHeight);
		switch (i) {
		case 1:
			leaParams.addRule(RelativeLayout.RIGHT_OF, itemlayout[i - 1]
					.getId());
			break;
		case 3:
			leaParams.addRule(RelativeLayout.BELOW, itemlayout[i - 3].getId());
			break;
		case 4:
			leaParams.addRule(RelativeLayout.BELOW, itemlayout[i - 3].getId());
			leaParams.addRule(RelativeLayout.RIGHT_OF, itemlayout[i - 1]
					.getId());
			break;
		default:
			break;
		}
		itemlayout[i].setLayoutParams(leaParams);
	}

	private void setIsHasFocus(View view, boolean isHasFocus) {
		view.setFocusable(isHasFocus);
		view.setFocusableInTouchMode(isHasFocus);
	}

	/**
	 * One unit square: cells 1 and 2 go right of their left neighbour; cells 3 to 5 go below the
	 * cell three before, and 4 and 5 also go right of their left neighbour.
	 */
	private synchronized void setOneFrom(int i) {
		RelativeLayout.LayoutParams leaParams = new RelativeLayout.LayoutParams(
				itemWidth, itemHeight);
		switch (i) {
		case 1:
		case 2:
			leaParams.addRule(RelativeLayout.RIGHT_OF, itemlayout[i - 1]
					.getId());
			break;
		case 3:
			leaParams.addRule(RelativeLayout.BELOW, itemlayout[i - 3].getId());
			break;
		case 4:
		case 5:
			leaParams.addRule(RelativeLayout.BELOW, itemlayout[i - 3].getId());
			leaParams.addRule(RelativeLayout.RIGHT_OF, itemlayout[i - 1]
					.getId());
			break;
		default:
			break;
		}
		itemlayout[i].setLayoutParams(leaParams);
	}

	/**
	 * Two units tall, used only in the top row so the cell reaches into the bottom row. Explicit
	 * left and right focus targets keep horizontal moves in the top row, e.g. cell 1 links left to
	 * content 0 and right to content 2.
	 */
	private void setVertFrom(int i) {
		RelativeLayout.LayoutParams leaParams = new RelativeLayout.LayoutParams(
				itemWidth, itemHeight * 2);
		switch (i) {
		case 0:
			contentLayout[i].setNextFocusRightId(contentLayout[i + 1].getId());
			break;
		case 1:
			contentLayout[i].setNextFocusLeftId(contentLayout[i - 1].getId());
			contentLayout[i].setNextFocusRightId(contentLayout[i + 1].getId());
			leaParams.addRule(RelativeLayout.RIGHT_OF, itemlayout[i - 1]
					.getId());
			break;
		case 2:
			contentLayout[i].setNextFocusLeftId(contentLayout[i - 1].getId());
			leaParams.addRule(RelativeLayout.RIGHT_OF, itemlayout[i - 1]
					.getId());
			break;
		default:
			break;
		}
		itemlayout[i].setLayoutParams(leaParams);
	}
	

	/**
	 * Each getter answers only when the caller names this page's tab, so a caller asking about
	 * another tab through a stale instance gets false.
	 */
	public boolean isFirstLeft(int currentTab2) {
		if (currentTab == currentTab2) {
			return isFirstLeft;
		}
		return false;
	}

	public boolean isKeyUp(int currentTab2) {
		if (currentTab == currentTab2) {
			return isKeyUp;
		}
		return false;
	}

	public boolean isLastRight(int currentTab2) {
		if (currentTab == currentTab2) {
			return isLastRight;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Finds the clicked cell's index and opens the entry its bean points at; clicks on cells
		// with an out-of-range fewData do nothing.
		for (int i = 0; i < contentLayout.length; i++) {
			if (contentLayout[i] != v) {
				continue;
			}

			if (pageBean == null || newsList == null) {
				break;
			}

			List<NewSingleBean> singleList = pageBean.getSingleList();
			if (singleList == null) {
				break;
			}

			NewSingleBean singleBean = singleList.get(i);
			int fewData = singleBean.getFewData();
			int totalSize = newsList.size();
			if (fewData > -1 && fewData < totalSize) {
				NewsBean newsBean = newsList.get(fewData);
				Bundle bundle = new Bundle();
				bundle.putInt("currentNewsIndex", fewData);
				bundle.putLong("currentNewsId", newsBean.getNewsId());

				// The cast requires the list from NewsListFragment to be an ArrayList of
				// Parcelable items; any other list type throws ClassCastException here.
				bundle.putParcelableArrayList("newsList",
						(ArrayList<? extends Parcelable>) newsList);

				Intent intent = new Intent();
				intent.putExtra("newsBundle", bundle);
				intent.setClass(getActivity(), NewsBodyActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the page visible at creation claims instance; neighbours built hidden claim it
		// later in setUserVisibleHint.
		if (getUserVisibleHint()) {
			instance = this;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			instance = this;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Without an activity or a cell size the default view is returned, and initView and
		// initData do not run.
		mContext = getActivity();
		if (mContext == null) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}

		getArgumentsData(savedInstanceState);

		if (itemWidth == 0 || itemHeight == 0) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}

		// Must be read before initData, which subtracts it from the width of tall cells.
		newsMar = (int) mContext.getResources().getDimension(
				R.dimen.news_item_bottom_margin);

		View view = inflater
				.inflate(R.layout.news_fragment, container, false);

		initView(view);
		initData();
		return view;
	}

	@Override
	public void onDestroy() {
		// Clears instance only if this page still holds it, because another page may already have
		// claimed it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the support library's child fragment manager so it is recreated on the next attach.
		try {
			Field childFragmentManagerField = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManagerField.setAccessible(true);
			childFragmentManagerField.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void onEvent(NewsPagerEvent event) {
	}

	/**
	 * Events for another channel are dropped. An image refresh applies only when it names this
	 * page's tab and carries a bean, which replaces pageBean. Any other event re-renders the
	 * current bean against a freshly read news list. Either way the view work is handed to
	 * mHandler rather than done on this thread.
	 */
	public void onEventAsync(NewsPagerEvent event) {
		Channel channel = event.getChannel();
		if (channel == null || mChannel == null) {
			return;
		}

		if (mChannel.getChannelId() != channel.getChannelId()) {
			return;
		}

		if (event.isRefurImage()) {
			if (event.getCurrentTab() == currentTab && currentTab > -1) {
				NewsPageBean newPageBean = event.getPageBean();
				if (newPageBean != null) {
					pageBean = newPageBean;
					mHandler.removeMessages(REFURBISH_GUI_DATA);
					Message message = new Message();
					// Read back as the boolean argument of refurData.
					message.obj = false;
					message.what = REFURBISH_GUI_DATA;
					mHandler.sendMessage(message);
				}
			}
		} else {
			mHandler.removeMessages(REFURBISH_GUI_DATA);
			Message message = new Message();
			message.obj = false;
			message.what = REFURBISH_GUI_DATA;
			mHandler.sendMessage(message);
		}

	}

	public void onEventBackgroundThread(NewsPagerEvent event) {
	}

	public void onEventMainThread(NewsPagerEvent event) {
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that constructs the fragment; all
	 * view changes from events go through it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFURBISH_GUI_DATA:
				// The cast unboxes a Boolean, so every REFURBISH_GUI_DATA message must carry a
				// non-null Boolean in obj.
				boolean isRefurname = (boolean) msg.obj;
				refurData(isRefurname);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only focus gain counts: it posts a SetFacEvent with its flag false and a fixed action
		// string, then records the edge flags for the focused cell.
		if (hasFocus) {
			SetFacEvent setFacEvent = new SetFacEvent();
			setFacEvent.setSetFacus(false);
			setFacEvent
					.setAction("com.lordanix.surfdeskfortv.activity.MainActivity.focuschange");
			BusProvider.getEventBusInstance().post(setFacEvent);
			keyAndFocus(v, hasFocus);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes the same keys getArgumentsData reads, including a page bean that events may have
		// replaced since creation.
		outState.putParcelable(CHANNEL, mChannel);
		outState.putInt(ITEMWIDTH, itemWidth);
		outState.putInt(CURRENTTAB, currentTab);
		outState.putInt(ITEMHEIGHT, itemHeight);
		outState.putSerializable(NEWSPAGEBEAN, pageBean);
		super.onSaveInstanceState(outState);
	}
}
