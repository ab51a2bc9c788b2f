// Stand-in for the status-bar helper library's mode switch: a light bar with dark text and icons, or the normal bar with light ones.
package statusbar.lib.util;

import android.app.Activity;
import android.view.View;

public class StatusBarMode {

    public static void set(Activity activity, boolean lightMode) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(lightMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
