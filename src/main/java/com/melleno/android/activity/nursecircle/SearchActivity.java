/*
 * Hosts one search screen whose behaviour is chosen by the integer searchType extra.
 * createFragment builds the fragment for that type once, updateSearchHint sets the matching hint,
 * and dispatchSearch later sends each trimmed query to that same fragment field. initViews reads
 * the launch extras into fields and wires the search bar, and initData then relies on
 * searchEditText already being assigned there. Fragments report back through listener callbacks
 * that either copy a suggested term into the edit box or finish the activity. For a subset of
 * types, activity results are relayed to the active fragment.
 */
package com.melleno.android.activity.nursecircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.bean.TabItem;
import com.melleno.android.data.DrugInfo;
import com.melleno.android.fragment.discovery.SearchDrugItemListFragment;
import com.melleno.android.fragment.discovery.SearchOffLineBookFragment;
import com.melleno.android.fragment.discovery.SearchQAFragment;
import com.melleno.android.fragment.discovery.SearchTalkFragment;
import com.melleno.android.fragment.mine.SearchAddFriendFragment;
import com.melleno.android.fragment.mine.SearchHospitalOrSchoolFragment;
import com.melleno.android.fragment.news.SearchAllFragment;
import com.melleno.android.fragment.news.SearchWholeFragment;
import com.melleno.android.fragment.nursecircle.SearchNurseCircleFragment;
import com.melleno.android.fragment.nursecircle.SearchTopicFragment;
import com.melleno.android.fragment.schedule.SearchGroupFragment;
import com.melleno.android.fragment.schedule.SearchGroupMemberFragment;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.listener.DataListener;
import com.melleno.android.listener.StringCallback;
import com.melleno.android.listener.SwitchListener;
import com.melleno.android.news.fragment.SearchNewsFragment;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.KeyboardUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.ClearEditText;

/**
 * 类SearchActivity.java的作用：全局搜索
 *
 */
public class SearchActivity extends BaseNewSwipeActivity {

    /**
     * Intent extra name for the initial search keyword. When it is present, the box is prefilled
     * and several fragments receive it through setKeyword.
     */
    public static final String EXTRA_KEY = "key";
    /**
     * 资讯
     */
    private SearchNewsFragment newsFragment;
    /**
     * 选择医院学校
     */
    private SearchHospitalOrSchoolFragment hospitalOrSchoolFragment;
    /**
     * 添加好友
     */
    private SearchAddFriendFragment addFriendFragment;
    /**
     * 动态
     */
    private SearchTopicFragment topicFragment;
    private SearchAllFragment searchAllFragment;

    /**
     * 圈子
     */
    private SearchNurseCircleFragment nurseCircleFragment;
    private SearchGroupMemberFragment groupMemberFragment;
    private SearchDrugItemListFragment drugItemListFragment;
    private SearchTalkFragment talkFragment;
    private SearchQAFragment qaFragment;
    private SearchOffLineBookFragment offLineBookFragment;
    private SearchGroupFragment groupFragment;
    private SearchWholeFragment searchWholeFragment;

