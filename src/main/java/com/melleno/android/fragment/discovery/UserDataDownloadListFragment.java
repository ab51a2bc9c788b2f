/*
 * Shows downloads in two tabs, in progress and finished, under a sliding-tab toolbar, with a
 * toolbar text button that starts or pauses every download. getDownloadingFragment and
 * getFinishedFragment each build their child once and give it the shared handler, which sends each
 * message back to the matching child according to msg.what. The in-progress child reports its
 * state through a listener that sets the button text. Page changes and that listener decide
 * whether the button is visible. initData reads viewPager and toolbarLayout, which initViews
 * assigns, so initViews must have run first.
 */
package com.melleno.android.fragment.discovery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.download.FileDownloadManager;
import com.melleno.android.view.BaseToolbarSlidingTabLinearLayout;

public class UserDataDownloadListFragment extends BaseNewFragment {
    /**
     * Codes in the 20s go to the in-progress child and codes in the 30s go to the finished child.
     * An UPDATE code passes the message on to the child, and a REFRESH code makes the child remove
     * its selected item.
     */
    public static final int MSG_DOWNLOADING_UPDATE = 21;
    public static final int MSG_DOWNLOADING_REFRESH = 22;
    public static final int MSG_FINISHED_UPDATE = 31;
    public static final int MSG_FINISHED_REFRESH = 32;


    private BaseToolbarSlidingTabLinearLayout toolbarLayout;
    private ViewPager viewPager;
    private DownloadPagerAdapter pagerAdapter;

    /**
     * True while tab 0 (in progress) is showing. updateRightButton reads it, so a text change that
     * arrives while the finished tab is showing still leaves the button hidden.
     */
    private boolean isFirstPage = true;

    private TextView rightButton;
    /**
     * The button's current text serves as its state: onClick compares it with startAllText to
     * choose between resume and pause, so both places must keep using these fields.
     */
    private final String startAllText = "全部开始";
    private final String pauseAllText = "全部暂停";

    private UserDataDownloadIngFragment downloadingFragment;
    private UserDataDownloadFinishFragment finishedFragment;


    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that creates this
     * fragment. The same instance goes to both children, and onDestroy clears it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case calls a getter rather than reading the field, so a message that arrives
            // before its tab exists creates that child. Any other msg.what value is ignored.
            switch (msg.what) {
                case MSG_DOWNLOADING_UPDATE:
                    getDownloadingFragment().handleMessage(msg);
                    break;
                case MSG_DOWNLOADING_REFRESH:
                    getDownloadingFragment().removeSelectedItem();
                    break;
                case MSG_FINISHED_UPDATE:
                    getFinishedFragment().handleMessage(msg);
                    break;

                case MSG_FINISHED_REFRESH:
                    getFinishedFragment().removeSelectedItem();
                    break;
            }

        }
    };



    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_data_download_list, container, false);
    }

    @Override
    public void initViews() {
        setBackButtonEnabled(true);
        toolbarLayout = findView(R.id.fragment_user_data_download_list_rootView);
        viewPager = findView(R.id.fragment_user_data_download_list_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the in-progress tab, and every other page hides the button. Even
                // on page 0 the button appears only if the in-progress child reports downloads.
                if (position == 0) {
                    isFirstPage = true;
                    updateRightButtonVisibility(true);
                } else {
                    isFirstPage = false;
                    updateRightButtonVisibility(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // toolbar button that starts or pauses all downloads
        rightButton = findView(R.id.toolbar_tv_right);
        // The button starts as "start all". Because isFirstPage is still true, visibility comes
        // from hasDownloads, but the next setVisibility makes the button visible anyway. Later
        // page changes or listener callbacks work out visibility again.
        updateRightButton(true);
        rightButton.setVisibility(View.VISIBLE);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start branch leaves everything to the child. The pause branch first pauses
                // globally in FileDownloadManager, then has the child mark its rows paused. The
                // text is not changed here; it changes only when the child's listener fires.
                if (rightButton.getText().toString().equals(startAllText)) {
                    getDownloadingFragment().resumeAll();
                } else {
                    FileDownloadManager.getInstance().pauseAll();

                    getDownloadingFragment().markAllPaused();
                }
            }
        });
    }

    @Override
    public void initData() {
        // The child fragment manager nests the pages inside this fragment. The adapter is set
        // before the tab layout is bound to the pager.
        pagerAdapter = new DownloadPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        toolbarLayout.setViewPager(viewPager);
    }


    /**
     * Passing true shows "start all" and passing false shows "pause all". Visibility is worked out
     * from the current tab first, so a callback while the finished tab is showing keeps the button
     * hidden.
     */
    private void updateRightButton(boolean isStart) {
        updateRightButtonVisibility(isFirstPage);
        rightButton.setText(isStart ? startAllText : pauseAllText);
    }

    /**
     * The button is shown only when asked to and only when the in-progress child has downloads;
     * for example, on tab 0 with an empty list it stays GONE. This call creates the in-progress
     * child if it does not exist yet.
     */
    private void updateRightButtonVisibility(boolean show){
        if(show && getDownloadingFragment().hasDownloads()){
            rightButton.setVisibility(View.VISIBLE);
        }else {
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending messages are removed so none reaches a child after destruction. The null check
        // makes a second call harmless.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The adapter, the handler and the button code all use this getter, so they all address one
     * instance. The listener maps states to the button: all finished shows "start all",
     * downloading shows "pause all", and empty hides the button.
     */
    private UserDataDownloadIngFragment getDownloadingFragment(){
        if(downloadingFragment == null) {
            downloadingFragment = new UserDataDownloadIngFragment();
            downloadingFragment.setHandler(handler);
            downloadingFragment.setDownloadStateListener(new UserDataDownloadIngFragment.DownloadStateListener() {
                @Override
                public void onAllFinished() {
                   updateRightButton(true);
                }

                @Override
                public void onDownloading() {
                  updateRightButton(false);
                }

                @Override
                public void onEmpty() {
                   updateRightButtonVisibility(false);
                }
            });
        }

        return downloadingFragment;
    }

    /**
     * Follows the same build-once pattern but sets no state listener, so the finished list never
     * affects the button.
     */
    private UserDataDownloadFinishFragment getFinishedFragment(){
        if(finishedFragment == null) {
            finishedFragment = new UserDataDownloadFinishFragment();
            finishedFragment.setHandler(handler);
        }

        return finishedFragment;
    }


    /**
     * There are two pages, titled in-progress then finished. getCount follows titles.length, so
     * the else branch in getItem covers every position after 0.
     */
    private class DownloadPagerAdapter extends FragmentStatePagerAdapter {
        private String[] titles = {"下载中", "已完成"};

        public DownloadPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentStatePagerAdapter may call getItem again after it destroys a page. Returning
            // the cached instance keeps the handler and listener that the getter set up.
            if (position == 0) {
                return getDownloadingFragment();
            }else{
               return getFinishedFragment();
            }

        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

}
