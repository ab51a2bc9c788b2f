/*
 * Hosts four bottom tabs (square, circle, talk, focus), each backed by a lazily created fragment
 * in one content container, plus a top bar with back, search, message and publish buttons.
 * initView binds the views and listeners. initData shows the tab chosen by the intent and loads
 * the unread message count. A tab click hides the fragment that is shown and either shows the next
 * fragment or adds it the first time. A second click on the selected tab makes its fragment step
 * back instead. currentTabId holds the view id of the selected tab and routes activity results to
 * its fragment. needBroadcast makes the next count response after the message screen go out as a
 * local broadcast.
 */
package com.melleno.android.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.base.BaseMainFragment;
import com.melleno.android.bean.CheckResult;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.fragment.main.DiscoveryMainCircleFragment;
import com.melleno.android.fragment.main.DiscoveryMainFocusFragment;
import com.melleno.android.fragment.main.DiscoveryMainSquareFragment;
import com.melleno.android.fragment.main.DiscoveryMainTalkFragment;
import com.melleno.android.listener.ColorProvider;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.CheckResultCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.BottomTabView;
import com.melleno.android.view.MsgIconLayout;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

public class MainSquareActivity extends BaseActivity implements ColorProvider{

    /**
     * Request codes for the publish and message screens, both checked in onActivityResult.
     */
    public static final int REQUEST_PUBLISH=11;
    public static final int REQUEST_MSG=12;

    public static final String EXTRA_SELECT_TAB_INDEX="selectTabIndex";

    /**
     * Tab indices; these are also the values read from EXTRA_SELECT_TAB_INDEX.
     */
    public static final int TAB_SQUARE =0,TAB_CIRCLE =1,TAB_TALK =2,TAB_FOCUS =3;

    //底tab
    private View publishButton;
    private BottomTabView squareTab,circleTab,talkTab,focusTab;
    /**
     * Holds a view id, not a tab index; it stays -1 until selectInitialTab sets it.
     */
    private int currentTabId=-1;

    private int initialTabIndex =TAB_SQUARE;

    /**
     * Created in initView; its pending URLs are flushed in onDestroy.
     */
    private ApiRequester msgCountLoader;
    private ImageView backButton;
    private TextView searchNoneTip;
    private MsgIconLayout msgIconLayout;

    /**
     * Set to true only on return from the message screen, and cleared in onAfter once that count
     * request ends.
     */
    private boolean needBroadcast;

