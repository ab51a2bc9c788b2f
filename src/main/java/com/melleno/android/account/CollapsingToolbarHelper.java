/*
 * Tracks whether an AppBarLayout is fully expanded, fully collapsed or in between, and on each
 * change of position updates the collapsing title, the toolbar back icon and an optional
 * ToolbarCallback. setup stores the three views, registers the offset listener and tints the
 * status bar. The listener reads callback on every event, so setCallback may come before or after
 * setup. state makes each transition run once on entry rather than on every offset event.
 */
package com.melleno.android.account;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;

import com.melleno.android.R;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ToolbarState;
import com.melleno.android.utils.ToolbarUtils;

public class CollapsingToolbarHelper {
    /**
     * The three on* methods report transitions; getTitle supplies the text shown only in the
     * collapsed state.
     */
    public interface ToolbarCallback {
        public void onExpanded();

        public void onCollapsed();

        public void onIntermediate();

        public String getTitle();
    }

    /**
     * setup casts this to Activity for the status bar tint, so it must be an Activity there.
     */
    private Context context;

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private ToolbarCallback callback;

    /**
     * Starts as null, so the first offset event always causes one transition.
     */
    private ToolbarState state;

    public CollapsingToolbarHelper(Context context) {
        this.context = context;
    }

    /**
     * The views are kept in fields because the listener writes to them later. Calling setup again
     * would add a second listener.
     */
    public void setup(Toolbar toolbar, AppBarLayout appBarLayout, CollapsingToolbarLayout collapsingToolbar) {
        this.toolbar = toolbar;
        this.appBarLayout = appBarLayout;
        this.collapsingToolbar = collapsingToolbar;

        ToolbarUtils.initCollapsingToolbar(context, collapsingToolbar);
        this.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Offset 0 is fully expanded. A single-space title hides the collapsing text over
                // the header, and the white back icon is used.
                if (offset == 0) {
                    if (state != ToolbarState.EXPANDED) {
                        CollapsingToolbarHelper.this.collapsingToolbar.setTitle(" ");
                        state = ToolbarState.EXPANDED;
                        CollapsingToolbarHelper.this.toolbar.setNavigationIcon(R.mipmap.ic_btn_back_white);
                        if (callback != null) {
                            callback.onExpanded();
                        }
                    }
                } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != ToolbarState.COLLAPSED) {
                        state = ToolbarState.COLLAPSED;
                        CollapsingToolbarHelper.this.toolbar.setNavigationIcon(R.mipmap.ic_btn_back);
                        if (callback != null) {
                            callback.onCollapsed();
                            // getTitle is read after onCollapsed has run, so whatever the callback
                            // sets in onCollapsed is what gets shown.
                            CollapsingToolbarHelper.this.collapsingToolbar.setTitle(callback.getTitle());
                        } else {
                            // 折叠时避免不必要的文字显示，设置为空
                            CollapsingToolbarHelper.this.collapsingToolbar.setTitle(" ");
                        }
                    }
                } else {
                    // Any partial offset; the navigation icon is left as the previous state set
                    // it.
                    if (state != ToolbarState.INTERNEDIATE) {
                        CollapsingToolbarHelper.this.collapsingToolbar.setTitle(" ");
                        state = ToolbarState.INTERNEDIATE;
                        if (callback != null) {
                            callback.onIntermediate();
                        }
                    }
                }
            }
        });
        //需要调整顶部状态栏
        statusbar.lib.util.StatusBarUtils.tintCollapsingToolbar((Activity) this.context, this.appBarLayout,
                this.collapsingToolbar, this.toolbar, ColorUtils.getBackgroundColor(this.context));
    }

    /**
     * Null is accepted; the listener checks for null before every call.
     */
    public void setCallback(ToolbarCallback callback) {
        this.callback = callback;
    }
}
