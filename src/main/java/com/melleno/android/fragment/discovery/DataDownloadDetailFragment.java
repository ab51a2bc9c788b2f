/*
 * Shows one shared folder's details and its file list, lets the user unlock the folder (by
 * credits, sharing or password), and either queues files for download to the phone or hands out a
 * share link for download on a computer. A folder request through folderListCallback binds the
 * folder info and share texts, then leads to a file-list request through fileListCallback. That
 * callback stamps and weights the items and fills the adapter, whose observer restyles the
 * download button. The fields downloadAll and selectedPosition are set before each dialog opens
 * and are read by the dialog callbacks. A successful unlock request goes through the share
 * helper's onShareFinished into onChapterUnlocked. Listeners and receivers are registered in
 * initViews and afterAttach and removed in onDestroy.
 */
package com.melleno.android.fragment.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.melleno.android.R;
import com.melleno.android.adapter.DataDownAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.FileItemBean;
import com.melleno.android.bean.FileListResponse;
import com.melleno.android.bean.FolderShareResponse;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.dialog.CreditsLockDialog2;
import com.melleno.android.dialog.OneButtonTipDialog;
import com.melleno.android.download.DownloadBroadcasts;
import com.melleno.android.download.FileDownloadManager;
import com.melleno.android.download.FileItemUtils;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.FileListCallback;
import com.melleno.android.net.callback.FolderShareCallback;
import com.melleno.android.offline.db.FileDao;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.ViewUtils;
import com.melleno.android.view.BaseToolbarLinearLayout;
import com.melleno.android.view.DragScrollContainer;
import com.melleno.android.view.DragTopScrollView;
import com.melleno.android.view.MsgIconLayout;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * The drag layout asks this fragment, as its ScrollableContainer, for the view to scroll;
 * getScrollableView hands back the list's RecyclerView.
 */
public class DataDownloadDetailFragment extends BaseListFragment implements DragScrollContainer.ScrollableContainer {

    /**
     * Folder metadata from the last successful folder or file-list response. Other code reads it
     * through getFolderBean, which puts an empty bean here while it is null, so lock checks never
     * see null.
     */
    private FileItemBean folderBean;
    private DragTopScrollView dragScrollView;

    private ImageView iconView;
    private TextView nameView;
    private TextView descView;
    private TextView downInfoView;
    private TextView downButtonView;
    private TextView shareButtonView;

    private DataDownAdapter adapter;

    private CommonTipDialog downloadChoiceDialog;
    private OneButtonTipDialog downloadOptionDialog;
    private CreditsLockDialog2 unlockOptionDialog;

    private ShareChooseDialog shareChooseDialog;
    private ShareChooseDialog shareUrlDialog;

    /**
     * Set by showDownloadChoice and showDownloadOption before their dialog shows. The dialog
     * callbacks, onDownloadChoiceConfirmed and getShareFileName read it to choose between the
     * whole folder and the item at selectedPosition.
     */
    private boolean downloadAll;
    private String folderId;
    /**
     * Adapter position of the last tapped file. downloadSingleFile, onDownloadChoiceConfirmed and
     * getShareFileName read it later, so it has to be set before their dialogs open.
     */
    private int selectedPosition;
    private MsgIconLayout msgIconLayout;

    /**
     * Lazily resolved style values: 0 or null means not loaded yet, so updateDownloadButton
     * resolves each one only once.
     */
    private int enabledTextColor;
    private int disabledTextColor;
    private Drawable enabledBackground;
    private Drawable disabledBackground;

    /**
     * Unlock route picked in the unlock dialog: 1 share, 2 credits, 3 password. onChapterUnlocked
     * tests only for 1.
     */
    private int unlockState;
    private ShareActionController shareUnlockHelper;
    private String shareTitle;
    private String shareDesc;
    private String shareImageUrl;
    private String shareUrl;
    /**
     * Remembers whether the last loadFileList call asked for the cache. When it did,
     * fileListCallback follows the cached result with a network request.
     */
    private boolean loadFromCache;
    /**
     * True between onResume and onPause. The download listener uses it to decide whether to
     * broadcast a count refresh.
     */
    private boolean resumed;

    private NoteRequests noteRequests;

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public String getRequestTag() {
        // Folder-detail key plus the signed common parameters. refreshData passes this as the
        // network URL for the folder request.
        return buildUrl(getFolderCacheKey(), getApiService().signedCommonParams());
    }

