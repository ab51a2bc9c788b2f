// Stand-in for FlycoTabLayout's OnTabSelectListener: a tab tapped (select) or tapped again (reselect).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
