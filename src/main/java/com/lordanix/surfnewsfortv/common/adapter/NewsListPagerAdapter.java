/*
 * Supplies one NewsFragment per NewsPageBean held in pageList, passing each a Bundle with its
 * position, cell width and height, the channel and its page bean. Cell width is the pager width
 * divided by RandomAssorUtil.NEWS_LINE_NUM and cell height is half the pager height, both fixed
 * once a laid-out pager reports a positive size. getCurrentFragment looks up a created fragment
 * through the tag FragmentPagerAdapter assigns.
 */
package com.lordanix.surfnewsfortv.common.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.lordanix.surfnewsfortv.beans.Channel;
import com.lordanix.surfnewsfortv.beans.NewsBean;
import com.lordanix.surfnewsfortv.beans.NewsPageBean;
import com.lordanix.surfnewsfortv.ui.fragment.NewsFragment;
import com.lordanix.surfnewsfortv.utils.RandomAssorUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsListPagerAdapter extends FragmentPagerAdapter {

    private final static String TAG = NewsListPagerAdapter.class.getSimpleName();

    /**
     * Argument keys that NewsFragment must read back under the same strings.
     */
    private static final String CURRENTTAB = "currentTab";

    private static final String CHANNEL = "Channel";

    private static final String ITEMWIDTH = "itemWidth";

    private static final String ITEMHEIGHT = "itemHeight";

    private static final String NEWSPAGEBEAN = "NewsPageBean";

    private FragmentManager mFragmentManager;

    private FragmentTransaction mCurTransaction;

    private List<NewsPageBean> pageList = new ArrayList<NewsPageBean>();

    private List<NewsBean> mNewsList = new ArrayList<NewsBean>();

    private ViewPager mPager = null;

    private int itemWidth, itemHeight;

    private Channel mChannel;

    public NewsListPagerAdapter(ViewPager pager, FragmentManager manager) {
        super(manager);
        this.mFragmentManager = manager;
        this.mPager = pager;
    }

    public NewsListPagerAdapter(ViewPager pager, FragmentManager manager, Channel channel) {
        super(manager);
        this.mFragmentManager = manager;
        this.mPager = pager;
        mChannel = channel;
    }

    public NewsListPagerAdapter(ViewPager pager, FragmentManager manager, Channel channel, List<NewsPageBean> pageList) {
        super(manager);
        this.mFragmentManager = manager;
        this.mPager = pager;
        mChannel = channel;

        // pageList must be non-null; its elements are copied into this adapter's own list.
        this.pageList.clear();
        this.pageList.addAll(pageList);
    }

    /**
     * Same format FragmentPagerAdapter uses to tag its fragments: view id 100 and item id 3 give
     * android:switcher:100:3.
     */
    private static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

    }

    @Override
    public int getCount() {
        return pageList.size();
    }

    public NewsFragment getCurrentFragment(int position) {
        // Relies on getItemId returning the position; gives null for a page whose fragment does
        // not exist yet.
        String name = makeFragmentName(mPager.getId(), position);
        return (NewsFragment) mFragmentManager.findFragmentByTag(name);
    }

    @Override
    public Fragment getItem(int position) {
        // An unlaid-out pager reports 0, so the size is retried on each call until both values are
        // positive and then cached; with integer division a 1080-pixel-high pager gives
        // 540-pixel-high cells.
        if (itemWidth <= 0 || itemHeight <= 0) {
            itemWidth = mPager.getWidth() / RandomAssorUtil.NEWS_LINE_NUM;

            itemHeight = mPager.getHeight() / 2;
        }

        NewsFragment fragment = new NewsFragment();

        Bundle args = new Bundle();
        args.putInt(CURRENTTAB, position);
        args.putInt(ITEMWIDTH, itemWidth);
        args.putInt(ITEMHEIGHT, itemHeight);
        args.putParcelable(CHANNEL, mChannel);
        args.putSerializable(NEWSPAGEBEAN, pageList.get(position));

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * The internal list itself; changing it changes getCount without notifying the pager.
     */
    public List<NewsPageBean> getPageList() {
        return pageList;
    }

    /**
     * Existing fragments keep the page bean they were created with, since FragmentPagerAdapter
     * only calls getItem for positions whose fragment it cannot find.
     */
    public void setPageList(List<NewsPageBean> pageList) {
        this.pageList.clear();
        this.pageList.addAll(pageList);
    }

}
