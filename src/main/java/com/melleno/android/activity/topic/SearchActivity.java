/*
 * Hosts one search screen whose target is chosen by the integer "searchType" intent extra; unknown
 * values fall back to the all-content fragment. createFragment picks one fragment for that type,
 * and each fragment is built once and cached in its own field. The edit text's IME action and the
 * click listener lead to performSearch, which validates the query and hands it to the cached
 * fragment of the same type through dispatchSearch. searchEditText must be bound by initViews
 * before updateSearchHint or performSearch run, because both use it.
 */
package com.melleno.android.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.SearchAddFriendFragment;
import com.melleno.android.fragment.mine.SearchHospitalOrSchoolFragment;
import com.melleno.android.fragment.nursecircle.SearchNurseCircleFragment;
import com.melleno.android.fragment.schedule.SearchGroupMemberFragment;
import com.melleno.android.fragment.studycircle.SearchAllFragment;
import com.melleno.android.fragment.topic.SearchTopicFragment;
import com.melleno.android.news.fragment.SearchNewsFragment;
import com.melleno.android.utils.AppUtils;
import com.melleno.android.utils.KeyboardUtils;
import com.melleno.android.view.ClearEditText;
import com.melleno.android.view.MyMaskImageView;

public class SearchActivity extends BaseNewSwipeActivity {

    @Override
    public void init() {
        // searchType stays 0 when there is no intent, and createFragment's default branch sends 0
        // to the all-content fragment.
        if (getIntent() != null) {
            searchType = getIntent().getIntExtra("searchType", 0);
        }
        // initViews must run here, before initData, because updateSearchHint writes to
        // searchEditText.
        initViews();
    }

    ClearEditText searchEditText;

