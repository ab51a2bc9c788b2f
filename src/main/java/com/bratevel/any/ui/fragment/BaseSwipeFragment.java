/*
 * Fragment counterpart of the swipe-back base: the subclass builds its view through
 * createContentView, and that view is wrapped in a full-size SwipebackFGLayout that becomes the
 * fragment's root. The order is onCreate (layout made, page registered), onCreateView (content
 * added, initViews, swipe settings), onViewCreated (SwipebackUtils.onPostCreate, then initData)
 * and onDestroy (unregister). Back handling is not automatic: the host must call handleSwipeBack,
 * as SwipeFragmentStack.popFragment does.
 */
package com.bratevel.any.ui.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.any.myswipeback.SwipebackFGLayout;
import com.bratevel.any.myswipeback.SwipebackUtils;
import com.bratevel.any.myswipeback.SwipeBackable;

/**
 * Fragment基类,使用时继承该Fragment
 */
public abstract class BaseSwipeFragment extends Fragment implements
        SwipeBackable {

    private SwipebackFGLayout swipeLayout;

    /**
     * 创建View
     */
    public abstract View createContentView(LayoutInflater inflater,
                                           ViewGroup container);

    /**
     * 初始化views
     */
    public abstract void initViews();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 获取SwipeLayout
     */
    @Override
    public SwipebackFGLayout getSwipeLayout() {
        return swipeLayout;
    }

    /**
     * findViewById in swipelayout
     */
    protected final <E extends View> E findSwipeChildView(@IdRes int id) {
        // Searches only inside the wrapped content; the generic return is an unchecked cast, so a
        // wrong E fails with ClassCastException at the caller.
        return swipeLayout.findViewById(id);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext is the host activity here, since onCreate runs after the fragment is
        // attached.
        swipeLayout = new SwipebackFGLayout(getContext());
        SwipebackUtils.onCreate(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = createContentView(inflater, container);
        // MATCH_PARENT in both directions, so the content fills the swipe layout.
        swipeLayout.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        initViews();
        SwipebackUtils.getPage(this)
                .setSwipeEnabled(true)
                .setSensitivity(0.5f)
                .setThreshold(0.2f)
                .setRelateEnabled(true).setSensitivity(1f);
        // The swipe layout, not the content, becomes the fragment's root view, so getView returns
        // the layout.
        return swipeLayout;
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned the layout and before initData, so data loading
        // sees a page that is fully set up.
        SwipebackUtils.onPostCreate(this);
        initData();
    }

    @Override
    public View getContentView() {
        return swipeLayout.getChildAt(0);
    }

    @Override
    public boolean isContentDetached() {
        // Reports the fragment's own detached state, unlike the activity, which always returns
        // false.
        return this.isDetached();
    }

    @Override
    public void close() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SwipebackUtils.onDestroy(this);
    }

    /**
     * 处理返回事件
     */
    public boolean handleSwipeBack() {
        // Returns true when the swipe-to-finish animation was started, so the caller should
        // consume the back event; false leaves the event to default handling.
        if (SwipebackUtils.canSwipeBack()) {
            getSwipeLayout().scrollToFinish();
            return true;
        }
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return SwipebackUtils.isSwipeBackEnabled(BaseSwipeFragment.this);
    }
}
