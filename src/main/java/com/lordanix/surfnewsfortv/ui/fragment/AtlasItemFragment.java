/*
 * Shows one page of a TV picture-gallery grid: up to six cells in two rows of three, each filled
 * from the shared list that AtlasListFragment holds, using indexes stored in this page's
 * NewsPageBean. Channel, tab number, cell size and page bean come from the arguments, or from
 * saved state after recreation, and onSaveInstanceState writes them back. onEventAsync passes
 * AtlasPagerEvents for the matching channel to a handler that refreshes the cells, and a click
 * opens AtlasBrowseActivity at the chosen index. Focus changes record whether the focused cell is
 * on the top row or at a row edge, and callers read this through the isKeyUp, isFirstLeft and
 * isLastRight queries.
 */
package com.lordanix.surfnewsfortv.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lordanix.surfnewsfortv.beans.events.AtlasPagerEvent;
import com.lordanix.surfnewsfortv.beans.events.SetFacEvent;
import com.lordanix.surfnewsfortv.common.provider.BusProvider;
import com.lordanix.surfnewsfortv.ui.activity.AtlasBrowseActivity;
import com.lordanix.surfnewsfortv.ui.views.AtlasItemLayout;
import com.lordanix.surfnewsfortv.utils.AtlasGroupUtil;
import com.lordanix.surfnewsfortv.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 图集页条目
 *
 */
public class AtlasItemFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener{
	
	private final String TAG = AtlasItemFragment.class.getSimpleName();
	/**
	 * Message code for a cell refresh; msg.obj carries the Boolean image-refresh flag from
	 * onEventAsync.
	 */
	protected final static int ATLAS_REFURBISH_GUI_DATA = 0x41;
	private static final String CHANNEL = "Channel";
	private static final String CURRENTTAB = "currentTab";
	private static final String ITEMWIDTH = "itemWidth";
	private static final String ITEMHEIGHT = "itemHeight";
	private static final String NEWSPAGEBEAN = "NewsPageBean";
	/**
	 * Page index in the pager; stays -1 when none is given, and the edge-flag queries compare
	 * their argument against it.
	 */
	private int currentTab = -1;//标签    
	private static AtlasItemFragment instance = null;
	
	/**
	 * 布局
	 */
	private RelativeLayout[] itemlayout = new RelativeLayout[AtlasGroupUtil.GRID_NUM];
	/**
	 * Focusable, clickable inner view of each cell, holding at most one AtlasItemLayout; index i
	 * matches entry i of the page bean's single list.
	 */
	private LinearLayout[] contentLayout = new LinearLayout[AtlasGroupUtil.GRID_NUM];
	
	/**
	 * Set by keyAndFocus: true when the focused cell is on the top row.
	 */
	private boolean isKeyUp = false;
	/**
	 * True when the focused cell is at the left edge of its row.
	 */
	private boolean isFirstLeft = false;
	/**
	 * True when the focused cell is the right-most reachable cell of its row.
	 */
	private boolean isLastRight = false;
	
	/**
	 * Pixel size applied to every cell; if either is 0, onCreateView falls back to the base view
	 * and builds no grid.
	 */
	private int itemWidth;
	private int itemHeight;
	
	private List<NewsBean> atlasList;
	private NewsPageBean pageBean;
	private Context mContext;
	private Channel mChannel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The static instance is the page the pager shows: set here only for the shown page (a
		// neighbour is built hidden), then in setUserVisibleHint when a page comes into view, and
		// cleared in onDestroy of that page. getInstance returns null outside that window.
		if (getUserVisibleHint()) {
			instance = this;
		}
		View  view = null;
		mContext = getActivity();
		if(null == mContext){
			view = super.onCreateView(inflater, container, savedInstanceState);
		}else{
			getArgumentsData(savedInstanceState);
			
			// A zero width or height means no usable size arrived, so no grid is inflated.
			if(0 == itemWidth || 0 ==itemHeight){
				view = super.onCreateView(inflater, container, savedInstanceState);
			}else{
				view = inflater.inflate(R.layout.atlas_fragment, container, false);
				initView(view);
				initData();
			}
			
		}
		return view;
	}
	