    /**
     * Created on first use by the getters below; a null field means that tab has not been shown
     * yet.
     */
    private DiscoveryMainSquareFragment squareFragment;
    private DiscoveryMainCircleFragment circleFragment;
    private DiscoveryMainTalkFragment talkFragment;
    private DiscoveryMainFocusFragment focusFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_square);

        MobclickAgent.onEvent(activity, "tab_nurse_circle");
    }


    @Override
    public void finish() {
        super.finish();
        // Plays the exit animation on every finish, including the top-bar back button.
        overridePendingTransition(R.anim.fade_no,R.anim.bottom_out_anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // msgCountLoader is still null if the activity is destroyed before initView runs.
        if(msgCountLoader!=null)
            msgCountLoader.flushPendingUrls();
    }

    @Override
    public void initView() {
        if(getIntent()!=null)
            initialTabIndex =getIntent().getIntExtra(EXTRA_SELECT_TAB_INDEX,TAB_SQUARE);

        msgCountLoader=new ApiRequester(CacheManager.getInstance(activity));

        publishButton=findView(R.id.activity_main_square_rl_publish);
        squareTab=findView(R.id.activity_main_square_rl_square);
        circleTab=(BottomTabView)findView(R.id.activity_main_square_rl_circle);
        talkTab =(BottomTabView)findView(R.id.activity_main_square_rl_talk);
        focusTab=(BottomTabView)findView(R.id.activity_main_square_rl_focus);

        squareTab.setText(R.string.square);
        // The accent colour is passed first and the primary colour second; both getters resolve
        // the colour once and cache it.
        squareTab.setColors(getAccentColor(), getPrimaryColor());
        squareTab.setIcons(R.mipmap.ic_circle_main_square_select, R.mipmap.ic_circle_main_square_new);

        circleTab.setText(R.string.circle);
        circleTab.setColors(getAccentColor(), getPrimaryColor());
        circleTab.setIcons(R.mipmap.ic_circle_main_circle_select, R.mipmap.ic_circle_main_circle_new);

        talkTab.setText(R.string.talk);
        talkTab.setColors(getAccentColor(), getPrimaryColor());
        talkTab.setIcons(R.mipmap.ic_circle_main_talk_select, R.mipmap.ic_circle_main_talk_new);

        focusTab.setText(R.string.focus);
        focusTab.setColors(getAccentColor(),getPrimaryColor());
        focusTab.setIcons(R.mipmap.ic_circle_main_focus_select,R.mipmap.ic_circle_main_focus_new);

        squareTab.setOnClickListener(tabClickListener);
        circleTab.setOnClickListener(tabClickListener);
        talkTab.setOnClickListener(tabClickListener);
        focusTab.setOnClickListener(tabClickListener);

        backButton=findView(R.id.item_search_top_iv_search_back);
        searchNoneTip=findView(R.id.layout_search_none_tip);
        searchNoneTip.setText(R.string.search_top_discovery_tip);

        backButton.setOnClickListener(topBarClickListener);
        searchNoneTip.setOnClickListener(topBarClickListener);
        publishButton.setOnClickListener(topBarClickListener);

        msgIconLayout=findView(R.id.item_search_top_fl_msg);
        msgIconLayout.setOnClickListener(topBarClickListener);
        // The badge starts at zero until the count request answers.
        setMsgCount(0);

    }


    @Override
    public void initData() {
        // The initial tab is shown first, then the count request starts.
        selectInitialTab();
        loadMsgCount();
    }

    private void setMsgCount(int count)
    {
        msgIconLayout.setMsgCount(count);
    }

    public void loadMsgCount()
    {
        // When ToastUtils.needLogin reports true, no request is made and the badge keeps its
        // current value.
        if(ToastUtils.needLogin(activity))
            return;

        if(msgCountLoader!=null)
            msgCountLoader.requestNoticeCount(msgCountCallback);
    }

    /**
     * All four tabs are cleared and then one is set, so an index outside 0–3 leaves none selected.
     */
    private void updateTabSelection(int index)
    {
        squareTab.setTabSelect(false);
        circleTab.setTabSelect(false);
        talkTab.setTabSelect(false);
        focusTab.setTabSelect(false);

        switch (index)
        {
            case TAB_SQUARE:
                squareTab.setTabSelect(true);
                break;
            case TAB_CIRCLE:
                circleTab.setTabSelect(true);
                break;
            case TAB_TALK:
                talkTab.setTabSelect(true);
                break;
            case TAB_FOCUS:
                focusTab.setTabSelect(true);
                break;
        }
    }

    /**
     * Maps a tab index to its fragment, creating it if needed; an unknown index returns null.
     */
    private Fragment getFragmentForTab(int index)
    {
        Fragment fragment=null;

        switch (index)
        {
            case TAB_SQUARE:
                fragment=getSquareFragment();
                break;
            case TAB_CIRCLE:
                fragment=getCircleFragment();
                break;
            case TAB_TALK:
                fragment=getTalkFragment();
                break;
            case TAB_FOCUS:
                fragment=getFocusFragment();
                break;
        }
        return fragment;
    }

    private DiscoveryMainSquareFragment getSquareFragment()
    {
        if(squareFragment==null)
            squareFragment=new DiscoveryMainSquareFragment();
        return squareFragment;
    }

    private DiscoveryMainCircleFragment getCircleFragment()
    {
        if(circleFragment==null)
            circleFragment=new DiscoveryMainCircleFragment();
        return circleFragment;
    }

    private DiscoveryMainTalkFragment getTalkFragment()
    {
        if(talkFragment==null)
            talkFragment=new DiscoveryMainTalkFragment();
        return talkFragment;
    }

    private DiscoveryMainFocusFragment getFocusFragment()
    {
        if(focusFragment==null)
            focusFragment=new DiscoveryMainFocusFragment();
        return focusFragment;
    }

    /**
     * Shared callback for every unread-count request, whether from initData or from a return from
     * the message screen.
     */
    CheckResultCallback msgCountCallback=new CheckResultCallback() {
        @Override
        public void onResponse(Object response) {
            handleMsgCount((CheckResult) response);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onAfter() {
            // Runs after each request ends, so a single message-screen return triggers at most one
            // broadcast.
            super.onAfter();
            needBroadcast=false;
        }

        public void handleMsgCount(CheckResult result)
        {
            // On failure the badge shows 0, and any broadcast also carries 0. A total of 5 shows 5
            // and sends count 5.
            boolean success=ResponseChecker.isSuccess(result);
            int count=0;
            if(success)
            {
                setMsgCount(result.total);
                count=result.total;
            }
            else {
                setMsgCount(0);
            }

            if(needBroadcast)
            {
                // Other screens listen for this action to refresh their own message badges; the
                // number goes in the "count" extra.
                Intent to_main=new Intent("com.melleno.android.user_msg_refresh");
                to_main.putExtra("count",count);
                LocalBroadcastHelper.sendBroadcast(activity,to_main);
            }
        }
    };



    View.OnClickListener topBarClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.item_search_top_iv_search_back:
                    finish();
                    break;
                case R.id.layout_search_none_tip:
                    ActivityNavigator.openSearchActivityByType(activity,17);
                    break;
                case R.id.activity_main_square_rl_publish:
                    // A user who is not logged in gets the login screen (request code 26) instead
                    // of publishing; a logged-in user opens the publish screen with
                    // REQUEST_PUBLISH.
                    if(ToastUtils.needLogin(activity))
                        ActivityNavigator.openLoginForResult(activity,26);
                    else
                        ActivityNavigator.openPublishTopicNew(activity,REQUEST_PUBLISH);
                    break;
                case R.id.item_search_top_fl_msg:
                    if(ToastUtils.needLogin(activity))
                        ActivityNavigator.openLoginForResult(activity, 26);
                    else
                        ActivityNavigator.openUserMsgDefaultForResult(activity,REQUEST_MSG);
                    break;
            }
        }
    };
    View.OnClickListener tabClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A second click on the selected tab does not switch tabs. Each fragment steps back in
            // its own way, and the method returns here. That fragment's field is already set
            // because it was created when the tab was first shown.
            if(v.getId()==currentTabId)
            {
                switch (v.getId())
                {
                    //同层内容点击回退
                    case R.id.activity_main_square_rl_square:
                squareFragment.popAndGetPrevious();
                break;
                case R.id.activity_main_square_rl_circle:
                    circleFragment.clearFragments();
                    break;
                case R.id.activity_main_square_rl_talk:
                    talkFragment.clearFragments();
                    break;
                case R.id.activity_main_square_rl_focus:
                    focusFragment.clearFragments();
                    focusFragment.popAndGetPrevious();
                    break;
                }
                return;
            }

            // Finds the fragment shown now from currentTabId, so it can be hidden.
            BaseMainFragment currentFragment=null;
            switch (currentTabId)
            {
                case R.id.activity_main_square_rl_square:
                    currentFragment=squareFragment;
                    break;
                case R.id.activity_main_square_rl_circle:
                    currentFragment=circleFragment;
                    break;
                case R.id.activity_main_square_rl_talk:
                    currentFragment=talkFragment;
                    break;
                case R.id.activity_main_square_rl_focus:
                    currentFragment=focusFragment;
                    break;
            }

            // Works out the index and the existing fragment for the clicked tab. For example, the
            // circle tab gives index 1 and circleFragment, which may still be null.
            int nextIndex=TAB_SQUARE;
            BaseMainFragment nextFragment=null;

            switch (v.getId())
            {
                case R.id.activity_main_square_rl_square:
                    nextIndex=TAB_SQUARE;
                    nextFragment=squareFragment;
                    break;
                case R.id.activity_main_square_rl_circle:
                    nextIndex=TAB_CIRCLE;
                    nextFragment=circleFragment;
                    break;
                case R.id.activity_main_square_rl_talk:
                    nextIndex= TAB_TALK;
                    nextFragment=talkFragment;
                    break;
                case R.id.activity_main_square_rl_focus:
                    nextIndex=TAB_FOCUS;
                    nextFragment=focusFragment;
                    break;
            }


            // currentTabId is updated before the transaction, so the next click compares against
            // the new tab.
            currentTabId=v.getId();
            // A null field means the tab has never been shown, so its fragment is created and
            // added; otherwise the existing one is shown. For example, starting on square, the
            // first click on talk adds a fragment, and going back to square only shows it again.
            if(nextFragment==null)
                addFragment(getFragmentForTab(nextIndex), currentFragment);
            else
                switchFragment(nextFragment,currentFragment);

            updateTabSelection(nextIndex);
        }
    };

    @Override
    protected int getContentViewId() {
        return R.id.activity_main_square_content_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logInfo("info", "MainActivity:-------------onActivityResult----------------: " + currentTabId);
        //消息中心回调，需要发送广播通知其它转页面刷新消息数
        if(requestCode== REQUEST_MSG)
        {
            needBroadcast=true;
            loadMsgCount();
        }
        // A successful publish is passed to the square and focus fragments if they exist, clears
        // AppGlobals.currentExam, and skips the per-tab dispatch below.
        if(requestCode==REQUEST_PUBLISH&&resultCode==RESULT_OK) {
//            选择发帖回调
            if(squareFragment != null) {
                squareFragment.onActivityResult(requestCode, resultCode, data);
            }
            if(focusFragment != null) {
                focusFragment.onActivityResult(requestCode, resultCode, data);
            }
            AppGlobals.currentExam=null;
            return;
        }

        // All other results, including REQUEST_MSG, go only to the fragment of the selected tab.
        switch (currentTabId)
        {
            case R.id.activity_main_square_rl_square:
                squareFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case R.id.activity_main_square_rl_circle:
                circleFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case R.id.activity_main_square_rl_talk:
                talkFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case R.id.activity_main_square_rl_focus:
                focusFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    /**
     * Adds the first fragment, then records its tab's view id so later tab clicks can compare
     * against it, then highlights the tab.
     */
    private void selectInitialTab()
    {
        addFragment(getFragmentForTab(initialTabIndex));
        currentTabId=getTabViewId(initialTabIndex);
        updateTabSelection(initialTabIndex);

    }

    /**
     * An index outside 0–3 returns -1, which matches no tab view.
     */
    private int getTabViewId(int index)
    {
        int id=-1;

        switch (index)
        {
            case TAB_SQUARE:
                id=R.id.activity_main_square_rl_square;
                break;
            case TAB_CIRCLE:
                id=R.id.activity_main_square_rl_circle;
                break;
            case TAB_TALK:
                id=R.id.activity_main_square_rl_talk;
                break;
            case TAB_FOCUS:
                id=R.id.activity_main_square_rl_focus;
                break;
        }
        return id;
    }


    //管理切换Fragment
    public void switchFragment(Fragment toFragment,Fragment from){

        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        //隐藏当前Fragment
        transaction.hide(from);
        //显示要跳转到的fragment
        transaction.show(toFragment);
        // commitAllowingStateLoss lets the change go through even after the activity state is
        // saved, though it may then be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides the current fragment and adds the new one to the same container, so fragments that
     * were added stay in place and are only hidden and shown.
     */
    public void addFragment(Fragment to,Fragment from){
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        //隐藏当前Fragment
        transaction.hide(from);
        transaction.add(R.id.activity_main_square_content_layout,to);
        transaction.commitAllowingStateLoss();
    }

    /**
     * -1 means the colour has not been resolved yet.
     */
    private int cachedSelectedColor=-1,cachedTextColor=-1;


    @Override
    public int getPrimaryColor() {
        if(cachedTextColor==-1)
            cachedTextColor=ContextCompat.getColor(activity,R.color.black);
        return cachedTextColor;
    }

    @Override
    public int getAccentColor() {
        if(cachedSelectedColor==-1)
            cachedSelectedColor= ColorUtils.getCommonColor(this);
        return cachedSelectedColor;
    }

}
