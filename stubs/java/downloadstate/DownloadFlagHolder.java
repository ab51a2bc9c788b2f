// Stand-in for the update download's state holder: remembers that the saved download is being resumed and resumes it.
package downloadstate;

import android.content.Context;

import com.bratevel.download.core.DownloadDatabase;
import com.bratevel.update2.DownloadPrefs;

public class DownloadFlagHolder {
    public static volatile boolean resuming;

    public static void start(Context context) {
        DownloadDatabase.getInstance(context).resume(DownloadPrefs.getDownloadId(context));
    }
}
