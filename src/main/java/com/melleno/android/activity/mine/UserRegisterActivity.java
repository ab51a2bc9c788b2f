/*
 * Hosts the registration fragment and maps its two callbacks. onClose reports RESULT_OK and
 * finishes, while the base action is an ordinary back press.
 */
package com.melleno.android.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserRegisterFragment;
import com.melleno.android.listener.CloseableListener;

public class UserRegisterActivity extends BaseNewSwipeActivity {
    private UserRegisterFragment registerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        if (registerFragment == null) {
            registerFragment = new UserRegisterFragment();
            registerFragment.setBackListener(new CloseableListener() {
                @Override
                public void onClose() {
                    // setResult comes before finish() so the caller receives RESULT_OK. A plain
                    // back press sets no result, so the caller sees Android's default
                    // RESULT_CANCELED.
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
        }
        return registerFragment;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
