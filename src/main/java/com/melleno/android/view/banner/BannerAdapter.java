/*
 * Supplies ViewPager pages for a list of adverts as a carousel that can be scrolled in either
 * direction for a very long time. setData copies the list, rebuilds a small pool of ImageViews and
 * notifies the pager. instantiateItem maps any pager position onto a pooled view and an advert by
 * modulo, loads the advert image and attaches a click handler that opens the advert's jump target
 * through ModuleRouter. Pooled views move between positions instead of being created per page, so
 * getItemPosition and destroyItem use pool membership to decide whether a view is still current.
 */
package com.melleno.android.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.common.util.ListUtil;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.account.ModuleRouter;
import com.melleno.android.bean.AdvertResponse;
import com.melleno.android.bean.ImageItem;
import com.melleno.android.news.fragment.callback.NewsItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {

    /**
     * Page count reported to ViewPager: 0 with no data, 1 with one advert and Integer.MAX_VALUE
     * with more, so the pager scrolls practically without end.
     */
    private int count = 0;
    private int dataSize = 0;
    private Context context;
    private List<AdvertResponse> items;
    /**
     * Pool of page views; its size, not the advert count, decides which view a position reuses.
     */
    private List<ImageView> imageViews;

    public BannerAdapter(Context context) {
        this.context = context;
        items = new ArrayList<AdvertResponse>();
        imageViews = new ArrayList<ImageView>();
    }

    private Context getContext() {
        return context;
    }

    public void setData(List<AdvertResponse> list) {
        items.clear();
        if (ListUtil.isNotEmpty(list)) {
            items.addAll(list);
        }
        dataSize = items.size();
        rebuildViews();
        notifyDataSetChanged();
    }

    private String getImageUrl(AdvertResponse item) {
        if (item != null && item.medias != null) {
            return item.medias.url;
        }
        return null;
    }

    /**
     * 重新构建ADView
     */
    private void rebuildViews() {
        imageViews.clear();
        count = items == null ? 0 : items.size() > 1 ? Integer.MAX_VALUE : 1;
        if (count > 0) {
            // 两条数据时构建三个view
            int viewCount = items.size() > 1 ? items.size() : 1;
            // Positions p-1 and p+1 have the same parity, so with two adverts a two-view pool
            // would need one view on both sides of the current page; three views keep the three
            // attached pages apart.
            viewCount = viewCount == 2 ? 3 : viewCount;
            for (int i = 0; i < viewCount; i++) {
                ImageView imageView = createImageView();
                imageViews.add(imageView);
            }
        }
    }

    public ImageView createImageView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.banner_view_item, null);
        ImageView image = view.findViewById(R.id.xlist_banner_item_pic_iv);
        return image;
    }

    /**
     * Two adverts map by modulo 2, because the pool then holds three views; otherwise the index is
     * the position modulo the pool size, which then equals the advert count. Example: two adverts
     * at position 5 use view 5 % 3 = 2 and advert 5 % 2 = 1. The pool must not be empty unless
     * there are exactly two adverts, since the modulo by its size would divide by zero.
     */
    public AdvertResponse getItem(int realInnerPosition) {
        int index;
        if (items.size() == 2) {
            index = realInnerPosition % 2;
        } else {
            index = realInnerPosition % getViewCount();
        }
        if (ListUtil.isValidIndex(items, index)) {
            return items.get(index);
        }
        return null;
    }

    /**
     * Maps a pager position to the advert index the indicator shows, by the same modulo rule as
     * getItem.
     */
    public int getRealPosition(int position) {
        if (items.size() == 2) {
            return position % 2;
        } else {
            return position % getViewCount();
        }
    }

    public int getViewCount() {
        return imageViews == null ? 0 : imageViews.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pooled views keep their place. Views dropped by setData get POSITION_NONE, so after
        // notifyDataSetChanged the pager destroys them and instantiates replacements.
        return imageViews.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A pooled view can still be attached at another position, so it is removed from its
        // current parent before being added here; addView would otherwise fail on a view that
        // already has a parent.
        int index = position % imageViews.size();
        View view = imageViews.get(index);
        ViewParent parent = view.getParent();
        if (parent != null) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(view);
        }
        container.addView(view);
        final AdvertResponse ad = getItem(position);
        String url = getImageUrl(ad);
        ImageView bannerIv = (ImageView) view;
        ImageLoader.loadImage(bannerIv, url);
        bannerIv.setOnClickListener(new NewsItemClickListener(getContext()) {
            @Override
            public void onSafeClick(View v) {
                // The advert is looked up again at click time from the captured position, so a
                // click after setData resolves against the current list.
                AdvertResponse item = BannerAdapter.this.getItem(position);
                if (item != null && item.medias != null) {
                    ImageItem media = item.medias;
                    ModuleRouter.open(BannerAdapter.this.context, media.jumpType, media.jumpUrl, item.checkLogin);
                }
            }
        });
        return view;
    }

    /**
     * Views of the current pool stay attached after leaving the screen; instantiateItem detaches
     * them when they are reused. Views dropped by setData are removed.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (!imageViews.contains(object)) {
            container.removeView((View) object);
        }
    }
}