    /**
     * Read from the "searchType" extra, defaulting to 0. The same value selects the fragment, the
     * hint, the dispatch branch and the result forwarding, so a type behaves consistently only
     * when it has a case in each of those switches.
     */
    private int searchType;
    /**
     * Used only as the hint for type 20; other types use fixed text or string resources.
     */
    private String hintTip;
    /**
     * Defaults to false and is passed to the news fragment as its select mode.
     */
    private boolean openAttach;
    /**
     * 圈子搜索帖子列表时的圈子筛选条件
     */
    private String nurseCircleIdFilter;
    /**
     * Initial keyword from EXTRA_KEY, which may be null. The all-categories switch callbacks
     * overwrite it with the current box text before opening another search.
     */
    private String searchKeyword;
    /**
     * Assigned in initSearchBar; updateSearchHint, performSearch and every string callback
     * dereference it.
     */
    private ClearEditText searchEditText;
    /**
     * Defaults to 1. It is passed to the drug list fragment and tested by DrugInfo.isFlagNo to
     * pick the type 19 hint.
     */
    private int dictionaryType;
    private String dictionaryCategoryType;
    /**
     * Defaults to true when the "isOpenTalkDetail" extra is absent, and is handed to the talk
     * fragment.
     */
    private boolean openTalkDetail;
    /**
     * 为true时下一次搜索以带标记的方式执行，执行后复位
     */
    private boolean searchPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_global);
    }

    @Override
    public void initViews() {
        // The extras are read before initSearchBar because it uses searchKeyword to choose between
        // prefilling the box and popping up the keyboard.
        if (getIntent() != null) {
            searchType = getIntent().getIntExtra("searchType", 0);
            hintTip = getIntent().getStringExtra("searchHintTip");
            openAttach = getIntent().getBooleanExtra("isOpenAttach", false);
            nurseCircleIdFilter = getIntent().getStringExtra("nurseCircleIdFilter");
            dictionaryType = getIntent().getIntExtra("dictionaryType",
                    1);
            dictionaryCategoryType = getIntent().getStringExtra("dictionaryCategoryType");
            searchKeyword = getIntent().getStringExtra(EXTRA_KEY);
            openTalkDetail = getIntent().getBooleanExtra("isOpenTalkDetail", true);
        }
        initSearchBar();
    }

    @Override
    public void initData() {
        // Depends on initViews having run first, because searchEditText is assigned in
        // initSearchBar.
        updateSearchHint();
    }

    @Override
    public Fragment createFragment() {
        Fragment fragment;
        // Types 15 and 16 share one fragment, which later receives searchType itself to tell them
        // apart. Any value without a case, including the default 0, falls back to the
        // all-categories fragment, the same as 17.
        switch (searchType) {
            case 15:
            case 16:
                fragment = createHospitalOrSchoolFragment();
                break;
            case 4:
                fragment = createAddFriendFragment();
                break;
            case 17:
                fragment = createAllFragment();
                break;
            case 18:
                fragment = createNewsFragment();
                break;
            case 1:
                fragment = createTopicFragment();
                break;
            case 2:
                fragment = createNurseCircleFragment();
                break;
            case 3:
                fragment = createGroupMemberFragment();
                break;
            case 19:
                fragment = createDrugItemListFragment();
                break;
            case 20:
                fragment = createTalkFragment();
                break;
            case 21:
                fragment = createQaFragment();
                break;
            case 22:
                fragment = createOffLineBookFragment();
                break;
            case 23:
                fragment = createGroupFragment();
                break;
            case 24:
                fragment = createWholeFragment();
                break;
            default:
                fragment = createAllFragment();
        }
        return fragment;
    }

    /**
     * 更新搜索提示
     */
    private void updateSearchHint() {
        // Each case mirrors a createFragment case, and type 19 chooses between two texts. Types
        // without a case never call setHint, so the box keeps whatever hint it already has.
        switch (searchType) {
            case 16:
                searchEditText.setHint("搜索单位");
                break;
            case 15:
                searchEditText.setHint("搜索学校");
                break;
            case 4:
                searchEditText.setHint("搜索用户名或者笔记号");
                break;
            case 17:
                searchEditText.setHint(getResources().getString(R.string.search_top_discovery_tip));
                break;
            case 18:
                searchEditText.setHint("搜索资讯关键字");
                break;
            case 1:
                searchEditText.setHint("搜索动态关键字");
                break;
            case 2:
                searchEditText.setHint("搜索圈子名");
                break;
            case 3:
                searchEditText.setHint("搜索好友用户名或者笔记号");
                break;
            case 20:
                searchEditText.setHint(hintTip);
                break;
            case 21:
                searchEditText.setHint(R.string.search_qa);
                break;
            case 22:
                searchEditText.setHint("搜索电子书");
                break;
            case 19:
                if (DrugInfo.isFlagNo(dictionaryType)) {
                    searchEditText.setHint("搜索药典关键字");
                } else {
                    searchEditText.setHint("搜索关键字");
                }
                break;
            case 23:
                searchEditText.setHint(R.string.search_group_name);
                break;
            case 24:
                searchEditText.setHint(getResources().getString(R.string.search_whole_tip));
                break;
            default:
                break;

        }

    }

    private void initSearchBar() {
        findView(R.id.item_search_top_iv_search_back).setOnClickListener(clickListener);
        // The no-results tip starts hidden, and the edit box is made visible before its listeners
        // are attached.
        findView(R.id.layout_search_none_tip).setVisibility(View.GONE);
        searchEditText = findView(R.id.item_search_top_et_search);
        searchEditText.setVisibility(View.VISIBLE);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for every action id marks all editor actions as handled, but only
                // IME_ACTION_SEARCH starts a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                }
                return true;
            }
        });
        ((ImageView) findView(R.id.item_search_top_iv_search_go))
                .setOnClickListener(clickListener);
        // With no preset keyword, the soft keyboard is requested from a runnable posted 300 ms
        // later rather than directly inside initViews. With a keyword, the text is filled in, the
        // cursor moves to its end (for example "flu" gives selection 3), and no keyboard is
        // forced.
        if (TextUtils.isEmpty(searchKeyword)) {
            searchEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
                }
            }, 300);
        } else {
            searchEditText.setText(searchKeyword);
            searchEditText.setSelection(searchKeyword.length());
        }
    }

    /**
     * Shared by the back arrow and the search icon. Back hides the keyboard before finishing, and
     * the search icon takes the same path as the keyboard's search key.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_search_top_iv_search_back://搜索取消按钮
                    KeyboardUtils.hideKeyboard(activity);
                    finish();
                    break;

                case R.id.item_search_top_iv_search_go://搜索按钮
                    performSearch();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 执行搜索，根据搜索类型调用搜索Fragment的具体方法进行搜索
     */
    private void performSearch() {
        // Because the text is trimmed first, input such as "  " becomes empty and only shows the
        // prompt toast. Input " flu " is dispatched as "flu" after the keyboard is hidden.
        String key = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            ToastUtils.showToast(this, "请输入搜索内容");
        } else {
            KeyboardUtils.hideSoftInput(this, searchEditText);
            dispatchSearch(key);
        }
    }

    /**
     * 开始搜索
     *
     * @param key 搜索关键字，为预处理后的值(去除首尾无用字符)
     */
    private void dispatchSearch(String key) {
        // Relies on createFragment having filled the field for the current searchType. Types 4,
        // 18, 1, 2 and 20 choose between a marked call with true and a plain search according to
        // searchPending; the other types always use a single call.
        switch (searchType) {
            case 15://选择医院或者学校
            case 16:
                hospitalOrSchoolFragment.search(key);
                break;
            case 4://搜索要添加的好友
                if (searchPending) {
                    addFriendFragment.setSearchArgs(key, true);
                } else {
                    addFriendFragment.searchKeyword(key);
                }
                searchPending = false;
                break;
            case 17:
                searchAllFragment.search(key);
                break;
            case 18://资讯搜索
                if (searchPending) {
                    newsFragment.searchWithAuto(key, true);
                } else {
                    newsFragment.search(key);
                }
                searchPending = false;
                break;
            case 1://搜索动态消息
                if (searchPending) {
                    topicFragment.presetKeyword(key, true);
                } else {
                    topicFragment.search(key);
                }
                searchPending = false;
                break;
            case 2://搜圈子
                if (searchPending) {
                    nurseCircleFragment.setSearchArgs(key, true);
                } else {
                    nurseCircleFragment.searchCircles(key);
                }
                searchPending = false;
                break;
            case 3://选择圈子成员
                // The group member, drug list and e-book fragments take the key through
                // reloadForKey or setKeyword rather than a search method.
                groupMemberFragment.reloadForKey(key);
                break;
            case 19://药典搜索
                drugItemListFragment.setKeyword(key);
                break;
            case 20://小组内搜索
                if (searchPending) {
                    talkFragment.setSearchState(key, true);
                } else {
                    talkFragment.searchByKeyword(key);
                }
                searchPending = false;
                break;
            case 21://答疑搜索
                qaFragment.search(key);
                break;
            case 22:
                offLineBookFragment.setKeyword(key);
                break;
            case 23:
                groupFragment.search(key);
                break;
            case 24://全局搜索
                searchWholeFragment.search(key);
                break;
            // Types without a case, such as 0, send the key nowhere.
            default:
                break;

        }
    }

    /**
     * 接收Fragment的ActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only types 15, 16, 4, 21, 23 and 24 forward results. The null checks cover the case
        // where the matching fragment was never created.
        switch (searchType) {
            case 15:
            case 16:
                if (hospitalOrSchoolFragment != null) {
                    hospitalOrSchoolFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 4:
                if (addFriendFragment != null) {
                    addFriendFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 21:
                if (qaFragment != null) {
                    qaFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 23:
                if (groupFragment != null) {
                    groupFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 24:
                if (searchWholeFragment != null) {
                    searchWholeFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }


    }

    /**
     * Built once and cached, so repeated createFragment calls return the same instance. Its
     * callback writes a suggested term into the box with the cursor at the end and finishes on the
     * back action. dictionaryType and dictionaryCategoryType are applied here, so initViews must
     * have read them before this runs.
     */
    private SearchDrugItemListFragment createDrugItemListFragment() {
        if (drugItemListFragment == null) {
            drugItemListFragment = new SearchDrugItemListFragment();
            drugItemListFragment.setBackListener(new StringCallback() {

                @Override
                public void onStringResult(String result) {
                    searchEditText.setText(result);
                    searchEditText.setSelection(result.length());
                }

                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            drugItemListFragment.setSearchType(dictionaryType);
            drugItemListFragment.setCategoryId(dictionaryCategoryType);
        }
        return drugItemListFragment;
    }

    /**
     * 答疑
     */
    private SearchQAFragment createQaFragment() {
        // Cached like the other factories. The launch keyword is handed over only at creation, so
        // later changes to searchKeyword do not reach this fragment through this method.
        if (qaFragment == null) {
            qaFragment = new SearchQAFragment();
            qaFragment.setBackListener(new StringCallback() {

                @Override
                public void onStringResult(String result) {
                    searchEditText.setText(result);
                    searchEditText.setSelection(result.length());
                }

                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            qaFragment.setKeyword(searchKeyword);
        }
        return qaFragment;
    }

    /**
     * Gets the same text and finish callbacks as the other fragments, but no launch keyword.
     */
    private SearchOffLineBookFragment createOffLineBookFragment() {
        if (offLineBookFragment == null) {
            offLineBookFragment = new SearchOffLineBookFragment();
            offLineBookFragment.setBackListener(new StringCallback() {

                @Override
                public void onStringResult(String result) {
                    searchEditText.setText(result);
                    searchEditText.setSelection(result.length());
                }

                @Override
                public void onBaseAction() {
                    finish();
                }
            });
        }
        return offLineBookFragment;
    }

    /**
     * 群组
     */
    private SearchGroupFragment createGroupFragment() {
        if (groupFragment == null) {
            groupFragment = new SearchGroupFragment();
            groupFragment.setBackListener(new StringCallback() {

                @Override
                public void onStringResult(String result) {
                    searchEditText.setText(result);
                    searchEditText.setSelection(result.length());
                }

                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            // The launch keyword is passed once, inside the null check.
            groupFragment.setKeyword(searchKeyword);
        }
        return groupFragment;
    }

    private SearchTalkFragment createTalkFragment() {
        if (talkFragment == null) {
            talkFragment = new SearchTalkFragment();
            talkFragment.setBackListener(new StringCallback() {

                @Override
                public void onStringResult(String result) {
                    searchEditText.setText(result);
                    searchEditText.setSelection(result.length());
                }

                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            // Besides the keyword, this fragment gets the circle filter and the open-detail flag
            // from the launch extras, all set only when it is first created.
            talkFragment.setNurseCircleId(nurseCircleIdFilter);
            talkFragment.setOpenDetailOnClick(openTalkDetail);
            talkFragment.setKeyword(searchKeyword);
        }
        return talkFragment;
    }

    /**
     * 动态搜索
     */
    private SearchTopicFragment createTopicFragment() {
        if (topicFragment == null) {
            topicFragment = new SearchTopicFragment();
            topicFragment.setBackListener(new StringCallback() {

                @Override
                public void onStringResult(String result) {
                    searchEditText.setText(result);
                    searchEditText.setSelection(result.length());
                }

                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            // Same callback pattern; the launch keyword is set once at creation.
            topicFragment.setKeyword(searchKeyword);
        }
        return topicFragment;
    }


    /**
     * 创建资讯搜索Fragment
     */
    private SearchNewsFragment createNewsFragment() {
        if (newsFragment == null) {
            newsFragment = new SearchNewsFragment();
            newsFragment.setBackListener(new StringCallback() {

                @Override
                public void onStringResult(String value) {
                    searchEditText.setText(value);
                    searchEditText.setSelection(value.length());
                }

                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            // openAttach configures the select mode before the keyword is set.
            newsFragment.setSelectMode(openAttach);
            newsFragment.setKeyword(searchKeyword);
        }
        return newsFragment;
    }

    /**
     * 圈子搜索Fragment
     */
    private SearchNurseCircleFragment createNurseCircleFragment() {
        if (nurseCircleFragment == null) {
            nurseCircleFragment = new SearchNurseCircleFragment();
            // No keyword or other launch extra is passed to this fragment; it only gets the text
            // and finish callbacks.
            nurseCircleFragment.setBackListener(new StringCallback() {

                @Override
                public void onStringResult(String key) {
                    searchEditText.setText(key);
                    searchEditText.setSelection(key.length());
                }

                @Override
                public void onBaseAction() {
                    finish();
                }
            });
        }
        return nurseCircleFragment;
    }

    /**
     * 群成员选择
     */
    private SearchGroupMemberFragment createGroupMemberFragment() {
        if (groupMemberFragment == null) {
            groupMemberFragment = new SearchGroupMemberFragment();
            // A plain BaseListener, so this fragment can only ask to finish; it never writes back
            // into the search box.
            groupMemberFragment.setBackListener(new BaseListener() {

                @Override
                public void onBaseAction() {
                    finish();
                }
            });
        }
        return groupMemberFragment;
    }

    /**
     * 医院学校Fragment初始化
     */
    private SearchHospitalOrSchoolFragment createHospitalOrSchoolFragment() {
        if (hospitalOrSchoolFragment == null) {
            hospitalOrSchoolFragment = new SearchHospitalOrSchoolFragment();
            hospitalOrSchoolFragment.setBackListener(new DataListener() {

                @Override
                public void onEntrySelected(TabItem e) {
                    // A selected entry ends the screen with RESULT_OK, returning the TabItem's
                    // iconUrl under "result" and its title under "id" to the caller.
                    Intent intent = new Intent();
                    intent.putExtra("result", e.iconUrl);
                    intent.putExtra("id", e.title);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            // Passing searchType lets the fragment tell type 15 from type 16.
            hospitalOrSchoolFragment.setSearchType(searchType);
        }
        return hospitalOrSchoolFragment;

    }

    /**
     * 添加好友Fragment初始化
     */
    private SearchAddFriendFragment createAddFriendFragment() {
        if (addFriendFragment == null) {
            addFriendFragment = new SearchAddFriendFragment();
            // Only a finish callback is given; the launch keyword is passed at creation.
            addFriendFragment.setBackListener(new BaseListener() {

                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            addFriendFragment.setKeyword(searchKeyword);
        }
        return addFriendFragment;
    }

    /**
     * 搜索分类
     */
    private SearchAllFragment createAllFragment() {
        if (searchAllFragment == null) {
            // Each switch callback first copies the current box text into searchKeyword, then
            // opens a new SearchActivity of type 20, 4 or 1 with it. For example, text "flu" under
            // onSwitchDone opens a type 1 search prefilled with "flu".
            SwitchListener switchListener=new SwitchListener() {
                @Override
                public void onSwitchOn(boolean on) {

                    searchKeyword = searchEditText.getText().toString();
                    //  打开搜索聊天
                    ActivityNavigator.openSearchActivity(activity, 20, searchKeyword);
                }

                @Override
                public void onSwitchChanged(boolean on) {

                    searchKeyword = searchEditText.getText().toString();
                    // 打开搜索添加朋友
                    ActivityNavigator.openSearchActivity(activity, 4, searchKeyword);
                }

                @Override
                public void onSwitchDone(boolean on) {
                    searchKeyword = searchEditText.getText().toString();
                    //打开搜索动态
                    ActivityNavigator.openSearchActivity(activity, 1, searchKeyword);
                }

                // The back action is left empty here, so unlike the other fragments' callbacks it
                // does not finish the activity.
                @Override
                public void onBaseAction() {

                }
            };
            searchAllFragment = new SearchAllFragment();
            searchAllFragment.setBackListener(switchListener);
        }
        return searchAllFragment;
    }

    /**
     * 全局搜索
     */
    private SearchWholeFragment createWholeFragment() {
        if (searchWholeFragment == null) {
            // Type 24 follows the common callback pattern with no launch extras passed; its
            // activity results are forwarded in onActivityResult.
            searchWholeFragment = new SearchWholeFragment();
            searchWholeFragment.setBackListener(new StringCallback() {

                @Override
                public void onStringResult(String value) {
                    searchEditText.setText(value);
                    searchEditText.setSelection(value.length());
                }

                @Override
                public void onBaseAction() {
                    finish();
                }
            });
        }
        return searchWholeFragment;
    }
}
