/*
 * Banner header that inflates its own layout into this RelativeLayout and wires a MyViewPager to a
 * BannerPagerAdapter and a page-change listener. It also sets up a bottom bar with a title, page
 * number, count and dots. setData hands the items to the adapter, hides the dots when there are
 * fewer than two items and, for two or more, jumps the pager to a large page index. Colors follow
 * the device night mode at init time, and the pager height is recomputed from the screen width
 * whenever the banner is made visible.
 */
package com.melleno.android.news.fragment.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.news.fragment.bean.BannerItem;
import com.melleno.android.util.DeviceUtils;

import java.util.List;

/**
 * list banner view
 */
public class XListViewBanner extends RelativeLayout {

    private List<BannerItem> items;

    private MyViewPager viewPager;
    BannerPagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;
    private RelativeLayout container;
    private LinearLayout bottomBar;
    private TextView pageNumView;
    private TextView counterView;
    TextView titleView;
    /**
     * Number of banners from the last setData call; 0 when there are none.
     */
    private int count = 0;

    public XListViewBanner(Context context) {
        super(context);
        init(context);
    }

    public XListViewBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListViewBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private String getImageUrl(BannerItem banner) {
        // Uses the first image's URL, or null when the item has no images.
        return (banner.images == null || banner.images.size() == 0) ? null : banner.images.get(0).url;
    }

    private void init(Context context) {
        // Inflated without a parent, then added below with MATCH_PARENT width and WRAP_CONTENT
        // height.
        View view = LayoutInflater.from(context).inflate(
                2130968896, null);
        container = view.findViewById(R.id.banner_container);
        viewPager = view.findViewById(R.id.image_slide_page);
        pagerAdapter = new BannerPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new BannerPageChangeListener(this));

        bottomBar = (LinearLayout) view.findViewById(R.id.bottom_bar_ll);
        titleView = view.findViewById(R.id.image_title);
        pageNumView = view.findViewById(R.id.num_indicate_bottom);
        counterView = view.findViewById(R.id.banner_count);
        dotsLayout = view.findViewById(R.id.dots_layout);

        // applyTheme reads counterView, so every view must be looked up before this call.
        applyTheme(bottomBar, titleView, pageNumView, DeviceUtils.isNightMode(getContext()));
        // Set after applyTheme, so this background replaces the bottom bar color chosen there.
        bottomBar.setBackgroundResource(2130903042);
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setBannerVisible(true);

    }

    private void applyTheme(View bottomBar, TextView titleView, TextView pageNumView,
                            boolean isNightMode) {
        if (isNightMode) {
            bottomBar.setBackgroundColor(ContextCompat.getColor(getContext(),
                    2131558412));
            titleView.setTextColor(ContextCompat.getColor(getContext(), 2131558459));
            pageNumView.setTextColor(ContextCompat.getColor(getContext(), 2131558459));
            counterView.setTextColor(ContextCompat.getColor(getContext(), 2131558459));
        } else {
            bottomBar.setBackgroundColor(ContextCompat.getColor(getContext(), 2131558542));
            titleView.setTextColor(ContextCompat.getColor(getContext(), 2131558542));
            pageNumView.setTextColor(ContextCompat.getColor(getContext(), 2131558542));
            counterView.setTextColor(ContextCompat.getColor(getContext(), 2131558542));
        }
    }

    /**
     * Converts the pager position to an item index and shows it one-based; for example, real
     * position 2 of 5 reads "3/" and "5".
     */
    final void setNumTvText(int position) {
        pageNumView.setText(pagerAdapter.getRealPosition(position) + 1 + "/");
        counterView.setText("" + count);
    }

    public void updateHeight() {
        // Holds the screen width in pixels; the height is that width divided by 800/300, so 1080
        // px wide gives 1080 / 2.667 = 405 px.
        float density = getResources().getDisplayMetrics().widthPixels;
        LayoutParams params = new RelativeLayout.LayoutParams((int) density, (int) (density / (float) (800f / 300)));
        viewPager.setLayoutParams(params);
    }

    public void setBannerVisible(boolean visible) {
        if (visible) {
            updateHeight();
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    public void setData(List<BannerItem> banners) {
        // Skips only when both the old and new lists are null; a null list after real data clears
        // the banner to a count of 0.
        if (items != null || banners != null) {
            items = banners;
            count = banners == null ? 0 : banners.size();
            if (count < 2) {
                dotsLayout.setVisibility(View.GONE);
            } else {
                dotsLayout.setVisibility(View.VISIBLE);
            }
            pagerAdapter.setData(items);
            int currentPage = viewPager.getCurrentItem();
            // With one item there is no paging, and the title comes from adapter item 0.
            if (count == 1) {
                BannerItem b = pagerAdapter.getItem(0);
                titleView.setText(b.title);
            } else {
                // From page 0 the pager jumps without animation to realCount * 100, so 3 items
                // gives page 300; otherwise it moves count pages ahead, so page 301 with 3 items
                // goes to 304. With 0 items the pager stays where it is.
                if (currentPage == 0 && count > 1) {
                    viewPager.setCurrentItem(pagerAdapter.getRealCount() * 100, false);
                } else if (count > 1) {
                    viewPager.setCurrentItem(count + currentPage, false);
                }
            }
            Log.e("msg", "page:" + currentPage);
        }
    }

    /**
     * Package-visible listener stored by setOnclick; this class never calls it itself.
     */
    View.OnClickListener onClickListener;

    public void setOnclick(View.OnClickListener clickListener) {
        this.onClickListener = clickListener;
    }


}
