/*
 * Full-screen preview step: reads a path from the tpicdir extra and passes it to a PreviewFragment
 * as its tpicfile argument. finishWithResult returns RESULT_OK only when that path was non-empty;
 * otherwise it finishes with the default result.
 */
package com.melleno.android.media.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bratevel.media.fragment.PreviewFragment;
import com.melleno.android.R;

public class PreviewPicActivity extends FragmentActivity {
    private String tempDir = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is added only on KitKat (API 19) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tempDir = getIntent().getStringExtra("tpicdir");
        setContentView(2130968602);
        showFragment(createFragment(tempDir));
    }

    private PreviewFragment createFragment(String path) {
        PreviewFragment previewFragment = new PreviewFragmentImpl(this);
        Bundle bundle = new Bundle();
        bundle.putString("tpicfile", path);
        previewFragment.setArguments(bundle);
        return previewFragment;
    }

    /**
     * With an empty or missing path no result is set, so the caller sees a cancelled result;
     * TakePicNewActivity acts only on RESULT_OK.
     */
    final void finishWithResult() {
        if (!TextUtils.isEmpty(tempDir)) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container_main,
                fragment);
        // commitAllowingStateLoss lets the replace go ahead even after the state has been saved,
        // at the cost of losing it if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

}
