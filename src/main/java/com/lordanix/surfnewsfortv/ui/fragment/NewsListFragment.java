/*
 * Shows one channel's news as a horizontally paged list with a row of up to five page-indicator
 * dots, filling it first from the local database and then from server pages. initData reads stored
 * rows on a worker thread and, at the same time, requests page currentPage from the server. The
 * reply goes through parserNews: for page 1 it stores rows and has the handler reload from the
 * database, and for later pages it appends new items and regroups them into pages. Each list
 * change reaches mHandler as a message that feeds AddDataForPager, which installs or refreshes the
 * adapter and calls setSelectTab. setSelectTab redraws the dots, asks for another server page near
 * the end, and starts DownBodyAsync to prefetch bodies for the current page, whose replies
 * parseBodyImage writes back into the page beans under the fragment's lock.
 */
package com.lordanix.surfnewsfortv.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.beans.Channel;
import com.lordanix.surfnewsfortv.beans.ContentBean;
import com.lordanix.surfnewsfortv.beans.HtmlElementBean;
import com.lordanix.surfnewsfortv.beans.NewSingleBean;
import com.lordanix.surfnewsfortv.beans.NewsBean;
import com.lordanix.surfnewsfortv.beans.NewsPageBean;
import com.lordanix.surfnewsfortv.beans.PrestrainBody;
import com.lordanix.surfnewsfortv.beans.ReqBean;
import com.lordanix.surfnewsfortv.beans.events.NewsPagerEvent;
import com.lordanix.surfnewsfortv.common.adapter.NewsListPagerAdapter;
import com.lordanix.surfnewsfortv.common.db.NewsDBDao;
import com.lordanix.surfnewsfortv.common.helper.SyncContentLoader;
import com.lordanix.surfnewsfortv.common.interfaces.OnLoadListener;
import com.lordanix.surfnewsfortv.common.network.HttpClientUtil;
import com.lordanix.surfnewsfortv.common.network.HttpRes;
import com.lordanix.surfnewsfortv.common.network.NormalRequestPiecer;
import com.lordanix.surfnewsfortv.common.parser.HotNewsInfoParser;
import com.lordanix.surfnewsfortv.common.provider.BusProvider;
import com.lordanix.surfnewsfortv.utils.LogUtils;
import com.lordanix.surfnewsfortv.utils.RandomAssorUtil;
import com.lordanix.surfnewsfortv.utils.SendRequestUtil;
import com.lordanix.surfnewsfortv.utils.SurfNewsUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表页
 */
public class NewsListFragment extends BaseFragment {
    private static final String TAG  = NewsListFragment.class.getSimpleName();
    /**
     * Key for the Channel parcelable, read from the arguments on first creation and from the saved
     * state after recreation.
     */
    private static final String CHANNEL = "Channel";
    
    /**
     * Message codes for mHandler. The init and more codes carry a List<NewsPageBean> in obj, the
     * new-data code carries the Channel whose refresh reply was stored, and the last two carry
     * nothing.
     */
    private static final int MSG_GET_INIT_DATA   = 1;
    private static final int MSG_GET_NEW_DATA    = 2;
    private static final int MSG_GET_MORE_DATA   = 3;
    private static final int MSG_LOAD_FAILED   = 4;
    private static final int MSG_NO_MORE_DATA   = 5;
    
    /**
     * Number of indicator dots; pages are shown in groups of this size, so dot i stands for page
     * (group start + i).
     */
    private final static int INDEX_MAX = 5;
    /**
     * Number of news items asked for in each server page request.
     */
    private static final int NEWS_LISTS_COUNT = 20;
    /**
     * Set in onCreate to the most recently created instance and returned by getIntance; null
     * before any onCreate.
     */
    private static NewsListFragment intance;
    
