/*
 * Camera step of the picture flow: reads a target directory from the tpicdir extra and hands it to
 * a TakePicFragment. openPreview launches PreviewPicActivity with request code 100. When the
 * preview comes back with RESULT_OK, this activity returns RESULT_OK with picPath under tpicdir
 * and finishes; GalleryActivity reads that extra in its onActivityResult.
 */
package com.melleno.android.media.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.WindowManager;

import com.bratevel.media.fragment.TakePicFragment;
import com.melleno.android.R;

public class TakePicNewActivity extends FragmentActivity {
    public String tempDir;
    /**
     * Returned to the caller under tpicdir once the preview is confirmed; starts as null.
     */
    String picPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and later the window goes fullscreen with a translucent navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        tempDir = getIntent().getStringExtra("tpicdir");
        setContentView(2130968602);
        showFragment(createFragment(tempDir));
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container_main,
                fragment);
        transaction.commitAllowingStateLoss();
    }

    private TakePicFragment createFragment(String targetTakePicDirectory) {
        Log.e("msg", "targetTakePicDirectory");
        TakePicFragment takePicFragment = new TakePicFragmentImpl(this);

        Bundle bundle = new Bundle();
        bundle.putString("tpicdir", targetTakePicDirectory);
        takePicFragment.setArguments(bundle);
        return takePicFragment;
    }

    /**
     * Request code 100 ties the preview's answer to the onActivityResult below.
     */
    final void openPreview(String previewDirectory) {
        Intent intent = new Intent(this, PreviewPicActivity.class);
        intent.putExtra("tpicdir", previewDirectory);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or a non-OK result leaves this activity open, so the user stays in the
        // camera step.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("tpicdir", picPath);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }


}
