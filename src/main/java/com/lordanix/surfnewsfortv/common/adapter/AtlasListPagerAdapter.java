/*
 * Supplies one AtlasItemFragment per NewsPageBean in its own pageList, handing each a Bundle with
 * its position, a cell width and height, the channel and its page bean. The cell size comes from
 * the pager's measured size on the first getItem call that sees a laid-out pager.
 * getCurrentFragment finds an already created fragment by rebuilding the tag FragmentPagerAdapter
 * gives it.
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
import com.lordanix.surfnewsfortv.beans.NewsPageBean;
import com.lordanix.surfnewsfortv.ui.fragment.AtlasItemFragment;
import com.lordanix.surfnewsfortv.utils.AtlasGroupUtil;

import java.util.ArrayList;
import java.util.List;

public class AtlasListPagerAdapter extends FragmentPagerAdapter {

    /**
     * Bundle keys; AtlasItemFragment must read its arguments under these same strings.
     */
    private static final String CURRENTTAB = "currentTab";

    private static final String CHANNEL = "Channel";

    private static final String ITEMWIDTH = "itemWidth";

    private static final String ITEMHEIGHT = "itemHeight";

    private static final String NEWSPAGEBEAN = "NewsPageBean";

    private FragmentManager mFragmentManager;

    private FragmentTransaction mCurTransaction;

    private List<NewsPageBean> pageList = new ArrayList<NewsPageBean>();

    private ViewPager mPager = null;

    private int itemWidth, itemHeight;

    private Channel mChannel;

    public AtlasListPagerAdapter(ViewPager pager, FragmentManager manager) {
        super(manager);
        this.mFragmentManager = manager;
        this.mPager = pager;
    }

    public AtlasListPagerAdapter(ViewPager pager, FragmentManager manager, Channel channel) {
        super(manager);
        this.mFragmentManager = manager;
        this.mPager = pager;
        mChannel = channel;
    }

    public AtlasListPagerAdapter(ViewPager pager, FragmentManager manager, Channel channel, List<NewsPageBean> pageList) {
        super(manager);
        this.mFragmentManager = manager;
        this.mPager = pager;
        mChannel = channel;

        // Copies the elements, so later changes to the caller's list are not seen; pageList must
        // not be null.
        this.pageList.clear();
        this.pageList.addAll(pageList);
    }

    /**
     * Mirrors FragmentPagerAdapter's tag format: view id 100 and index 2 give
     * android:switcher:100:2.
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

    public AtlasItemFragment getCurrentFragment(int position) {
        // Matches only because getItemId keeps the default of returning the position; returns null
        // if that page's fragment was never created.
        String name = makeFragmentName(mPager.getId(), position);
        return (AtlasItemFragment) mFragmentManager.findFragmentByTag(name);
    }

    @Override
    public Fragment getItem(int position) {
        // Before layout the pager reports 0, so sizes are recomputed on each call until both are
        // positive, then kept even if the pager resizes; a 600-pixel-high pager gives
        // 300-pixel-high cells.
        if (itemWidth <= 0 || itemHeight <= 0) {
            itemWidth = mPager.getWidth() / AtlasGroupUtil.ATLAS_LINE_NUM;

            itemHeight = mPager.getHeight() / 2;
        }

        AtlasItemFragment fragment = new AtlasItemFragment();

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
     * Returns the live internal list, not a copy.
     */
    public List<NewsPageBean> getPageList() {
        return pageList;
    }

    /**
     * Already created fragments keep the page bean in their arguments, because
     * FragmentPagerAdapter reuses fragments it finds by tag and calls getItem only for missing
     * ones.
     */
    public void setPageList(List<NewsPageBean> pageList) {
        this.pageList.clear();
        this.pageList.addAll(pageList);
    }

}
