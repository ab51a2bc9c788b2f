/*
 * Edits a signature text. The current value arrives as the "introduce" extra and is preloaded into
 * the fragment. When the fragment submits text, the activity returns it under "result" with
 * RESULT_OK and goes back. The fragment's plain back action returns no result data.
 */
package com.melleno.android.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserSignatureFragment;
import com.melleno.android.listener.TextListener;

public class UserSignatureActivity extends BaseNewSwipeActivity {
    private UserSignatureFragment signatureFragment;
    private String introduce;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        if (signatureFragment == null) {
            signatureFragment = new UserSignatureFragment();
            signatureFragment.setBackListener(new TextListener() {
                @Override
                public void onText(String text) {
                    saveSignature(text);
                }

                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
            // The preload happens only when the fragment is first built, so initViews must already
            // have read introduce; a missing extra passes null.
            signatureFragment.setSignature(introduce);
        }
        return signatureFragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            introduce = getIntent().getStringExtra("introduce");
        }
    }

    /**
     * Null or empty input becomes "", so an OK result always carries a non-null "result" extra.
     * setResult runs before onBackPressed so the result is in place when the screen closes.
     */
    private void saveSignature(String signature) {
        if (TextUtils.isEmpty(signature)) {
            signature = "";
        }
        Intent intent = new Intent();
        intent.putExtra("result", signature);
        setResult(Activity.RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    public void initData() {

    }
}
