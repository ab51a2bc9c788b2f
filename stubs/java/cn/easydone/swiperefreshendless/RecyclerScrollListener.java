// Stand-in for swiperefreshendless' scroll-state listener base: tells a list's scroll reaching its top or bottom, or moving up or down.
package cn.easydone.swiperefreshendless;

import android.support.v7.widget.RecyclerView;

public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!recyclerView.canScrollVertically(-1))
            onScrolledToTop();
        else if (!recyclerView.canScrollVertically(1))
            onScrolledToBottom();
        else if (dy < 0)
            onScrolledUp();
        else if (dy > 0)
            onScrolledDown();
    }

    public abstract void onScrolledToTop();

    public abstract void onScrolledToBottom();

    public abstract void onScrolledUp();

    public abstract void onScrolledDown();
}