    /**
     * Restored in onCreateView; its channel id is compared with each reply's channel to drop
     * replies for another channel.
     */
    private Channel mChannel = null;
    private Context mContext;
    private ViewPager newsPager;
    private RelativeLayout buttonLayout,loadingLayout;
    private NewsListPagerAdapter pagerAdapter;
    private NewsDBDao dbManager;
    /**
     * One ImageView per dot, created once in initView and only re-styled afterwards.
     */
    private ImageView[] pageNum = new ImageView[INDEX_MAX];
    private LinearLayout numLayout;
    /**
     * Guard in reqNewsForChannel so only one list request is in flight; cleared by the onLoad
     * callbacks after a success or an error.
     */
    private boolean isLoadingData = false;
    private SyncContentLoader contentLoader;
    /**
     * 1-based server page to request next. parserNews increments it after each non-empty refresh
     * reply, and pageToGroup checks it to decide whether to build a fresh page list or reuse
     * pageList.
     */
    private int currentPage = 1;
    private int pageMargin;
    /**
     * Index of the selected pager page. It is kept across list refreshes and clamped to 0 when the
     * new list is shorter.
     */
    private int currentTab = 0;
    /**
     * Pages built from mNewsList; each single's getFewData is used as an index into mNewsList when
     * its body is prefetched.
     */
    private List<NewsPageBean> pageList;
    private List<NewsBean> mNewsList,tempList;
    /**
     * A Handler built with no looper binds to the thread that constructs the fragment; every view
     * change below relies on that being the UI thread, since worker threads only post messages
     * here.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_GET_INIT_DATA:
                // The first page list arrived, so the loading overlay shown by initData is hidden.
                AddDataForPager(msg);
                loadingLayout.setVisibility(View.GONE);
                break;
            case MSG_GET_NEW_DATA:
                Channel channel = (Channel)msg.obj;
                // Page 1 of a refresh was already written to the database by parserNews, so the
                // list is rebuilt from the database only if the reply still belongs to the channel
                // shown.
                if(mChannel.getChannelId() == channel.getChannelId())
                {
                    getNewsListFromDB(mChannel);
                }
                break;
            case MSG_GET_MORE_DATA:
                AddDataForPager(msg);
                // For server pages above 1, pageToGroup returns the pageList object itself, so any
                // still-queued more-data message would carry the same list already applied here;
                // they are dropped.
                mHandler.removeMessages(MSG_GET_MORE_DATA);
                break;
            case MSG_LOAD_FAILED:
                loadingLayout.setVisibility(View.GONE);
                break;
            case MSG_NO_MORE_DATA:
                loadingLayout.setVisibility(View.GONE);
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        }
        
    };
    
    @SuppressWarnings("unchecked")
    private synchronized void AddDataForPager(Message msg)
    {
        // The cast holds because only the init and more messages reach this method, and both put a
        // page list in obj.
        List<NewsPageBean> pages = (List<NewsPageBean>)msg.obj;
        try {
            pageList = pages;
            // The first delivery creates the adapter with the child fragment manager. Later ones
            // swap in the new list, notify the pager and post a NewsPagerEvent naming the channel.
            if(pagerAdapter == null){
                pagerAdapter = new NewsListPagerAdapter(newsPager, this.getChildFragmentManager(),mChannel,pageList);
                newsPager.setAdapter(pagerAdapter); 
            }else{
                pagerAdapter.setPageList(pageList);
                pagerAdapter.notifyDataSetChanged();
                NewsPagerEvent pagerEvent = new NewsPagerEvent();
                pagerEvent.setChannel(mChannel);
                BusProvider.getEventBusInstance().post(pagerEvent);
            }
            int count = pagerAdapter.getCount();
            // Keeps the selection inside the new list, e.g. currentTab 7 with a new count of 4
            // resets to page 0.
            if(count <= currentTab)
            {
                currentTab = 0;
            }
            newsPager.setCurrentItem(currentTab);  
            setSelectTab(currentTab,count);
            buttonLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    /**
     * Returns the instance recorded in onCreate, or null if none has been created yet.
     */
    public static NewsListFragment getIntance(){
        return intance;
    }
    
    
    /**
     * 从数据库获取新闻
     */
    private synchronized void getNewsListFromDB(final Channel channel){
        // The method lock is held only while the thread is started; the reads and list updates run
        // later on the worker, under the inner synchronized block.
        new Thread(){
            public void run() {
                try {
                    
                    // Two queries on the same channel: rows whose news_type is 1, and rows whose
                    // news_type is 0 or 2, both with channle_type "0". Type-1 rows are placed
                    // ahead of the others in tempList.
                    String selection = "channel_id = ? and news_type in(?,?) and channle_type = ? ";
                    String[] selectionName = {String.valueOf(channel.getChannelId()),"0","2","0"};
                    String lmt_selection = "channel_id = ? and news_type = ? and channle_type = ? ";
                    String[] lmt_selectionName = {String.valueOf(channel.getChannelId()),"1","0"};
                    ArrayList<NewsBean> lmtList = dbManager.getInfoNewsList(lmt_selection, lmt_selectionName, null);
                    ArrayList<NewsBean> newsListBean = dbManager.getInfoNewsList(selection, selectionName, null);
                    
                    // One load at a time fills the lists, the same lock as the page reply and the body
                    // prefetch; the news list is replaced rather than cleared, as a page may still read it.
                    synchronized (NewsListFragment.this) {
                        if(tempList == null)
                        {
                            tempList = new ArrayList<NewsBean>();
                        }else{
                            tempList.clear();
                        }
                        if(lmtList != null && !lmtList.isEmpty())
                        {
                            tempList.addAll(lmtList);
                        }
                    
                        if(newsListBean != null && !newsListBean.isEmpty())
                        {
                            tempList.addAll(newsListBean);
                        }
                    
                    
                        // If both queries come back empty, nothing is posted and the loading
                        // overlay stays until the server reply ends it.
                        if(tempList != null && !tempList.isEmpty())
                        {
                            mNewsList = new ArrayList<NewsBean>();
                            mNewsList.addAll(tempList);
                        
                            // pageList is cleared in place rather than replaced because, once
                            // currentPage is above 1, pageToGroup groups into this same list. It
                            // already is above 1 when a page-1 refresh triggers this reload, since
                            // parserNews increments it before the message is handled.
                            if(pageList == null)
                            {
                                pageList = new ArrayList<NewsPageBean>();
                            }else{
                                pageList.clear();
                            }
                            List<NewsPageBean> data = pageToGroup();
                        
                            Message message = new Message();
                            message.obj = data;
                            message.what = MSG_GET_INIT_DATA;
                            mHandler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    };
    /**
     * 初始化数据
     */
    private void initData(){
        // Shown until an init, failure or no-more-data message hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        // The loader and the DAO are created once and kept when the view is recreated.
        if(contentLoader == null){
            contentLoader = new SyncContentLoader(mContext);
        }
        
        if(dbManager == null){
            dbManager = new NewsDBDao(mContext);
        }
        
        // Cached rows are shown from the database while the server page is requested at the same
        // time; whichever finishes first fills the pager.
        getNewsListFromDB(mChannel);
        reqNewsForChannel(mChannel,currentPage);
    }
    
    /** 初始化视图*/
    private void initView(View view){
        // Horizontal margin applied on both sides of each dot.
        pageMargin = (int) mContext.getResources().getDimension(R.dimen.news_item_page_margin);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        buttonLayout = (RelativeLayout) view.findViewById(R.id.news_bottom_layout);
        buttonLayout.setVisibility(View.INVISIBLE);
        newsPager = (ViewPager)view.findViewById(R.id.news_viewpager);
        numLayout = (LinearLayout)view.findViewById(R.id.news_index_layout);
        for (int i = 0; i < pageNum.length; i++) {
            pageNum[i] = new ImageView(mContext);
            // Dot 0 starts INVISIBLE, so it keeps its space with the bar still empty; the others
            // start GONE until setSelectTab decides how many to show.
            if(i == 0)
            {
                pageNum[i].setVisibility(View.INVISIBLE);
                pageNum[i].setImageResource(R.drawable.news_index_select);
            }else{
                pageNum[i].setVisibility(View.GONE);
                pageNum[i].setImageResource(R.drawable.news_index_unselect);
            }
            
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER_VERTICAL;
            param.setMargins(pageMargin, 0, pageMargin, 0);
            numLayout.addView(pageNum[i],param);
        }
        
        // Each page change plays the page sound and calls setSelectTab, which also triggers
        // loading more near the end and the body prefetch for the new page.
        newsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int page) {
                startPageSound();
                int count = pagerAdapter.getCount();
                setSelectTab(page, count);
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
     * 自定义异步下载body
     */
    class DownBodyAsync extends AsyncTask<Object, Integer, String>{

        /**
         * Runs off the UI thread. It cancels queued prefetches, then requests the body of each
         * not-yet-downloaded single on the current page, unless that page is already marked as
         * fully downloaded. It returns null because nothing is done on completion.
         */
        @Override
        protected String doInBackground(Object... objs) {

            // The pages and the news list are read under the lock their loads fill them with.
            synchronized (NewsListFragment.this) {
                if(pageList!= null)
                {
                    int pageCount = pageList.size();
                    // Queued prefetches for a previously selected page are dropped, so only the
                    // current page's bodies are loaded.
                    contentLoader.removeRequest(HttpClientUtil.REQ_MODE_PRE_NEWS_CONTENT);
                    if(currentTab >= 0 && currentTab < pageCount)
                    {
                        NewsPageBean pageBean = pageList.get(currentTab);
                        if(!pageBean.isDownAll())
                        {
                            List<NewSingleBean> singleBeans = pageBean.getSingleList();
                            if(singleBeans != null && singleBeans.size() != 0)
                            {
                                int downCount = 0;
                                for (int i = 0; i < singleBeans.size(); i++) {
                                    NewSingleBean single = singleBeans.get(i);
                                    if(single.isDownBody())
                                    {
                                        downCount++;
                                    }else{
                                        // getFewData is the position of the news item in
                                        // mNewsList; negative or out-of-range values are skipped
                                        // and no request is made for that single.
                                        int referId = single.getFewData();
                                        if(referId > -1 && referId < mNewsList.size())
                                        {
                                            NewsBean bean = mNewsList.get(referId);
                                            // PrestrainBody records news id, tab and slot index so
                                            // parseBodyImage can find and verify the slot when the
                                            // reply arrives.
                                            PrestrainBody body = new PrestrainBody(bean.getNewsId(), currentTab, i);
                                            ReqBean reqBean = new ReqBean();
                                            reqBean.setContext(mContext);
                                            reqBean.setJson(NormalRequestPiecer.getNewsContentPiecer(bean.getNewsId(), bean.getChannelId(), 0, bean.getRecommandFlag(), bean.getReferer(),"0"));
                                            // The request id concatenates channel id and news id
                                            // as text, e.g. channel 12 and news 345 give "12345".
                                            reqBean.setNewsId("" + bean.getChannelId() + bean.getNewsId());
                                            reqBean.setPrestrain(body);
                                            reqBean.setReqMode(HttpClientUtil.REQ_MODE_PRE_NEWS_CONTENT);
                                            contentLoader.loadContent(reqBean, onLoadBody);
                                        }
                                    }
                                }
                            
                                // Only singles already downloaded are counted here, so the page is
                                // marked complete only when no request had to be sent.
                                if(downCount == singleBeans.size()){
                                    pageBean.setDownAll(true);
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }
    }
    
    /** 将新闻转成page */
    private List<NewsPageBean> pageToGroup(){
        // For page 1 a fresh list is grouped. For later pages the existing pageList is passed, so
        // dataToGroup works on the groups already built and the same object is returned.
        List<NewsPageBean> page = new ArrayList<NewsPageBean>();
        if(currentPage > 1)
        {
            page = pageList;
        }
        
        RandomAssorUtil.getIntance().dataToGroup(mNewsList, page);
        
        return page;
    }
    /**
     * 解析body
     * @param bean
     * @param prestrainBody
     */
    private synchronized void parseBodyImage(ContentBean bean,PrestrainBody prestrainBody){
        
        // Each prefetch reply is checked against its slot before it is applied: the tab and index
        // must still exist and the slot's news id must match. Pages may have been rebuilt since
        // the request was sent.
        if(bean == null || prestrainBody == null || pageList == null)
            return;
        
        int tab = prestrainBody.getCurrentTab();
        int pageCount = pageList.size();
        
        if(tab < 0 || tab >= pageCount)
            return; 
        
        int index = prestrainBody.getIndex();
        NewsPageBean pageBean = pageList.get(tab);
        List<NewSingleBean> singleBeans = pageBean.getSingleList();
        
        if(singleBeans == null || index < 0 || index >= singleBeans.size())
        {
            return;
        }
        NewSingleBean singleBean = singleBeans.get(index);
        long newsId = prestrainBody.getNewsId();
        // E.g. after a refresh regrouped the pages, slot 2 of tab 0 may now hold another news id;
        // the reply is then ignored.
        if(singleBean == null || newsId <= 0 || newsId != singleBean.getNewsId())
        {
            return;
        }
        
        // The slot is marked downloaded even when the body has no elements; only the first
        // HtmlElementBean is kept.
        singleBean.setDownBody(true);
        List<HtmlElementBean> list = bean.getElments();
        if(list != null && list.size() > 0)
        {
            HtmlElementBean elementBean = list.get(0);
            singleBean.setElment(elementBean);
        }
        
        // The whole page is recounted on every reply. The event with refurImage set and the page
        // bean is posted only once the last missing body arrives.
        int downCount = 0;
        for (int i = 0; i < singleBeans.size(); i++) {
            NewSingleBean single = singleBeans.get(i);
            if(single.isDownBody())
            {
                downCount ++;
            }
        }
        if(downCount == singleBeans.size())
        {
            pageBean.setDownAll(true);  
            NewsPagerEvent pagerEvent = new NewsPagerEvent();
            pagerEvent.setChannel(mChannel);
            pagerEvent.setCurrentTab(tab);
            pagerEvent.setRefurImage(true);
            pagerEvent.setPageBean(pageBean);
            BusProvider.getEventBusInstance().post(pagerEvent);
        }
    
    }

    /**
     * 解析新闻并存入数据库
     * @param json
     * @param bean
     * @param reqMode
     */
    private synchronized void parserNews(Object json,ReqBean bean,int reqMode){
        // Handles server list replies under the fragment lock. It parses the reply for its
        // channel, passes the items through dbManager.cuteRepeatList and cuteUrlList, and then
        // stores page 1 and reloads from the database, or merges later pages into mNewsList and
        // regroups them.
        try {
            if(SurfNewsUtil.isHttpRes(json))
            {
                HttpRes res = (HttpRes) json;
                Channel c = (Channel)bean.getObj();
                //decode
                List<NewsBean> list = HotNewsInfoParser.parserNews(c, res);
                // An empty or unparsable page only hides the overlay; currentPage is not advanced,
                // so the next request asks for the same page again.
                if(list == null || list.isEmpty()){
                    mHandler.sendEmptyMessage(MSG_NO_MORE_DATA);
                }else{
                    
                    //去重
                    ArrayList<NewsBean> uniqueList = dbManager.cuteRepeatList((ArrayList<NewsBean>)list);
                    List<NewsBean> urlList = dbManager.cuteUrlList(uniqueList);
                    //只处理新闻列表请求
                    if(reqMode == HttpClientUtil.REQ_MODE_NEWS_REFRESH){
                        //store db
                        if(currentPage == 1)
                        {
                            // Only page 1 is written to the database; later pages live in memory
                            // only.
                            dbManager.addInfoNews(urlList);
                        }
                            // A reply for another channel updates nothing on screen, but
                            // currentPage is still advanced below.
                            if(mChannel.getChannelId() == c.getChannelId()){
                                Message message = null;
                                if(currentPage == 1)
                                {
                                    message = mHandler.obtainMessage(MSG_GET_NEW_DATA);
                                    message.obj = c;
                                }else{
                                    if(tempList == null)
                                    {
                                        tempList = new ArrayList<NewsBean>();
                                    }else{
                                        tempList.clear();
                                    }
                                    // tempList is replaced by the merge result, so the clear above
                                    // affects only the old list object.
                                    tempList = dbManager.myCuteRepeatList(mNewsList, urlList);
                                    if(tempList != null && !tempList.isEmpty()){
                                        if(mNewsList == null)
                                        {
                                            mNewsList = new ArrayList<NewsBean>();
                                        }
                                        mNewsList.addAll(tempList);
                                        if(pageList == null)
                                        {
                                            pageList = new ArrayList<NewsPageBean>();
                                        }
                                        // pageToGroup runs with currentPage above 1 here, so it
                                        // groups into pageList and the more-data message carries
                                        // that same object.
                                        List<NewsPageBean> data = pageToGroup();
                                        message = mHandler.obtainMessage(MSG_GET_MORE_DATA);
                                        message.obj = data;
                                    }
                                }
                                // No message is sent for a later page whose items all filtered
                                // out, leaving the loading overlay as it was.
                                if(message != null)
                                {
                                    mHandler.sendMessage(message);
                                }
                            }
                        //获取一页数据    
                        currentPage++;
                    }else{
                        mHandler.sendEmptyMessage(MSG_NO_MORE_DATA);
                    }
                }
            }else{
                //没有新闻
                mHandler.sendEmptyMessage(MSG_NO_MORE_DATA);
            }
            
        } catch (Exception e) {
            // Any failure, including a reply whose bean object is not a Channel, is reported as no
            // more data so the overlay is hidden.
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_NO_MORE_DATA);
        }
    }
    
    /**
     * 请求 频道数据
     * @param channel
     * @param page
     */
    private void reqNewsForChannel(Channel channel,int page){
        // Calls made while a request is in flight are dropped, not queued. For example, paging
        // across the last two pages sends only one request until the reply clears the flag.
        if(isLoadingData != true)
        {
            isLoadingData = true;
            if(channel != null){
                // The body asks for NEWS_LISTS_COUNT items of the given page for this channel.
                String params = NormalRequestPiecer.getNewDataPiecer(mContext, channel, NEWS_LISTS_COUNT, page);
                SendRequestUtil.sendRequest(getActivity(), onLoad, HttpClientUtil.REQ_MODE_NEWS_REFRESH, "http://news.example/surfnews/suferDeskInteFace/surfdesk?method=findInfoNByCoid", params, channel);
            }
        }
    }
    
    /**
     * 设置导航显示状态
     * @param page
     * @param count
     */
    private synchronized void setSelectTab(int page,int count){
        // With no pages nothing is drawn, and neither loading more nor prefetching starts.
        if(count == 0)
            return;
        currentTab = page;
        page = page%INDEX_MAX;
        // pageCount is the size of the last, partial group. Example with count 12: pageCount is 2,
        // and tabs 10 and 11 satisfy 10+2 >= 12, so two dots show; tab 7 gives 9 < 12, so five
        // dots show with dot 2 selected. A count that is a multiple of 5 gives 0 and always five
        // dots.
        int pageCount = count%INDEX_MAX;
        //最后一组只显示剩余的页数
        if(pageCount > 0&&(currentTab + pageCount) >= count)
        {
        }else{
            pageCount = INDEX_MAX;
        }
        
        for (int i = 0; i < pageNum.length; i++) {
            
            if(page == i)
            {
                pageNum[i].setImageResource(R.drawable.news_index_select);
                pageNum[i].setVisibility(View.VISIBLE); 
            }else if(i < pageCount)
            {
                pageNum[i].setImageResource(R.drawable.news_index_unselect);
                pageNum[i].setVisibility(View.VISIBLE);
            }else{
                pageNum[i].setVisibility(View.GONE);
            }
            
        }
        //加载更多
        if(currentTab > count - 3)
        {
            reqNewsForChannel(mChannel, currentPage);
        }
        
        //加载body
        (new DownBodyAsync()).execute();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate so getIntance returns this fragment from then on.
        intance = this;
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Cleared on every view creation so initData can send a fresh request even if one from an
        // earlier view never returned.
        isLoadingData = false;
        if(mContext == null){
            return super.onCreateView(inflater, container, savedInstanceState);
        }else{
            if(savedInstanceState != null){
                // The saved channel takes precedence over the arguments after recreation.
                mChannel = savedInstanceState.getParcelable(CHANNEL);
            }else{
                mChannel = getArguments().getParcelable(CHANNEL);
            }
            // New lists are made for each view before initData starts the worker thread that fills
            // them.
            mNewsList = new ArrayList<NewsBean>();
            tempList = new ArrayList<NewsBean>();
            pageList = new ArrayList<NewsPageBean>();
            
            LogUtils.LOGV(TAG, "onCreateView..., " + mChannel.getName());
            
            View rootView = inflater.inflate(R.layout.news_list_fragment, container, false);
            initView(rootView);
            initData();
            initPageSound();
            return rootView;
        }
    }
    

    /**
     * Returns the live list, not a copy, so callers see it change as loads and regrouping happen.
     */
    public List<NewsPageBean> getPageList()
    {
        return pageList;
    }
    
    /**
     * Returns the live news list, which refreshes replace and later pages extend.
     */
    public List<NewsBean> getNewsList(){
        return mNewsList;
    }
    
    
    /**
     * True only on page 0 and only when that page's fragment reports isFirstLeft; false on any
     * other page or when the adapter has no fragment for it.
     */
    public boolean firstLeftItem(){
        boolean result = false;
        if(currentTab == 0 ){
            NewsFragment oFragment = pagerAdapter.getCurrentFragment(currentTab);
            if(oFragment != null){
                
                result =  oFragment.isFirstLeft(currentTab);
            }
        }else{
            result = false;
        }
        return result;
    }
    
    /**
     * True only on page 0 and only when that page's fragment reports isKeyUp for it.
     */
    public boolean keyUpItem(){
        boolean result = false;
        if(currentTab == 0 ){
            NewsFragment oFragment = pagerAdapter.getCurrentFragment(currentTab);
            if(oFragment != null){
                
                result =  oFragment.isKeyUp(currentTab);
            }
        }else{
            result = false;
        }
        return result;
    }
    /**
     * True only on the last page and only when that page's fragment reports isLastRight.
     */
    public boolean lastRightItem(){
        boolean result = false;
        if(currentTab == (pagerAdapter.getCount() - 1) ){
            NewsFragment oFragment = pagerAdapter.getCurrentFragment(currentTab);
            if(oFragment != null){
                
                result =  oFragment.isLastRight(currentTab);
            }
        }else{
            result = false;
        }
        return result;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The channel is saved so onCreateView can restore it without the arguments.
        outState.putParcelable(CHANNEL, mChannel);
        super.onSaveInstanceState(outState);
    }
    
    private OnLoadListener onLoad = new OnLoadListener() {
        
        @Override
        public void onSuccessFromServers() {
            
        }
        
        @Override
        public void onSuccess(Object json,ReqBean bean) {
            
            // The flag is cleared only after parserNews returns, so a page change during parsing
            // cannot start a second request.
            if(bean.getReqMode() == HttpClientUtil.REQ_MODE_NEWS_REFRESH){
                parserNews(json, bean, HttpClientUtil.REQ_MODE_NEWS_REFRESH);
                isLoadingData = false;
            }
        }
        
        @Override
        public void onError(Object error , ReqBean bean) {
            if(bean.getReqMode() == HttpClientUtil.REQ_MODE_NEWS_REFRESH){
                // Only the overlay is hidden; currentPage is unchanged, so the same page is
                // requested on the next attempt.
                mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
                isLoadingData = false;
            }
        }
    };
    
    
    /**
     * Receives the body prefetches sent from DownBodyAsync; successes for the prefetch mode are
     * written into their page slot.
     */
    OnLoadListener onLoadBody = new OnLoadListener() {
        
        @Override
        public void onSuccessFromServers() {
            
        }
        
        @Override
        public void onSuccess(Object json,ReqBean bean) {

            int reqMode = bean.getReqMode();
            if(reqMode == HttpClientUtil.REQ_MODE_PRE_NEWS_CONTENT){
                // For the prefetch mode the reply object is cast to ContentBean; parseBodyImage
                // then matches it to its slot through the PrestrainBody.
                ContentBean contentBean = (ContentBean) json;
                PrestrainBody body = bean.getPrestrain();
                parseBodyImage(contentBean, body);
            }
        }
        
        @Override
        public void onError(Object error,ReqBean bean) {
            // A failed prefetch only releases its request bean; the slot stays undownloaded, so
            // the next selection of that page requests it again.
            SurfNewsUtil.freeReqBean(bean);
        }
    };


    @Override
    public void onDetach() {
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null before
            // super.onDetach, so getChildFragmentManager, whose result AddDataForPager hands to
            // the pager adapter, does not reuse the old manager after the fragment is attached
            // again. If the field is missing, onDetach throws.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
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
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    
    
}
