/*
 * Runs the TV home screen: shows channel tabs and, below them, a news-list or picture-album
 * fragment for the selected channel. On start it shows channels cached in the local database,
 * requests the news and picture channel lists from the server, merges them into the database, then
 * reloads the tabs. Worker threads and network callbacks never touch views directly; they post
 * codes to mHandler, which updates the UI on the main thread. It also checks for software updates
 * and routes the result to a dialog, an update prompt or a download in SurfNewsService. It handles
 * D-pad and Back keys, and a static instance exposes the live activity.
 */
package com.lordanix.surfnewsfortv.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.application.SurfNewsApp;
import com.lordanix.surfnewsfortv.beans.Channel;
import com.lordanix.surfnewsfortv.beans.ReqBean;
import com.lordanix.surfnewsfortv.beans.Software;
import com.lordanix.surfnewsfortv.beans.events.ChannelEvents;
import com.lordanix.surfnewsfortv.beans.events.CheckUpdateEvent;
import com.lordanix.surfnewsfortv.beans.events.SetFacEvent;
import com.lordanix.surfnewsfortv.common.adapter.ScrollingTabsAdapter;
import com.lordanix.surfnewsfortv.common.db.ChannelDB;
import com.lordanix.surfnewsfortv.common.db.ChannelDBDao;
import com.lordanix.surfnewsfortv.common.interfaces.OnLoadListener;
import com.lordanix.surfnewsfortv.common.network.HttpClientUtil;
import com.lordanix.surfnewsfortv.common.network.HttpRes;
import com.lordanix.surfnewsfortv.common.network.NormalRequestPiecer;
import com.lordanix.surfnewsfortv.common.parser.HotNewsInfoParser;
import com.lordanix.surfnewsfortv.common.parser.NormalInfoParser;
import com.lordanix.surfnewsfortv.common.services.SurfNewsService;
import com.lordanix.surfnewsfortv.ui.fragment.AtlasListFragment;
import com.lordanix.surfnewsfortv.ui.fragment.NewsListFragment;
import com.lordanix.surfnewsfortv.ui.views.CheckUpdateDialog;
import com.lordanix.surfnewsfortv.ui.views.ScrollingTabsView;
import com.lordanix.surfnewsfortv.ui.views.ToastCustom;
import com.lordanix.surfnewsfortv.utils.ChannelUtil;
import com.lordanix.surfnewsfortv.utils.FileUtil;
import com.lordanix.surfnewsfortv.utils.LogUtils;
import com.lordanix.surfnewsfortv.utils.PatchUtil;
import com.lordanix.surfnewsfortv.utils.SendRequestUtil;
import com.lordanix.surfnewsfortv.utils.SurfNewsUtil;
import com.lordanix.surfnewsfortv.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 起始页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener
{
    
    /**
     * Tag for every log line written by this class.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    
    /**
     * Carries the tab index as a boxed Integer in obj; onTabSelect posts it after delayMillis so a
     * fragment is only built once the selection has settled.
     */
    protected static final int MESSAGE_CHANGE_CHANNEL_FRAGMENT = 5;
    
    /**
     * Posted after a server channel list has been stored; the handler reloads tabs only once both
     * isAtlasChannel and isNewChannel are true.
     */
    private static final int MESSAGE_UPDATE_CHANNEL = 1;
    
    /**
     * Hides the loading layout and leaves the tabs as they are; posted for failed requests, empty
     * server lists and parse errors.
     */
    private static final int MSG_GET_CHANNEL_FAILED = 2;
    
    /**
     * Carries the merged channel list from the database thread in obj.
     */
    private static final int MESSAGE_LOCA_CHANNEL_SUC = 3;
    
    /**
     * Posted when the database held no channels; the handler takes no action on it.
     */
    private static final int MESSAGE_LOCA_CHANNEL_FAIL = 4;
    
    /**
     * Carries a Software object under "KEY_OBJECT" in the message data bundle, plus an optional
     * redownload flag.
     */
    private static final int HAS_UPDATE = 7;
    
    /**
     * Sent only while the update-check dialog exists, so the dialog can report that the check is
     * over.
     */
    private static final int NO_UPDATE = 6;
    
    /**
     * Failed update request; a toast is shown only if the check dialog is open.
     */
    private static final int CHECK_UPDATE_FAIL = 8;
    
    /**
     * Debounce delay for tab selection: moving across three tabs with less than 1000 ms between
     * moves builds only the last tab's fragment.
     */
    private long delayMillis = 1000;
    
    /**
     * Holds the argument of the latest softwareUpdate call; public and static so other classes can
     * read it.
     */
    public static boolean isAuto = true;
    
    private ScrollingTabsView tabsView;
    
    private ScrollingTabsAdapter tabsAdapter;
    
    /**
     * Index into tabsAdapter's data of the channel whose fragment is shown; starts at 0, so the
     * first loaded list shows its first tab.
     */
    private int currentTab = 0;
    
    /**
     * Created in requestNewsChannel; the database helpers and both parse methods use it, so it
     * must exist before any of them runs.
     */
    private ChannelDBDao dbManager;
    
    private ImageView leftView, rightView; // 导航左边图片点击显示区域
                                           
    private Dialog exitDialog; // 退出时显示Dialog
    
    private View dialogView;
    
    private Button cancelBtn, quitBtn;
    
    private LayoutInflater mInflater;
    
    /**
     * Written by the settings button's focus listener.
     */
    private boolean isFocusSetting = false;
    
    /**
     * Stays null until the first fragment is shown; setCurrentTab uses that to choose add for the
     * first fragment and replace afterwards.
     */
    private FragmentManager mFManager;
    
    /**
     * Set in onCreate and cleared in onDestroy; setCurrentTab builds no fragment while it is null.
     */
    private static MainActivity intance = null;
    
    /**
     * Set when the atlas or news channel response has been handled; both must be true before
     * MESSAGE_UPDATE_CHANNEL reloads the tabs.
     */
    private boolean isAtlasChannel = false, isNewChannel = false;
    
    private RelativeLayout loadingLayout;
    
    private TextView settingBtn;
    
    /**
     * Created in a field initializer, so it runs on the thread that builds the activity (the main
     * thread); every view change from threads or callbacks goes through it.
     */
    private Handler mHandler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            
            switch (msg.what)
            {
                case MESSAGE_UPDATE_CHANNEL:
                    
                    // Waiting for both flags means the reload reads a database that already holds
                    // both kinds of channel; an earlier message is ignored.
                    if (isAtlasChannel && isNewChannel)
                    {
                        getChannelListFromDB(); // 加载频道数据
                        loadingLayout.setVisibility(View.GONE);
                        // Both parse methods can post this code, so queued copies are dropped once
                        // the reload has started.
                        mHandler.removeMessages(MESSAGE_UPDATE_CHANNEL);
                    }
                    
                    break;
                case MSG_GET_CHANNEL_FAILED:
                    // 获取频道列表数据失败
                    loadingLayout.setVisibility(View.GONE);
                    break;
                case MESSAGE_LOCA_CHANNEL_SUC:
                    // The list built by getChannelListFromDB on its worker thread.
                    ArrayList<Channel> datas = (ArrayList<Channel>)msg.obj;
                    if (datas != null && !datas.isEmpty())
                    {
                        // Contents are replaced, not appended, because the tabs are loaded twice:
                        // first from the cache, then after the server lists are merged.
                        tabsAdapter.clearData();
                        tabsAdapter.addDataAll(datas);
                        tabsAdapter.notifyDatasetChanged();
                        
                        // setCurrentTab rebuilds the fragment even for the same index, so the
                        // shown list uses the new channel objects.
                        setCurrentTab(currentTab);
                    }
                    loadingLayout.setVisibility(View.GONE);
                    break;
                case MESSAGE_LOCA_CHANNEL_FAIL:
                    break;
                case MESSAGE_CHANGE_CHANNEL_FRAGMENT:
                    
                    // Index boxed by onTabSelect; changeChannel ignores it if that tab is already
                    // current.
                    int index = (Integer)msg.obj;
                    changeChannel(index);
                    mHandler.removeMessages(MESSAGE_CHANGE_CHANNEL_FRAGMENT);
                    break;
                case NO_UPDATE:
                    // getIntance returns non-null only while the check dialog exists, so an
                    // automatic check with no dialog shows nothing here.
                    CheckUpdateDialog dialog = CheckUpdateDialog.getIntance();
                    if (dialog != null)
                    {
                        dialog.chenckOver();
                    }
                    break;
                case HAS_UPDATE:
                    
                    CheckUpdateDialog dialog2 = CheckUpdateDialog.getIntance();
                    if (dialog2 != null)
                    {
                        dialog2.cancel();
                    }

                    
                    // Only the MoreFragment update event puts this key; messages from
                    // onSoftwareUpdateSuccess lack it, so they default to false and show the
                    // prompt.
                    boolean isRedownload = msg.getData().getBoolean("SP_SOFTUPDATE_DOWNLOAD_RE",
                        false); // 是否是重新下载
                    Bundle data = msg.getData();
                    Software software = data.getParcelable("KEY_OBJECT");
                    String title = software.getTitle();
                    
                    // The notification is posted before either branch, so it appears whether the
                    // download starts at once or waits for the prompt.
                    Utility.notificationInfo(MainActivity.this, software);
                    
                    if (isRedownload)
                    {
                        
                        downloadApk(software, title);
                    }
                    else
                    {
                        
                        // Opens UpdateSubmitDialog with the title and info nested in a Bundle
                        // under the "bundle" extra.
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, UpdateSubmitDialog.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("softTitle", software.getTitle());
                        bundle.putString("softInfo", software.getInfo());
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }
                    break;
                case CHECK_UPDATE_FAIL:
                    
                    // The toast sits inside the null check, so a failed check with no dialog open
                    // shows nothing except the network notice from onError.
                    CheckUpdateDialog dialog3 = CheckUpdateDialog.getIntance();
                    if (dialog3 != null)
                    {
                        dialog3.cancel();
                        ToastCustom custom = new ToastCustom(MainActivity.this);
                        custom.setToastText(getResources().getString(R.string.check_update_fail));
                        custom.showShort();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Clears the app-wide activity list before this activity registers itself, so it is the
        // only entry afterwards.
        SurfNewsApp.getIntance().clearActivity();
        setContentView(R.layout.activity_main);
        SurfNewsApp.getIntance().addActivity(this);
        
        // Order matters: initView must create loadingLayout and tabsAdapter before
        // requestNewsChannel uses them, and setListener needs the views from initView.
        intance = this;
        init();
        initView();
        setListener();
        
        requestNewsChannel();
        
        // 首次检查更新
        softwareUpdate(false);
    }
    
    /**
     * 程序退出时调用
     */
    @Override
    protected void onDestroy()
    {
        // Clearing the static reference makes getIntance return null and stops setCurrentTab; the
        // pending delayed tab switch is removed so changeChannel does not run after destruction.
        intance = null;
        mHandler.removeMessages(MESSAGE_CHANGE_CHANNEL_FRAGMENT);
        super.onDestroy();
    }
    
    /**
     * 获取当前MainActivity实例
     * 
     * @return 当前实例，未创建或已销毁时为null
     */
    public static MainActivity getIntance()
    {
        return intance;
    }
    
    private void init()
    {
        
        // The screen size is measured and stored only when Utility.getDm returns an empty string,
        // so it is measured once and reused.
        if ("".equals(Utility.getDm(this)))
        {
            // 获取分辨率
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Stored as width*height, for example 1920*1080 for a 1920 by 1080 display.
            String str = dm.widthPixels + "*" + dm.heightPixels; // 当前分辨率
            Utility.setDm(this, str);
        }
        
        // 启动后台服务
        Intent service = new Intent(this, SurfNewsService.class);
        // Starts the background service early; downloadApk later sends its download intent to the
        // same service.
        startService(service);
        
        // 写入日志
        LogUtils.putLog(this, "MainActivity ====  init()");
    }
    
    private void initView()
    {
        settingBtn = (TextView)findViewById(R.id.setting_btn);
        // The settings button is forced visible whatever the layout sets.
        settingBtn.setVisibility(View.VISIBLE);
        leftView = (ImageView)findViewById(R.id.m_left_cover);
        rightView = (ImageView)findViewById(R.id.m_right_cover);
        tabsView = (ScrollingTabsView)findViewById(R.id.scrolling_tabs);
        loadingLayout = (RelativeLayout)findViewById(R.id.rl_loading_layout);
        
        tabsAdapter = new ScrollingTabsAdapter(this);
        // The cover images are given to the tabs view before the adapter is attached.
        tabsView.setCoverView(leftView, rightView);
        tabsView.setAdapter(tabsAdapter);
    }
    
    private void setListener()
    {
        // 设置按钮
        settingBtn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        // 设置焦点改变监听
        settingBtn.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Records whether the settings button has focus.
                isFocusSetting = hasFocus;
                if (hasFocus)
                {
                    // Runs only when focus arrives, so the call always passes false here; losing
                    // focus does not call it.
                    tabsView.setChannelSize(!hasFocus);
                }
            }
        });
        // 焦点时键盘监听（焦点在Setting上，如果可以向左、向右、向上移动时，则键盘处理时间，也就是：这三个键无用）
        settingBtn.setOnKeyListener(new View.OnKeyListener()
        {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                
                boolean result = false;
                // Up, left and right are consumed while the settings button has focus, so focus
                // cannot leave it in those directions; down and other keys pass through.
                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        result = true;
                        break;
                    default:
                        result = false;
                        break;
                }
                return result;
            }
        });
        // 频道导航点击（点击或选中）监听
        tabsView.setTabListener(new ScrollingTabsView.OnTabListener()
        {
            
            @Override
            public void onTabSelect(int index)
            {
                
                // Removing the queued message first keeps only the latest selection: selecting tab
                // 2, then tab 3 within a second, switches only to tab 3.
                mHandler.removeMessages(MESSAGE_CHANGE_CHANNEL_FRAGMENT);
                Message msg = mHandler.obtainMessage(MESSAGE_CHANGE_CHANNEL_FRAGMENT);
                msg.obj = index;
                mHandler.sendMessageDelayed(msg, delayMillis);
                
            }
            
            @Override
            public void onClick(int index)
            {
                
                // A click switches at once; a delayed message for the same index may still arrive,
                // but changeChannel then ignores it.
                changeChannel(index);
            }
        });
    }
    
    private void requestNewsChannel()
    {
        
        // Shown until the handler hides it on cached-channel success, on reload after the server
        // lists, or on failure.
        loadingLayout.setVisibility(View.VISIBLE);
        
        dbManager = new ChannelDBDao(this);
        // Shows the cached channels at once while the two server requests are still running.
        getChannelListFromDB(); // 获取本地频道列表
        
        // 获取新闻频道列表
        String content = NormalRequestPiecer.getNewsChannelList(this);
        // Both channel requests and the update check share onLoadListener; the request mode stored
        // in the ReqBean tells the responses apart in onSuccess and onError.
        SendRequestUtil.sendRequest(this, onLoadListener, HttpClientUtil.REQ_MODE_HOT_NEWS_CHANNEL,
            "http://surfdesk.example/surfnews/suferDeskInteFace/surfdesk?method=findInfoCateN", content);
        
        // 获取图集频道列表
        String picContent = NormalRequestPiecer.getPicChannelList(this);
        SendRequestUtil.sendRequest(this, onLoadListener, HttpClientUtil.REQ_MODE_ATLAS_CHANNEL,
            "http://surfdesk.example/surfnews/suferDeskInteFace/surfdesk?method=getImgListColumn", picContent);
        
    }
    
    private void softwareUpdate(boolean isAuto2)
    {
        
        LogUtils.LOGV(TAG, "softwareUpdate...");
        LogUtils.LOGV(TAG, "isAuto = " + isAuto2);
        
        try
        {
            // The request type is 0 for an automatic check and 1 for a manual one; every caller in
            // this class passes false, so type 1 is sent.
            isAuto = isAuto2;
            int type = isAuto2 ? 0 : 1;
            String content = NormalRequestPiecer.softwareUpdatePiecer(this, type, Utility.getLocalUid(this));
            
            /** 向服务器发送请求 **/
            SendRequestUtil.sendRequest(this, onLoadListener, HttpClientUtil.REQ_MODE_SOFTWARE_UPDATE,
                "http://surfdesk.example/surfnews/suferDeskInteFace/surfdesk?method=softUpdate", content);
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void changeChannel(int index)
    {
        
        // Reselecting the shown tab does nothing; currentTab is updated only after setCurrentTab
        // has run.
        if (currentTab != index)
        {
            setCurrentTab(index);
            currentTab = index;
        }
    }
    
    private boolean isFirstFocus()
    {
        // Asks the current fragment's static instance whether focus is on its leftmost item;
        // isCurrentNew decides which fragment class to ask.
        return isCurrentNew()
            ? NewsListFragment.getIntance().firstLeftItem()
            : AtlasListFragment.getIntance().firstLeftItem();
    }
    
    /**
     * Same choice as isFirstFocus, asking whether focus is on the rightmost item.
     */
    private boolean isLastFocus()
    {
        
        return isCurrentNew()
            ? NewsListFragment.getIntance().lastRightItem()
            : AtlasListFragment.getIntance().lastRightItem();
        
    }
    
    /**
     * Same choice, asking the fragment whether an up key has an item to move to.
     */
    private boolean isKeyUpFocus()
    {
        return isCurrentNew()
            ? NewsListFragment.getIntance().keyUpItem()
            : AtlasListFragment.getIntance().keyUpItem();
        
    }
    
    /**
     * Highlights the tab first, even for an index the range check then rejects; a fragment is
     * built only for a valid index while the activity is alive.
     */
    private synchronized void setCurrentTab(int index)
    {
        LogUtils.LOGD(TAG, "===setCurrentTab===");
        tabsView.selectedTabsAndItems(index);
        // With 5 channels, indexes 0 to 4 pass and 5 shows no fragment.
        if (index >= 0 && index < tabsAdapter.getCount())
        {
            if (intance != null)
            {
                Channel channel = tabsAdapter.getDatas().get(index);
                if (channel != null)
                {
                    Fragment fragment = null;
                    int type = channel.getIsAlbum();
                    // The channel's album type picks the fragment; any other value builds none and
                    // the current fragment stays.
                    if (type == ChannelDB.CHANNEL_NEWS)
                    { // 新闻列表
                        fragment = new NewsListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("Channel", channel);
                        fragment.setArguments(bundle);
                    }
                    else if (type == ChannelDB.CHANNEL_ALBUM)
                    { // 图集列表
                        fragment = new AtlasListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("Channel", channel);
                        fragment.setArguments(bundle);
                    }
                    
                    if (fragment != null)
                    {
                        try {
                            
                            // The first fragment is added with commit; later ones replace it with
                            // commitAllowingStateLoss, which does not throw if the state has
                            // already been saved, since a delayed handler message can arrive after
                            // that.
                            if(mFManager==null){
                                
                                mFManager = getSupportFragmentManager();
                                FragmentTransaction ft = mFManager.beginTransaction();
                                ft.add(R.id.container_layout, fragment);
                                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                                ft.commit();
                            }else{
                                
                                FragmentTransaction ft = mFManager.beginTransaction();
                                ft.replace(R.id.container_layout, fragment);
                                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                                ft.commitAllowingStateLoss();
                                
                            }
                        } catch (Exception e) {
                            // Errors are logged and swallowed, so a failed transaction leaves the
                            // previous fragment on screen.
                            Log.e("tvnews",TAG+ "===setCurrentTab==commitAllowingStateLoss=>" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
    
    private boolean isCurrentNew()
    {
        
        boolean result = true;
        // Any channel that is not an album counts as news; a null entry also gives true.
        Channel channel = tabsAdapter.getDatas().get(currentTab);
        if (channel != null)
        {
            int type = channel.getIsAlbum();
            result = type != ChannelDB.CHANNEL_ALBUM;
        }
        return result;
    }
    
    private void exitDialog()
    {
        // Built once and reused for later Back presses until Quit sets it to null.
        if (exitDialog == null)
        {
            initExitView();
            exitDialog = new Dialog(this, R.style.cus_dialog_style);
            exitDialog.setContentView(dialogView);
            exitDialog.setCancelable(true);
        }
        exitDialog.show();
        
        // Focus starts on Quit, so pressing OK right after Back confirms exit.
        quitBtn.requestFocus();
    }
    
    private void initExitView()
    {
        
        mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the dialog takes it as its content view.
        dialogView = mInflater.inflate(R.layout.exit_dialog, null);
        
        cancelBtn = (Button)dialogView.findViewById(R.id.exit_cancel_btn);
        quitBtn = (Button)dialogView.findViewById(R.id.exit_quit_btn);
        cancelBtn.setOnClickListener(this);
        quitBtn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.exit_quit_btn:
                
                // Quit asks the application to clear its activity list, then closes the dialog.
                SurfNewsApp.getIntance().clearActivity();
                exitDialog.dismiss();
                exitDialog.cancel();
                // Set to null so the next Back builds a new dialog with new views.
                exitDialog = null; // 注意：重新实现exitDialog
                break;
            case R.id.exit_cancel_btn:
                
                // Cancel only closes the dialog and keeps it for reuse.
                exitDialog.dismiss();
                exitDialog.cancel();
                break;
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Analytics session calls are paired with onPause.
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        
        MobclickAgent.onPause(this);
    }
    
    private synchronized void getChannelListFromDB()
    {
        
        // The database reads run on a new thread and the result goes back through mHandler, so the
        // adapter is only changed on the main thread.
        new Thread()
        {
            public void run()
            {
                try
                {
                    ArrayList<Channel> allChannels = new ArrayList<Channel>();
                    ArrayList<Channel> newsChannels = getChannelNewsFromDB();
                    ArrayList<Channel> picChannels = getChannelPicFromDB();
                    if (newsChannels != null && !newsChannels.isEmpty())
                    {
                        allChannels.addAll(newsChannels);
                    }
                    if (picChannels != null && !picChannels.isEmpty())
                    {
                        // Only the first picture channel joins the tabs.
                        Channel p = picChannels.get(0);
                        int size = allChannels.size();
                        // With more than one news channel the picture channel goes second: news A,
                        // B, C plus P gives A, P, B, C; news A alone gives A, P; no news gives P.
                        if (size > 1)
                        {
                            allChannels.add(1, p);
                        }
                        else
                        {
                            allChannels.add(p);
                        }
                    }
                    
                    Message msg;
                    // An empty list posts MESSAGE_LOCA_CHANNEL_FAIL, which the handler ignores, so
                    // the loading layout stays until a server response changes it.
                    if (allChannels.size() > 0)
                    {
                        msg = mHandler.obtainMessage(MESSAGE_LOCA_CHANNEL_SUC);
                        msg.obj = allChannels;
                        
                    }
                    else
                    {
                        msg = mHandler.obtainMessage(MESSAGE_LOCA_CHANNEL_FAIL);
                    }
                    
                    mHandler.sendMessage(msg);
                    
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                
            }
        }.start();
        
    }
    
    private ArrayList<Channel> getChannelNewsFromDB()
    {
        
        // News channels are those with channel_type "0" and the news album type.
        String[] selectionArgs = {"0", String.valueOf(ChannelDB.CHANNEL_NEWS) };
        return dbManager.getChannelList("channel_type = ? AND is_album= ?", selectionArgs);
    }
    
    private ArrayList<Channel> getChannelPicFromDB()
    {
        
        // Album channels are selected by album type alone, whatever their channel_type.
        String[] selectionArgs = {String.valueOf(ChannelDB.CHANNEL_ALBUM) };
        return dbManager.getChannelList("is_album= ?", selectionArgs);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean result = false;
        switch (keyCode) {
            // Back is handled on key up and opens the exit dialog instead of the default finish;
            // it is consumed so the default never runs.
            case KeyEvent.KEYCODE_BACK:
                exitDialog();
                result = true;
                break;
            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                try {
                    // Left is consumed only when the settings button cannot take focus and focus
                    // is already on the first item, so focus stays in the list; if asking the
                    // fragment throws, the key falls through to default handling.
                    if (!settingBtn.isFocusable() && isFirstFocus())
                    { // 设置按钮不可获焦且焦点已在最左项时，拦截该按键
                        result = true;
                    }
                }
                catch (Exception e) {
                    LogUtils.LOGE(TAG, "=KeyEvent.KEYCODE_DPAD_LEFT===>" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                try {
                    // Same rule for right, using the last item.
                    if (!settingBtn.isFocusable() && isLastFocus())
                    { // 设置按钮不可获焦且焦点已在最右项时，拦截该按键
                        result = true;
                    }
                }
                catch (Exception e) {
                    LogUtils.LOGE(TAG, "=KeyEvent.KEYCODE_DPAD_RIGHT===>" + e.getMessage());
                    e.printStackTrace();
                }
                break;
        }
        // Keys not consumed above, including every other key code, go to the default handling.
        if (!result)
        {
            result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        
    }
    
    /**
     * Receives the results of both channel requests and the update check; the ReqBean's request
     * mode selects the handling.
     */
    OnLoadListener onLoadListener = new OnLoadListener()
    {
        
        @Override
        public void onSuccessFromServers()
        {
        
        }
        
        @Override
        public void onSuccess(Object entity, ReqBean reqBean)
        {
            
            int type = reqBean.getReqMode();
            switch (type) {
                case HttpClientUtil.REQ_MODE_HOT_NEWS_CHANNEL:
                    
                    try
                    {
                        parseNewsChannelList(entity); // 解析获取到的新闻栏目
                        // parseNewsChannelList catches its own exceptions, so this flag is set
                        // after every news response that reaches this branch.
                        isNewChannel = true;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    break;
                case HttpClientUtil.REQ_MODE_ATLAS_CHANNEL:
                    
                    try
                    {
                        parseChannelPicList(entity); // 解析获取到的图集栏目
                        // Likewise, parseChannelPicList catches internally, so the atlas flag is
                        // set here after every atlas response.
                        isAtlasChannel = true;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    break;
                case HttpClientUtil.REQ_MODE_SOFTWARE_UPDATE:
                    
                    try
                    {
                        onSoftwareUpdateSuccess(entity);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    break;
            }
            // The ReqBean is released after any mode has been handled, including modes the switch
            // does not list.
            SurfNewsUtil.freeReqBean(reqBean);
            
        }
        
        @Override
        public void onError(Object errorValue, ReqBean reqBean)
        {
            
            int type = reqBean.getReqMode();
            // Both channel modes post the same failure code, which only hides the loading layout.
            if (type == HttpClientUtil.REQ_MODE_HOT_NEWS_CHANNEL)
            {
                mHandler.sendEmptyMessage(MSG_GET_CHANNEL_FAILED);
            }
            else if (type == HttpClientUtil.REQ_MODE_ATLAS_CHANNEL)
            {
                mHandler.sendEmptyMessage(MSG_GET_CHANNEL_FAILED);
            }
            else if (type == HttpClientUtil.REQ_MODE_SOFTWARE_UPDATE)
            {
                mHandler.sendEmptyMessage(CHECK_UPDATE_FAIL);
            }
            
            // A network error notice is shown for every failed request, update checks included.
            Utility.showNetworkErrorNotice(MainActivity.this, mHandler);
            SurfNewsUtil.freeReqBean(reqBean);
            
        }
    };
    
    /**
     * 软件更新
     * 
     * @param entity 服务器返回的数据
     */
    private void onSoftwareUpdateSuccess(Object entity)
    {
        
        LogUtils.LOGV(TAG, "onSoftwareUpdateSuccess...");
        
        // The response is cast to HttpRes; a null result means no update was returned, and the
        // dialog branch below then reports NO_UPDATE.
        Software update = NormalInfoParser.parseSoftwareUpdate(this, (HttpRes)entity);
        
        if (null != update)
        {
            
            String downloadServerVersion = update.getVersion();
            // Versions are compared as ints from Utility.stringToInt: the server version must beat
            // both the installed and the stored update version; installed 12, stored 13, server 14
            // resets the state, while server 13 keeps it.
            int serverVersion = Utility.stringToInt(this, downloadServerVersion);
            String downloadLocalVersion = Utility.getSoftUpdate(this).getVersion();
            int localVersion = Utility.stringToInt(this, downloadLocalVersion);
            
            if (serverVersion > Utility.stringToInt(this, Utility.getVersion(this)) && serverVersion > localVersion)
            {
                
                // 状态重置
                Utility.setUpgradeFileDownloaded(this, false);
                Utility.setIsDownloading(this, false);
                Utility.setCurrentDownloadType(this, 0);
                
                Utility.setSoftUpdate(this, update);
                // 重置合成状态
                Utility.setSyntheticStatus(this, false);
                FileUtil.deleteApkFile(this);
                PatchUtil.deletPatchFile(this);
                SharedPreferences sp = getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Zero is written as the update time.
                editor.putLong("SP_MAIN_SOFTUPDATE_TIME", 0);
                editor.commit();
            }
            
        }
        
        SurfNewsService service = SurfNewsService.getInstance();
        // No dialog message is sent while the service reports a download in progress.
        if (service == null || !service.isDownLoading())
        {
            
            // With the check dialog open, the result is either HAS_UPDATE or NO_UPDATE; without
            // it, only an available update produces a message and none is silent.
            if (CheckUpdateDialog.getIntance() != null)
            {
                // 决定显示安装提醒，还是提示“已是最新版本”
                if (update != null)
                {
                    Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_OBJECT", update);
                    msg.setData(bundle);
                    msg.what = HAS_UPDATE;
                    
                    mHandler.sendMessage(msg);
                }
                else
                {
                    mHandler.sendEmptyMessage(NO_UPDATE);
                }
            }
            else
            {
                
                if (update != null)
                {
                    Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_OBJECT", update);
                    msg.setData(bundle);
                    msg.what = HAS_UPDATE;
                    
                    mHandler.sendMessage(msg);
                }
            }
        }
        
    }
    
    // 解析新闻频道信息
    private void parseNewsChannelList(Object entity)
    {
        
        LogUtils.LOGV(TAG, "parseNewsChannelList...");
        
        try
        {
            // Anything other than an HttpRes is treated as a failure.
            if (SurfNewsUtil.isHttpRes(entity)) // 网络请求回来的数据进行解析、保存
            {
                List<Channel> channels = HotNewsInfoParser.parserHotNewsChannel((HttpRes)entity);
                if (channels != null && !channels.isEmpty())
                {
                    logChannelListInfo(channels, "from server side.");
                    ArrayList<Channel> databaseChannels = getChannelNewsFromDB();
                    if (databaseChannels != null && !databaseChannels.isEmpty())
                    {
                        
                        logChannelListInfo(databaseChannels, "from local database.");
                        // Server channels are merged with the stored ones and ordered; the ordered
                        // list is written whatever the comparison says, and the reload is posted
                        // only when compServerAndLocal returns true.
                        ArrayList<Channel> orderedChannels = ChannelUtil.orderChannels(
                            ChannelUtil.compareServerAndLocal(channels, databaseChannels));
                        boolean notChanged = ChannelUtil.compServerAndLocal(orderedChannels, databaseChannels);
                        // Logs the server list under the merged label.
                        logChannelListInfo(channels, "combined and ordered.");
                        dbManager.addNewsChannelList(orderedChannels);
                        if (notChanged)
                        {
                            isNewChannel = true;
                            mHandler.sendEmptyMessage(MESSAGE_UPDATE_CHANNEL);
                        }
                        
                    }
                    else
                    {
                        // With no stored channels, the server list still goes through the same
                        // merge and order helpers before it is written.
                        ArrayList<Channel> orderedChannels = ChannelUtil.orderChannels(
                            ChannelUtil.compareServerAndLocal(channels, databaseChannels));
                        dbManager.addNewsChannelList(orderedChannels);
                        isNewChannel = true;
                        mHandler.sendEmptyMessage(MESSAGE_UPDATE_CHANNEL);
                    }
                }
                else
                {
                    // An empty server list leaves the cached tabs and hides the loading layout.
                    mHandler.sendEmptyMessage(MSG_GET_CHANNEL_FAILED);
                }
                
            }
            else
            {
                mHandler.sendEmptyMessage(MSG_GET_CHANNEL_FAILED);
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_GET_CHANNEL_FAILED);
        }
        
    }
    
    // 解析图集频道信息
    private void parseChannelPicList(Object entity)
    {
        
        LogUtils.LOGD(TAG, "parserChannelList...");
        
        try
        {
            
            if (SurfNewsUtil.isHttpRes(entity))
            {
                
                // The same channel parser as the news list is used for the picture response.
                List<Channel> channels = HotNewsInfoParser.parserHotNewsChannel((HttpRes)entity);
                if (channels != null && !channels.isEmpty())
                {
                    LogUtils.LOGV(TAG, "No channels found in local database, "
                        + "write channels get from network to database.");
                    logChannelListInfo(channels, "from server side.");
                    
                    ArrayList<Channel> databaseChannels = getChannelPicFromDB();
                    if (databaseChannels != null && !databaseChannels.isEmpty())
                    {
                        logChannelListInfo(databaseChannels, "from local database.");
                        // Picture channels are written as received from the server, with no merge
                        // or reordering.
                        boolean notChanged = ChannelUtil.compServerAndLocal(channels, databaseChannels);
                        logChannelListInfo(channels, "combined and ordered.");
                        dbManager.addAtlasChannelList(channels);
                        if (notChanged)
                        {
                            isAtlasChannel = true;
                            mHandler.sendEmptyMessage(MESSAGE_UPDATE_CHANNEL);
                        }
                        
                    }
                    else
                    {
                        // On first storage each channel's local index is copied from its server
                        // index, so local order starts out equal to server order.
                        for (Channel channel : channels)
                        {
                            channel.setLocalIndex(channel.getIndex());
                        }
                        dbManager.addAtlasChannelList(channels);
                        isAtlasChannel = true;
                        mHandler.sendEmptyMessage(MESSAGE_UPDATE_CHANNEL);
                    }
                }
                else
                {
                    mHandler.sendEmptyMessage(MSG_GET_CHANNEL_FAILED);
                }
            }
            else
            {
                mHandler.sendEmptyMessage(MSG_GET_CHANNEL_FAILED);
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_GET_CHANNEL_FAILED);
        }
    }
    
    private void logChannelListInfo(List<Channel> channels, String description)
    {
        
        LogUtils.LOGD(TAG, "logChannelListInfo..., desc = " + description);
        // Logs id, name, server index and local index of each channel at verbose level.
        for (Channel channel : channels)
        {
            LogUtils.LOGV(TAG, "id = " + channel.getChannelId() + ", name = " + channel.getName() + ", index = "
                + channel.getIndex() + ", localIndex = " + channel.getLocalIndex());
        }
    }
    
    public void onEventMainThread(CheckUpdateEvent event)
    {
        
        if (event != null)
        {
            // The action string selects the work; unknown actions do nothing.
            String action = event.getAction();
            if ("com.lordanix.surfdeskfortv.activity.MainActivity.checkupdate".equals(action))
            {
                
                // A manual check runs the same request path as the startup check.
                checkUpdate();
            }
            else if ("com.lordanix.surfdeskfortv.action.home.download.apk".equals(action))
            {
                
                Software softUpdate = Utility.getSoftUpdate(this);
                
                // The cid_num resource decides the path: the fixed value sends an install
                // broadcast to another package with an empty download URL; any other value
                // downloads through SurfNewsService.
                if (getResources().getString(R.string.cid_num).equals("kuaixun"))
                {
                    
                    LogUtils.LOGD(TAG, "=Utility.JSCMCC_CHANNEL_NAME====downloadApk====");
                    
                    Intent silentinstallIntent = new Intent("com.jscmcc.tvstore.action.TVSTORE_APPS_INSTALL");
                    silentinstallIntent.putExtra("packageName", "com.lordanix.surfnewsfortv");
                    silentinstallIntent.putExtra("downloadUrl", "");
                    sendBroadcast(silentinstallIntent);
                    
                }
                else
                {
                    
                    String title = softUpdate.getTitle();
                    
                    LogUtils.LOGD(TAG, "=====downloadApk====" + title);
                    downloadApk(softUpdate, title);
                    
                }
            }
            else if ("com.lordanix.surfdeskfortv.activity.MoreFragment.update".equals(action))
            {
                
                // isContinue becomes the redownload flag: true starts the download at once, false
                // shows the update prompt.
                boolean isContinue = event.isContinue();
                
                Software softUpdate = Utility.getSoftUpdate(this);
                // Nothing is posted when no update has been stored.
                if (null != softUpdate)
                {
                    Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_OBJECT", softUpdate);
                    bundle.putBoolean("SP_SOFTUPDATE_DOWNLOAD_RE", isContinue);
                    msg.setData(bundle);
                    msg.what = HAS_UPDATE;
                    
                    mHandler.sendMessage(msg);
                }
                
            }
            else if ("com.lordanix.surfdeskfortv.activity.MainActivity.showupdate".equals(action))
            {
            
            }
            // 当前Action是软件下载成功的Action，这时就重置下载进行布尔值
            else if ("com.lordanix.surfdeskfortv.download.apk.success".equals(action))
            {
                
                // Clears the stored downloading flag once the download success action arrives.
                Utility.setIsDownloading(this, false); // 当前SDK处于非下载状态
            }
            
        }
        
    }
    
    private void downloadApk(Software softUpdate, String title)
    {
        
        LogUtils.LOGD(TAG, "=====downloadApk====");
        
        // Both download URLs and both sizes are passed to the service, which receives the intent
        // under a fixed action string.
        String updateUrl = softUpdate.getUpdateUrl(); // 升级文件下载地址
        String patchUrl = softUpdate.getPatchUrl(); // 升级包增量文件下载地址
        long incrementalSize = softUpdate.getIncrementalSize();
        long channelSize = softUpdate.getChannelSize();
        SurfNewsService service = SurfNewsService.getInstance();
        if (service != null)
        {
        }
        
        Intent intent = new Intent(this, SurfNewsService.class);
        intent.setAction("com.lordanix.surfdeskfortv.MainActivity.downloadApk");
        intent.putExtra("KEY_UPDATE_URL", updateUrl);
        intent.putExtra("KEY_PATCH_URL", patchUrl);
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("SP_SOFTUPDATE_DOWNLOAD_PATCH_FILE_SIZE", incrementalSize);
        intent.putExtra("SP_SOFTUPDATE_DOWNLOAD_APK_FILE_SIZE", channelSize);
        
        startService(intent);
        
    }
    
    public void onEventMainThread(SetFacEvent event)
    {
        
        String action = event.getAction();
        // Other actions are ignored; only the focus-change action updates the settings button and
        // the tabs view.
        if (action.equals("com.lordanix.surfdeskfortv.activity.MainActivity.focuschange"))
        {
            boolean isFocus = event.isSetFacus();
            // onKeyDown reads this focusable state: while the button is not focusable, left and
            // right stop at the list edges.
            settingBtn.setFocusable(isFocus);
            tabsView.setChannelSize(isFocus);
        }
        
    }
    
    // 手动检查软件更新
    private void checkUpdate()
    {
        softwareUpdate(false);
    }

    public void onEventMainThread(ChannelEvents events){
        
        // Highlights the current tab again without rebuilding its fragment.
        tabsView.selectedTabsAndItems(currentTab);
    }
    
    /**
     * Receives the same event type in the other delivery modes but does nothing.
     */
    public void onEventAsync(SetFacEvent event)
    {
    }
    
    public void onEventBackgroundThread(SetFacEvent event)
    {
    }
    
    public void onEvent(SetFacEvent event)
    {
    }
    
}
