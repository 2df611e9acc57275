/*
 * Builds one ViewPager page per element of a mixed list, choosing the layout by element type: a
 * news cover card, an album photo, a closing page, or a bare loading placeholder for anything
 * else. Each page view is tagged with its Integer position. Album photo results find their page
 * again by that tag, so a result for a page already removed is dropped. Cover cards load through
 * loadListener straight into their ImageView.
 */
package com.lordanix.surfnewsfortv.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.beans.AlbumBean;
import com.lordanix.surfnewsfortv.beans.NewsBean;
import com.lordanix.surfnewsfortv.beans.NextViewData;
import com.lordanix.surfnewsfortv.common.helper.SyncImageLoader;
import com.lordanix.surfnewsfortv.common.interfaces.OnDialogCallback;
import com.lordanix.surfnewsfortv.common.interfaces.OnFileLoadListener;
import com.lordanix.surfnewsfortv.ui.views.AtlasFailDialog;
import com.lordanix.surfnewsfortv.utils.FileUtil;
import com.lordanix.surfnewsfortv.utils.StringUtil;
import com.lordanix.surfnewsfortv.utils.Utility;

import java.util.ArrayList;

public class AtlasBrowseAdapter extends PagerAdapter {

    private Context mContext = null;

    private LayoutInflater mInflater = null;

    /**
     * Stays null with the two-argument constructor until setupData is called, and getCount reports
     * 0 meanwhile.
     */
    private ArrayList<Object> datas;

    private ViewPager mViewPager = null;

    private SyncImageLoader loader = null;

    /**
     * Used for news cover cards: the loader is handed the ImageView itself, so no tag lookup is
     * needed when the result arrives.
     */
    private OnFileLoadListener loadListener = new OnFileLoadListener() {

        @Override
        public void onError(View view, View loadingView, int position) {
            ImageView iv = (ImageView) view;
            if (iv != null) {
                setCoverBitmap(iv, null);
            }
        }

        @Override
        public void onFileLoad(View view, View loadingView, int position, Object obj) {
            ImageView iv = (ImageView) view;
            if (iv != null) {
                Bitmap bit = (Bitmap) obj;
                setCoverBitmap(iv, bit);
            }
        }

    };

    /**
     * Used for album photos: the loader gets a null view, so the page is found again by position
     * when the result arrives.
     */
    OnFileLoadListener onFileLoad = new OnFileLoadListener() {

        @Override
        public void onError(View view, View loadingView, int position) {
            setImageBitmap(null, position);
        }

        @Override
        public void onFileLoad(View view, View loadingView, int position, Object obj) {
            // A null result is handled exactly like an error.
            if (obj != null) {
                Bitmap bitmap = (Bitmap) obj;
                setImageBitmap(bitmap, position);
            } else {
                setImageBitmap(null, position);
            }
        }
    };

    public AtlasBrowseAdapter(ViewPager pager, Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loader = new SyncImageLoader(mContext, 0, 0);
        this.mViewPager = pager;
    }

