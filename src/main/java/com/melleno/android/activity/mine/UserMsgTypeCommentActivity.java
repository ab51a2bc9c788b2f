/*
 * Supplies a comment fragment to UserMsgTypeCommonActivity, which wires its back action and the
 * category and group extras.
 */
package com.melleno.android.activity.mine;

import com.melleno.android.fragment.mine.UserMsgTypeCommentFragment;
import com.melleno.android.fragment.mine.UserMsgTypeCommonFragment;

public class UserMsgTypeCommentActivity extends UserMsgTypeCommonActivity {
    private UserMsgTypeCommentFragment commentFragment;

    @Override
    public UserMsgTypeCommonFragment createTypeFragment() {
        // Kept in a field so that repeated calls return the same instance.
        if (commentFragment == null) {
            commentFragment = new UserMsgTypeCommentFragment();
        }
        return commentFragment;
    }
}
