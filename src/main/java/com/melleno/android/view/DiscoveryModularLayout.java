/*
 * Shows a list of module items as two grids with the same column count: one always visible, and
 * one inside the expandable section found by id. setData sets the column count and icon size, and
 * then splitData fills both adapters. When the items need more than two full rows, the visible
 * grid gets the first 2*spanCount-1 items plus a "more" cell, and the hidden grid gets the rest.
 * Clicks from both grids go to one handler, which toggles the section for "more" and routes any
 * other item. setData must run after onFinishInflate, because the layout managers and adapters are
 * created there.
 */
package com.melleno.android.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.melleno.android.R;
import com.melleno.android.account.ModularRoutes;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.DiscoveryModularAdapter;
import com.melleno.android.bean.ModuleItem;
import com.melleno.android.exam.view.ExpandableLinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.easydone.swiperefreshendless.decoration.SpacingItemDecoration;

public class DiscoveryModularLayout extends ExpandableLinearLayout {
    /**
     * Used whenever setData receives a column count of zero or less.
     */
    public static final int defaultSpanCount = 4;
    private RecyclerView showRecycler;
    private DiscoveryModularAdapter showAdapter;
    private GridLayoutManager showLayoutManager;
    private RecyclerView hideRecycler;
    private DiscoveryModularAdapter hideAdapter;
    private GridLayoutManager hideLayoutManager;
    private ExpandableLinearLayout expandLayout;
    /**
     * This default is replaced in onFinishInflate by a dimension resource before any decoration is
     * built. The same value is used for both spacing arguments of each grid's decoration.
     */
    private int padding = 30;
    private List<ModuleItem> items;
    private List<ModuleItem> showItems = null;
    private List<ModuleItem> hideItems = null;
    /**
     * Both GridLayoutManagers are built with this value in onFinishInflate. setData overwrites it
     * and pushes the new count to both managers.
     */
    private int spanCount = defaultSpanCount;
    /**
     * Each grid's click listener sets this before dispatching, so refreshItem knows which adapter
     * the clicked position belongs to.
     */
    private boolean showSection = true;
    private int normalIconSize;
    private int smallIconSize;
    /**
     * Chosen by pickIconSize on every setData and applied to both adapters at the same time.
     */
    private int currentIconSize;

    public DiscoveryModularLayout(Context context) {
        super(context);
        initSizes(context);
    }

