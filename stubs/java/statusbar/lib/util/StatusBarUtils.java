// Stand-in for the status-bar helper library (the one helper behind all the app's status-bar names): transparent bar with content under it, bar colour, bar height.
package statusbar.lib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    /** Lets the content draw under a transparent status bar. */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setColor(activity, Color.TRANSPARENT);
    }

    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static int getHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** A collapsing toolbar under a transparent bar; the bar takes color once the toolbar is collapsed. */
    public static void tintCollapsingToolbar(Activity activity, AppBarLayout appBarLayout,
                                             CollapsingToolbarLayout collapsingToolbar, Toolbar toolbar, int color) {
        setTransparent(activity);
        appBarLayout.setFitsSystemWindows(true);
        collapsingToolbar.setFitsSystemWindows(true);
        collapsingToolbar.setStatusBarScrimColor(color);
        appBarLayout.requestApplyInsets();
    }
}
