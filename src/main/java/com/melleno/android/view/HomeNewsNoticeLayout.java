/*
 * Rotating notice bar. setData keeps a copy of the BannerItem list and feeds the titles, in the
 * same order, to the vertical notice view, so a title's position equals its item's index in
 * notices. A tap on either the whole layout or the notice view reads the notice view's current
 * index and opens the matching item through ModuleRouter.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.account.ModuleRouter;
import com.melleno.android.bean.BannerItem;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsNoticeLayout extends LinearLayout implements View.OnClickListener {

    private NoticeVerticalView noticeView;
    private List<BannerItem> notices;

    public HomeNewsNoticeLayout(Context context) {
        this(context, null);
    }

    public HomeNewsNoticeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeNewsNoticeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        notices = new ArrayList<>();
        setOnClickListener(this);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        noticeView = (MyHomeNewsNoticeLayout) findViewById(R.id.layout_home_news_notices_NoticeVerticalView);
        noticeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int index = noticeView.getIndex();
        // Guards against an index outside notices, for example after setData with an empty list
        // has cleared it.
        if (ListUtil.isValidIndex(notices, index)) {
            BannerItem item = notices.get(index);
            if (item != null) {
                ModuleRouter.open(getContext(), item.method, item.action, item.requiresLogin);
            }
        }
    }

    public void setData(List<BannerItem> data) {
        notices.clear();
        // Stays null for null or empty data, so setMessages then receives null rather than an
        // empty list.
        List<String> titles = null;
        if (ListUtil.isNotEmpty(data)) {
            notices.addAll(data);
            titles = new ArrayList<>();
            for (BannerItem noticeItem : notices) {
                titles.add(noticeItem.title);
            }
        }
        noticeView.setMessages(titles);
    }
}
