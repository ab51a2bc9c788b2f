// Stand-in for swiperefreshendless' endless-scroll listener: calls onLoadMore with the next page number when a scroll down reaches the list's last item.
package cn.easydone.swiperefreshendless;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int countAtLoad = -1;
    private boolean loading;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        // the next page came in (or the list was replaced): ready for the one after
        if (loading && total != countAtLoad) loading = false;
        if (loading || dy <= 0 || total == 0) return;
        if (layoutManager.findLastVisibleItemPosition() >= total - 1) {
            loading = true;
            countAtLoad = total;
            onLoadMore(++currentPage);
        }
    }

    public abstract void onLoadMore(int currentPage);

    /** Back to the first page, as after a refresh. */
    public void reset() {
        currentPage = 0;
        resetLoading();
    }

    /** Lets the same page be asked for again, as after a failed load. */
    public void resetLoading() {
        loading = false;
        countAtLoad = -1;
    }
}
