/*
 * Shows an expandable list of menu nodes for the chapter set through setChapterId, fetched with
 * NoteRequests.loadMedicalDictCategories. initData loads with the cache flag on, and the shared
 * callback fills the adapter from MenuTree.sideMenus. refreshData goes straight to a non-cache
 * load. Responses are saved under a key built from the chapter id, so setChapterId must run before
 * initData.
 */
package com.melleno.android.fragment.discovery;

import android.support.v7.widget.RecyclerView;

import com.common.util.ListUtil;
import com.melleno.android.adapter.ExpandableAdapter;
import com.melleno.android.adapter.ExpandableTextAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.MenuNode;
import com.melleno.android.bean.MenuTree;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.net.callback.FlaggedMenuTreeCallback;
import com.melleno.android.utils.ResponseChecker;

import java.io.File;

import okhttp3.Call;

/**
 * 分类数据
 */
public class DrugMedicalChapterFragment extends BaseListFragment {
  private NoteRequests request;
  private String chapterId;
  private ExpandableTextAdapter adapter;

  public void setChapterId(String chapterId) {
    this.chapterId = chapterId;
  }

  @Override
  public void initViews() {
    super.initViews();
    request = new NoteRequests(getHttpManager());
    // This needs adapter to be set already by createAdapter; otherwise this line throws on null.
    // Chapter data arrives as one tree, so paging is switched off.
    adapter.setLoadMoreEnabled(false);
  }

  @Override
  public void initData() {
    load(true);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (request != null) {
      request.flushPendingUrls();
    }
  }

  @Override
  protected RecyclerView.Adapter createAdapter() {
    adapter = new ExpandableTextAdapter(activity);
    adapter.setSourceType(2);
    adapter.setOnItemClickListener(new ExpandableAdapter.OnExpandListener() {
      @Override
      public void onExpandChange(boolean isExpand, int position) {

        MenuNode node = (MenuNode) adapter.getItem(position);
        if (node == null) return;

        // A node with no child nodes is a leaf, so clicking it opens its section in the activity
        // instead of only expanding in place.
        if (!ListUtil.isNotEmpty(node.children)) {
          adapter.openSection(activity, node);
        }
      }
    });
    return adapter;
  }

  @Override
  public void refreshData() {
    load(false);
  }

  private void load(boolean fromCache) {
    this.requestLocalCache = fromCache;
    // requestLocalCache is set first because the shared callback reads it to decide whether to
    // chain another load.
    request.loadMedicalDictCategories(fromCache, chapterId, callback);
  }

  @Override
  public String getRequestTag() {
    return null;
  }

  @Override
  public String getRequestUrl() {
    return null;
  }

  @Override
  public void loadData(boolean loadMore) {
  }

  @Override
  public void onRequestResult(boolean cache, String tag) {
  }

  FlaggedMenuTreeCallback callback = new FlaggedMenuTreeCallback() {

    @Override
    public void onResponse(Object obj) {
      handleResponse((MenuTree) obj);
    }

    @Override
    public void onAfter() {
      super.onAfter();
      // This runs in onAfter, so the spinner stops after every finished request, whether it
      // succeeded or not.
      setRefreshing(false);
    }

    @Override
    public boolean isCacheable() {
      return false;
    }

    @Override
    public void onError(Call call, Exception e) {

    }

    @Override
    public void writeToCache(String json) {
      // With chapterId "12" the key is medicalDictCategoryUrl followed by "/12", since Android's
      // separator is "/". Each chapter therefore gets its own cache entry.
      String key = ApiUrls.medicalDictCategoryUrl+ File.separator + chapterId;
      getHttpManager().saveCache(key, json);
    }

    public void handleResponse(MenuTree tree) {
      ResponseChecker.showErrorIfNeeded(activity, tree);
      // A failed response leaves the current rows as they are. A successful response with no side
      // menus clears the list through setData(null).
      if (ResponseChecker.isSuccess(tree)) {
        if (ListUtil.isNotEmpty(tree.sideMenus)) {
          adapter.setData(tree.sideMenus);
        } else {
          adapter.setData(null);
        }
      }
      // After a refresh this reloads with fromCache false once; that second pass does not chain
      // again.
      if (requestLocalCache) {
        load(false);
      }
    }
  };
}
