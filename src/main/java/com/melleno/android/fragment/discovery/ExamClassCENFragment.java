/*
 * Lists wrong answers, favorites or notes as an expandable chapter tree, picked by mode 3, 4 or 5.
 * setMode sets typeKey and must run before initViews, which derives the title label from mode and
 * adds a clear button for modes 4 and 5. Loads go through the base request helper with
 * fetchCallback and page through the stored page key. Clearing asks for confirmation, calls
 * deleteExamRecords, and empties the list once unlockCallback sees success. Opening an item sets
 * needsRefresh, so onResume fetches from the network again.
 */
package com.melleno.android.fragment.discovery;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.ExpandableExamChapterAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.TreeNodeBean;
import com.melleno.android.bean.TreeResultBean;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.listener.ItemSelectListener;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.KeyedTreeResultCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.SwipeRefreshColorLayout;

import okhttp3.Call;

public class ExamClassCENFragment extends BaseListFragment {
  private NoteRequests request;
  private ExpandableExamChapterAdapter adapter;
  private int mode;
  private String typeKey;
  private String label;
  private CommonTipDialog confirmDialog;
  private boolean needsRefresh;

  public void setMode(int mode) {
    this.mode = mode;
    switch (mode) {
      case 3:
        typeKey = ApiUrls.examClassRecordIncorrectUrl;
        break;
      case 4:
        typeKey = ApiUrls.examClassRecordFavoriteUrl;
        break;
      case 5:
        typeKey = ApiUrls.examClassRecordNotesUrl;
        break;
      // Any other mode leaves typeKey null, and getRequestTag and writeToCache then work with a
      // null key.
      default:
        break;
    }
  }

