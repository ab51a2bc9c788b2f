/*
 * Lists the notes of one chapter in a pull-to-refresh list, loaded through NoteRequests, and lets
 * the user delete notes one at a time. Both refresh and paging go through requestNotes, which
 * passes the page key (null for the first page) and the chapter id; listCallback then fills the
 * adapter, the count label and the empty view. A delete click stores the note id and row position
 * in fields that the shared confirmation dialog reads when the user confirms. On success the row
 * is removed locally and a local broadcast asks listening screens to reload their chapter data.
 * The chapter id is read when each request is built, not when it is set.
 */
package com.melleno.android.fragment.discovery;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.ExamNoteAdapter;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.OrgListBean;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.OrgListCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.SwipeRefreshColorLayout;

import okhttp3.Call;

/***
 * 某章节的笔记列表
 */

public class ExamNoteListFragment extends BaseListFragment {
    /**
     * Chapter filter for every note request; null is passed through as is.
     */
    private String chapterId;
    private TextView countText;
    private ExamNoteAdapter adapter;
    private NoteRequests noteLoader;
    /**
     * Set by the adapter's delete click and read by the dialog confirm and deleteCallback; a later
     * click overwrites both fields, so only the latest selection is deleted and removed.
     */
    private String selectedNoteId;
    private int selectedPosition;
    /**
     * Created on the first delete click and reused afterwards; released and cleared in onDestroy.
     */
    private CommonTipDialog deleteDialog;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_exam_note_list, container, false);
    }

    public void setChapterId(String id) {
        this.chapterId = id;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("笔记", true);
        // Built here, so initViews has to run before any refresh or load reaches requestNotes.
        noteLoader = new NoteRequests(getHttpManager());
        countText = findView(R.id.fragment_exam_note_list_tv_count);
        // A count of zero hides the label until the first result arrives.
        updateCountText(0);
    }

    @Override
    public void initData() {
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // A null page key asks for the first page again.
                requestNotes(null);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (noteLoader != null) {
            // The null check covers a fragment destroyed before initViews created the loader.
            noteLoader.flushPendingUrls();
        }
        if (deleteDialog != null) {
            deleteDialog.release();
            deleteDialog = null;
        }
    }

    @Override
    protected int getRootViewId() {
        return R.id.fragment_exam_note_list_rootView;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Kept in a field because listCallback and deleteCallback update it later.
        adapter = new ExamNoteAdapter(activity);
        adapter.setListener(new ExamNoteAdapter.OnExamNoteActionListener() {
            @Override
            public void onDeleteClick(final String noteId, int position) {
                // The dialog confirm reads these fields, not the parameters, so they must be
                // stored before the dialog is shown.
                selectedNoteId = noteId;
                selectedPosition = position;
                showDeleteDialog();
            }

            @Override
            public void onSeeClick(String noteId, String chapterId) {
                // The note id, not the chapter id, is what gets opened.
                ActivityNavigator.openExamTestingWithNext(activity, "", noteId, null, false, 5);
            }
        });
        return adapter;
    }

    @Override
    public void refreshData() {
        requestNotes(null);
    }

    @Override
    public String getRequestTag() {
        return null;
    }

    //暂无缓存机制
    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void loadData(boolean loadMore) {
        // The loadMore flag is not passed on; the base class page key picks the page, and
        // handleListResult uses isLoadingMore to append or replace.
        requestNotes(getPageKey());
    }

    private void showDeleteDialog() {
        if (deleteDialog == null) {
            // The right button deletes and the left one cancels, matching the labels set below.
            deleteDialog = new CommonTipDialog(activity, "是否要删除该条笔记?") {
                @Override
                public void onLeftClick() {
                    deleteDialog.hide();
                }

                @Override
                public void onRightClick() {
                    deleteDialog.hide();
                    // Deletes only the note remembered in selectedNoteId; the code 5 and "single"
                    // are passed as they stand.
                    noteLoader.deleteExamRecords(5, "single", selectedNoteId, deleteCallback);
                }
            };
            deleteDialog.setLeftText("取消");
            deleteDialog.setRightText("删除");
        }
        deleteDialog.show();
    }

    private void requestNotes(String lastId) {
        // Only the page key and chapter id are set; the other filters are left null.
        noteLoader.loadExamNotes(lastId, null, chapterId, null, listCallback);
    }

    //不保存缓存
    OrgListCallback listCallback = new OrgListCallback(){

        @Override
        public void onResponse(Object result) {
            handleListResult((OrgListBean) result);
        }

        @Override
        public void onError(Call call, Exception e) {
            // On failure the adapter keeps its rows; only the loading state ends and a no-network
            // toast appears.
            finishLoading();
            ToastUtils.showToastResource(activity, R.string.no_net_tip);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Stops the pull-to-refresh spinner once the request is over.
            setRefreshing(false);
        }

        public void handleListResult(OrgListBean result) {
            if (ResponseChecker.isSuccess(result)) {
                // The count comes from the server total, not from the rows loaded so far.
                updateCountText(result.count);
                setNoDataVisible(result.empty);
                if (ListUtil.isNotEmpty(result.notes)) {
                    setNoDataVisible(false);
                    adapter.updateData(result.notes, isLoadingMore());
                } else if (adapter.getItemCount() == 0 || !isLoadingMore()) {
                    setNoDataVisible(true);
                    adapter.setData(null);
                }
            }
            // Runs whatever the response status, so a failed status still ends the loading state.
            finishLoading();
        }
    };
    BaseResponseCallback deleteCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object result) {
            handleResult((BaseResponse) result);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResult(BaseResponse result) {
            ResponseChecker.handleResponse(activity, result);
            if (ResponseChecker.isSuccess(result)) {
                // The sort screen listens for this action and reloads its chapter tree with fresh
                // counts.
                Intent intent = new Intent("com.melleno.android.exam_note_chapter_refresh");
                LocalBroadcastHelper.sendBroadcast(activity, intent);
                // Removes the row at the stored position, then counts rows locally: with 5 rows
                // shown, one delete leaves the label at "共4条笔记".
                adapter.removeItem(selectedPosition);
                updateCountText(adapter.getItemCount());
                if (adapter.getItemCount() == 0) {
                    setNoDataVisible(true);
                }
            }
        }
    };

    @Override
    public void onRequestResult(boolean cache, String cacheKey) {

    }

    private void updateCountText(int count) {
        // Zero hides the label; any other value shows it, e.g. 12 gives "共12条笔记".
        if (count == 0) {
            countText.setVisibility(View.GONE);
            return;
        } else {
            if (!countText.isShown()) {
                countText.setVisibility(View.VISIBLE);
            }
            countText.setText("共" + count + "条笔记");
        }
    }

}
