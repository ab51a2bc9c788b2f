/*
 * Hosts the user search screen in the two-pane layout, handing out one SearchUserFragment whose
 * callback is a SearchUserCallback tied to this activity.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.SearchUserFragment;

public class SearchUserActivity extends BaseNewSwipeActivity {

    private SearchUserFragment searchUserFragment;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public Fragment createContentFragment() {
        // Only the first call creates the fragment and keeps it in the field, so later calls
        // return the same fragment rather than a new one with a second callback.
        if(searchUserFragment==null){
            searchUserFragment=new SearchUserFragment();
            searchUserFragment.setCallback(new SearchUserCallback(this));
        }
        return searchUserFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twopane);
    }
}
