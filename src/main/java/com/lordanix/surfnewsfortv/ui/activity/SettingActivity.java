/*
 * Shows a settings screen with a row of tabs, one per entry in the tab string array, and swaps the
 * fragment in the container below that row. A click on a tab switches pages at once through
 * changeChannel. Moving focus onto a tab only highlights it and queues a delayed handler message,
 * so the page changes once focus stays on that tab for delayMillis. changeChannel, setCurrentTab
 * and onPageSelected share currentTab, tabText and the tab views, so initView must run before them
 * because it fills those arrays. A static reference exposes the live instance between onCreate and
 * onDestroy.
 */
package com.lordanix.surfnewsfortv.ui.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.application.SurfNewsApp;
import com.lordanix.surfnewsfortv.beans.events.SetFacEvent;
import com.lordanix.surfnewsfortv.ui.fragment.AboutFragment;
import com.lordanix.surfnewsfortv.ui.fragment.BaseFragment;
import com.lordanix.surfnewsfortv.ui.fragment.FeedbackFragment;
import com.lordanix.surfnewsfortv.ui.fragment.NewsSetFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity {

    private static final String TAG = SettingActivity.class.getSimpleName();
    /**
     * Tab views in the same order as tabStrs; initView clears and refills this list.
     */
    private ArrayList<View> mTabs = new ArrayList<View>();
    private FragmentManager mFManager;
    private LinearLayout settingTabs;   
    /**
     * Label of each tab, indexed like tabStrs; onPageSelected and setChannelSize restyle these.
     */
    private TextView tabText[];
    private String tabStrs[];
    private int selectColor;
    private int unSelectColor;
    private float selectSize;
    private float unSelectSize;
    private LayoutInflater mInflater;
    private int tabMargin;
    /**
     * Index of the fragment on display, -1 until onCreate shows the first one; changeChannel
     * compares against it so that a repeated request for the shown tab does nothing.
     */
    private int currentTab = -1;
    /**
     * Set in onCreate and cleared in onDestroy, so getIntance returns null when no settings screen
     * exists.
     */
    private static SettingActivity intance = null;
    protected static final int MESSAGE_CHANGE_CHANNEL_SETTING = 0x600;
    /**
     * Milliseconds that focus must stay on a tab before its page is loaded.
     */
    private long delayMillis = 1000;
    public static SettingActivity getIntance() {
        return intance;
    }

    /**
     * Switches only when the tab differs from the one shown; for example, a focus message for tab
     * 1 that arrives after a click has already shown tab 1 finds currentTab equal to 1 and is
     * dropped.
     */
    private void changeChannel(int position) {
    	if(currentTab!=position){
    		setCurrentTab(position);
        	currentTab=position;
    	}
  
    }
    /**
     * Inflated with a null parent, so the tab's own XML layout parameters are not applied. Also
     * stores the label in tabText, which must already be sized to tabStrs.
     */
    private View getSetTabView(final int index) {
        View v = mInflater.inflate(R.layout.setting_tab_item, null);
        tabText[index] = (TextView) v.findViewById(R.id.setting_tabtxt);
        tabText[index].setText(tabStrs[index]);
        return v;
    }
    /**
     * Loads colours, text sizes and labels, then places the tab row below set_top_layout at the
     * channel height with a left margin and builds one tab per label.
     */
    private void initView() {
        Resources res = getResources();
        selectColor = res.getColor(R.color.channel_select);
        unSelectColor = res.getColor(R.color.channel_unselect);
        selectSize = res.getDimension(R.dimen.font_size_2);
        unSelectSize = res.getDimension(R.dimen.font_size_3);
        tabMargin = (int) res.getDimension(R.dimen.setting_tab_margin);
        tabStrs = res.getStringArray(R.array.setting_tabs_array);
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        settingTabs = (LinearLayout) findViewById(R.id.setting_tabs);
        int height = (int) res.getDimension(R.dimen.channel_height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        settingTabs.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.set_top_layout);
        layoutParams.setMargins(tabMargin, 0, 0, 0);
        settingTabs.setLayoutParams(layoutParams);
        settingTabs.setOrientation(LinearLayout.HORIZONTAL);
        mTabs.clear();
        if (tabStrs != null) {
            tabText = new TextView[tabStrs.length];
            for (int i = 0; i < tabStrs.length; i++) {
                final int index = i;
                View view = getSetTabView(i);
                settingTabs.addView(view);
                // Made focusable so that remote-control navigation can land on each tab and fire
                // the focus listener below.
                view.setFocusable(true);
                mTabs.add(view);
                // index is a final copy of the loop variable, so each listener keeps its own tab
                // number.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	changeChannel(index);
                    }
                });
                view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        TextView tabTv = (TextView)v.findViewById(R.id.m_tabtxt);
                        if(hasFocus){
                        	// Highlights the tab immediately; the page swap waits for the queued
                        	// message.
                        	onPageSelected(index);
                        	// switch the page only after focus has rested on the tab for a while
                        	mHandler.removeMessages(MESSAGE_CHANGE_CHANNEL_SETTING);
                        	Message msg = mHandler.obtainMessage(MESSAGE_CHANGE_CHANNEL_SETTING);
                        	// The tab index travels in obj as a boxed Integer, which handleMessage
                        	// unboxes.
                        	msg.obj = index;
                        	mHandler.sendMessageDelayed(msg, delayMillis);
                        } 
                     
                    }
                });
            }
        }

    }
    /**
     * Marks the tab at position as selected with the larger size and the select colour, and resets
     * every other tab; a position outside 0..length-1 leaves all tabs unselected. Child i of
     * settingTabs is paired with tabText[i], so the row must hold exactly the tabs added by
     * initView, in that order.
     */
    private void onPageSelected(int position) {
        for (int i = 0; i < tabStrs.length; i++) {
            View v = settingTabs.getChildAt(i);
            TextView textView = tabText[i];
            v.setSelected(i == position);
            if (i == position) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectSize);
                textView.setTextColor(selectColor);
                // When this actually moves focus, the tab's focus listener queues a message for
                // the same index; changeChannel later ignores it because currentTab already
                // matches.
                v.requestFocus();
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize);
                textView.setTextColor(unSelectColor);
            }
        }
    }
    /**
     * Highlights the tab even when the index has no page; only indexes 0 to 2 map to a fragment.
     */
    private synchronized void setCurrentTab(int index) {
    	if (tabStrs != null) {
            onPageSelected(index);
            if(index>=0 && index<tabStrs.length){
            	BaseFragment fragment = null;  	
            	switch (index) {
    			case 0:
    				fragment = new AboutFragment();
    			break;
    			case 1:
    				fragment = new FeedbackFragment();
    			break;
    			case 2:
    				fragment = new NewsSetFragment();
    			break;
    			default:
    			break;
    			}
            	if(fragment!=null){
                	try {
                		// A null manager means this instance has shown no fragment yet; the first one
                		// also replaces a fragment restored from saved state, and later ones replace it
                		// in the same container.
                		if(mFManager==null) {
                			mFManager = getSupportFragmentManager();
                            FragmentTransaction mFTransaction =	mFManager.beginTransaction();
                            mFTransaction.replace(R.id.container_layout, fragment);
                            mFTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            mFTransaction.commit();
                    	}else {
                    		FragmentTransaction mFTransaction = mFManager.beginTransaction();
                            mFTransaction.replace(R.id.container_layout, fragment);
                            mFTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            // Later switches may commit even after state has been saved, and such
                            // a change can be lost on restore.
                            mFTransaction.commitAllowingStateLoss();
                    	}
    				 
    			} catch (Exception e) {
    				// Any failure in the transaction is logged, and the previous fragment stays in
    				// place.
    				Log.e("dongxulin", TAG+"setCurrentTab==Exception===>"+e.getMessage());
    				e.printStackTrace();
    			}
            	}
            }

        }
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		SurfNewsApp.getIntance().addActivity(this);
		intance = this;
		initView();
        // Moves currentTab from -1 to 0 and shows the first tab directly, without going through
        // changeChannel.
        currentTab++;
        setCurrentTab(currentTab);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	protected void onDestroy() {
		intance=null;	
		// Drops a pending delayed switch, so that handleMessage cannot replace fragments on a
		// destroyed activity.
		mHandler.removeMessages(MESSAGE_CHANGE_CHANNEL_SETTING);
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onEvent(SetFacEvent event){
		
	}
	public void onEventAsync(SetFacEvent event){
		
	}
	public void onEventBackgroundThread(SetFacEvent event){
		
	}
	/**
	 * Reacts only to the focuschange action; the other three SetFacEvent handlers have empty
	 * bodies.
	 */
	public void onEventMainThread(SetFacEvent event){
		if(event.getAction().equals("com.lordanix.surfdeskfortv.activity.SettingActivity.focuschange")){
			boolean isFocus = event.isSetFacus();
			setChannelSize(isFocus);
		}
			
	}
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CHANGE_CHANNEL_SETTING: {
                	int index = (Integer) msg.obj;
                	changeChannel(index);
                    // Also clears any other queued switch, so only the latest request is applied.
                    mHandler.removeMessages(MESSAGE_CHANGE_CHANNEL_SETTING);
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * When isFocus is true, shrinks every tab to the unselected size but keeps its colour, so the
     * selected tab stays marked by colour alone; false changes nothing.
     */
    public void setChannelSize(boolean isFocus){
    	if (tabStrs != null && isFocus) {
        	for (int i = 0; i < tabStrs.length; i++) {
                TextView textView = tabText[i];
                // The selected tab is recognised by its default text colour equalling selectColor,
                // as onPageSelected sets it.
                int color = textView.getTextColors().getDefaultColor();
                if(color==selectColor){
                	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize);
                	textView.setTextColor(selectColor);
                }else{
                	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize);
                	textView.setTextColor(unSelectColor);
                }	
            }
        }
    }
}
