/*
 * Shows the chapter tree of one question library, keyed by examId, and sends each tap either to
 * chapter practice or to a credits unlock. With no library passed in, initData restores the last
 * library from preferences and loads the subject list, first from cache and then from the network.
 * subjectCallback picks examId from those results and, once both subject loads have ended, starts
 * the chapter load, which again reads the cache first and then chains a network load. An unlock by
 * credits or by sharing ends in markUnlocked, which flips the tapped child node using the
 * positions saved on tap.
 */
package com.melleno.android.fragment.discovery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.ExamChapterAdapter3;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.TreeNodeBean;
import com.melleno.android.bean.TreeResultBean;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.dialog.CreditsLockDialog;
import com.melleno.android.exam.ChapterExamController;
import com.melleno.android.exam.ExamProgressBroadcasts;
import com.melleno.android.listener.ItemSelectListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseParseCallback;
import com.melleno.android.net.callback.KeyedTreeResultCallback;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.share.ShareTextBuilder;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ToastUtils;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class ExaminationMainFragment extends BaseListFragment {

    private boolean questionsFromCache;

    /**
     * When true, examCallback clears the adapter before it applies a successful result. reload
     * sets it, so a first load or a library switch starts empty, while refreshData and progress
     * broadcasts pass false and do not clear.
     */
    private boolean clearOnLoad = true;
    private TextView titleView;
    private TextView tipView;
    private ExamChapterAdapter3 adapter;
    private String categoryName;
    private String examId;
    private String examName;
    private boolean examSelected;
    /**
     * False only between a progress broadcast and the end of its request; examCallback.onAfter
     * sets it back to true.
     */
    private boolean skipReload = true;
    /**
     * 缓存的通道列表中是否包含当前题库,如果不包含则获取第一条作为实际的通道
     */
    private boolean hasCachedSubjects = false;
    /**
     * 是否进入的时候匹配缓存中的记录获取题目
     */
    private boolean pendingCachedLoad = false;

    private ShareActionController shareHelper;
    private CreditsLockDialog popupMenu;
    private NoteRequests dataRepository;
    private ChapterExamController exerciseHelper;
    /**
     * Parent and child index of the last tapped node. markUnlocked reads them later to find the
     * node to flip.
     */
    private int selectedPosition;
    private int selectedSubPosition;

    private ShareChooseDialog shareChooser;
    private String shareText;

    /**
     * Counts the subject loads still to end: the cache read and its network follow-up. When
     * subjectCallback.onAfter brings it to zero, the cached chapter load starts and the count is
     * reset to 2.
     */
    private int pendingRequestCount = 2;

    /**
     * Id of the locked node last shown in the credits dialog. The single dialog instance and the
     * share chooser read it when they act, so they target the latest tap.
     */
    private String pendingId;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_examination_main, container, false);
    }

    public void setCategoryName(String name) {
        this.categoryName = name;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public void setExamSelected(boolean examSelected) {
        this.examSelected = examSelected;
    }

    @Override
    public void initViews() {
        AppGlobals.resetExamState();
        super.initViews();
        if (TextUtils.isEmpty(categoryName)) {
            categoryName = "题库";
        }
        setTitle(categoryName, true);
        // Registered here and unregistered in onDestroy; the receiver reloads the chapters on
        // progress broadcasts.
        ExamProgressBroadcasts.registerExerciseProgressReceiver(activity, progressReceiver);
        // Created here because loadQuestions, loadSubjects and the unlock dialog all dereference
        // it, so data loads must come after initViews.
        dataRepository = new NoteRequests(getHttpManager());
        initShare();
        showNoDataText("该题库下还没有试题哦");
        NoDataViewUtils.showCommentEmpty(activity, getNoDataView());

        // setTitleTexts writes to these two views, so it must not run before they are found here.
        titleView = findView(R.id.fg_examination_main_tv_title);
        tipView = findView(R.id.fg_examination_main_tv_tip);
        findView(R.id.fg_examination_main_ll_title).setOnClickListener(clickListener);
        findView(R.id.fg_examination_main_tv_error).setOnClickListener(clickListener);
        findView(R.id.fg_examination_main_tv_collect).setOnClickListener(clickListener);
        findView(R.id.fg_examination_main_tv_note).setOnClickListener(clickListener);
        findView(R.id.fg_examination_main_tv_simulate).setOnClickListener(clickListener);

    }

    @Override
    protected int getRootViewId() {
        return R.id.fg_examination_main_rootView;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.fg_examination_main_recyclerView;
    }

    @Override
    protected int getSwipeLayoutId() {
        return R.id.fg_examination_main_swipeLayout;
    }

    private boolean isExamPreselected() {
        // True only when a caller has set examId, examName and examSelected, with non-empty
        // values, before initData runs.
        return examSelected && !TextUtils.isEmpty(examId) && !TextUtils.isEmpty(examName);
    }

    @Override
    public void initData() {
        if (isExamPreselected()) {//从其它页面直接进入选题练习页面
            // A passed-in library skips the subject list: the title is set, the adapter is cleared
            // and the chapters load straight from the network.
            setTitleTexts(examName);
            reload(true, false);

            return;
        }
        //首次进入测评页面加载通道列表，并显示记录的上次通道的题目
        String subject = AppPreferences.getDiscoveryChapterLibraryId(activity);
        if (!TextUtils.isEmpty(subject)) {
            // The saved value must split on underscore into exactly two parts, id then name. For
            // example "12_Math" gives examId "12" and the title "Math"; a value of any other shape
            // is ignored, and the subject results choose the library instead.
            String[] split = subject.split("_");
            if (split != null && split.length == 2) {
                pendingCachedLoad = true;
                examId = split[0];
                setTitleTexts(split[1]);

            }
        }
        // Reads the cache first; subjectCallback chains the network read and, after both have
        // ended, the chapter load.
        loadSubjects(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases every dialog, request and receiver made during the fragment's life, so no later
        // callback reaches the destroyed fragment.
        if (popupMenu != null) {
            popupMenu.release();
            popupMenu = null;
        }
        if (dataRepository != null) {
            dataRepository.flushPendingUrls();
        }
        if (exerciseHelper != null) {
            exerciseHelper.dismissChapterRetakeDialog();
        }
        LocalBroadcastHelper.unregisterReceiver(activity, progressReceiver);

        if(shareHelper!=null){
            shareHelper.unregister();
            shareHelper = null;
        }
    }



    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new ExamChapterAdapter3(activity);
        adapter.setClickListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(TreeNodeBean data, int position, int subPosition) {
                Logger.logInfo("info", "position: " + position + " subPosition: " + subPosition);
                if (data == null) {
                    return;
                }
                // Saved before branching so that markUnlocked can find this node after an unlock
                // by credits or by share.
                selectedPosition = position;
                selectedSubPosition = subPosition;
                if (!data.answered) {//有积分锁
                    // The node's position field is passed to the dialog as its score.
                    showPopup(data.id,data.position);
                } else {
                    // examId is read at tap time. The controller is built once per library,
                    // because onActivityResult nulls it when the library changes.
                    AppGlobals.currentUrl = examId;
                    if (exerciseHelper == null) {
                        exerciseHelper = new ChapterExamController(activity, examId, dataRepository);
                    }
                    exerciseHelper.startChapter(data);
                }
            }
        });
        return adapter;
    }

    @Override
    public void refreshData() {
        reload(false, false);
    }

    @Override
    public void loadData(boolean loadMore) {
        loadQuestions(false);
    }

    private void reload(boolean clearOnLoad, boolean isRefresh) {
        // Stored for examCallback, which reads it when the response arrives.
        this.clearOnLoad = clearOnLoad;
        finishLoading();
        loadQuestions(isRefresh);
    }

    private void showPopup(String id,int score) {
        pendingId = id;
        if (popupMenu == null) {
            // Built once and then reused. Each show only updates the score, and onUnlock reads
            // pendingId when it is pressed, not when the dialog was built.
            popupMenu = new CreditsLockDialog(activity) {
                @Override
                public void onUnlock(int score) {
                    popupMenu.hide();
                    if (dataRepository != null) {
                        // A successful unlock reaches unlockCallback, which ends in markUnlocked
                        // through shareHelper.onShareFinished.
                        dataRepository.loadPage(pendingId, 19, score, unlockCallback);
                    }
                }

                @Override
                public void createDismissListener() {
                    popupMenu.hide();
                    showShareChooser();//分享获得积分
                }
            };
        }
        popupMenu.setScore(score);
        popupMenu.show();
    }

    private void initShare() {

        // unlockCallback also calls onShareFinished after a successful credits unlock, so both
        // unlock routes end in markUnlocked. Each call unregisters the share receiver, and
        // onShareChosen registers it again before the next share.
        shareHelper = new ShareActionController(activity, 2) {
            @Override
            public void onShareFinished() {
                if (shareHelper != null) {
                    shareHelper.unregister();
                }
                Logger.logInfo("info", "shareSuccess-------------------");
                markUnlocked();

            }
        };
    }

    private void markUnlocked() {
        // Looks up the parent by selectedPosition, then the child by selectedSubPosition. If the
        // parent is missing, has no children, or the child index is out of range, nothing changes.
        // For example, position 2 and sub 1 set children[1].answered of item 2 and redraw only
        // that row.
        TreeNodeBean data = (TreeNodeBean) adapter.getItem(selectedPosition);
        if (data == null) {
            return;
        }
        List<TreeNodeBean> subData = data.children;
        if (ListUtil.isNotEmpty(subData) && selectedSubPosition >= 0 && selectedSubPosition <subData.size()) {
            subData.get(selectedSubPosition).answered = true;
            adapter.refreshItem(selectedPosition);
        }
    }

    /**
     * 分享获取积分
     */
    private void showShareChooser() {
        // The chooser and its two listeners are built on first use and kept; later calls only show
        // it again.
        if (shareChooser == null) {
            shareChooser = new ShareChooseDialog(activity, new ShareChooseNewView.ShareChooseListener() {
                @Override
                public void onShareChosen(String type) {
                    shareChooser.dismiss();
                    if (shareHelper == null || TextUtils.isEmpty(type)) {
                        return;
                    }
                    if (!shareHelper.isRegistered()) {
                        // onShareFinished may have unregistered the receiver after an earlier
                        // share, so it is registered again here before each share.
                        shareHelper.register(activity);
                    }
                    ShareActionController.currentClassName = ExaminationMainFragment.this.activity.getClass().getSimpleName();
                    shareHelper.actionId = "1";
                    shareHelper.actionParam = type;
                    shareHelper.actionExtra1 = examId;
                    // The section slot is filled with the locked node id.
                    shareHelper.actionExtra2 = pendingId;
                }
            });
            shareChooser.setShareTypeListener(new ShareChooseNewView.ShareTypeChooseListener() {

                @Override
                public void onShareTypeChosen(int type) {
                    // Type 100 selects one of the two share texts; every other type selects the
                    // other.
                    if (type == 100) {
                        shareText = ShareTextBuilder.buildShareContent(true);
                    } else {
                        shareText = ShareTextBuilder.buildShareContent(false);
                    }
                    shareChooser.setContent(shareText);
                }
            });
            shareChooser.setHandlerSinaShare2(false);
        }

        String title = getResources().getString(R.string.app_name);
        String text = ShareTextBuilder.buildExamShareText(activity);
        // shareText is null until a type is chosen in onShareTypeChosen, so the first show may carry
        // no content.
        shareChooser.show(ShareChooseDialog.getExamUrl(), null, title, shareText, text);
    }


    private void loadQuestions(boolean fromCache) {
        // questionsFromCache is the cache flag of this load: true reads the local cache. After a
        // cached result, examCallback fires one more load, from the network.
        this.questionsFromCache = fromCache;
        // getPageKey holds the nextUrl of the last successful chapter result.
        dataRepository.loadExamCategories(fromCache, getPageKey(), examId, examCallback);
    }

    private void loadSubjects(boolean fromCache){
        // requestLocalCache is inherited. When true (a cache read), the result handler issues a
        // second subject load, from the network.
        this.requestLocalCache=fromCache;
        // The subject list is requested with no page key and no library id.
        dataRepository.loadExamCategories(fromCache, null, null, subjectCallback);
    }
    KeyedTreeResultCallback subjectCallback = new KeyedTreeResultCallback() {


        @Override
        public void writeToCache(String response) {
            // The subject list is cached under the category URL plus a bare separator, while
            // chapter results add examId after it, so each library has its own cache entry.
            String url = ApiUrls.examCategoriesProduceUrl + File.separator ;
            getHttpManager().saveCache(url, response);
        }

        @Override
        public void onAfter() {
            // Worked case: the cache read's onAfter takes the count from 2 to 1, and the network
            // read's onAfter takes it from 1 to 0 and starts loadQuestions(true).
            pendingRequestCount--;
            if (pendingRequestCount <= 0) {
                loadQuestions(true);
                pendingRequestCount = 2;
            }
        }



        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.showToast(activity, "网络连接失败");
            // A failed cache read still moves on to the network read.
            if (requestLocalCache) {
                loadSubjects(false);
            }
        }

        @Override
        public String getKey() {
            return null;
        }

        @Override
        public void onResponse(Object o) {
            handleResult((TreeResultBean) o);
        }

        public void handleResult(TreeResultBean bean) {
            ResponseChecker.checkResponse(activity, bean);
            // A failed or empty result leaves examId and the title unchanged.
            if (!ResponseChecker.isSuccess(bean) || !ListUtil.isNotEmpty(bean.nodes)) {
            } else {
                if (!requestLocalCache && pendingCachedLoad) {//不是下拉刷新，从缓存中获取
                    // The match check runs only on a network result, and only once, because
                    // clearing pendingCachedLoad makes later results skip it. hasCachedSubjects
                    // keeps its value for the fragment's life.
                    hasCachedSubjects = hasMatchingExam(bean.nodes);
                    pendingCachedLoad = false;
                }
                // Falls back to the first subject when no library was saved, or when the network
                // list lacks the saved one. During the cache read a saved library is kept. For
                // example, saved "12" and network ids [7, 9] give examId 7 and node 7's analysis
                // text as the title.
                if (!hasCachedSubjects && !pendingCachedLoad) {
                    examId = bean.nodes.get(0).id;
                    setTitleTexts(bean.nodes.get(0).analysis);
                }
            }

            // Chains the network subject load after a cache read; the network result does not
            // chain again, because requestLocalCache is then false.
            if (requestLocalCache) {
                loadSubjects(false);
            }


        }
    };

    KeyedTreeResultCallback examCallback = new KeyedTreeResultCallback() {

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // skipReload is false only while a progress broadcast reload runs. The refresh spinner is
            // then left running for that request.
            if (skipReload) {
                setRefreshing(false);
            }
        }

        @Override
        public void onAfter() {
            super.onAfter();
            skipReload = true;

            setRefreshing(false);

        }

        @Override
        public void onError(Call call, Exception e) {
            finishLoading();
        }

        @Override
        public String getKey() {
            return null;
        }

        @Override
        public void onResponse(Object o) {
            handleResult((TreeResultBean) o);
        }

        @Override
        public void writeToCache(String response) {
            String url = ApiUrls.examCategoriesProduceUrl + File.separator + examId;
            getHttpManager().saveCache(url, response);
        }

        public void handleResult(TreeResultBean bean) {
            ResponseChecker.checkResponse(activity, bean);
            if (ResponseChecker.isSuccess(bean)) {
                // Stored for the next loadData call.
                setPageKey(bean.nextUrl);
                // Clears only on success, so a failed load keeps the old chapters on screen.
                if (clearOnLoad) {
                    adapter.clear();
                }
                if (ListUtil.isNotEmpty(bean.nodes)) {
                    setNoDataVisible(false);
                    adapter.updateData(bean.nodes, isLoadingMore());
                } else if (adapter.getItemCount() == 0) {
                    setNoDataVisible(true);
                    adapter.setData((List<TreeNodeBean>) null);
                }
            }
            finishLoading();
            // Same cache-then-network chain as the subjects; the network load sets
            // questionsFromCache to false, so it does not chain again.
            if (questionsFromCache) {
                loadQuestions(false);
            }
        }
    };

    private boolean hasMatchingExam(List<TreeNodeBean> nodes) {
        // examId is normalised so that the equals call below never gets a null receiver. Ids are
        // compared by exact string match, and null nodes are skipped.
        if (TextUtils.isEmpty(examId)) {
            examId = "";
        }
        if (!ListUtil.isNotEmpty(nodes)) {
            return false;
        }
        for (int i = 0; i < nodes.size(); i++) {
            TreeNodeBean bean = nodes.get(i);
            if (bean != null && examId.equals(bean.id)) {
                return true;
            }
        }
        return false;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fg_examination_main_tv_collect:
                    ActivityNavigator.openCollectQuestions(activity, examId);
                    break;
                case R.id.fg_examination_main_ll_title:
                    // Request code 31 is matched in onActivityResult to receive the chosen
                    // library.
                    ActivityNavigator.openQuestionLibraryChooser(activity, 31);
                    break;
                case R.id.fg_examination_main_tv_error:
                    ActivityNavigator.openErrorQuestions(activity, examId);
                    break;
                case R.id.fg_examination_main_tv_note:
                    ActivityNavigator.openNoteQuestions(activity, examId);
                    break;
                case R.id.fg_examination_main_tv_simulate:
                    ActivityNavigator.openSimulateExam(activity, examId);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful chooser result that carries data is handled; an empty id or the
        // current id is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 31 && data != null) {
            String id = data.getStringExtra("id");
            if (TextUtils.isEmpty(id) || id.equals(examId)) {
                return;
            }
            examId = id;
            // The chapter controller was built for the old examId, so it is dropped and rebuilt on
            // the next chapter tap.
            exerciseHelper = null;
            String selected = data.getStringExtra("name");
            setTitleTexts(selected);
            // Saved so that the next initData restores this library.
            AppPreferences.setDiscoveryChapterLibraryId(activity, examId, selected);
            reload(true, false);

        }
    }

    private void setTitleTexts(String selected) {
        titleView.setText(TextFormatUtil.formatSubject(selected));
        tipView.setText(TextFormatUtil.formatPracticeTitle(selected));
    }

    BroadcastReceiver progressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the progress-refresh action triggers a reload; other intents are ignored.
            if (intent != null && "com.melleno.android.exercise_progress_refresh".equals(intent.getAction())) {
                Logger.logInfo("info", "BROADCAST_EXERCISE_PROGRESS_REFRESH");
                // Lets the refresh spinner run on for this reload, and keeps the current items because
                // clearOnLoad is false.
                skipReload = false;
                reload(false, false);
            }
        }
    };

    BaseResponseParseCallback unlockCallback = new BaseResponseParseCallback() {

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            getLoadingHelper().showLoading();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            getLoadingHelper().hideLoading();
        }

        @Override
        public void onResponse(Object o) {
            handleResult((BaseResponse) o);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResult(BaseResponse bean) {
            ResponseChecker.checkResponse(activity, bean);
            // Shows a toast, then calls onShareFinished, which marks the node unlocked, the same
            // end as the share route.
            if (ResponseChecker.isSuccess(bean)) {
                ToastUtils.showToast(activity, "已解锁");
                if (shareHelper != null) {
                    shareHelper.onShareFinished();
                }
            }

        }


    };

    @Override
    public void onRequestResult(boolean cache, String url) {

    }

    @Override
    public String getRequestUrl() {
        return null;
    }



    @Override
    public String getRequestTag() {
        return null;
    }
}