    @Override
    public void initData() {
        updateSearchHint();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add-friend type (4) and the school/unit types (15, 16) forward activity results
        // to their fragment. The null checks cover a result that arrives before that fragment was
        // built.
        switch (searchType) {
            case 4:
                if (addFriendFragment != null) {
                    addFriendFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 15:
            case 16:
                if (hospitalFragment != null) {
                    hospitalFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    private TextView cancelButton;

    /**
     * Read once in init and never changed here, so createFragment, updateSearchHint and
     * dispatchSearch all branch on the same value.
     */
    int searchType;

    @Override
    public Fragment createFragment() {
        BaseNetFragment fragment;
        // Each case goes through a lazy getter, so repeated calls return the same cached instance
        // for a given type. For example, type 16 returns the hospital fragment, which records 16
        // on first creation.
        switch (searchType) {
            case 1:
                fragment = getTopicFragment();
                break;
            case 2:
                fragment = getNurseCircleFragment();
                break;
            case 3:
                fragment = getGroupMemberFragment();
                break;
            case 4:
                fragment = getAddFriendFragment();
                break;
            // Types 15 and 16 share one fragment class; setSearchType in getHospitalFragment tells
            // them apart.
            case 15:
            case 16:
                fragment = getHospitalFragment();
                break;
            case 17:
                fragment = getAllFragment();
                break;
            case 18:
                fragment = getNewsFragment();
                break;
            default:
                fragment = getAllFragment();
                break;
        }
        return fragment;
    }

    private SearchTopicFragment topicFragment;
    private SearchNurseCircleFragment nurseCircleFragment;
    private SearchGroupMemberFragment groupMemberFragment;
    private SearchHospitalOrSchoolFragment hospitalFragment;
    private SearchAddFriendFragment addFriendFragment;
    private SearchNewsFragment newsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_n);
    }

    final void updateSearchHint() {
        // Type 0 and other unmatched types get no case here, so the edit text keeps whatever hint
        // the layout gives it.
        switch (searchType) {
            case 15:
                searchEditText.setHint("搜索学校");
                break;
            case 16:
                searchEditText.setHint("搜索单位");
                break;
            case 2:
                searchEditText.setHint("搜索圈子名");
                break;
            case 1:
                searchEditText.setHint("搜索帖子关键字");
                break;
            case 17:
                searchEditText.setHint("搜索圈子、个人、动态");
                break;
            case 4:
                searchEditText.setHint("搜索用户名或者笔记号");
                break;
            case 3:
                searchEditText.setHint("搜索好友用户名或者笔记号");
                break;
            case 18:
                searchEditText.setHint("搜索资讯关键字");
                break;
        }
    }

    /**
     * When true, the next dispatch for types 1, 2, 4 and 18 calls restoreKeyword(order, true)
     * instead of setKeyword. Those branches then reset it to false, so it applies to one search
     * only. Types 3, 15, 16 and 17 leave it unchanged.
     */
    boolean pendingSearchMore = false;

    /**
     * Assumes the fragment for searchType has already been created by createFragment. These fields
     * are only set by the lazy getters.
     */
    private void dispatchSearch(String order) {
        switch (searchType) {
            case 15:
            case 16:
                // Types 15, 16, 17 and 3 pass the query straight to the fragment's search method.
                // They skip the keyword/restore choice.
                hospitalFragment.search(order);
                break;
            case 2:
                if (pendingSearchMore)
                    nurseCircleFragment.restoreKeyword(order, true);
                else
                    nurseCircleFragment.setKeyword(order);
                pendingSearchMore = false;
                break;
            case 1:
                if (pendingSearchMore)
                    topicFragment.restoreKeyword(order, true);
                else
                    topicFragment.setKeyword(order);
                pendingSearchMore = false;
                break;
            case 17:
                allFragment.search(order);
                break;
            case 4:
                if (pendingSearchMore)
                    addFriendFragment.restoreKeyword(order, true);
                else
                    addFriendFragment.setKeyword(order);
                pendingSearchMore = false;
                break;
            case 3:
                groupMemberFragment.search(order);
                break;
            case 18:
                if (pendingSearchMore)
                    newsFragment.restoreKeyword(order, true);
                else
                    newsFragment.setKeyword(order);
                pendingSearchMore = false;
                break;
        }
    }

    private SearchAllFragment allFragment;

    private void initViews() {
        View backView = findView(R.id.back);
        backView.setOnClickListener(clickListener);
        cancelButton = findView(R.id.tv_cancel);
        cancelButton.setOnClickListener(clickListener);

        searchEditText = findView(R.id.et_search);

        // The editor action listener receives the activity and is the route from the keyboard's
        // action key into performSearch.
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        MyMaskImageView imageView = findView(R.id.search_header_bar_search_icon_imageview);
        imageView.setImage(R.drawable.search_icon_n, false);

        // Posted through the edit text so it runs on the UI thread 300 ms later, after the layout
        // has had time to attach.
        searchEditText.postDelayed(new ShowKeyboardRunnable(this), 300);
    }

    final void performSearch() {
        // The text is trimmed first, so input of only spaces, such as "   ", becomes "" and
        // triggers the toast instead of a search.
        String order = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(order)) {
            AppUtils.showToast(SearchActivity.this, "请输入搜索内容");
            return;
        }
        // The keyboard is hidden only for a non-empty query. On an empty query it stays open so
        // the user can keep typing.
        KeyboardUtils.hideSoftInput(SearchActivity.this, searchEditText);
        dispatchSearch(order);
    }

    final SearchTopicFragment getTopicFragment() {
        if (topicFragment == null) {
            topicFragment =  new SearchTopicFragment();
            topicFragment.setCallBack(new TopicSearchCallback(this));
        }
        return topicFragment;
    }

    private SearchNewsFragment getNewsFragment() {
        if (newsFragment == null) {
            newsFragment =  new SearchNewsFragment();
            newsFragment.setCallBack(new NewsSearchCallback(this));
        }
        return newsFragment;
    }

    final SearchNurseCircleFragment getNurseCircleFragment() {
        if (nurseCircleFragment == null) {
            nurseCircleFragment =  new SearchNurseCircleFragment();
            nurseCircleFragment.setCallBack(new NurseCircleSearchCallback(this));
        }
        return nurseCircleFragment;
    }

    private SearchGroupMemberFragment getGroupMemberFragment() {
        if (groupMemberFragment == null) {
            groupMemberFragment =  new SearchGroupMemberFragment();
            groupMemberFragment.setCallBack(new GroupMemberSearchCallback(this));
        }
        return groupMemberFragment;
    }

    private SearchHospitalOrSchoolFragment getHospitalFragment() {
        if (hospitalFragment == null) {
            hospitalFragment =  new SearchHospitalOrSchoolFragment();
            hospitalFragment.setCallBack(new HospitalSearchCallback(this));
            // searchType is recorded only when the fragment is first built. Later calls return the
            // cached instance unchanged.
            hospitalFragment.setSearchType(searchType);
        }
        return hospitalFragment;
    }

    final SearchAddFriendFragment getAddFriendFragment() {
        if (addFriendFragment == null) {
            addFriendFragment =  new SearchAddFriendFragment();
            addFriendFragment.setCallBack(new AddFriendSearchCallback(this));
        }
        return addFriendFragment;
    }

    private SearchAllFragment getAllFragment() {
        if (allFragment == null) {
            allFragment =  new SearchAllFragment();
            allFragment.setCallBack(new AllSearchCallback(this));
        }
        return allFragment;
    }

    /**
     * Created during field initialization, so initViews can attach it to the back and cancel
     * views.
     */
    View.OnClickListener clickListener = new SearchClickListener(this);
}
