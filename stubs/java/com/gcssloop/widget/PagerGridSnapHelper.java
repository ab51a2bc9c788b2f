// Stand-in for gcssloop's PagerGridSnapHelper: makes a PagerGridLayoutManager list stop on whole pages, a fling moving one page.
package com.gcssloop.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        return new int[]{manager.distanceToPageOf(manager.getPosition(targetView)), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        return manager.findViewByPosition(manager.firstPositionOfPage(manager.currentPage()));
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int page = manager.currentPage();
        int distance = manager.distanceToPageOf(manager.firstPositionOfPage(page));
        // a fling goes on to the next page in its direction
        if (velocityX > 0 && distance <= 0) page++;
        else if (velocityX < 0 && distance >= 0) page--;
        return manager.firstPositionOfPage(page);
    }
}
