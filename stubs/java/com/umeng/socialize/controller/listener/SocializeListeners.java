// Stand-in for legacy Umeng share's listener types; STATUS_CANCELLED is the code every answer of the stand-in service carries.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class SocializeListeners {
    public static final int STATUS_CANCELLED = 40000;

    /** Sign-in. */
    public interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    /** A platform's user data. */
    public interface UMDataListener {
        void onStart();

        void onComplete(int status, Map<String, Object> info);
    }
}
