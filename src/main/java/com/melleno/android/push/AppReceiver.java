package com.melleno.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melleno.android.data.BaseRequest;
import com.melleno.android.data.CacheManager;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * Receives the push service's custom messages and hands each to the screen that listens for them
 * (AppGlobals.pushHandler); with no listener the message is dropped. A notification that the user
 * opens opens its screen (the push entry points of ActivityNavigator) and is counted in the push
 * statistics.
 */
public class AppReceiver extends BroadcastReceiver {
    /**
     * These action and extra names are the push SDK's own and must match what it broadcasts.
     */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /**
     * The notification's own fields, a JSON object: link (as a notice's: module://news|topic|
     * special|theme|circle/ID for the app's screens, any other link a web page) and title.
     */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    /** The push statistics' record type of an opened notification. */
    public static final int STATISTICS_OPENED = 2;

    /**
     * A screen that reacts to push messages while it is shown.
     */
    public interface PushMessageHandler {
        void onPushMessage(String message);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && AppGlobals.pushHandler != null) {
            AppGlobals.pushHandler.onPushMessage(intent.getStringExtra(EXTRA_MESSAGE));
        } else if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            JSONObject extra;
            try {
                // A missing, empty or malformed extra becomes an empty object, so link and title
                // read as empty strings.
                extra = new JSONObject(TextUtils.isEmpty(intent.getStringExtra(EXTRA_EXTRA)) ? "{}" : intent.getStringExtra(EXTRA_EXTRA));
            } catch (JSONException e) {
                extra = new JSONObject();
            }
            String link = extra.optString("link");
            openLink(context, link, extra.optString("title"));
            // Sent even when only the start screen opened or the link was empty; its result is
            // ignored.
            new BaseRequest(CacheManager.getInstance(context)).postPushStatistics(STATISTICS_OPENED,
                    intent.getStringExtra(EXTRA_MSG_ID), link, new BaseResponseCallback<Object>() {
                        @Override
                        public void onError(Call call, Exception e) {
                        }

                        @Override
                        public void onResponse(Object response) {
                        }
                    });
        }
    }

    /** Without a link, or with one to no screen of the app, the app opens from its start. */
    private static void openLink(Context context, String link, String title) {
        String id = link.substring(link.lastIndexOf('/') + 1);
        if (link.startsWith("module://news/")) {
            ActivityNavigator.pushOpenNewsDetails(context, id, 0);
        } else if (link.startsWith("module://topic/")) {
            ActivityNavigator.pushOpenTopicDetail(context, id);
        } else if (link.startsWith("module://special/")) {
            ActivityNavigator.pushOpenSpecialNews(context, id);
        } else if (link.startsWith("module://theme/")) {
            ActivityNavigator.pushOpenTalkDetail(context, id);
        } else if (link.startsWith("module://circle/")) {
            ActivityNavigator.pushOpenNurseCircle(context, id, title);
        } else if (link.startsWith("http")) {
            ActivityNavigator.pushOpenWebCommon(context, title, link, true);
        } else {
            ActivityNavigator.openAdActivityNewTask(context);
        }
    }
}
