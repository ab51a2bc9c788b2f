/*
 * Shows news items as a horizontally swipeable banner with a bar indicator and no automatic
 * advance. An inner PagerAdapter keeps a pool of inflated item views, one per item or three for
 * two items. It maps each pager position onto a pooled view and a news item by modulo, and tapping
 * a page image opens that item's detail. setData forwards the list, hides the indicator for fewer
 * than two items, and repositions the pager so it either starts far from position 0 or keeps its
 * current real index.
 */
package com.melleno.android.view.banner;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.news.fragment.callback.NewsItemClickListener;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.utils.NewsTextUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerViewNews extends FrameLayout {

    public static final int START_POSITION = 0;
    private ScrollSlowViewPager viewPager;
    private int itemCount = 0;
    private View container;
    private BannerPointLineView pointLineView;
    private NewsBannerAdapter newsAdapter;
    private List<NewsItem> newsItems;

    public BannerViewNews(Context context) {
        super(context);
        initViews(context);
    }

    public BannerViewNews(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BannerViewNews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BannerViewNews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        container = LayoutInflater.from(context).inflate(R.layout.banner_view_news, this, false);
        viewPager = container.findViewById(R.id.xlist_banner_control_viewpager);
        newsAdapter = new NewsBannerAdapter();
        viewPager.setAdapter(newsAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(final int position) {

                if (newsAdapter.getViewCount() > 0) {
                    pointLineView.setSelectId(newsAdapter.getRealPosition(position));
                }
                Log.e("msg", "onPageSelected page:" + position);
            }

        });

        pointLineView = container.findViewById(R.id.xlist_banner_pointview);
        pointLineView.setTotalCircle(3);
        setBannerVisible(true);
        addView(container);
    }

    public void updateLayoutHeight() {
        float ratio = AspectRatio.getRatio8By3();
        float width = getResources().getDisplayMetrics().widthPixels;
        // A ratio of 8/3 on a 1080 px wide screen gives a height of 405 px.
        container.setLayoutParams(new LayoutParams((int) width, (int) (width / ratio)));
    }

    /**
     * Read when click listeners are created in instantiateItem, so it affects only pages
     * instantiated after setIsHotNews is called.
     */
    private boolean hotNews;

    public void setIsHotNews(boolean hotNews) {
        this.hotNews = hotNews;
    }

    public NewsItemClickListener createClickListener(final NewsItem item) {
        NewsItemClickListener listener = new NewsItemClickListener(getContext()) {
            @Override
            public void onSafeClick(View v) {
                NewsTextUtils.openNewsDetail(BannerViewNews.this.getContext(), item);
            }
        };
        listener.setChecked(hotNews);
        return listener;
    }

    public void setData(List<NewsItem> newsItems) {
        // Returns without change only when both the held list and the new one are empty; an empty
        // list replacing a non-empty one still clears the adapter.
        if (!ListUtil.isNotEmpty(this.newsItems) && !ListUtil.isNotEmpty(newsItems)) {
            return;
        }
        this.newsItems = newsItems;
        itemCount = newsItems == null ? 0 : newsItems.size();
        pointLineView.setTotalCircle(itemCount);
        if (itemCount < 2) {
            pointLineView.setVisibility(View.GONE);
        } else {
            pointLineView.setVisibility(View.VISIBLE);
        }
        newsAdapter.setData2(this.newsItems);
        int page = viewPager.getCurrentItem();
        // A single item has one page, so the pager is not repositioned.
        if (itemCount != 1) {
            if (page == 0 && itemCount > 1) {
                // Jumping to viewCount * 100 leaves room to swipe backwards and lands on item 0,
                // since the value is a multiple of the view count; with two items it is 300, and
                // 300 % 2 = 0.
                viewPager.setCurrentItem(newsAdapter.getViewCount() * 100, false);
            } else if (itemCount > 1) {
                // Adding itemCount keeps the position modulo itemCount. For two items that is the
                // modulo 2, and otherwise the modulo of the pool size, so getRealPosition and
                // getItem resolve to the same index. Example: with three items, page 301 becomes
                // 304 and both map to 1.
                viewPager.setCurrentItem(page + itemCount, false);
            }
        }
        Log.e("msg", "page:" + page);
    }

    public void setBannerVisible(boolean visible) {
        if (visible) {
            // Hiding only changes visibility; the container keeps its last layout params.
            container.setVisibility(VISIBLE);
            updateLayoutHeight();
        } else {
            container.setVisibility(GONE);
        }

    }

    private String getImageUrl(NewsItem item) {
        if (item != null && item.images != null && item.images.size() != 0) {
            return item.images.get(0).url;
        }
        return null;
    }

    /**
     * References into one inflated item view, filled by rebuildHolders.
     */
    class BannerItem {
        public ImageView image;
        public View itemView;
        public TextView tagView;
    }

    private class NewsBannerAdapter extends PagerAdapter {

        private int count = 0;
        /**
         * The adapter's own copy of the list; setData2 clears and refills it.
         */
        private List<NewsItem> newsItems = new ArrayList<>();
        private List<BannerItem> holders = new ArrayList<>();

        public NewsBannerAdapter() {
        }

        public void setData2(List<NewsItem> list) {
            newsItems.clear();
            if (ListUtil.isNotEmpty(list)) {
                newsItems.addAll(list);
            }
            rebuildHolders();
            notifyDataSetChanged();
        }

        /**
         * 重新构建ADView
         */
        private void rebuildHolders() {
            holders.clear();
            // 0 for no items, 1 for one and Integer.MAX_VALUE for more, so the pager scrolls
            // practically without end.
            count = newsItems == null ? 0 : newsItems.size() > 1 ? Integer.MAX_VALUE : 1;
            if (count > 0) {
                // 两条数据时构建三个view
                int viewCount = newsItems.size() > 1 ? newsItems.size() : 1;
                // Positions p-1 and p+1 have the same parity, so with two items a two-view pool
                // would put one view on both sides of the current page; three views keep them
                // apart.
                viewCount = viewCount == 2 ? 3 : viewCount;
                for (int i = 0; i < viewCount; i++) {
                    BannerItem item = new BannerItem();
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.banner_view_item, null);
                    item.image = (ImageView) view.findViewById(R.id.xlist_banner_item_pic_iv);
                    item.tagView = view.findViewById(R.id.xlist_banner_item_tag_tv);
                    item.itemView = view;
                    holders.add(item);
                }
            }
        }

        /**
         * Two items map by modulo 2 because the pool holds three views; otherwise the index is the
         * position modulo the pool size, which then equals the item count. Example: two items at
         * position 5 use view 2 and item 1.
         */
        public NewsItem getItem(int realInnerPosition) {
            int index;
            if (newsItems.size() == 2) {
                index = realInnerPosition % 2;
            } else {
                index = realInnerPosition % getViewCount();
            }
            if (ListUtil.isValidIndex(newsItems, index)) {
                return newsItems.get(index);
            }
            return null;
        }

        public int getRealPosition(int position) {
            if (newsItems.size() == 2) {
                return position % 2;
            } else {
                return position % getViewCount();
            }
        }

        /**
         * position % holders.size() needs a non-empty pool; with none it throws
         * ArithmeticException.
         */
        public TextView getTagView(int position) {
            int index = position % holders.size();
            return holders.get(index).tagView;
        }

        /**
         * The pooled image and the item follow the same modulo rules as instantiateItem, so this
         * reloads the image that page shows.
         */
        public void bindImage(int position) {
            int index = position % holders.size();
            String url = getImageUrl(getItem(position));
            ImageLoader.loadImage(holders.get(index).image, url);
        }

        public int getViewCount() {
            return holders == null ? 0 : holders.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Compares by identity against each holder's root view, which is the object
         * instantiateItem returns.
         */
        private boolean isPooled(Object object) {
            for (BannerItem holder : holders) {
                if (holder.itemView == object) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pooled views keep their place. Views dropped by setData2 get POSITION_NONE, so the
            // pager destroys them after notifyDataSetChanged.
            return isPooled(object) ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int index = position % holders.size();
            View view = holders.get(index).itemView;
            // A pooled view can still be attached at another position, so it is detached before
            // being added here; addView would otherwise fail on a view that already has a parent.
            ViewParent parent = view.getParent();
            if (parent != null) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(view);
            }
            container.addView(view);
            NewsItem item = getItem(position);
            String image = getImageUrl(item);
            ImageView ivTitlePic = holders.get(index).image;
            ImageLoader.loadImage(ivTitlePic, image);
            // The item is resolved once here, so this listener keeps opening the same item after
            // later data changes until the page is instantiated again.
            ivTitlePic.setOnClickListener(createClickListener(item));
            return view;
        }

        /**
         * Views of the current holders stay attached; views dropped by setData2 are removed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (!isPooled(object)) {
                container.removeView((View) object);
            }
        }
    }
}
