/*
 * Feeds third-party login details to UserBindPhoneFragment. initViews reads the login type, name,
 * openId and head image URL from the intent, using the public key constants. createFragment hands
 * those values to the fragment through setBindArgs the first time it builds it. When the fragment
 * closes, the user-info screen opens in complete mode; the base action goes back.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserBindPhoneFragment;
import com.melleno.android.listener.CloseableListener;
import com.melleno.android.utils.ActivityNavigator;

/**
 * 用户登录绑定手机号码页面
 *
 */

public class UserBindPhoneActivity extends BaseNewSwipeActivity {

    /**
     * Public keys, so a starting screen and initViews use the same extra names.
     */
    public static final String EXTRA_LOGIN_TYPE = "loginType";

    public static final String EXTRA_NAME = "name";

    public static final String EXTRA_OPEN_ID = "openId";

    public static final String EXTRA_HEAD_IMG_URL = "headImgUrl";

    private UserBindPhoneFragment bindPhoneFragment;

    private int loginType; // 登录方式

    private String userName; // 登录用户名

    private String headImgUrl; // 头像地址

    private String openId; // openId

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            // loginType falls back to 0 when the extra is absent; the string fields stay null.
            loginType = getIntent().getIntExtra(EXTRA_LOGIN_TYPE, 0);
            userName = getIntent().getStringExtra(EXTRA_NAME);
            openId = getIntent().getStringExtra(EXTRA_OPEN_ID);
            headImgUrl = getIntent().getStringExtra(EXTRA_HEAD_IMG_URL);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public Fragment createFragment() {
        if (bindPhoneFragment == null) {
            bindPhoneFragment = new UserBindPhoneFragment();
            bindPhoneFragment.setBackListener(new CloseableListener() {
                @Override
                public void onClose() {
                    // Passes true, so the next screen opens in its complete mode instead of simply
                    // returning.
                    ActivityNavigator.openUserInfoCompleteMode(activity, true);
                }

                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
            // Copies the field values as they are at this moment. They hold the intent data only
            // if initViews ran earlier; otherwise 0 and nulls are passed.
            bindPhoneFragment.setBindArgs(loginType, userName, openId, headImgUrl);
        }
        return bindPhoneFragment;
    }
}
