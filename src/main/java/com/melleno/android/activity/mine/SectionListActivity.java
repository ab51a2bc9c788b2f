/*
 * Hosts SectionListFragment and passes the user's section choice back to the screen that started
 * this activity. createFragment builds the fragment once and registers a CountListener. A
 * selection finishes with RESULT_OK and the extras "result" (the section name) and "id"; the base
 * action behaves like Back. Results delivered to this activity are forwarded to the fragment.
 */
package com.melleno.android.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.SectionListFragment;
import com.melleno.android.listener.CountListener;

public class SectionListActivity extends BaseNewSwipeActivity {

    private SectionListFragment sectionListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public Fragment createFragment() {
        // Built lazily and cached, so repeated calls return the same fragment and the listener is
        // registered only once.
        if (sectionListFragment == null) {
            sectionListFragment = new SectionListFragment();
            sectionListFragment.setBackListener(new CountListener() {
                @Override
                public void onSectionSelected(String sectionName, int id) {
                    Intent intent = new Intent();
                    intent.putExtra("result", sectionName);
                    intent.putExtra("id", id);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
        }
        return sectionListFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips forwarding when createFragment has not yet built the fragment.
        if (sectionListFragment != null) {
            sectionListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
