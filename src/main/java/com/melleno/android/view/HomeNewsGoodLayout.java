/*
 * Horizontal strip of banner items. After inflation it sets up a sideways RecyclerView with a
 * HomeNewsGoodAdapter and an edge spacing decoration. A tap on an item hands that BannerItem's
 * method, action and requiresLogin to ModuleRouter.open. setData only forwards the list to the
 * adapter, and does nothing before inflation because the adapter is created in onFinishInflate.
 */
package com.melleno.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melleno.android.R;
import com.melleno.android.account.ModuleRouter;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.HomeNewsGoodAdapter;
import com.melleno.android.bean.BannerItem;

import java.util.List;

public class HomeNewsGoodLayout extends LinearLayout {

    private RecyclerView recyclerView;
    private HomeNewsGoodAdapter adapter;


    public HomeNewsGoodLayout(Context context) {
        this(context, null);
    }

    public HomeNewsGoodLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeNewsGoodLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        recyclerView = findViewById(R.id.layout_home_news_good_recyclerView);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // fragment_padding converted to whole pixels; this same value pads both outer ends of the
        // strip.
        int space = getResources().getDimensionPixelSize(R.dimen.fragment_padding);
        SpaceItemDecoration decoration = new SpaceItemDecoration(space);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setFocusable(false);
        adapter = new HomeNewsGoodAdapter(getContext());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // getItem is cast to BannerItem, so the adapter may hold only BannerItem entries;
                // a null item is skipped without routing.
                BannerItem item = (BannerItem) adapter.getItem(position);
                if (item != null) {
                    ModuleRouter.open(getContext(), item.method, item.action, item.requiresLogin);
                }
            }
        });
    }


    public void setData(List<BannerItem> data) {
        if (adapter != null) {
            adapter.setData(data);
        }
    }

    /**
     * Adds space only at the two ends of the list, never between items. With 4 items, position 0
     * gets spacing on its left and position 3 on its right; with a single item, position 0 gets
     * both sides.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing = 0;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // The count comes from the layout manager, so the last-position test follows the
            // adapter's current item count each time offsets are measured.
            int totalCount = parent.getLayoutManager().getItemCount();
            if (position == 0) {
                outRect.left = spacing;
            }
            if (position == totalCount - 1) {
                outRect.right = spacing;
            }

        }
    }

}