    public AtlasBrowseAdapter(ViewPager pager, Context context, ArrayList<Object> datas) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loader = new SyncImageLoader(mContext, 0, 0);
        this.mViewPager = pager;
        this.datas = datas;
    }

    /**
     * Starts a load only if a page tagged with this position is already attached, so callers must
     * add the tagged view to the pager first, as instantiateItem does.
     */
    private void loadImage(String url, int position) {
        View view = mViewPager.findViewWithTag(position);
        if (view != null) {
            View loading = view.findViewById(R.id.album_loading);
            if (loading != null) {
                loading.setVisibility(View.VISIBLE);
            }
            // No target view is passed; the result comes back through onFileLoad keyed by
            // position.
            loader.loadImage(null, null, position, url, "/surfnews/icon/", onFileLoad);
        }
    }

    private void loadNextCover(ImageView cover, String coverUrl, int position) {

        loader.loadImage(cover, null, position, coverUrl, FileUtil.NEWS_FILE_IMG, loadListener);
    }

    /**
     * Offers a retry through AtlasFailDialog; confirming shows the spinner, hides the failed image
     * and reloads the photo, but only when the item at that position is still an AlbumBean. Cancel
     * leaves the failure image in place.
     */
    private void reloadAtlas(final ImageView touchView, final View loading, final int position) {

        new AtlasFailDialog(mContext, new OnDialogCallback() {

            @Override
            public void onConfirm() {
                if (loading != null) {
                    loading.setVisibility(View.VISIBLE);
                }
                if (touchView != null) {
                    touchView.setVisibility(View.GONE);
                }
                Object obj = datas.get(position);

                if (obj instanceof AlbumBean) {
                    AlbumBean bean = (AlbumBean) obj;
                    String url = bean.getPhotoUrl();
                    loadImage(url, position);
                }

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * FIT_XY stretches the bitmap or the failure drawable to the card size set in instantiateItem.
     */
    private void setCoverBitmap(ImageView iv, Bitmap bit) {
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        if (bit != null) {
            iv.setImageBitmap(bit);
        } else {
            iv.setImageResource(R.drawable.cover_load_fail);
        }
    }

    /**
     * Does nothing when no attached page carries this position tag, for example after destroyItem
     * removed it.
     */
    private void setImageBitmap(Bitmap bitmap, int position) {
        View view = mViewPager.findViewWithTag(position);

        if (view != null) {

            View loading = view.findViewById(R.id.album_loading);
            if (loading != null) {
                loading.setVisibility(View.GONE);
            }

            ImageView touchView = (ImageView) view.findViewById(R.id.touch_image);
            // On success FIT_CENTER keeps the photo's aspect ratio and a 300 ms fade from 0 to 1
            // alpha runs; setFillAfter keeps the view fully opaque afterwards.
            if (bitmap != null) {
                if (touchView != null) {
                    touchView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    touchView.setVisibility(View.VISIBLE);
                    touchView.setImageBitmap(bitmap);

                    AlphaAnimation animation = new AlphaAnimation(0, 1);
                    animation.setDuration(300l);
                    animation.setInterpolator(new AccelerateInterpolator());
                    animation.setFillAfter(true);
                    touchView.startAnimation(animation);
                }
            } else {

                if (touchView != null) {
                    // On failure CENTER shows the failure drawable at its own size instead of
                    // stretching it, and the retry dialog is then offered.
                    touchView.setScaleType(ImageView.ScaleType.CENTER);
                    touchView.setVisibility(View.VISIBLE);
                    touchView.setImageResource(R.drawable.album_load_fail);
                    reloadAtlas(touchView, loading, position);
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Finds the page by its position tag rather than by the object argument.
        container.removeView(container.findViewWithTag(position));
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Returns null when the list is null or the position is at or past its end.
     */
    public Object getDataItem(int position) {
        if (datas == null || position >= datas.size())
            return null;
        return datas.get(position);
    }

    /**
     * 为了能正常刷新图集数据，必须重写getItemPosition方法,当该布局的位置发生改变，将重新刷新
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged,
        // which also restarts their image loads.
        return POSITION_NONE;
    }

    /**
     * Counts only the leading run of AlbumBean items and stops at the first other element: album,
     * album, news, closing page gives 2, and album, news, album gives 1.
     */
    public int getTrueDataLength() {
        int len = 0;
        if (datas != null) {
            for (Object obj : datas) {
                if (obj instanceof AlbumBean) {
                    len++;
                } else {
                    break;
                }
            }
        }
        return len;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Object obj = datas.get(position);

        View view;

        if (obj instanceof NewsBean) {
            view = mInflater.inflate(R.layout.cover_layout, null);
            TextView tv = (TextView) view.findViewById(R.id.next_news_title);
            ImageView iv = (ImageView) view.findViewById(R.id.next_news_cover);

            // The card is 0.441 of the display width and 0.618 of that high, truncated only after
            // both products; a 1920-pixel display gives 846.72 and 523.27, so 846 by 523.
            double width = Utility.getDisplayWidth(mContext) * 0.441;
            double height = width * 0.618;
            iv.getLayoutParams().height = (int) height;
            iv.getLayoutParams().width = (int) width;

            NewsBean bean = (NewsBean) obj;
            String coverUrl = bean.getImageUrl();
            tv.setText(StringUtil.toString(bean.getTitle()));

            // destroyItem finds this page again through the position tag.
            view.setTag(position);
            container.addView(view);
            loadNextCover(iv, coverUrl, position);

        } else if (obj instanceof AlbumBean) {
            view = mInflater.inflate(R.layout.album_adapter_item_layout, null);
            AlbumBean bean = (AlbumBean) obj;

            String url = bean.getPhotoUrl();
            view.setTag(position);

            container.addView(view);
            // Runs after addView so loadImage can find the tagged page and show its spinner.
            loadImage(url, position);
        } else if (obj instanceof NextViewData) {
            view = mInflater.inflate(R.layout.last_album_item, null);
            view.setTag(position);
            container.addView(view);
        } else {
            // Any other element gets the album layout with its spinner shown, and no load is
            // started for it.
            view = mInflater.inflate(R.layout.album_adapter_item_layout, null);
            View loadingView = view.findViewById(R.id.album_loading);
            loadingView.setVisibility(View.VISIBLE);
            view.setTag(position);
            container.addView(view);
        }

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * A null argument is ignored and the current data kept; otherwise the elements are copied into
     * this adapter's own list. The pager is not notified here, so callers must call
     * notifyDataSetChanged.
     */
    public void setupData(ArrayList<Object> datas) {
        if (datas != null) {
            if (this.datas != null) {
                this.datas.clear();
            } else {
                this.datas = new ArrayList<Object>();
            }
            this.datas.addAll(datas);
        }
    }
}
