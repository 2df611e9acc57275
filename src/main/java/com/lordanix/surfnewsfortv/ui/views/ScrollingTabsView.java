/*
 * Builds a row of focusable tabs from a TabsAdapter, watches that adapter as an Observer, and
 * rebuilds every tab on each change, always on the main thread. Three pieces of state drive what
 * is shown: selectedIndex (the channel on screen), isTabsFocused (whether the bar holds focus) and
 * the tab that has focus. updateTabStyles turns these into text size and colour for each tab. The
 * focus overrides steer focus that enters from outside onto the selected tab. updateCovers sets
 * the two arrow images from the scroll position and runs after every scroll, layout and
 * scrollToTab.
 */
package com.lordanix.surfnewsfortv.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.beans.events.SetFacEvent;
import com.lordanix.surfnewsfortv.common.adapter.TabsAdapter;
import com.lordanix.surfnewsfortv.common.provider.BusProvider;
import com.lordanix.surfnewsfortv.utils.LogUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 频道导航栏：可获焦的横向滚动标签，标签由 TabsAdapter 提供。
 * <p>
 * A tab gaining focus calls {@link OnTabListener#onTabSelect(int)} and tells the main screen on
 * the bus that focus is back on the tabs; OK or a click calls {@link OnTabListener#onClick(int)}.
 * The selected tab (the channel shown) is set by {@link #selectedTabsAndItems(int)}. When focus
 * enters the bar from outside it lands on the selected tab.
 */
public class ScrollingTabsView extends HorizontalScrollView implements Observer {
	private static final String TAG = ScrollingTabsView.class.getSimpleName();

	private static final String ACTION_FOCUS_CHANGE = "com.lordanix.surfdeskfortv.activity.MainActivity.focuschange";

	/**
	 * 频道导航监听
	 */
	public interface OnTabListener {
		/** 标签获得焦点 */
		void onTabSelect(int index);

		/** 标签被点击（确认键） */
		void onClick(int index);
	}

	private LinearLayout mContainer;
	private TabsAdapter mAdapter;
	private OnTabListener mListener;
	private ImageView leftCover, rightCover;
	/**
	 * The drawable last set on each arrow; 0 means none yet, so the first updateCovers always sets
	 * an image, and setCoverView resets both so newly given ImageViews get one too.
	 */
	private int leftCoverRes = 0, rightCoverRes = 0;

	// 当前选中（显示中）的频道
	private int selectedIndex = 0;
	// 焦点是否在导航栏上
	private boolean isTabsFocused = false;
	// 重建标签时不回调、不发送事件
	private boolean isRebuilding = false;

	/**
	 * Read once in init; getDimension returns pixels, which is why updateTabStyles sets sizes with
	 * COMPLEX_UNIT_PX.
	 */
	private int selectColor, unSelectColor;
	private float selectSize, unSelectSize;

	public ScrollingTabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		Resources res = getResources();
		selectColor = res.getColor(R.color.channel_select);
		unSelectColor = res.getColor(R.color.channel_unselect);
		selectSize = res.getDimension(R.dimen.font_size_2);
		unSelectSize = res.getDimension(R.dimen.font_size_3);

		setHorizontalScrollBarEnabled(false);
		// The bar itself takes no focus; its tabs do.
		setFocusable(false);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		mContainer.setGravity(Gravity.CENTER_VERTICAL);
		addView(mContainer, new HorizontalScrollView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置左右两侧的提示箭头，一侧还有未显示的标签时显示“有”图片。
	 */
	public void setCoverView(ImageView left, ImageView right) {
		this.leftCover = left;
		this.rightCover = right;
		leftCoverRes = 0;
		rightCoverRes = 0;
		updateCovers();
	}

	public void setAdapter(TabsAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.deleteObserver(this);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.addObserver(this);
		}
		// Rebuilds at once; with a null adapter the bar ends up empty.
		initTabs();
	}

	public void setTabListener(OnTabListener listener) {
		this.mListener = listener;
	}

	/**
	 * 数据变化（TabsAdapter.notifyDatasetChanged）时重建标签。
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Observable may notify on any thread, but views may only be changed on the main thread,
		// so calls from other threads are posted to it.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			initTabs();
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					initTabs();
				}
			});
		}
	}

	private void initTabs() {
		// Both are read before removeAllViews, which drops the focused child and with it the bar's
		// focus.
		int focusedIndex = getFocusedTabIndex();
		boolean hadFocus = hasFocus();
		// Suppresses the focus callbacks while the new tabs take focus below, so a rebuild neither
		// calls onTabSelect nor posts a bus event.
		isRebuilding = true;
		try {
			if (focusedIndex >= 0) {
				// Park the focus on the bar itself while the focused tab is removed, so that it
				// does not jump to some other view of the window.
				setFocusable(true);
				setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
				requestFocus();
			}

			mContainer.removeAllViews();
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			LogUtils.LOGD(TAG, "initTabs count = " + count);
			for (int i = 0; i < count; i++) {
				View tab = mAdapter.getView(i);
				if (tab == null) {
					continue;
				}
				addTab(tab, i);
			}

			setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
			if (hadFocus && mContainer.getChildCount() > 0) {
				// Focus goes back to the same position, clamped to the new tab count; for example,
				// focus on tab 7 with 5 tabs after the rebuild gives tab 4. When the bar had focus
				// but no tab did, the selected tab gets it.
				int index = focusedIndex >= 0 ? focusedIndex : selectedIndex;
				if (index >= mContainer.getChildCount()) {
					index = mContainer.getChildCount() - 1;
				}
				if (index < 0) {
					index = 0;
				}
				mContainer.getChildAt(index).requestFocus();
			}
			setFocusable(false);
		} finally {
			// Runs even if the adapter throws, so the bar never stays focusable-first or stuck in
			// rebuild mode.
			setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
			isRebuilding = false;
		}
		// Styles and scrolling run after isRebuilding is cleared and use the focus restored above.
		updateTabStyles();
		scrollToTab(selectedIndex);
	}

	private void addTab(View tab, final int index) {
		tab.setFocusable(true);
		// The new tab's selected state comes from selectedIndex, so the selection survives a
		// rebuild.
		tab.setSelected(index == selectedIndex);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.LOGD(TAG, "onClick index = " + index);
				if (mListener != null) {
					mListener.onClick(index);
				}
			}
		});
		tab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only a gain of focus is handled here; losing focus changes nothing.
				if (!hasFocus || isRebuilding) {
					return;
				}
				LogUtils.LOGD(TAG, "onTabSelect index = " + index);
				// Any tab gaining focus marks the bar as focused, so updateTabStyles enlarges that
				// tab.
				isTabsFocused = true;
				updateTabStyles();
				// 焦点回到导航栏，设置按钮重新可获焦
				SetFacEvent event = new SetFacEvent();
				event.setSetFacus(true);
				event.setAction(ACTION_FOCUS_CHANGE);
				BusProvider.getEventBusInstance().post(event);
				if (mListener != null) {
					mListener.onTabSelect(index);
				}
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		mContainer.addView(tab, params);
	}

	/**
	 * 按焦点是否在导航栏上设置标签字号与颜色：在导航栏上时获焦（或选中）标签放大并高亮；
	 * 不在时全部缩小，选中标签保持高亮颜色。
	 */
	public void setChannelSize(boolean focused) {
		isTabsFocused = focused;
		updateTabStyles();
	}

	/**
	 * 选中某个标签（其余取消选中），并滚动到可见位置。
	 */
	public void selectedTabsAndItems(int index) {
		LogUtils.LOGD(TAG, "selectedTabsAndItems index = " + index);
		selectedIndex = index;
		int count = mContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			mContainer.getChildAt(i).setSelected(i == index);
		}
		updateTabStyles();
		scrollToTab(index);
	}

	private void updateTabStyles() {
		int count = mContainer.getChildCount();
		// Stays -1 when the bar is not focused, so no tab gets the large size. For example, with
		// selectedIndex 2 and focus on tab 4, tab 4 is large and highlighted, tab 2 small in the
		// highlight colour, and the rest small in the plain colour.
		int highlight = -1;
		if (isTabsFocused) {
			highlight = getFocusedTabIndex();
			if (highlight < 0) {
				highlight = selectedIndex;
			}
		}
		for (int i = 0; i < count; i++) {
			TextView text = getTabText(mContainer.getChildAt(i));
			if (text == null) {
				continue;
			}
			if (i == highlight) {
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectSize);
				text.setTextColor(selectColor);
			} else if (i == selectedIndex) {
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize);
				text.setTextColor(selectColor);
			} else {
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize);
				text.setTextColor(unSelectColor);
			}
		}
	}

	private TextView getTabText(View tab) {
		if (tab instanceof TextView) {
			return (TextView) tab;
		}
		if (tab != null) {
			// Tabs that are not TextViews are searched for m_tabtxt; a tab with neither keeps its
			// own style.
			View text = tab.findViewById(R.id.m_tabtxt);
			if (text instanceof TextView) {
				return (TextView) text;
			}
		}
		return null;
	}

	private int getFocusedTabIndex() {
		View focused = mContainer.getFocusedChild();
		if (focused != null) {
			return mContainer.indexOfChild(focused);
		}
		return -1;
	}

	/**
	 * 滚动使标签完整可见（布局完成后执行）。
	 */
	private void scrollToTab(final int index) {
		// Posted so it runs after layout, when the rebuilt tabs have their positions; an index out
		// of range only refreshes the arrows.
		post(new Runnable() {
			@Override
			public void run() {
				if (index < 0 || index >= mContainer.getChildCount()) {
					updateCovers();
					return;
				}
				View tab = mContainer.getChildAt(index);
				int visibleLeft = getScrollX();
				int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
				int target = visibleLeft;
				// The bar scrolls only as far as needed. For example, with scrollX 0, visible
				// width 1000 and a tab spanning 900 to 1150, target is 150, which lines up the
				// tab's right edge with the visible edge.
				if (tab.getLeft() < visibleLeft) {
					target = tab.getLeft();
				} else if (tab.getRight() > visibleLeft + visibleWidth) {
					target = tab.getRight() - visibleWidth;
				}
				if (target != visibleLeft) {
					smoothScrollTo(target, 0);
				}
				updateCovers();
			}
		});
	}

	/**
	 * 焦点从外部进入导航栏时落在选中的标签上。
	 */
	@Override
	public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
		// Only while focus is outside the bar is just the selected tab offered, so a focus search
		// from outside lands on it; moves between tabs inside the bar use the normal search. If
		// the selected tab offers nothing, every view is offered.
		if (!hasFocus() && getDescendantFocusability() != FOCUS_BLOCK_DESCENDANTS
				&& selectedIndex >= 0 && selectedIndex < mContainer.getChildCount()) {
			int before = views.size();
			mContainer.getChildAt(selectedIndex).addFocusables(views, direction, focusableMode);
			if (views.size() > before) {
				return;
			}
		}
		super.addFocusables(views, direction, focusableMode);
	}

	/**
	 * 导航栏整体请求焦点时（如窗口初始焦点）优先给选中的标签。
	 */
	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		// A request that the selected tab refuses falls back to the default search over all tabs.
		if (selectedIndex >= 0 && selectedIndex < mContainer.getChildCount()
				&& mContainer.getChildAt(selectedIndex).requestFocus(direction)) {
			return true;
		}
		return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Scrolling and layout change the scroll offset and the content width that the arrows
		// depend on.
		updateCovers();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateCovers();
	}

	private void updateCovers() {
		int contentWidth = mContainer.getWidth();
		int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int scrollX = getScrollX();
		// For example, with content 1500 wide and a visible width of 1000, scrollX 300 shows both
		// arrows as "has", while scrollX 500 shows the right arrow as "no".
		boolean hasLeft = scrollX > 0;
		boolean hasRight = scrollX + visibleWidth < contentWidth;
		if (leftCover != null) {
			int res = hasLeft ? R.drawable.channel_left_has : R.drawable.channel_left_no;
			if (res != leftCoverRes) {
				leftCoverRes = res;
				leftCover.setImageResource(res);
			}
		}
		if (rightCover != null) {
			int res = hasRight ? R.drawable.channel_right_has : R.drawable.channel_right_no;
			if (res != rightCoverRes) {
				rightCoverRes = res;
				rightCover.setImageResource(res);
			}
		}
	}
}