    public DiscoveryModularLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes(context);
    }

    public DiscoveryModularLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes(context);
    }

    public DiscoveryModularLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSizes(context);
    }

    /**
     * Converts both icon dimensions to pixels once. The current size starts at normal, but the
     * adapters only receive a size when setData runs.
     */
    private void initSizes(Context context) {
        normalIconSize = getResources().getDimensionPixelSize(R.dimen.user_icon_normal_size);
        smallIconSize = getResources().getDimensionPixelSize(R.dimen.user_icon_small_size);
        currentIconSize = normalIconSize;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        padding = getResources().getDimensionPixelSize(R.dimen.fragment_padding_left);
        expandLayout = findViewById(R.id.layout_discovery_modular_expandLayout);
        showRecycler = findViewById(R.id.layout_discovery_modular_ll_show);
        showLayoutManager = new GridLayoutManager(getContext(), spanCount);
        // Each RecyclerView gets its own decoration instance, so both grids use the same spacing.
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(padding, padding, false);
        showRecycler.setLayoutManager(showLayoutManager);
        showRecycler.addItemDecoration(itemDecoration);
        showAdapter = new DiscoveryModularAdapter(getContext());
        showRecycler.setAdapter(showAdapter);
        showAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Marks the click as coming from the visible grid before the shared handler runs.
                showSection = true;
                ModuleItem item = (ModuleItem) showAdapter.getItem(position);
                DiscoveryModularLayout.this.onItemClick(item, view, position);
            }
        });
        hideRecycler = findViewById(R.id.layout_discovery_modular_ll_hide);
        hideLayoutManager = new GridLayoutManager(getContext(), spanCount);
        hideRecycler.setLayoutManager(hideLayoutManager);
        itemDecoration = new SpacingItemDecoration(padding, padding, false);
        hideRecycler.addItemDecoration(itemDecoration);
        hideAdapter = new DiscoveryModularAdapter(getContext());
        hideRecycler.setAdapter(hideAdapter);
        hideAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Marks the click as coming from the hidden grid, so a later refresh targets
                // hideAdapter.
                showSection = false;
                ModuleItem item = (ModuleItem) hideAdapter.getItem(position);
                DiscoveryModularLayout.this.onItemClick(item, view, position);
            }
        });
    }

    /**
     * Example: setData(0, null) uses 4 columns, normal icons and an empty list, which ends in the
     * short-list branch of splitData. setData(6, list) switches both grids to small icons.
     */
    public void setData(int spanCount, List<ModuleItem> items) {
        if (spanCount <= 0) {
            spanCount = defaultSpanCount;
        }
        this.spanCount = spanCount;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // The icon size is chosen from the already-corrected column count, so a count of zero or
        // less counts as 4.
        currentIconSize = pickIconSize(spanCount);
        showLayoutManager.setSpanCount(spanCount);
        hideLayoutManager.setSpanCount(spanCount);
        showAdapter.setIconSize(currentIconSize);
        hideAdapter.setIconSize(currentIconSize);
        splitData();
    }

    // More than two rows: the first two rows are shown with a "more" item in the last slot,
    // the remaining items go to the expandable hidden grid.
    private void splitData() {
        // Worked case with spanCount 4: halfCount is 8 and end is 7. With 10 items, the visible
        // grid shows items 0 to 6 plus "more", which is 8 cells or two full rows, and the hidden
        // grid shows items 7 to 9. With exactly 8 items the else branch runs, and all 8 show with
        // no "more" cell.
        int length = items.size();
        int halfCount = 2 * spanCount;
        int end = halfCount - 1;
        if (length > halfCount) {
            if (showItems == null) {
                showItems = new ArrayList<>();
            }
            showItems.clear();
            showItems.addAll(items);
            if (hideItems == null) {
                hideItems = new ArrayList<>();
            }
            hideItems.clear();
            hideItems.addAll(items);
            // Indices 0 to end-1 are kept, which leaves the last cell of the second row free for
            // the "more" item added next.
            showItems = showItems.subList(0, end);
            showItems.add(ModuleItem.createMore());
            showAdapter.setExpanded(expandLayout.isExpanded());
            showAdapter.setData(showItems);
            // The hidden part starts exactly where the visible part stopped, so every item appears
            // once across the two grids.
            hideItems = hideItems.subList(end, length);
            hideAdapter.setData(hideItems);
        } else {
            // With two rows or fewer there is nothing left to reveal. An open section is collapsed
            // and the hidden grid is emptied, so no stale items remain there.
            if (expandLayout.isExpanded()) {
                expandLayout.setExpanded(false);
            }
            hideAdapter.setData((List<ModuleItem>) null);
            showAdapter.setData(items);
        }
    }

    /**
     * A null item is ignored. The "more" item toggles the section to the opposite of its current
     * state, and any other item goes to refreshItem with its position inside the grid that was
     * tapped.
     */
    private void onItemClick(ModuleItem item, View view, int position) {
        if (item == null) {
            return;
        }
        if (ModuleItem.isMore(item)) {
            if (expandLayout.isExpanded()) {
                rotateArrow(false, view);
            } else {
                rotateArrow(true, view);
            }
        } else {
            refreshItem(item, position);
        }
    }

    /**
     * Nothing changes unless ModularRoutes.handleRoute returns true. The item's visible flag is
     * cleared only once: a later tap on the same item routes again but does not refresh the cell.
     */
    private void refreshItem(ModuleItem item, int position) {
        if (item == null) {
            return;
        }
        if (!ModularRoutes.handleRoute(getContext(), item)) {
            return;
        }
        if (item.visible) {
            item.visible = false;
            if (showSection) {
                // The position is only valid in the adapter the click came from, which is why
                // showSection chooses the adapter.
                showAdapter.refreshItem(position);
            } else {
                hideAdapter.refreshItem(position);
            }
        }
    }

    /**
     * The tapped "more" view turns 0 to 180 degrees when expanding and back again when collapsing,
     * each together with the matching section call.
     */
    private void rotateArrow(boolean expand, View view) {
        if (expand) {
            createRotation(view, 0, 180).start();
            expandLayout.expand();
        } else {
            createRotation(view, 180, 0).start();
            expandLayout.collapse();
        }
    }

    private ObjectAnimator createRotation(View view, float start, float end) {
        // Animates the view's rotation property linearly over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", start, end);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    private int pickIconSize(int spanCount) {
        // The icon size threshold is six columns: 6 or more columns give small icons, and 5 or
        // fewer give normal ones.
        if (spanCount >= 6) {
            return smallIconSize;
        } else {
            return normalIconSize;
        }
    }
}
