/*
 * Supplies a message-type fragment to UserMsgTypeCommonActivity, which sets its back action and
 * its category and group extras.
 */
package com.melleno.android.activity.mine;

import com.melleno.android.fragment.mine.UserMsgTypeCommonFragment;
import com.melleno.android.fragment.mine.UserMsgTypeMsgFragment;

public class UserMsgTypeMsgActivity extends UserMsgTypeCommonActivity {
    private UserMsgTypeMsgFragment msgFragment;

    @Override
    public UserMsgTypeCommonFragment createTypeFragment() {
        // Created once and returned again on later calls.
        if (msgFragment == null) {
            msgFragment = new UserMsgTypeMsgFragment();
        }
        return msgFragment;
    }
}