	/**
	 * Saved state takes priority over the arguments, so a recreated fragment uses what
	 * onSaveInstanceState wrote under the same keys; missing ints default to -1 for the tab and 0
	 * for the sizes.
	 */
	private void getArgumentsData(Bundle savedInstanceState) {
		Bundle bundle;
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
			mChannel = bundle.getParcelable(CHANNEL);
			currentTab = bundle.getInt(CURRENTTAB, -1);
			itemWidth = bundle.getInt(ITEMWIDTH, 0);
			itemHeight = bundle.getInt(ITEMHEIGHT, 0);
			
			pageBean =(NewsPageBean) bundle.getSerializable(NEWSPAGEBEAN);
			
		} else {
			bundle =  getArguments();
			mChannel = bundle.getParcelable(CHANNEL);
			currentTab = bundle.getInt(CURRENTTAB, -1);
			itemWidth = bundle.getInt(ITEMWIDTH, 0);
			itemHeight = bundle.getInt(ITEMHEIGHT, 0);
			pageBean =(NewsPageBean) bundle.getSerializable(NEWSPAGEBEAN);
		}
	}
	
	/**
	 * Returns the page currently shown by the pager, or null when none is.
	 */
	public static AtlasItemFragment getInstance() {
		return instance;
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			instance = this;
		}
	}
	
	@Override
	public void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Entry i of the single list fills cell i: the cell becomes visible and focusable and gets
		// a fresh AtlasItemLayout. getFewData is an index into the shared list, and an index out
		// of range leaves the cell visible but empty. Cells past the list's size stay invisible
		// from initView; for example, four entries show cells 0 to 3 and hide 4 and 5.
		atlasList = AtlasListFragment.getIntance().getAtlasList();
		if(pageBean != null && atlasList!=null){
			List<NewSingleBean> list = pageBean.getSingleList();
			
			if(list != null){
				for(int i =0; i <list.size(); i++){
					NewSingleBean bean = list.get(i);
					int p = bean.getFewData();
					int listSize = atlasList.size();
					itemlayout[i].setVisibility(View.VISIBLE);
					setIsHasFocus(contentLayout[i], true);
					contentLayout[i].removeAllViews();
					AtlasItemLayout atlasItemLayout = new AtlasItemLayout(mContext);
					contentLayout[i].addView(atlasItemLayout);
					
					if(p>-1 && p<listSize){
						NewsBean newsBean = atlasList.get(p);
						atlasItemLayout.setItemData(newsBean);
					}
				}
			}
		}
	}

	/**
	 * 初始化UI
	 */
	private void initView(View view) {
		itemlayout[0] = (RelativeLayout)view.findViewById(R.id.atlas_item_1_layout);
		contentLayout[0] = (LinearLayout)view.findViewById(R.id.atlas_item_1_content);
		itemlayout[1] = (RelativeLayout)view.findViewById(R.id.atlas_item_2_layout);
		contentLayout[1] = (LinearLayout)view.findViewById(R.id.atlas_item_2_content);
		itemlayout[2] = (RelativeLayout)view.findViewById(R.id.atlas_item_3_layout);
		contentLayout[2] = (LinearLayout)view.findViewById(R.id.atlas_item_3_content);
		itemlayout[3] = (RelativeLayout)view.findViewById(R.id.atlas_item_4_layout);
		contentLayout[3] = (LinearLayout)view.findViewById(R.id.atlas_item_4_content);
		itemlayout[4] = (RelativeLayout)view.findViewById(R.id.atlas_item_5_layout);
		contentLayout[4] = (LinearLayout)view.findViewById(R.id.atlas_item_5_content);
		itemlayout[5] = (RelativeLayout)view.findViewById(R.id.atlas_item_6_layout);
		contentLayout[5] = (LinearLayout)view.findViewById(R.id.atlas_item_6_content);
		int length = itemlayout.length;
		for(int i =0; i <length; i++){
			// Every cell starts hidden; initData or resetData reveals the ones that have an entry.
			itemlayout[i].setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams itemLayoutParams = (RelativeLayout.LayoutParams) itemlayout[i].getLayoutParams();
			itemLayoutParams.height = itemHeight;
			itemLayoutParams.width = itemWidth;
			
			contentLayout[i].setOnClickListener(this);
			contentLayout[i].setOnFocusChangeListener(this);
			//设置函数的焦点移动算法
			//0  1  2
			//3  4  5
			if(i<(length-1)&& i!=(length/2-1)){//除最后一个不设置向右对焦，排除换行向右对焦
				contentLayout[i].setNextFocusRightId(contentLayout[i+1].getId());
				
			}
			// Down links are 0→3, 1→4 and 2→5; the up links below reverse them.
			if(i<length/2){//前三个元素可以设置向下对焦
				contentLayout[i].setNextFocusDownId(contentLayout[length/2+i].getId());
			}
			if(i>=length/2 && i<length){//后三个元素可以设置向上对焦
				contentLayout[i].setNextFocusUpId(contentLayout[i-length/2].getId());
			}
			// Cells 0 and 3 begin a row, so they get no left link.
			if(i>0 && i!=(length/2)){//除第一个元素,第一行元素，均可向左对焦
				contentLayout[i].setNextFocusLeftId(contentLayout[i-1].getId());
				
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Re-reads the shared list so the click uses current data. The clicked cell's entry gives
		// index p; a copy of the whole list and p are passed to the browse activity, which opens
		// at that item.
		atlasList = AtlasListFragment.getIntance().getAtlasList();
		for(int i =0; i <contentLayout.length; i++){
			LinearLayout c = contentLayout[i];
			if(c == v){
				if(pageBean != null && atlasList!= null){
					List<NewSingleBean> list = pageBean.getSingleList();
					if(null != list){
						NewSingleBean bean = list.get(i);
						int p = bean.getFewData();
						int listSize = atlasList.size();
						if(p>-1 && p<listSize){
							NewsBean newsBean = atlasList.get(p);
							LogUtils.LOGD(TAG, "onItemClick "+newsBean.getTitle());
							Intent intent = new Intent(mContext,AtlasBrowseActivity.class);
							Bundle extras = new Bundle();
							ArrayList<NewsBean> atlasArrayList = new ArrayList<NewsBean>();
							atlasArrayList.addAll(atlasList);
							extras.putInt("atlasCurrentTab", p);
							extras.putParcelableArrayList("KEY_ARRAY_LIST", atlasArrayList);
							extras.putParcelable("KEY_CHANNEL_NAME", mChannel);
							extras.putInt("atlasCurrentTab", p);
							intent.putExtras(extras);
							startActivity(intent);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Handles events only for this fragment's channel, matched by channel id. Removing any pending
	 * refresh first folds a burst of events into one. An image refresh reaches only the page whose
	 * tab equals the event's tab; any other event refreshes every page of the channel.
	 */
	public void onEventAsync(AtlasPagerEvent event) {
		Channel channel = event.getChannel();
		if (null != channel && null != mChannel && mChannel.getChannelId() == channel.getChannelId()) {// 判断事件是否向当前fragment传递
			mHandler.removeMessages(ATLAS_REFURBISH_GUI_DATA);
			if(event.isRefurImage()){
				if(event.getCurrentTab()==currentTab && currentTab > -1){
					Message message = new Message();
					message.obj = true;
					message.what = ATLAS_REFURBISH_GUI_DATA;
					mHandler.sendMessage(message);
				}
			}else{
				Message message = new Message();
				message.obj = false;
				message.what = ATLAS_REFURBISH_GUI_DATA;
				mHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Built with the default constructor, so it uses the looper of the thread that creates the
	 * fragment, and resetData runs there instead of on the event thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				
				case ATLAS_REFURBISH_GUI_DATA:{
					boolean isRefurImage = (Boolean)msg.obj;
					resetData(isRefurImage);
				}
				break;

				default:
				break;	
			}
			super.handleMessage(msg);
		}
	};

	//重新刷新数据
		private void resetData(boolean isRefurImage) {
			// Unlike initData, this reuses a cell's existing AtlasItemLayout when it holds exactly
			// one child, and rebuilds the cell only otherwise. A cell whose index falls outside
			// the list keeps its old data.
			atlasList = AtlasListFragment.getIntance().getAtlasList();
			if(pageBean != null && atlasList!= null){
				List<NewSingleBean> list = pageBean.getSingleList();
				if(list != null){
					for(int i =0; i <list.size(); i++){
						NewSingleBean bean = list.get(i);
						AtlasItemLayout atlasItemLayout = null;
						if(contentLayout[i].getChildCount() == 1 &&
								contentLayout[i].getChildAt(0) instanceof AtlasItemLayout){
							atlasItemLayout = (AtlasItemLayout) contentLayout[i].getChildAt(0);
						}else{
							itemlayout[i].setVisibility(View.VISIBLE);
							setIsHasFocus(contentLayout[i], true);
							contentLayout[i].removeAllViews();
							atlasItemLayout = new AtlasItemLayout(mContext);
							contentLayout[i].addView(atlasItemLayout);
						}
						int p = bean.getFewData();
						int listSize = atlasList.size();
						
						if(p>-1 && p<listSize){
							NewsBean newsBean = atlasList.get(p);
							
							atlasItemLayout.setItemData(newsBean);
						}
					}
				}
			}
			
		}
	
	//此事件在本类中不处理
	public void onEvent(AtlasPagerEvent event) {}

	//此事件在本类中不处理
	public void onEventMainThread(AtlasPagerEvent event) {}

	//此事件在本类中不处理
	public void onEventBackgroundThread(AtlasPagerEvent event) {}

	/**
	 * Keys match those read in getArgumentsData.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(CHANNEL, mChannel);
		outState.putInt(ITEMWIDTH, itemWidth);
		outState.putInt(CURRENTTAB, currentTab);
		outState.putInt(ITEMHEIGHT, itemHeight);
		outState.putSerializable(NEWSPAGEBEAN, pageBean);
		super.onSaveInstanceState(outState);
	}
	
	/**			对焦变化的，对 是否是第一个，是否是最后一个元素进行赋值
	 * @param hasFocus
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On gaining focus, posts a SetFacEvent with false and a fixed action to the bus, then
		// updates the edge flags; losing focus changes nothing.
		if(hasFocus){
			SetFacEvent mSetFacEvent = new SetFacEvent();
			mSetFacEvent.setSetFacus(false);
			mSetFacEvent.setAction("com.lordanix.surfdeskfortv.activity.MainActivity.focuschange");
			BusProvider.getEventBusInstance().post(mSetFacEvent);
			
			keyAndFocus(v, hasFocus);
		}
	}
	
	/**
	 * With six cells j is 3. Cell 0 is a left edge, and also a right edge only when there is a
	 * single entry. Cell 2 is a right edge. Cell 3 is a left edge, and also a right edge when
	 * there are exactly four entries. Cell 5 is a right edge. Otherwise the last filled cell is a
	 * right edge; for example, with five entries, focus on cell 4 sets isLastRight. The loop stops
	 * after the matching cell, so decrementing size in the test has no further effect.
	 */
	private void keyAndFocus(View v, boolean hasFocus) {
		int size = contentLayout.length;
		int j = size/2;
		int r=0;
		for(r=0;r<size;r++){
			LinearLayout c = contentLayout[r];
			if(v == c){
				if(itemlayout[r].getVisibility() == View.VISIBLE){
					// A cell is visible only after initData or resetData checked that pageBean was
					// not null.
					List<NewSingleBean> list = pageBean.getSingleList();
					if(list != null){
						
						if(r<j){
							isKeyUp = true;
						}else{
							isKeyUp = false;
						}
						
						int len = list.size();
						if(r == 0){
							if(len ==1){//只有一个元素
								isFirstLeft = true;
								isLastRight = true; 
							}else{
								isFirstLeft = true;
								isLastRight = false; 
							}
						}else if(r == j-1){
							isFirstLeft = false;
							isLastRight = true; 
						}else if(r == j){
							if(len == j+1){
								isFirstLeft = true;
								isLastRight = true; 
							}else{
								isFirstLeft = true;
								isLastRight = false; 
							}
						}else if(r == --size){
							isFirstLeft = false;
							isLastRight = true; 
						}else if(r == len-1){
							isFirstLeft = false;
							isLastRight = true; 
						}else{
							isFirstLeft = false;
							isLastRight = false;
						}
					}
				}else{
					// A hidden cell clears both edge flags.
					isFirstLeft = false;
					isLastRight = false;
				}
				break;
			}
		}
	}
	
	/**
	 * Each query returns its flag only when asked about this page's tab, and false otherwise, so a
	 * caller holding another page gets false.
	 */
	public boolean isKeyUp(int currentTab) {
		if (this.currentTab == currentTab) {
			return isKeyUp;
		}
		return false;
	}
	
	public boolean isFirstLeft(int current) {
		if (this.currentTab == current) {
			return isFirstLeft;
		}
		return false;
	}
	
	public boolean isLastRight(int current) {
		if (this.currentTab == current) {
			return isLastRight;
		}
		return false;
	}
	
	/**
	 * Sets focus both for key navigation and in touch mode, keeping the two the same for the cell.
	 */
	private void setIsHasFocus(View view, boolean isFocus) {
		view.setFocusable(isFocus);
		view.setFocusableInTouchMode(isFocus);
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the support library Fragment's private child-manager field through reflection; if
		// the field is missing or cannot be written, the error is rethrown as a RuntimeException.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
