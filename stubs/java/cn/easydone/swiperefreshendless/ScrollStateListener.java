// Stand-in for swiperefreshendless' ScrollStateListener: a RecyclerScrollListener whose four hooks do nothing until overridden.
package cn.easydone.swiperefreshendless;

public class ScrollStateListener extends RecyclerScrollListener {

    @Override
    public void onScrolledToTop() {
    }

    @Override
    public void onScrolledToBottom() {
    }

    @Override
    public void onScrolledUp() {
    }

    @Override
    public void onScrolledDown() {
    }
}
