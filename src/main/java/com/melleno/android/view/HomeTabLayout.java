/*
 * Two-tab home section. Tapping the news or circle label switches between a vertical news
 * RecyclerView and a HomeTabCircleLayout. It also restyles both labels: the selected one turns
 * white on a red background, the other grey with no background. curTab holds the selection,
 * starting at TAB_NEWS, and the initial tab is applied in onFinishInflate. The remaining public
 * methods forward news data to the adapter, and circle data, results and topic calls to the circle
 * layout.
 */
package com.melleno.android.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.bean.HomeResponse;
import com.melleno.android.news.fragment.callback.NewsItemClickListener;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.news.fragment.viewholder.NewsListAdapter;
import com.melleno.android.utils.RecyclerViewUtil;
import com.melleno.android.utils.ViewUtils;

import java.util.List;

public class HomeTabLayout extends LinearLayout implements View.OnClickListener {

    private TextView newsTab;
    private TextView circleTab;

    /**
     * Resolved once in the constructor; styleNewsTab and styleCircleTab reuse these values on
     * every tap.
     */
    private int normalColor;
    private int selectedColor;

    public HomeTabLayout(Context context) {
        this(context, null);
    }

    public HomeTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors(context);
    }


    private void initColors(Context context) {
        normalColor = ContextCompat.getColor(context, R.color.grey_normal_color);
        selectedColor = ContextCompat.getColor(context, R.color.white);
    }

    public static final int TAB_NEWS = 1;
    public static final int TAB_CIRCLE = 2;

    /**
     * Matches the tab that initDefaultTab shows, so a first tap on the news label returns early.
     */
    private int curTab = TAB_NEWS;
    private RecyclerView newsRecyclerView;
    private NewsListAdapter newsAdapter;
    private NewsItemClickListener newsManager;
    private HomeTabCircleLayout circleLayout;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        newsTab = findViewById(R.id.layout_home_tab_tv_news);
        circleTab = findViewById(R.id.layout_home_tab_tv_circle);
        newsTab.setOnClickListener(this);
        circleTab.setOnClickListener(this);
        newsRecyclerView = findViewById(R.id.layout_home_tab_rv_news);
        newsRecyclerView.setFocusable(false);
        newsRecyclerView.setHasFixedSize(true);
        // Turning off nested scrolling stops this list from dispatching nested scroll events to a
        // scrolling parent.
        newsRecyclerView.setNestedScrollingEnabled(false);
        RecyclerViewUtil.disableChangeAnimations(newsRecyclerView);
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The click listener is shared with the adapter; refreshNews later asks it which item to
        // redraw.
        newsManager = new NewsItemClickListener(getContext());
        newsAdapter = new NewsListAdapter(getContext(), newsManager);
        newsRecyclerView.setAdapter(newsAdapter);
        circleLayout = findViewById(R.id.layout_home_tab_circle);
        initDefaultTab();

    }

    public int getCurTab() {
        return curTab;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.layout_home_tab_tv_news:
                // Re-tapping the current tab returns before any restyling. A click from any other
                // id leaves curTab unchanged but still reapplies style and visibility.
                if (getCurTab() == TAB_NEWS) return;
                curTab = TAB_NEWS;
                break;

            case R.id.layout_home_tab_tv_circle:
                if (getCurTab() == TAB_CIRCLE) return;
                curTab = TAB_CIRCLE;
                break;

            default:
                break;
        }
        setSelectTabStatus(curTab);
        showTab(curTab);
    }

    private void initDefaultTab() {
        setSelectTabStatus(TAB_NEWS);
        showTab(TAB_NEWS);
    }

    /**
     * Any value other than TAB_NEWS shows the circle layout and hides the news list.
     */
    private void showTab(int tabType) {
        if (tabType == TAB_NEWS) {
            newsRecyclerView.setVisibility(VISIBLE);
            circleLayout.setVisibility(GONE);
        } else {
            newsRecyclerView.setVisibility(GONE);
            circleLayout.setVisibility(VISIBLE);
        }
    }

    private void setSelectTabStatus(int tabType) {
        if (tabType == TAB_NEWS) {
            styleNewsTab(true);
            styleCircleTab(false);
        } else {
            styleNewsTab(false);
            styleCircleTab(true);
        }
    }

    private void styleNewsTab(boolean selected) {
        if (selected) {
            newsTab.setTextColor(selectedColor);
            newsTab.setBackgroundResource(R.drawable.ic_bg_btn_red);
        } else {
            newsTab.setTextColor(normalColor);
            // Clearing the background through ViewUtils removes the red drawable that was set
            // while the tab was selected.
            ViewUtils.setBackground(null, newsTab);
        }
    }

    private void styleCircleTab(boolean selected) {
        if (selected) {
            circleTab.setTextColor(selectedColor);
            circleTab.setBackgroundResource(R.drawable.ic_bg_btn_red);
        } else {
            circleTab.setTextColor(normalColor);
            ViewUtils.setBackground(null, circleTab);
        }
    }


    /**
     * Forwards to HomeTabCircleLayout.release, which flushes pending topic URLs and unregisters
     * the share controller.
     */
    public void releaseCircle() {
        circleLayout.release();
    }

    public void refreshNews() {
        if (newsManager == null) return;
        // The item the listener hands back carries its own sortOrder, which is used as the adapter
        // position. For example, sortOrder 3 redraws row 3 with the item as payload. A null
        // listener or item means nothing is redrawn.
        NewsItem newsBean = newsManager.getItem();
        if (newsBean != null) {
            newsAdapter.notifyItemChanged(newsBean.sortOrder, newsBean);
        }
    }

    public void setNewsData(List<NewsItem> data) {
        newsAdapter.setData(data);
    }

    public void setCircleData(HomeResponse response) {
        circleLayout.setCircleData(response);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded whichever tab is showing; the circle layout itself drops non-OK
        // results and unknown codes.
        circleLayout.onActivityResult(requestCode, resultCode, data);
    }


    public void refreshCircle() {
        circleLayout.refresh();
    }


    public void searchCircle(String topicId) {
        circleLayout.searchTopic(topicId);

    }

    public void selectCircleTopic(int topicIndex) {
        circleLayout.selectTopic(topicIndex);
    }

    public void searchCircleAt(String topicId, int topicIndex) {
        circleLayout.searchTopicAt(topicId, topicIndex);
    }
}
