/*
 * Hosts PersonalDynamicFragment for the user id passed under EXTRA_USER_ID. initViews reads the
 * id, and createFragment builds the fragment once, hands it the id and routes its back action to
 * onBackPressed.
 */
package com.melleno.android.activity.nursecircle;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.nursecircle.PersonalDynamicFragment;
import com.melleno.android.listener.BaseListener;

/*
* 个人动态界面
 */
public class PersonalDynamicActivity extends BaseNewSwipeActivity {

    public static final String EXTRA_USER_ID = "userId";

    /**
     * Null when the intent is missing or lacks the extra.
     */
    private String userId;

    private PersonalDynamicFragment dynamicFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }


    @Override
    public void initViews() {
        if (getIntent() != null) {
            userId = getIntent().getStringExtra(EXTRA_USER_ID);
        }
    }

    @Override
    public Fragment createFragment() {
        if (dynamicFragment == null) {
            dynamicFragment = new PersonalDynamicFragment();
            dynamicFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
            // The id is copied only at creation, so initViews must run before createFragment for
            // the fragment to get it.
            dynamicFragment.setUserId(userId);
        }
        return dynamicFragment;
    }

    @Override
    public void initData() {

    }
}