  @Override
  public void initViews() {
    super.initViews();

    // label starts empty so that an unknown mode gives a blank title and an empty name in the
    // toasts and dialog.
    label = "";
    switch (mode) {
      case 3:
        label = "错题";
        break;
      case 4:
        label = "收藏";
        break;
      case 5:
        label = "笔记";
        break;
      default:
        break;
    }
    setTitle(label, true);

    // Wrong-answer mode (3) gets no clear button. Only favorites and notes can be cleared here.
    if (mode != 3) {
      setRightText("清空", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // An empty list skips the dialog and shows a toast instead. For example, mode 5 gives
          // "暂无笔记".
          if (adapter.getItemCount() > 0) {
            showClearDialog();
          } else {
            ToastUtils.show(activity, "暂无" + label);
          }
        }
      });
    }
  }

  @Override
  public void initData() {
    setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
      @Override
      public void onRefresh() {
        // Pull-to-refresh asks for the cached copy under typeKey, the same key that writeToCache
        // saves to. The follow-up network fetch is left to fetchCallback.
        onRequestResult(true, typeKey);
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
    if (confirmDialog != null) {
      confirmDialog.release();
      confirmDialog = null;
    }
  }

  /**
   * Creates the NoteRequests helper lazily. onDestroy sets it to null, so a call after that builds
   * a new one.
   */
  private NoteRequests initLoadingCount() {
    if (request == null) {
      request = new NoteRequests(getHttpManager());
    }
    return request;
  }

  private void showClearDialog() {
    // The dialog is built once, so its message keeps the label from the first show. For example,
    // mode 4 gives "确认要清空收藏夹吗".
    if (confirmDialog == null) {
      String message = "确认要清空" + label + "夹吗";
      confirmDialog = new CommonTipDialog(activity, message) {
        @Override
        public void onLeftClick() {
          ExamClassCENFragment.this.confirmDialog.hide();
          // The delete passes the current mode with "complete" and no extra argument. Only a
          // successful unlockCallback response empties the list.
          initLoadingCount().deleteExamRecords(ExamClassCENFragment.this.mode, "complete", null, unlockCallback);
        }

        @Override
        public void onRightClick() {
          ExamClassCENFragment.this.confirmDialog.hide();
        }
      };
      confirmDialog.setLeftText("清空");
      confirmDialog.setRightText("算了");
    }
    confirmDialog.show();
  }

  @Override
  public void refreshData() {
    onRequestResult(false, getRequestTag());
  }

  @Override
  public void loadData(boolean loadMore) {
    // Load-more continues from the page key that handleResponse stored with setPageKey.
    onRequestResult(false, getPageKey());
  }

  @Override
  public String getRequestTag() {
    // The tag is typeKey combined with the API's basic parameters, so it changes whenever those
    // parameters do.
    return buildUrl(typeKey, getApiService().basicParams());
  }

  @Override
  public void onRequestResult(boolean cache, String tag) {
    request(3, cache, tag, tag, null, fetchCallback);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The flag is cleared before the reload, so each return from an opened item triggers exactly
    // one network fetch.
    if (needsRefresh) {
      needsRefresh = false;
      onRequestResult(false, getRequestTag());
    }
  }

  @Override
  protected RecyclerView.Adapter createAdapter() {
    adapter = new ExpandableExamChapterAdapter(activity);
    adapter.setClickListener(new ItemSelectListener() {
      @Override
      public void onItemSelected(TreeNodeBean filtedMenuNode, int pos, int pos1) {
        if (filtedMenuNode != null) {
          // The flag is set before navigating, so the list reloads when this fragment resumes.
          needsRefresh = true;
          switch (mode) {
            case 3:
              ActivityNavigator.openWrongQuestions(activity, filtedMenuNode.id);
              break;
            case 4:
              ActivityNavigator.openFavorites(activity, filtedMenuNode.id);
              break;
            case 5:
              ActivityNavigator.openNotes(activity, filtedMenuNode.id);
              break;
            default:
              break;
          }
        }
      }
    });
    return adapter;
  }

  /**
   * 加载目录列表
   */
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
      setRefreshing(false);
    }

    @Override
    public void onError(Call call, Exception e) {
      // The refresh spinner is stopped in onAfter, so here only the load-more and loading states
      // need ending.
      finishLoadMore();
      finishLoading();
    }

    @Override
    public void writeToCache(String json) {
      getHttpManager().saveCache(typeKey, json);
    }

    public void handleResponse(TreeResultBean result) {
      ResponseChecker.showErrorIfNeeded(activity, result);
      if (ResponseChecker.isSuccess(result)) {
        // The page key is stored before the nodes are applied, so the next loadData asks for the
        // page after this one.
        setPageKey(result.pageKey);

        if (ListUtil.isNotEmpty(result.nodes)) {
          setNoDataVisible(false);
          // The adapter is told whether this page is a load-more, so it can tell a new page from a
          // fresh list.
          adapter.updateData(result.nodes, isLoadingMore());
        } else {
          // An empty page clears the list unless it follows rows that are already shown. For
          // example, an empty load-more page after 10 rows keeps those 10 rows.
          if (adapter.getItemCount() == 0 || !isLoadingMore()) {
            setNoDataVisible(true);
            adapter.setData(null);
          }
        }
      }

      finishLoading();
      // A cache read triggers one more network fetch via the token URL.
      if (requestLocalCache) {
        onRequestResult(false, getRequestTag());
      }
    }
  };

  BaseResponseCallback unlockCallback = new BaseResponseCallback() {

    @Override
    public void onResponse(Object obj) {
      handleUnlock((BaseResponse) obj);
    }

    @Override
    public void onError(Call call, Exception e) {
      // Any request failure here shows the generic no-network tip, whatever the actual exception
      // was.
      ToastUtils.show(activity, R.string.no_net_tip);
    }

    public void handleUnlock(BaseResponse price) {
      ResponseChecker.showErrorIfNeeded(activity, price);
      if (ResponseChecker.isSuccess(price)) {
        ToastUtils.show(activity, "已清空");

        // After a successful clear, the no-data view is shown at once, without refetching.
        setNoDataVisible(true);
        adapter.setData(null);
      }
    }
  };

  @Override
  public String getRequestUrl() {
    return null;
  }
}
