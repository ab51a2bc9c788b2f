/*
 * Lists the exam chapters, with sub-nodes, for the chapter id set through setChapterId, loaded by
 * NoteRequests.loadExamCategories and paged by page key. Selecting a node either starts the
 * chapter through ChapterExamController or, when ExamStatusChecks reports it needs a remote fetch,
 * opens an unlock dialog offering credits, share or password. A successful unlock reaches
 * shareController.onShareFinished, which marks the remembered sub-node answered and redraws its
 * row. An exercise-progress broadcast, registered in initViews and removed in onDestroy, triggers
 * a network reload.
 */
package com.melleno.android.fragment.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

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
import com.melleno.android.dialog.CreditsLockDialog2;
import com.melleno.android.exam.ChapterExamController;
import com.melleno.android.exam.ExamProgressBroadcasts;
import com.melleno.android.exam.ExamStatusChecks;
import com.melleno.android.listener.ItemSelectListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.KeyedTreeResultCallback;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.share.ShareTextBuilder;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class ExamClassChapterListFragment extends BaseListFragment {
  private NoteRequests request;
  private String chapterId;
  private String title;
  private ExamChapterAdapter3 adapter;
  private String examTarget;
  private int position;
  private int subPosition;
  private ChapterExamController examController;
  private CreditsLockDialog2 unlockDialog;

  public void setChapterId(String chapterId) {
    this.chapterId = chapterId;
  }

  private ShareActionController shareController;
  private ShareChooseDialog shareDialog;
  private String shareContent;

  /**
   * This only stores the title. The two-argument setTitle of the base class is the one that shows
   * it, in initViews.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public void initViews() {
    setTitle(title, true);
    super.initViews();

    // This registration is paired with unregisterReceiver in onDestroy. Without that pairing the
    // receiver would outlive the fragment.
    ExamProgressBroadcasts.registerExerciseProgressReceiver(activity, receiver);

    request = new NoteRequests(getHttpManager());
    // Despite its name, this builds the share controller whose completion marks the selected node
    // unlocked.
    initLoadingCount();
    showNoDataText("该题库下还没有试题哦");
    NoDataViewUtils.setup(activity, getNoDataView());
  }

  @Override
  public void initData() {

    setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
      @Override
      public void onRefresh() {
        // A pull refresh reads the cache first, and the callback's onAfter then chains a network
        // fetch.
        refresh(true);
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (request != null) {
      request.flushPendingUrls();
      request = null;
    }

    if (examController != null) {
      examController.dismissChapterRetakeDialog();
    }

    LocalBroadcastHelper.unregisterReceiver(activity, receiver);

    if (shareController != null) {
      shareController.unregister();
      shareController = null;
    }

    if (unlockDialog != null) {
      unlockDialog.release();
      unlockDialog = null;
    }
  }

  @Override
  protected RecyclerView.Adapter createAdapter() {
    adapter = new ExamChapterAdapter3(activity);
    adapter.setClickListener(new ItemSelectListener() {
      @Override
      public void onItemSelected(TreeNodeBean node, int pos, int subPos) {
        Logger.logInfo("info", "position: " + pos + " subPosition: " + subPos);

        if (node == null) return;

        // The positions are remembered before branching, because markUnlocked later uses them to
        // find the sub-node to flag.
        position = pos;
        subPosition = subPos;
        boolean locked = ExamStatusChecks.needsRemoteFetch(node.answered, node.answerIndexes);
        if (locked) {
          // The node's position value is passed as the credit cost shown in the unlock dialog.
          showUnlockDialog(node.id, node.position, node.answerIndexes);
        } else {
          AppGlobals.currentUrl = chapterId;
          // The controller is created once and reused, bound to the chapterId and request that
          // existed when the first unlocked node was opened.
          if (examController == null) {
            examController = new ChapterExamController(activity, chapterId, request);
          }
          examController.startChapter(node);
        }
      }
    });
    return adapter;
  }

  @Override
  public void refreshData() {
    refresh(false);
  }

  @Override
  public void loadData(boolean loadMore) {
    // Load-more never reads the cache. It always requests the page after the stored page key.
    fetchList(false, getPageKey());
  }

  @Override
  public String getRequestTag() {
    return null;
  }

  @Override
  public String getRequestUrl() {
    return null;
  }

  private void refresh(boolean fromCache) {
    fetchList(fromCache, null);
  }

  private void fetchList(boolean fromCache, String tag) {
    this.requestLocalCache = fromCache;
    // request becomes null in onDestroy, so a fetch started after that does nothing.
    if (request != null) {
      request.loadExamCategories(fromCache, tag, chapterId, fetchCallback);
    }
  }

  @Override
  public void onRequestResult(boolean cache, String tag) {
  }

  KeyedTreeResultCallback fetchCallback = new KeyedTreeResultCallback() {

    @Override
    public void onResponse(Object obj) {
      handleResponse((TreeResultBean) obj);
    }

    @Override
    public String getKey() {
      return null;
    }

    @Override
    public void onAfter() {
      super.onAfter();
      // A refresh chains one non-refresh fetch from onAfter; only that final pass stops the spinner.
      if (!requestLocalCache) {
        setRefreshing(false);
      }
      if (requestLocalCache) {
        refresh(false);
      }
    }

    @Override
    public void onError(Call call, Exception e) {
      finishLoadMore();
      // After a failure, load-more stays disabled until a later successful response turns it back
      // on.
      adapter.setLoadMoreEnabled(false);
    }

    @Override
    public void writeToCache(String json) {
      // With chapterId "7" the key is examCategoriesProduceUrl followed by "/7", giving each
      // chapter its own cache entry.
      String key = ApiUrls.examCategoriesProduceUrl + File.separator + chapterId;
      getHttpManager().saveCache(key, json);
    }

    public void handleResponse(TreeResultBean result) {
      ResponseChecker.showErrorIfNeeded(activity, result);

      // This starts false, so a failed response also turns load-more off at the end.
      boolean canLoadMore = false;
      if (ResponseChecker.isSuccess(result)) {
        setPageKey(result.pageKey);

        // The adapter decides from the new page key and the returned nodes whether another page
        // can be requested.
        canLoadMore = adapter.isValidData(getPageKey(), result.nodes);

        if (ListUtil.isNotEmpty(result.nodes)) {
          setNoDataVisible(false);
          adapter.updateData(result.nodes, isLoadingMore());
        } else {
          if (adapter.getItemCount() == 0 || !isLoadingMore()) {
            setNoDataVisible(true);
            adapter.setData(null);
          }
        }
      }

      finishLoading();
      adapter.setLoadMoreEnabled(canLoadMore);
    }
  };

  /**
   * 支持分享/积分解锁
   */
  private void showUnlockDialog(String target, int cost, List<Integer> answerIdxes) {
    this.examTarget = target;
    // The dialog is built once. Its handlers read the examTarget field rather than a parameter, so
    // they always act on the most recently chosen node.
    if (unlockDialog == null) {
      unlockDialog = new CreditsLockDialog2(activity) {
        @Override
        public void onUnlockByCredits(int credits) {
          ExamClassChapterListFragment.this.unlockDialog.hide();
          Logger.logInfo("info", "creditsUnLock: " + credits);
          if (request != null) {
            // Spending credits sends the target, a fixed value and the chosen credits. The result
            // goes to unlockCallback like the password path.
            request.loadPage(ExamClassChapterListFragment.this.examTarget, 19, credits, unlockCallback);
          }
        }

        @Override
        public void onUnlockByShare() {
          ExamClassChapterListFragment.this.unlockDialog.hide();
          showShareDialog();
        }

        @Override
        public void onUnlockByPassword(String password) {
          ExamClassChapterListFragment.this.unlockDialog.hide();
          Logger.logInfo("info", "password unlock");
          if (request != null) {
            request.loadMatch("examination", ExamClassChapterListFragment.this.examTarget, password, unlockCallback);
          }
        }
      };
    }
    // The cost and answer indexes are applied on every show, so a reused dialog reflects the
    // current node.
    unlockDialog.setCredits(cost);
    unlockDialog.applyRewards(answerIdxes);
    unlockDialog.show();
  }

  private void initLoadingCount() {

    shareController = new ShareActionController(activity, 2) {
      @Override
      public void onShareFinished() {
        // The controller unregisters once a share completes, and showShareDialog registers it
        // again on the next share.
        if (ExamClassChapterListFragment.this.shareController != null) {
          ExamClassChapterListFragment.this.shareController.unregister();
        }
        Logger.logInfo("info", "shareSuccess-------------------");
        markUnlocked();
      }
    };

  }

  /**
   * 保留解锁状态
   */
  private void markUnlocked() {
    TreeNodeBean node = (TreeNodeBean) adapter.getItem(position);
    if (node == null) {
      return;
    }
    List<TreeNodeBean> children = node.children;
    // A node with no children, or a subPosition outside the list, changes nothing. For example,
    // with 3 children a subPosition of 3 is skipped.
    if (ListUtil.isNotEmpty(children) && subPosition >= 0 && subPosition < children.size()) {
      TreeNodeBean subNode = children.get(subPosition);
      // The flag is changed on the adapter's own node object, so refreshItem redraws that row with
      // the new state.
      subNode.answered = true;
      adapter.refreshItem(position);
    }
  }

  BaseResponseCallback unlockCallback = new BaseResponseCallback() {

    @Override
    public void onResponse(Object obj) {
      handleUnlock((BaseResponse) obj);
    }

    @Override
    public void onBefore(Request request) {
      super.onBefore(request);
      // The loading indicator is shown in onBefore and hidden in onAfter, so it also disappears
      // after an error.
      getLoadingHelper().show();
    }

    @Override
    public void onAfter() {
      super.onAfter();
      getLoadingHelper().hide();
    }

    @Override
    public void onError(Call call, Exception e) {

    }

    public void handleUnlock(BaseResponse price) {
      ResponseChecker.showErrorIfNeeded(activity, price);
      if (ResponseChecker.isSuccess(price)) {
        ToastUtils.show(activity, "已解锁");
        // A credit or password unlock reuses the share-completion path, so it unregisters the
        // controller and marks the node unlocked the same way.
        if (shareController != null) {
          shareController.onShareFinished();
        }
      }
    }
  };

  /**
   * 弹出分享对话框
   */
  private void showShareDialog() {
    if (shareDialog == null) {
      shareDialog = new ShareChooseDialog(activity, new ShareChooseNewView.ShareChooseListener() {
        @Override
        public void onShareChosen(String shareTarget) {
          shareDialog.dismiss();

          // The dialog closes first, and a missing target or controller simply ends the flow.
          if (shareController == null || TextUtils.isEmpty(shareTarget)) {
            return;
          }

          if (!shareController.isRegistered()) {
            shareController.register(activity);
          }
          // These fields describe the pending share, and chapterId and examTarget tie it to the
          // node being unlocked.
          ShareActionController.currentClassName = activity.getClass().getSimpleName();
          shareController.actionId = "1";
          shareController.actionParam = shareTarget;
          shareController.actionExtra1 = chapterId;
          shareController.actionExtra2 = examTarget;
        }
      });
      shareDialog.setShareTypeListener(new ShareChooseNewView.ShareTypeChooseListener() {
        @Override
        public void onShareTypeChosen(int type) {
          if (type == 100) {
            // Type 100 builds the true variant of the text and every other type builds the false
            // one. The dialog content is replaced each time.
            shareContent = ShareTextBuilder.buildShareContent(true);
          } else {
            shareContent = ShareTextBuilder.buildShareContent(false);
          }
          shareDialog.setContent(shareContent);
        }
      });
      shareDialog.setHandlerSinaShare2(false);
      shareDialog.setHideCopyAndBrowser2(true);
    }

    String title = getResources().getString(R.string.app_name);
    String content = ShareTextBuilder.buildExamShareText(activity);
    // shareContent holds whatever the last type choice built, and is null before any choice has
    // been made.
    shareDialog.show(ShareChooseDialog.getExamUrl(), null, title, shareContent, content);
  }

  BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent == null) {
        return;
      }
      String action = intent.getAction();
      // Only this action string triggers a reload, which skips the cache so progress from the
      // exercise shows at once.
      if ("com.melleno.android.exercise_progress_refresh".equals(action)) {
        Logger.logInfo("info", "BROADCAST_EXERCISE_PROGRESS_REFRESH");
        refresh(false);
      }
    }
  };
}
