/*
 * Shows one group notice: the item passed to setNotice is shown at once, then the detail is
 * fetched by id and shown again. Admins can delete the notice after a confirm dialog. A successful
 * delete sends the "broadcast_group_notice_delete" local broadcast and goes back. Binding a notice
 * whose status is a system type also sends a mark-as-read request.
 */
package com.melleno.android.fragment.schedule;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.QuestionDetailResponse;
import com.melleno.android.bean.QuestionItem;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.net.callback.NoticeDetailCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.MessageUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.BaseToolbarLinearLayout;

import java.io.File;

import okhttp3.Call;

/**
 * 小组公告详情
 */

public class GroupNoticeDetailFragment extends BaseNetFragment {

    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private TextView deleteView;

    private QuestionItem notice;

    private String noticeId;
    private BaseToolbarLinearLayout toolbar;
    private CommonTipDialog tipDialog;
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_group_notice_detail, container, false);
    }

    /**
     * Call this before initData; a null item leaves noticeId unset, so there is no delete button
     * and no fetch.
     */
    public void setNotice(QuestionItem item) {
        notice = item;
        if (notice != null) {
            noticeId = notice.id;
        }
    }

    private String getNoticeUrl() {
        // On Android File.separator is "/", so id "42" gives groupNoticeUrl + "/42". This path is
        // also the cache key in writeToCache.
        return ApiUrls.groupNoticeUrl + File.separator + noticeId;
    }

    @Override
    public String getRequestUrl() {
        // Appends the signed common parameters to the notice path.
        return buildUrl(getNoticeUrl(), getApiService().signedCommonParams());
    }

    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {
        // The same URL serves as request URL and tag; results go to detailCallback.
        request(3, cache, tag, tag, null, detailCallback);
    }

    @Override
    public void initViews() {
        setTitle("公告详情", true);
        toolbar = findView(R.id.fragment_group_notice_detail_rootView);
        toolbar.resetBackground();
        titleView = findView(R.id.fragment_group_notice_detail_tv_title);
        timeView = findView(R.id.fragment_group_notice_detail_tv_time);
        contentView = findView(R.id.fragment_group_notice_detail_tv_content);
        deleteView = findView(R.id.fragment_group_notice_detail_tv_delete);

    }

    @Override
    public void initData() {
        boolean isAdmin = AppPreferences.isGroupAdmin(activity);

        // Delete is offered only to admins and only when a notice id is known.
        if (isAdmin && !TextUtils.isEmpty(noticeId)) {
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog();
                }
            });
        } else {
            deleteView.setVisibility(View.GONE);
        }

        // Shows the passed item first; the fetched detail replaces it when it arrives.
        bindNotice(notice);
        // Without an id there is nothing to fetch, so only the passed item is shown.
        if (!TextUtils.isEmpty(noticeId)) {
            onRequestResult(false, getRequestUrl());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.release();
            tipDialog = null;
        }
    }
    private void bindNotice(QuestionItem item) {
        // A null item, such as a failed detail response, keeps whatever is already displayed.
        if (item == null) {
            return;
        }
        notice = item;
        if (TextUtils.isEmpty(noticeId)) {
            noticeId = notice.id;
        }

        titleView.setText(item.title);
        timeView.setText(item.time);
        contentView.setText(item.content);
        // bindNotice can run twice, once for the passed item and once for the fetched detail, so
        // the read request may be sent twice.
        if (MessageUtils.isSystemType(item.status)) {
            markAsRead(notice.id);
        }
    }

    private void markAsRead(String id) {
        String url = ApiUrls.groupNoticeUrl;
        // Sends the id as JSON with no callback, so the result is ignored.
        request(6, false, url, url,
                getApiService().idsJson(id), null);
    }

    private void showDeleteDialog() {
        // The dialog is built once and reused on later taps.
        if (tipDialog == null) {
            tipDialog = new CommonTipDialog(activity, "确认删除改公告吗?"){
                @Override
                public void onLeftClick() {
                    tipDialog.hide();
                }

                @Override
                public void onRightClick() {
                    tipDialog.hide();
                    deleteNotice();
                }
            };
            tipDialog.setLeftText("取消");
            tipDialog.setRightText("确认");
        }
        tipDialog.show();
    }

    private void deleteNotice() {
        // The id goes into query parameters on the notice URL instead of the path.
        String url = buildUrl(ApiUrls.groupNoticeUrl, getApiService().idsMap(noticeId));
        request(4, false, url, url, null, deleteCallback);
    }
    NoticeDetailCallback detailCallback = new NoticeDetailCallback() {
        @Override
        public void onResponse(Object response) {
            handleDetail((QuestionDetailResponse) response);
        }

        public void handleDetail(QuestionDetailResponse response) {
            ResponseChecker.check(activity, response);
            QuestionItem item = null;
            if (response != null) {
                item = response.question;
            }
            bindNotice(item);
        }

        @Override
        public void writeToCache(String data) {
            super.writeToCache(data);
            // Caches under the bare notice path, without the signed parameters in the request URL.
            getHttpManager().saveCache(getNoticeUrl(), data);
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    BaseResponseCallback deleteCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        public void handleResponse(BaseResponse response) {
            ResponseChecker.check(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                // The notice list listens for this action to remove the clicked row.
                LocalBroadcastHelper.sendBroadcast(activity, new Intent("broadcast_group_notice_delete"));
                notifyBackClick();
            }
        }
    };
}
