/*
 * Circle tab of the home screen, with three sections: a horizontal theme list, a
 * question-and-answer layout and a topic layout. onFinishInflate builds the theme list and hands
 * the topic layout a CourseRequests and a ShareActionController created here. setCircleData then
 * fills all three sections from one HomeResponse, hiding the theme list and the Q&A section when
 * their lists are empty. release flushes pending requests and unregisters the share controller.
 * onActivityResult forwards successful results to the section that owns the request code.
 */
package com.melleno.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.DiscoveryThemeAdapter;
import com.melleno.android.bean.HomeResponse;
import com.melleno.android.bean.NurseCircle;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.CourseRequests;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;

import java.util.List;

public class HomeTabCircleLayout extends LinearLayout implements View.OnClickListener {

    private RecyclerView themeRecyclerView;
    private DiscoveryThemeAdapter circleAdapter;

    private DiscoveryQALayout qaLayout;

    private DiscoveryTopicLayout topicLayout;
    private CourseRequests topicManager;
    private ShareActionController shareRequestManager;
    private View themeView;


    public HomeTabCircleLayout(Context context) {
        this(context, null);
    }

    public HomeTabCircleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTabCircleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        themeView = findViewById(R.id.layout_home_tab_circle_ll_theme);
        themeView.setOnClickListener(this);
        themeRecyclerView = findViewById(R.id.layout_theme_discovery_recyclerView);
        themeRecyclerView.setFocusable(false);
        // Themes scroll sideways. The library SpaceItemDecoration supplies the gaps from
        // fragment_padding, read with getDimensionPixelOffset, which truncates rather than rounds.
        themeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        int space = getResources().getDimensionPixelOffset(R.dimen.fragment_padding);
        cn.easydone.swiperefreshendless.decoration.SpaceItemDecoration decoration = new cn.easydone.swiperefreshendless.decoration.SpaceItemDecoration(space);
        themeRecyclerView.addItemDecoration(decoration);
        circleAdapter = new DiscoveryThemeAdapter(getContext());
        themeRecyclerView.setAdapter(circleAdapter);
        circleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A tapped theme opens its talk detail with both circleId and nurseCircleId; null
                // entries are ignored.
                NurseCircle item = (NurseCircle) circleAdapter.getItem(position);
                if (item != null) {
                    ActivityNavigator.openTalkDetail(getContext(),
                            item.circleId,
                            item.nurseCircleId);


                }
            }
        });

        qaLayout = findViewById(R.id.layout_discovery_qa);


        topicManager = new CourseRequests(CacheManager.getInstance(getContext()));

        // This anonymous subclass unregisters itself once a share finishes. The null check covers
        // the case where release has already unregistered it and cleared the field.
        shareRequestManager = new ShareActionController(getContext()) {
            @Override
            public void onShareFinished() {
                if (shareRequestManager != null) {
                    shareRequestManager.unregister();
                }
            }
        };

        topicLayout = findViewById(R.id.layout_discovery_topic);
        topicLayout.setLoadTopicManager(topicManager);
        topicLayout.setShareOKRequestManager(shareRequestManager);
        // Only a true discussing state reaches AppGlobals.rememberTag, which is passed an empty
        // string; false is ignored.
        topicLayout.setOnOperaListener(new DiscoveryTopicLayout.OperaListener() {
            @Override
            public void onOperaChanged(boolean discussing) {
                if (discussing) {
                    AppGlobals.rememberTag(getContext(), "");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_home_tab_circle_ll_theme:
                ActivityNavigator.openMainSquare(getContext(), 2);
                break;

            default:
                break;
        }
    }

    /**
     * Flushes pending topic URLs, then unregisters and nulls the share controller, so a second
     * release or a later onShareFinished skips it. The topic layout still holds the reference it
     * was given in onFinishInflate.
     */
    public void release() {
        if (topicManager != null) {
            topicManager.flushPendingUrls();
        }
        if (shareRequestManager != null) {
            shareRequestManager.unregister();
            shareRequestManager = null;
        }

    }


    public void setCircleData(HomeResponse response) {
        // A null response leaves all three sections as they were.
        if (response == null) return;
        if (ListUtil.isNotEmpty(response.themes)) {
            themeRecyclerView.setVisibility(VISIBLE);
            circleAdapter.setData(response.themes);
        } else {
            themeRecyclerView.setVisibility(GONE);
            // Clears the adapter as well as hiding the list. The cast fixes which setData overload
            // the null argument binds to.
            circleAdapter.setData((List<NurseCircle>) null);
        }

        if (ListUtil.isNotEmpty(response.interlocutions)) {
            qaLayout.setVisibility(VISIBLE);
            qaLayout.setData(response.interlocutions);
        } else {
            qaLayout.setVisibility(GONE);
        }

        // Topics are passed on even when null or empty; the topic layout decides how to show that
        // case.
        topicLayout.setData(response.topics);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are dropped before routing, so neither section sees them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 78 goes to the topic layout and 15 to the Q&A layout; any other code is
            // ignored.
            case 78:
                if (topicLayout != null) {
                    topicLayout.onActivityResult(requestCode, resultCode, data);

                }
                break;

            case 15:
                if (qaLayout != null) {
                    qaLayout.onActivityResult(requestCode, resultCode, data);
                }
                break;

            default:
                break;
        }
    }

    /**
     * refresh, searchTopic, selectTopic and searchTopicAt only delegate to the topic layout, so
     * they require onFinishInflate to have run.
     */
    public void refresh() {
        topicLayout.refreshTopics();
    }


    public void searchTopic(String topicId) {
        topicLayout.filter(topicId);

    }

    public void selectTopic(int topicIndex) {
        topicLayout.setItemState(topicIndex);
    }

    public void searchTopicAt(String topicId, int topicIndex) {
        topicLayout.updateItem(topicId, topicIndex);
    }
}
