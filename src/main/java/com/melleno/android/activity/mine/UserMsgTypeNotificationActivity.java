/*
 * Supplies a notification fragment to UserMsgTypeCommonActivity, which wires its back action and
 * the category and group extras.
 */
package com.melleno.android.activity.mine;

import com.melleno.android.fragment.mine.UserMsgTypeCommonFragment;
import com.melleno.android.fragment.mine.UserMsgTypeNotificationFragment;

public class UserMsgTypeNotificationActivity extends UserMsgTypeCommonActivity {
    private UserMsgTypeNotificationFragment notificationFragment;

    @Override
    public UserMsgTypeCommonFragment createTypeFragment() {
        // Created once and reused, so the fields set by the base class stay on the same instance.
        if (notificationFragment == null) {
            notificationFragment = new UserMsgTypeNotificationFragment();
        }
        return notificationFragment;
    }
}
