/*
 * Hosts an auto-advancing advert carousel: a ViewPager backed by BannerAdapter plus a dot
 * indicator, sized to the screen width at a fixed aspect ratio. setData feeds the adapter, shows
 * the dots only for two or more adverts, moves the pager far from position 0 so it can scroll both
 * ways, and starts the timer. A Handler message advances one page each interval and reschedules
 * itself. Touching the pager pauses the timer and releasing it resumes, and both paths share the
 * paused flag.
 */
package com.melleno.android.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melleno.android.R;
import com.melleno.android.bean.AdvertResponse;

import java.util.List;

/**
 * 轮播图组件
 *
 */
public class BannerViewAd extends FrameLayout {
    /**
     * 轮播间隔时间
     */
    private static final int AUTO_SCROLL_DELAY = 3000;
    /**
     * Holds the list reference exactly as passed to setData; the adapter keeps its own copy.
     */
    public List<AdvertResponse> items;
    private Context context;
    private View contentView;
    private ScrollSlowViewPager viewPager;
    private BannerAdapter adapter;
    private BannerPointView pointView;
    private int itemCount = 0;

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that constructs the
     * view. Message 0 means advance; if the carousel was paused in the meantime, pending messages
     * are cleared instead.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (paused) {
                    pause();
                } else {
                    int index = viewPager.getCurrentItem();
                    viewPager.setCurrentItem(index + 1);
                    scheduleNext();
                }
            }
        }
    };
    private int bannerHeight;
    private boolean paused = false;

    public BannerViewAd(Context context) {
        super(context);
        initViews(context);
    }

    public BannerViewAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // getLayoutResId is an overridable call made from the constructor, so an override runs
        // before the subclass's own fields are initialised.
        contentView = LayoutInflater.from(context).inflate(getLayoutResId(), this, false);
        viewPager = contentView.findViewById(R.id.xlist_banner_control_viewpager);
        adapter = new BannerAdapter(this.context);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (adapter.getViewCount() > 0) {
                    // Pager positions are mapped back to an advert index so the indicator follows
                    // the real item rather than the huge pager position.
                    pointView.setSelectId(adapter.getRealPosition(position));
                }
            }
        });
        viewPager.setIViewPagerTouch(new ScrollSlowViewPager.ViewPagerTouchCallback() {
            @Override
            public void onTouchEnd() {
                resume();
            }

            @Override
            public void onTouchStart() {
                pause();
            }
        });

        pointView = contentView.findViewById(R.id.xlist_banner_pointview);
        // Placeholder count until setData supplies the real one.
        pointView.setTotalCircle(3);
        setBannerVisible(true);
        addView(contentView);
    }

    public void setBannerVisible(boolean visible) {
        if (visible) {
            updateLayoutHeight();
        } else {
            contentView.setLayoutParams(new LayoutParams(0, 0));
        }
    }

    private void updateLayoutHeight() {
        setLayoutParamsMode(AspectRatio.getRatio4By1());
    }

    /**
     * 依照屏幕设置宽度，设置高度按宽高比
     *
     * @param ratio 宽高比
     */
    public void setLayoutParamsMode(float ratio) {
        float width = getResources().getDisplayMetrics().widthPixels;
        // Height follows from the screen width; a ratio of 4 on a 1080 px screen gives 270 px.
        float height = width / ratio;
        bannerHeight = (int) height;
        contentView.setLayoutParams(new LayoutParams((int) width, bannerHeight));
    }

    public int getCurHeight() {
        return bannerHeight;
    }

    /**
     * 置入数据
     *
     * @param items 数据列表
     */
    public void setData(List<AdvertResponse> items) {
        this.items = items;
        itemCount = items == null ? 0 : items.size();
        pointView.setTotalCircle(itemCount);
        if (itemCount < 2) {
            pointView.setVisibility(View.GONE);
        } else {
            pointView.setVisibility(View.VISIBLE);
        }
        adapter.setData(this.items);
        int count = adapter.getViewCount();
        if (count > 0) {
            pointView.setSelectId(viewPager.getCurrentItem() % count);
        }

        int currentItem = viewPager.getCurrentItem();
        // Starting at viewCount * 10000 leaves room to swipe backwards. The value is a multiple of
        // the view count, and with two adverts (three views) 30000 % 2 = 0, so it lands on the
        // first advert.
        if (currentItem == 0 && itemCount > 1) {
            viewPager.setCurrentItem(adapter.getViewCount() * 10000, false);
        } else if (itemCount > 0) {
            pointView.setSelectId(adapter.getRealPosition(currentItem));
        }
        if (itemCount > 1) {
            resume();
        }
    }

    private void scheduleNext() {
        if (paused) {
            return;
        }
        if (adapter == null) {
            return;
        }
        // Removing any pending message first keeps at most one advance queued, so repeated resume
        // calls do not speed up the rotation.
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        // With a single view nothing is scheduled.
        if (adapter.getViewCount() > 1) {
            handler.sendEmptyMessageDelayed(0, AUTO_SCROLL_DELAY);
        }
    }

    public void resume() {
        paused = false;
        scheduleNext();
    }

    public void pause() {
        paused = true;
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
    }

    public int getLayoutResId() {
        return R.layout.banner_view_ad;
    }
}