    private String getFolderCacheKey() {
        // Plain concatenation: folderId "42" gives folderDetailUrl followed by "42".
        // folderListCallback stores the response under this key, and pull-to-refresh requests it
        // with cache set to true.
        return ApiUrls.folderDetailUrl + folderId;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        // Folder-detail request. Its callback binds the header and then continues to the file
        // list.
        request(3, cache, url, url, null, folderListCallback);
    }

    /**
     * Must be called before any URL is built, because the cache keys and paths concatenate
     * folderId, and refreshReceiver calls folderId.equals, which would throw on null.
     */
    public void setFolderId(String id) {
        folderId = id;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data_download_detail;
    }

    @Override
    public void initViews() {
        setTitle("资料详情", true);
        super.initViews();
        ((BaseToolbarLinearLayout) findView(R.id.fragment_data_download_detail_rootView)).resetBackground();
        dragScrollView = findView(R.id.fragment_data_download_detail_drag_layout);
        // Registers this fragment as the scroll container, so dragging hands off to recyclerView.
        dragScrollView.setCurrentScrollableContainer(this);
        dragScrollView.setInitBottomHeight(true);

        showNoDataText("暂无文件数据");
        iconView = findView(R.id.fragment_data_download_detail_iv_icon);
        nameView = findView(R.id.fragment_data_download_detail_tv_name);
        descView = findView(R.id.fragment_data_download_detail_tv_desc);
        downInfoView = findView(R.id.fragment_data_download_detail_tv_down_info);
        downButtonView = findView(R.id.fragment_data_download_detail_tv_down_btn);
        shareButtonView = findView(R.id.fragment_data_download_detail_tv_share_btn);
        downButtonView.setOnClickListener(downClickListener);
        // The share button stays hidden. Sharing is reached through the unlock dialog and the
        // download-to-computer choice instead.
        shareButtonView.setVisibility(View.GONE);

        msgIconLayout = findView(R.id.toolbar_right_fl_msg);
        msgIconLayout.setVisibility(View.VISIBLE);
        msgIconLayout.setIcon(R.mipmap.ic_download_list_new);
        msgIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openUserDataDownloadList(activity);
            }
        });

        // Paired with removeListener in onDestroy.
        FileDownloadManager.getInstance().addListener(downloadListener);
    }

    @Override
    public void initData() {
        // Placeholder of zero files and "0k" until bindFolderInfo writes the real count and size.
        downInfoView.setText(TextFormatUtil.formatFileCount(0, "0k"));
        downButtonView.setText(R.string.lock_download);

        //红点的问题连到broadcastreceiver里面
        refreshMsgCount();

        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reads the folder response cached under getFolderCacheKey, unlike
                // refreshData, which goes to the network with the signed tag.
                onRequestResult(true, getFolderCacheKey());
            }
        });
    }

    @Override
    protected void afterAttach() {
        super.afterAttach();
        // One receiver is registered for both actions, and onReceive tells them apart. onDestroy
        // unregisters it once through LocalBroadcastHelper.
        DownloadBroadcasts.registerDownloadListCountReceiver(activity, refreshReceiver);
        DownloadBroadcasts.registerFolderDetailsReceiver(activity, refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo("============   onResume    ===========");
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logInfo("============   onPause    ===========");
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each lazily created dialog and helper is released and set to null so it is not reused
        // after destruction. Pending share-request URLs are flushed before noteRequests is
        // dropped.
        if (unlockOptionDialog != null) {
            unlockOptionDialog.release();
            unlockOptionDialog = null;
        }

        if (downloadChoiceDialog != null) {
            downloadChoiceDialog.release();
            downloadChoiceDialog = null;
        }

        if (downloadOptionDialog != null) {
            downloadOptionDialog.release();
            downloadOptionDialog = null;
        }

        if (shareUnlockHelper != null) {
            shareUnlockHelper.unregister();
            shareUnlockHelper = null;
        }

        if (shareChooseDialog != null) {
            shareChooseDialog.dismiss();
            shareChooseDialog = null;
        }

        if (shareUrlDialog != null) {
            shareUrlDialog.dismiss();
            shareUrlDialog = null;
        }

        if (noteRequests != null) {
            noteRequests.flushPendingUrls();
            noteRequests = null;
        }

        FileDownloadManager.getInstance().removeListener(downloadListener);
        LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter is kept in a field because the download, weight and empty checks all read
        // its data.
        adapter = new DataDownAdapter(activity, 2);
        adapter.setOnItemClickListener(new DataDownAdapter.DataDownClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Saved before any dialog opens, because the download and share callbacks read it
                // later.
                selectedPosition = position;
                FileItemBean bean =  adapter.getItem(position);
                // Unlocked folder: a file already saved in FileDao gets the computer-only option
                // dialog, otherwise the phone-or-computer choice. A null item does nothing. Locked
                // folder: the unlock dialog opens with the folder's credit cost and unlock types.
                if (getFolderBean().isUnlocked()) {
                    if (bean!=null){
                        if (FileDao.isFileExist(bean.getFileId())) {
                            showDownloadOption(false);
                        } else {
                            showDownloadChoice(false);
                        }
                    }
                } else {
                    showUnlockDialog(getFolderBean().getIntegration(), getFolderBean().getUnlockType());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onRightClick(View view, int position) {

            }

            @Override
            public void onProgressClick(View view, int position) {

            }
        });

        /**
         * 列表变更后刷新下载按钮
         */
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Logger.logInfo("onChanged");
                refreshDownloadButton();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart,itemCount);
                Logger.logInfo("onItemRangeChanged------------1");
                refreshDownloadButton();
            }
        });
        return adapter;
    }

    @Override
    public void refreshData() {
        // Network folder request. Its callback then reloads the file list.
        onRequestResult(false,getRequestTag());
    }

    @Override
    public void loadData(boolean loadMore) {
        // The loadMore flag is not used here. Paging is decided from getPageKey and from the base
        // class's isLoadingMore inside fileListCallback.
        loadFileList(false,getPageKey());
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }


    View.OnClickListener downClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_data_download_detail_tv_down_btn:
                    // Unlocked and empty: nothing happens. Unlocked and every file already on the
                    // phone: only the computer option. Otherwise the full choice. Locked: the
                    // unlock dialog.
                    if (getFolderBean().isUnlocked()) {
                        if (isFolderEmpty()) {
                            return;
                        } else {
                            if (isAllDownloaded()) {
                                showDownloadOption(true);
                            } else {
                                showDownloadChoice(true);
                            }
                        }
                    } else {
                        showUnlockDialog(getFolderBean().getIntegration(),getFolderBean().getUnlockType());
                    }
                    break;
            }
        }
    };

    /**
     * 更改下载按钮的 样式
     */
    private void updateDownloadButton(boolean enabled) {
        // Enabled uses the common color with a red stroke, disabled uses grey. Only colors and
        // background change; the click listener stays active either way.
        if (enabled) {
            if (enabledTextColor == 0) {
                enabledTextColor = ColorUtils.getCommonColor(activity);
            }
            if (enabledBackground == null) {
                enabledBackground = ContextCompat.getDrawable(activity, R.drawable.bg_red_stroke_corner_20dp_shape);
            }
            downButtonView.setTextColor(enabledTextColor);
            ViewUtils.setBackground(enabledBackground, downButtonView);
        } else {
            if (disabledTextColor == 0) {
                disabledTextColor = ColorUtils.getGreyNormalColor(activity);
            }
            if (disabledBackground == null) {
                disabledBackground = ContextCompat.getDrawable(activity, R.drawable.bg_grey_normal_stroke_corner_20dp_shape);
            }
            downButtonView.setTextColor(disabledTextColor);
            ViewUtils.setBackground(disabledBackground, downButtonView);
        }
    }

    private void refreshDownloadButton() {
        // The button looks enabled unless every item is downloaded. Because isAllDownloaded
        // returns false for an empty list, an empty folder also shows it enabled.
        boolean allow = !isAllDownloaded();
        updateDownloadButton(allow);
    }

    private boolean isFolderEmpty() {
        return adapter.getItemCount() == 0;
    }

    private FileItemBean getFolderBean() {
        if (folderBean == null) {
            // Placeholder with default values, replaced when bindFolderInfo receives real data.
            folderBean = new FileItemBean();
        }
        return folderBean;
    }

    private void setDownloadButtonText(boolean isFree) {
        //更改按钮的 文字
        downButtonView.setText(isFree ? R.string.all_download : R.string.lock_download);
    }

    /**
     * 判断是否所有的资料都已经下载了
     *
     * @return true 全部下载了
     */
    private boolean isAllDownloaded() {
        List<FileItemBean> items = adapter.getData();
        // A null or empty list counts as not all downloaded. Null entries in the loop are skipped,
        // so they never block a true result.
        if (!(ListUtil.isNotEmpty(items))) {
            return false;
        }
        for (FileItemBean bean : items) {
            if (bean != null) {
                if (!bean.isDownloaded()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Collects the items not yet downloaded, saves them to FileDao, then starts one download per
     * item, marking each as downloaded and bumping its count. It then refreshes the list once,
     * broadcasts once and reports every id in one request. For example, with 5 items of which 2
     * are downloaded, 3 downloads start and 3 ids are sent.
     */
    private void downloadAllFiles() {
        List<FileItemBean> items = adapter.getData();
        if (!(ListUtil.isNotEmpty(items))) {
            ToastUtils.showToast(activity, "暂无文件下载");
            return;
        }
        List<FileItemBean> newList = new ArrayList<>();
        for (FileItemBean bean : items) {
            if (!bean.isDownloaded()) {
                newList.add(bean);
            }
        }
        // If every item is already downloaded, nothing is started and no toast is shown.
        if (ListUtil.isNotEmpty(newList)) {
            List<String> ids = new ArrayList<>();
            FileDao.saveFiles(newList);
            for (FileItemBean bean : newList) {
                FileDownloadManager.getInstance().startDownload(bean.getFileUrl(),bean.getLocalFilePath(),bean.getFileId());
                bean.setDownloaded(true);

                updateDownloadCount(bean);
                ids.add(bean.getFileId());
            }
            adapter.notifyDataSetChanged();
            DownloadBroadcasts.sendDownloadListCountRefresh(activity);
            requestUnlockFiles(ids);
        }
    }

    private void updateDownloadCount(FileItemBean selectItem) {
        //下载到手机中的数量在比之前数量+1
        selectItem.setDownloadCount(selectItem.getDownloadCount()+1);
        // The description is rebuilt from the file size and the new count, so the list row shows
        // the bumped number.
        selectItem.setDescString(FileItemUtils.formatSizeAndPercent(selectItem.getFileSize(), selectItem.getDownloadCount()));
    }

    private void downloadSingleFile() {
        FileItemBean selectItem = adapter.getItem(selectedPosition);
        //如果文件已经下载了  不在进行下载
        if (selectItem != null && !selectItem.isDownloaded()) {
            FileDao.update(selectItem);
            FileDownloadManager.getInstance().startDownload(selectItem.getFileUrl(),selectItem.getLocalFilePath(),selectItem.getFileId());

            selectItem.setDownloaded(true);
            updateDownloadCount(selectItem);
            adapter.refreshItem(selectedPosition);
            DownloadBroadcasts.sendDownloadListCountRefresh(activity);
            // Reports the single file through the same endpoint as the batch path, as a
            // one-element list.
            requestUnlockFiles(Arrays.asList(new String[]{selectItem.getFileId()}));
        }
    }

    /**
     * 通知后台这些文件已被下载
     */
    private void requestUnlockFiles(List<String> fileIds) {
        // A null or empty list sends no request. unlockListCallback ignores the server's reply.
        if (ListUtil.isNotEmpty(fileIds)) {
            String url = ApiUrls.fileCountsUrl;
            request(5, false, url, url, getApiService().fileIdsParams(fileIds), unlockListCallback);
        }
    }

    private boolean isShareUnlockSupported() {
        // Share unlock is allowed only when the folder's unlock types contain 1, the same code
        // that unlockState uses for sharing.
        if (getFolderBean()!=null&&getFolderBean().getUnlockType()!=null&&getFolderBean().getUnlockType().contains(1)) {
            Logger.logInfo("------------------- isSupportShareUnlock -------------------");
            return true;
        }
        return false;
    }

    private void bindFolderInfo(FileItemBean fileBean) {
        if (fileBean == null) {
            return;
        }
        // Replaces the cached folder so later lock checks use the server's state. A null argument
        // returns early and keeps the previous folder.
        folderBean = fileBean;
        //更新的是 下载详情中的布局
        ImageLoader.loadGreyImage(iconView, fileBean.getIcon());
        nameView.setText(fileBean.getFolderName());
        descView.setText(fileBean.getFolderDesc());
        String sizeStr = FileItemUtils.formatFileSize(fileBean.getFolderSize());
        downInfoView.setText(TextFormatUtil.formatFileCount(fileBean.getFileCount(), sizeStr));
        setDownloadButtonText(fileBean.isUnlocked());
        // Runs after folderBean is replaced, so saved files pick up the new folder name.
        refreshFolderNames();
    }

    /**
     * 把资料包名称同步到已保存的文件
     */
    private void refreshFolderNames() {
        // Every file saved locally for this folder whose stored folder name differs is rewritten
        // with the current one; an empty name is stored as "". For example, saved files named
        // under "Old" are updated to "New" after the folder is renamed.
        List<FileItemBean> files = FileDao.getFilesInFolder(folderId);
        if (ListUtil.isNotEmpty(files)) {
            String folderName = TextUtils.isEmpty(getFolderBean().getFolderName()) ? "" : getFolderBean().getFolderName();
            for (FileItemBean bean : files) {
                if (!folderName.equals(bean.getFolderName())) {
                    bean.setFolderName(folderName);
                    FileDao.update(bean);
                }
            }
        }
    }

    private void fetchShareUrl(String fileId) {
        // Per-file detail request. shareUrlCallback extracts the share URL from it.
        getShareRequester().loadFileDetail(fileId, shareUrlCallback);
    }
    
    private NoteRequests getShareRequester() {
        // Created lazily on first use; onDestroy flushes its pending URLs and drops it.
        if (noteRequests == null) {
            noteRequests = new NoteRequests(getHttpManager());
        }
        return noteRequests;
    }

    private String getDownloadCachePath() {
        // filesUrl, a path separator and folderId. It is both the key the file list is cached
        // under and the URL requested when reading from cache.
        return ApiUrls.filesUrl + File.separator + folderId;
    }

    private String getFolderCachePath() {
        // Network URL for the file list, built from filesUrl and the folder's query map.
        return buildUrl(ApiUrls.filesUrl,getApiService().folderMap(folderId));
    }

    private void loadFileList(boolean fromCache, String url) {
        // A cached read always uses the cache path, whatever url was passed. A network read with
        // an empty url falls back to getFolderCachePath.
        loadFromCache = fromCache;
        if (fromCache) {
            url = getDownloadCachePath();
        } else if (TextUtils.isEmpty(url)) {
            url = getFolderCachePath();
        }
        request(3, fromCache, url, url, null, fileListCallback);
    }

    /**
     * Stamps each new item with this folder's id, name and unlocked state and numbers it. When
     * fromMethod is true, numbering continues from the adapter's last item; otherwise it restarts
     * at 1. For example, if the last weight is 20 and 3 items arrive while loading more, they get
     * 21, 22, 23; on a fresh load they get 1, 2, 3. A null or empty input is returned unchanged.
     */
    private List<FileItemBean> assignFileWeights(List<FileItemBean> items,boolean fromMethod) {
        if (!(ListUtil.isNotEmpty(items))) {
            return items;
        }
        int total = 0;
        List<FileItemBean> fileList = adapter.getData();
        int weight = 0;
        if (fileList!=null){
            total = fileList.size();
        }
        if (total>0) {
            weight = fileList.get(total-1).getWeight();
        }
        if (!fromMethod) {
            weight = 0;
        }
        for (FileItemBean item : items) {
            item.setFolderId(folderId);
            item.setFolderName(getFolderBean().getFolderName());
            item.setUnlocked(getFolderBean().isUnlocked());
            item.setWeight(++weight);
        }
        return items;
    }

    FolderShareCallback folderListCallback = new FolderShareCallback<FolderShareResponse>() {

        @Override
        public void writeToCache(String content) {
            super.writeToCache(content);
            // Stores the raw folder response under the key that pull-to-refresh reads back.
            getHttpManager().saveCache(getFolderCacheKey(), content);
        }

        public void handleFolderShare(FolderShareResponse shareResponse) {
            onHandleFileList(shareResponse);
            // The two checks are separate rather than if/else, so exactly one branch runs for a
            // given requestLocalCache value.
            if (!requestLocalCache) {
                loadFileList(false, null);
            }
            if (requestLocalCache) {
                onRequestResult(false, getRequestTag());
            }
        }

        @Override
        public boolean isPrimary() {
            return true;
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Clears the pull-to-refresh indicator when the request finishes.
            setRefreshing(false);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onResponse(FolderShareResponse shareBean) {
            handleFolderShare(shareBean);
        }
    };

    private void onHandleFileList(FolderShareResponse shareResponse) {
        // Share texts and folder info change only on success; a failed response keeps the earlier
        // values.
        ResponseChecker.checkResponse(activity, shareResponse);
        if (ResponseChecker.isSuccess(shareResponse)) {
            // The response's shareUrl is kept as the image URL that showShareChooser uses for the
            // logo.
            shareImageUrl = shareResponse.shareUrl;
            shareTitle = shareResponse.shareTitle;
            shareDesc = shareResponse.shareContent;

            bindFolderInfo(shareResponse.folder);
        }
    }

    BaseResponseCallback unlockListCallback = new BaseResponseCallback<BaseResponse>() {

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onResponse(BaseResponse baseResponse) {
            handleResponse(baseResponse);
        }

        // Nothing is done with the report's response.
        public void handleResponse(BaseResponse response) {
        }
    };

    FolderShareCallback shareUrlCallback = new FolderShareCallback<FolderShareResponse>() {

        @Override
        public void onError(Call call, Exception e) {
            // A failed per-file share-URL request only shows the no-network toast.
            ToastUtils.showToastResource(activity, R.string.no_net_tip);
        }

        @Override
        public boolean isPrimary() {
            return false;
        }

        @Override
        public void onResponse(FolderShareResponse shareResponse) {
            handleShareUrl(shareResponse);
        }

        public void handleShareUrl(FolderShareResponse shareBean) {
            // The share dialog opens only when the response succeeds and carries a folder;
            // otherwise shareUrl keeps its previous value and nothing is shown.
            if (ResponseChecker.isSuccess(shareBean) && shareBean.folder != null) {
                //设置下载资料的 url
                shareUrl = shareBean.folder.getShareUrl();
                showShareUrlDialog();
            }
        }
    };

    /**
     *
     * 刷新数据中心的数据列表
     *
     */
    FileListCallback fileListCallback = new FileListCallback<FileListResponse>() {

        @Override
        public void writeToCache(String content) {
            super.writeToCache(content);
            // Caches the raw list under the same path that loadFileList(true, ...) requests.
            getHttpManager().saveCache(getDownloadCachePath(), content);
        }

        @Override
        public void onResponse(FileListResponse fileListBean) {
            handleFileList(fileListBean);
        }

        public void handleFileList(FileListResponse fileListBean) {
            ResponseChecker.checkResponse(activity, fileListBean);
            boolean canLoadMore = false;
            if (ResponseChecker.isSuccess(fileListBean)) {
                bindFolderInfo(fileListBean.folder);
                // Load-more is allowed only if the adapter accepts this page for the current page
                // key. Any failure leaves canLoadMore false.
                canLoadMore = adapter.isValidData(getPageKey(),fileListBean.items);
                // The list height changes with new content, so the drag layout recomputes its
                // bottom area.
                dragScrollView.resetBottomHeight();
                if (ListUtil.isNotEmpty(fileListBean.items)) {
                    // isLoadingMore() here is the base-class paging state, not the local canLoadMore
                    // flag computed just above.
                    fileListBean.items = assignFileWeights(fileListBean.items,isLoadingMore());
                    setNoDataVisible(false);
                    adapter.updateData(fileListBean.items, isLoadingMore());
                } else if (adapter.getItemCount() == 0 || !isLoadingMore()) {
                    setNoDataVisible(true);
                    adapter.setData(null);
                }
            }
            finishLoading();
            adapter.setLoadMoreEnabled(canLoadMore);
            // After a cached result is shown, the same list is fetched from the network.
            if (loadFromCache) {
                loadFileList(false, null);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            e.printStackTrace();
            // On error, paging stops and further load-more is disabled until a successful response
            // enables it again.
            finishLoadMore();
            adapter.setLoadMoreEnabled(false);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }
    };

    private void showDownloadChoice(boolean downloadAll) {
        // Stored before the dialog is shown, since its click callbacks read this field rather than
        // the parameter.
        this.downloadAll = downloadAll;
        if (downloadChoiceDialog == null) {
            // Built once and reused. The left button leads to the computer share link, the right
            // one to download on the phone.
            downloadChoiceDialog = new CommonTipDialog(activity, "请选择下载方式") {

                @Override
                public void onLeftClick() {
                    downloadChoiceDialog.hide();
                    onDownloadChoiceConfirmed();
                }

                @Override
                public void onRightClick() {
                    downloadChoiceDialog.hide();
                    if (ToastUtils.isNetworkUnavailable(activity)) {
                        return;
                    }
                    // Qualified with the fragment, because the enclosing method's parameter has
                    // the same name.
                    if (DataDownloadDetailFragment.this.downloadAll) {
                        downloadAllFiles();
                    } else {
                        downloadSingleFile();
                    }
                }
            };
            downloadChoiceDialog.setLeftText("下载到电脑");
            downloadChoiceDialog.setRightText("下载到手机");
        }
        downloadChoiceDialog.show();
    }

    private void showDownloadOption(boolean downloadAll) {
        this.downloadAll = downloadAll;
        if (downloadOptionDialog == null) {
            // Files already on the phone are offered only the computer route, through a
            // single-button dialog built once.
            downloadOptionDialog = new OneButtonTipDialog(activity, "请选择下载方式") {

                @Override
                public void onButtonClick() {
                    downloadOptionDialog.hide();
                    onDownloadChoiceConfirmed();
                }
            };
            downloadOptionDialog.setButtonText("下载到电脑");
        }
        downloadOptionDialog.show();
    }

    private void onDownloadChoiceConfirmed() {
        //判断分享的是  独立文件分享还是打包分享
        if (downloadAll) {
            shareUrl = getFolderBean().getShareUrl();
            showShareUrlDialog();
        } else if (!ToastUtils.isNetworkUnavailable(activity)) {
            FileItemBean itemBean =  adapter.getItem(selectedPosition);
            if (itemBean!=null) {
                fetchShareUrl(itemBean.getFileId());
            }
        }
    }

    private void showUnlockDialog(int credits, List<Integer> list) {
        if (unlockOptionDialog == null) {
            // Created once; the credit cost and reward list are reapplied on every show, so they
            // follow the current folder data.
            unlockOptionDialog = new CreditsLockDialog2(activity, 2) {
                @Override
                public void onUnlockByCredits(int amount) {
                    unlockOptionDialog.hide();
                    // Each route records its code, which matches the type sent to requestUnlock.
                    // Share sets 1 and opens the chooser without sending a request yet.
                    unlockState = 2;
                    requestUnlock(2, null);
                }

                @Override
                public void onUnlockByShare() {
                    unlockOptionDialog.hide();

                    unlockState = 1;
                    showShareChooser();
                }

                @Override
                public void onUnlockByPassword(String password) {
                    unlockOptionDialog.hide();
                    unlockState = 3;
                    requestUnlock(3, password);
                }
            };
        }
        unlockOptionDialog.setCredits(credits);
        unlockOptionDialog.applyRewards(list);
        unlockOptionDialog.show();
    }

    private void requestUnlock(int type, String password) {
        // The unlock URL is formatted with folderId. The type and password go as parameters, and
        // the password is null for the credit and share routes.
        String spiderMethodUrl = String.format(ApiUrls.folderUnlockUrl,folderId);
        request(5, false, spiderMethodUrl, spiderMethodUrl, getApiService().typeCodeParams(type, password), unlockCallback);
    }

    BaseResponseCallback unlockCallback = new BaseResponseCallback<BaseResponse>() {

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onResponse(BaseResponse baseResponse) {
            handleResponse(baseResponse);
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // A loading indicator covers the unlock request from onBefore to onAfter.
            getLoadingHelper().showLoading();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            getLoadingHelper().hideLoading();
        }

        public void handleResponse(BaseResponse response) {
            ResponseChecker.checkResponse(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                // Success reuses the share-completion path: onShareFinished unregisters the helper
                // and calls onChapterUnlocked.
                getShareHelper().onShareFinished();
            }
        }
    };

    private void onChapterUnlocked() {
        if (getFolderBean().isUnlocked()) {
            // An already unlocked folder returns here. This stops a repeat: after a share,
            // requestUnlock(1) is sent, and its success calls onShareFinished again, which lands
            // here and stops.
            return;
        }
        Logger.logInfo("============   updateChapterLock   =================");
        if (unlockState == 1) {
            // Share route only: nothing changes if the folder does not list share unlock.
            // Otherwise the server is told about the share before the local state flips.
            if (!isShareUnlockSupported()) {
                return;
            }
            //分享 资料详情
            requestUnlock(1, null);
        }
        //更改资料包 的状态
        getFolderBean().setUnlocked(true);
        // 更改 下载资料的文字标题
        setDownloadButtonText(true);
        List<FileItemBean> items = adapter.getData();
        // 更改文件列表的 状态
        for (FileItemBean bean : items) {
            // Every item is unlocked, and its downloaded flag is re-read from FileDao so the list
            // reflects files actually saved on the phone.
            bean.setUnlocked(true);
            // 按本地记录重新标记文件是否已下载
            bean.setDownloaded(FileDao.isFileExist(bean.getFileId()));
        }
        // Triggers the observer's onChanged, which restyles the download button.
        adapter.notifyDataSetChanged();
    }

    private ShareActionController getShareHelper() {
        if (shareUnlockHelper == null) {
            // Created lazily and shared by all unlock routes. onShareFinished unregisters the
            // helper before unlocking.
            shareUnlockHelper = new ShareActionController(activity, 3) {
                @Override
                public void onShareFinished() {
                    getShareHelper().unregister();
                    Logger.logInfo("info", "shareSuccess-------------------");
                    onChapterUnlocked();
                }
            };
        }
        return shareUnlockHelper;
    }

    private void showShareChooser() {
        if (shareChooseDialog == null) {
            shareChooseDialog = new ShareChooseDialog(activity, new ShareChooseNewView.ShareChooseListener() {
                @Override
                public void onShareChosen(String shareType) {
                    shareChooseDialog.dismiss();
                    // An empty share type only closes the dialog. Otherwise the helper is
                    // registered once and given this activity's name, action id "10", the chosen
                    // type and folderId as its key.
                    if (!TextUtils.isEmpty(shareType)) {
                        if (!getShareHelper().isRegistered()) {
                            getShareHelper().register(activity);
                        }
                        ShareActionController.currentClassName = activity.getClass().getSimpleName();
                        getShareHelper().actionId = "10";
                        getShareHelper().actionParam = shareType;
                        getShareHelper().actionKey = folderId;
                    }

                }
            });
            shareChooseDialog.setHideCopyAndBrowser2(true);
        }
        String title = getShareTitle();
        String desc = getShareDesc();
        // The title falls back to the folder name, and the description to the default text. The
        // logo is the normalized share image URL from the folder response.
        String logo = ShareChooseDialog.normalizeUrl(shareImageUrl);
        shareChooseDialog.show(logo, null, title, desc);
    }

    private void showShareUrlDialog() {
        if (shareUrlDialog == null) {
            shareUrlDialog = new ShareChooseDialog(activity, new ShareChooseNewView.ShareChooseListener() {
                @Override
                public void onShareChosen(String shareType) {
                    shareUrlDialog.dismiss();
                }
            });
            shareUrlDialog.setHideCopyAndBrowser2(true);
        }
        // The title is the selected file's name in single-file mode; otherwise it is the folder
        // title.
        String title = getShareFileName();
        String desc = getShareDesc();
        shareUrlDialog.show(ShareChooseDialog.normalizeUrl(shareUrl), null, title, desc);
    }

    private String getShareTitle() {
        // An empty server title falls back to the folder name.
        return TextUtils.isEmpty(shareTitle) ? getFolderBean().getFolderName() : shareTitle;
    }

    private String getShareDesc() {
        // An empty server description is replaced by a fixed default text.
        return TextUtils.isEmpty(shareDesc) ? "护士笔记 —— 资料下载\n免费共享各类学习资料" : shareDesc;
    }

    private String getShareFileName() {
        // A single-file share with an item at selectedPosition uses that file's name. A folder
        // share, or a missing item, falls back to getShareTitle.
        if (!downloadAll) {
            FileItemBean bean = adapter.getItem(selectedPosition);
            if (bean != null) {
                return bean.getFileName();
            }
        }
        return getShareTitle();
    }

    private void refreshMsgCount() {
        //统计未完成的下载数量
        Logger.logInfo("mBroadcastReceiver setRedCount: ");
        // The badge shows the number of downloads not yet finished.
        int count = FileItemUtils.countUnfinishedFiles();
        msgIconLayout.setMsgCount(count);
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Logger.logInfo("mBroadcastReceiver name: "+activity.getClass().getSimpleName());
            // The count-refresh action updates the badge. The folder-details action reloads this
            // list from the network, but only when the folderId extra equals this fragment's
            // folder; a missing extra does not match.
            if ("broadcast_data_download_list_count_refresh".equals(action)) {
                refreshMsgCount();
            } else if ("broadcast_data_download_folder_details_refresh".equals(action)) {
                String folderIdData = intent !=null ? intent.getStringExtra("folderId"):"";
                Logger.logInfo("BROADCAST_DATA_DOWNLOAD_FOLDER_DETAILS_REFRESH: folderIdData: "+folderIdData);
                if (folderId.equals(folderIdData)) {
                    Logger.logInfo("BROADCAST_DATA_DOWNLOAD_FOLDER_DETAILS_REFRESH: folderIdData: "+folderIdData+"----> folderId: "+folderId);
                    loadFileList(false,null);
                }
            }
        }
    };

    FileDownloadManager.TaskListener downloadListener = new FileDownloadManager.TaskListener() {

        @Override
        public void onProgress(BaseDownloadTask task) {
            Logger.logInfo("============= pending =================");
        }

        @Override
        public void onStarted(BaseDownloadTask task) {

            Logger.logInfo("============= progress =================");
        }

        @Override
        public void onPaused(BaseDownloadTask task) {
            Logger.logInfo("============= paused =================");
        }

        @Override
        public void onFinished(BaseDownloadTask task) {
            Logger.logInfo("============= blockComplete =================");
        }

        @Override
        public void onCompleted(BaseDownloadTask task) {
            Logger.logInfo("============= completed =================");
            // The download-count broadcast is sent on completion only while this fragment is
            // between onResume and onPause.
            if (resumed) {
                DownloadBroadcasts.sendDownloadListCountRefresh(activity);
            }
        }

        @Override
        public void onError(BaseDownloadTask task) {
            Logger.logInfo("============= error =================");
        }
    };

}
