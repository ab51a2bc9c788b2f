/*
 * Header of a book detail screen: it shows the book's details and drives one button that either
 * downloads the book or starts a payment. The host sets the request manager, book id and name,
 * then calls loadBookInfo, whose callback passes the item to setData to fill the views and redraw
 * the button. A click checks login, then canDownload chooses the download handler or the pay
 * dialog; orders return through payOrderCallback, and a WeChat success broadcast or a credit order
 * leads to onPurchaseSuccess, which fetches file info. Download queue events are moved to the main
 * thread; release undoes the registrations.
 */
package com.melleno.android.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.account.BookDownloadHandler;
import com.melleno.android.account.DownloadStatusView;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.bean.BookItemBean;
import com.melleno.android.bean.FileInfo;
import com.melleno.android.data.BaseRequest;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.dialog.PayDialog;
import com.melleno.android.download.DownloadQueue;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BookItemCallback;
import com.melleno.android.net.callback.FileInfoCallback;
import com.melleno.android.net.callback.PayOrderCallback;
import com.melleno.android.offline.db.BookDao;
import com.melleno.android.pay.PayHelper;
import com.melleno.android.pay.PayOrder;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import okhttp3.Call;

/**
 * @desc 书籍详情的头部控件
 */
public class BookDetailHeadView extends LinearLayout {
    /**
     * Constructor context kept for toasts, dialogs and navigation; getPayUtil casts it to
     * Activity, so the view must be built with an Activity context.
     */
    private Context context;
    private CircleImageView thumbnailView;
    private TextView nameView;
    private TextView priceView;
    private TextView buyButton;
    private TextView authorView;
    private TextView summaryView;
    private TextView directoryView;
    /**
     * Book detail from the server; canDownload, the pay dialog and the BookDao saves read it
     * through getBean, which creates a placeholder while it is null.
     */
    private BookItemBean bean;
    /**
     * Local download record, either the one BookDao holds for the id or a new item with only the
     * id; the button state is drawn from its status, progress and file URL.
     */
    private BookItemBean downloadItem;  // 用于下载

    private String bookName;    // 书籍标题
    private String bookId;  // 书籍Id

    private PayHelper payHelper;
    private DownloadQueue fileDownManager;  // 下载管理器
    private Handler mainHandler;            // UI线程handler
    private NoteRequests loadManager;  // 外部传入的请求管理器
    private BookDownloadHandler downClickHandler;   // 书籍点击处理器
    private DownloadStatusView downStatusHandler;   // 书籍下载状态定制器
    private PayDialog payDialog;    // 支付dialog
    /**
     * True while a cache-first load is running, so handleBookItem follows it with a network load;
     * cleared by loadBookInfo(false) and by onAfter.
     */
    private boolean refreshPending; // 加载完成后是否再加载一次详情
    /**
     * Set by onPurchaseSuccess so the file-info response only redraws the button instead of
     * calling tryDownloadOrPay; cleared in bookInfoCallback.onAfter.
     */
    private boolean pendingDownload;// 购买成功后获取文件信息时只刷新状态
    /**
     * Method picked in the pay dialog (1 Alipay, 3 WeChat, 99 credits, as handlePayOrder treats
     * them), kept so payOrderCallback knows how to settle the order.
     */
    private int payType;    // 支付方式
    private DetailOperaListener detailOperaListener;

    public BookDetailHeadView(Context context) {
        this(context, null);
    }

    public BookDetailHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookDetailHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        setOrientation(LinearLayout.VERTICAL);

        // Registered in the constructor and removed only in release, so the host must call release
        // when done with this view.
        registerPayReceiver();
    }

    /**
     * 设置BookItemBean变化的回调
     */
    public void setOnDetailOperaListener(DetailOperaListener listener) {
        this.detailOperaListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 初始化View
        thumbnailView = findViewById(R.id.layout_book_detail_head_view_iv_image);
        nameView = findViewById(R.id.layout_book_detail_head_view_tv_name);
        priceView = findViewById(R.id.layout_book_detail_head_view_tv_price);
        buyButton = findViewById(R.id.layout_book_detail_head_view_tv_btn);
        authorView = findViewById(R.id.layout_book_detail_head_view_tv_author);
        summaryView = findViewById(R.id.layout_book_detail_head_view_tv_summary);
        directoryView = findViewById(R.id.layout_book_detail_head_view_tv_directory);

        // 初始化事件
        buyButton.setOnClickListener(buyClickListener);
    }

    /**
     * Request manager for every network call here; it must be set before loadBookInfo, the pay
     * dialog or onPurchaseSuccess use it.
     */
    public void setLoadDiscoverManager(NoteRequests loadManager) {
        this.loadManager = loadManager;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
        // Reusing a stored record keeps the book's saved status, progress and file URL; this must
        // run before loadBookInfo, whose URL and callbacks read bookId.
        downloadItem = BookDao.findBook(bookId);
        if (downloadItem == null) {
            downloadItem = new BookItemBean();
            downloadItem.setBookId(bookId);
        }
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /**
     * 延迟获取下载管理器
     */
    private DownloadQueue getFileDownManager() {
        if (fileDownManager == null) {
            fileDownManager = DownloadQueue.getInstance();
        }
        return fileDownManager;
    }

    private Handler getMyHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private DownloadStatusView getDownStatusHandler() {
        if (downStatusHandler == null) {
            // Bound to buyButton, so it must not be created before onFinishInflate has found the
            // button.
            downStatusHandler = new DownloadStatusView(context, buyButton);
        }
        return downStatusHandler;
    }

    /**
     * Removes the receiver registered in the constructor and the download listener, drops posted
     * UI runnables and releases the dialog and helpers; members that were never created are
     * skipped.
     */
    public void release() {
        if (payDialog != null) {
            payDialog.release();
            payDialog = null;
        }
        if (payCallbackReceiver != null) {
            LocalBroadcastHelper.unregisterReceiver(context, payCallbackReceiver);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (fileDownManager != null) {
            fileDownManager.removeListener(fileDownCallback);
        }
        if (downStatusHandler != null) {
            downStatusHandler.release();
            downStatusHandler = null;
        }
        if (downClickHandler != null) {
            downClickHandler.release();
            downClickHandler = null;
        }
    }

    /**
     * 注册下载事件监听
     */
    public void registerDownListener() {
        // The queue is a shared instance; pair this with unregisterDownListener or release so the
        // callback stops when the view is done.
        getFileDownManager().addListener(fileDownCallback);
    }

    public void unregisterDownListener() {
        getFileDownManager().removeListener(fileDownCallback);
    }

    public BookItemBean getBean() {
        // Before setData has run, a placeholder with only the id and name is created and kept;
        // setData later replaces it.
        if (bean == null) {
            bean = new BookItemBean();
            bean.setBookId(bookId);
            bean.setBookName(bookName);
        }
        return bean;
    }

    /**
     * A null item is ignored. The listener hears of the new item before the views change, and a
     * name given through setBookName wins over the server's name.
     */
    public void setData(BookItemBean bean) {
        if (bean == null) {
            return;
        }
        this.bean = bean;
        if (detailOperaListener != null) {
            detailOperaListener.onBookItemUpdated(bean);
        }
        if (TextUtils.isEmpty(bookName)) {
            bookName = bean.getBookName();
        }

        ImageLoader.loadGreyImage(thumbnailView, bean.getThumbnailUrl());
        nameView.setText(bean.getBookName());
        priceView.setText(bean.getFormatPrice());
        if (!TextUtils.isEmpty(bean.getAuthorName())) {
            authorView.setVisibility(VISIBLE);
            authorView.setText("编著人：" + bean.getAuthorName());
        } else {
            authorView.setVisibility(GONE);
        }
        summaryView.setText(bean.getSummary());
        directoryView.setText(bean.getBookDirectorysStr());

        // Purchase state and price may have changed, so the button is redrawn with a fresh
        // canDownload result.
        refreshDownloadStatus();
    }

    // 下载回调
    DownloadQueue.QueueListener fileDownCallback = new DownloadQueue.QueueListener() {
        // Queue callbacks are reposted to the main looper so the view is only touched on the UI
        // thread; each runnable ignores keys other than bookId.
        @Override
        public void onProgress(final String key, final int progress, String bytes) {
            getMyHandler().post(new Runnable() {
                @Override
                public void run() {
                    Logger.logInfo("info", "key: " + key + "---->getProgress: " + progress);
                    if (key.equals(bookId)) {
                        downloadItem.setDownProgress(progress);
                        refreshDownloadStatus();
                    }
                }
            });
        }

        @Override
        public void onStateChanged(final String key, final int status) {
            getMyHandler().post(new Runnable() {
                @Override
                public void run() {
                    Logger.logInfo("info", "key: " + key + "---->changeStatus: " + status);
                    if (key.equals(bookId)) {
                        downloadItem.setDownStatus(status);
                        refreshDownloadStatus();
                    }
                }
            });
        }

        @Override
        public void onError(final String key, String error) {
            getMyHandler().post(new Runnable() {
                @Override
                public void run() {
                    Logger.logInfo("info", "key: " + key + "---->loadError: ");
                    if (key.equals(bookId)) {
                        // A failed download is stored as status 4, the code
                        // BookDownLoadStatusView.updateStatus draws as paused.
                        downloadItem.setDownStatus(4);
                        refreshDownloadStatus();
                    }
                }
            });
        }
    };

    private BookDownloadHandler getDownClickHandler() {
        if (downClickHandler == null) {
            // Anonymous handler wired to this view's request manager, download queue and file-info
            // callback; its status changes land in downloadItem and redraw the button.
            downClickHandler = new BookDownloadHandler(getContext()) {
                @Override
                public BaseRequest getTaskManager() {
                    return loadManager;
                }

                @Override
                public DownloadQueue getDownloadQueue() {
                    return getFileDownManager();
                }

                @Override
                public FileInfoCallback getBookInfoCallback() {
                    return bookInfoCallback;
                }

                @Override
                public void updateStatus(String key, int status) {
                    downloadItem.setDownStatus(status);
                    refreshDownloadStatus();
                }
            };
        }
        return downClickHandler;
    }

    /**
     * 购买或下载按钮的点击
     */
    OnClickListener buyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout_book_detail_head_view_tv_btn) { //购买或下载
                if (ToastUtils.isNotLoggedIn(context)) {
                    // Not logged in: open login with request code 31 and stop here.
                    ActivityNavigator.openLoginForResult(context, 31);
                    return;
                }
                tryDownloadOrPay();
            }
        }
    };

    /**
     * 下载或进行购买操作
     */
    private void tryDownloadOrPay() {
        // A downloadable book goes to the download handler with the local record; otherwise the
        // pay dialog is built or refreshed and shown.
        if (canDownload()) {
            getDownClickHandler().handleClick(downloadItem);
        } else {
            getPayDialog().show();
        }
    }

    private void refreshDownloadStatus() {
        getDownStatusHandler().setStatus(canDownload(), downloadItem);
    }

    /**
     * @return 是否可以直接下载
     */
    private boolean canDownload() {
        // Downloadable when bought, or when both price and credits are zero; e.g. price 0 with 50
        // credits still opens the pay dialog.
        return getBean().isPurchased() || (getBean().getPrice() == 0 && getBean().getCredits() == 0);
    }

    private PayDialog getPayDialog() {
        if (payDialog == null) {
            // Created once; its onPay stores the method and asks the server for an order through
            // postRange.
            payDialog = new PayDialog(context) {
                @Override
                public void onPay(int payType) {
                    BookDetailHeadView.this.payType = payType;
                    // 请求金额: 现金支付取价格, 积分支付取积分
                    int amount = 0;
                    // Cash methods send the price through PayHelper.yuanToFen, credits send the
                    // credit count unchanged (50 credits send 50), and any other type sends 0.
                    if (payType == 1 || payType == 3) {
                        amount = PayHelper.yuanToFen(getBean().getPrice());
                    } else if (payType == 99) {
                        amount = getBean().getCredits();
                    }
                    loadManager.postRange(bookId, bookName, amount, payType, payOrderCallback);
                }
            };
        }
        if (null != bean) {
            bean.getFormatPrice();
        }
        double price = 0.0, credits = 0;
        boolean displayCredits = false;
        boolean displayWeChat = false, displayAlipay = false;
        // Each option shows only if the pay map holds its own code under its own key, e.g. key 3
        // must map to 3 for WeChat; with no bean every value stays 0 or false, and with no map
        // every option is hidden.
        if (bean != null) {
            price = bean.getPrice();
            credits = bean.getCredits();
            if (bean.getPayMap() != null) {
                Integer value = (Integer) bean.getPayMap().get(99);
                if (value != null && value == 99) {
                    displayCredits = true;
                }
                value = (Integer) bean.getPayMap().get(3);
                if (value != null && value == 3) {
                    displayWeChat = true;
                }
                value = (Integer) bean.getPayMap().get(1);
                if (value != null && value == 1) {
                    displayAlipay = true;
                }
            }
        }
        // Runs on every call, so reopening the dialog shows the current price, credits and
        // options.
        payDialog.showCredits((int) credits);
        payDialog.setPayData(price, (int) credits, displayCredits, displayWeChat, displayAlipay);
        return payDialog;
    }

    private PayHelper getPayUtil() {
        if (payHelper == null) {
            payHelper = new PayHelper((Activity) context);
        }
        return payHelper;
    }

    /**
     * 微信支付成功的广播回调
     */
    BroadcastReceiver payCallbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any local broadcast with the WeChat callback action counts as a purchase; the
            // intent's extras are not read.
            onPurchaseSuccess();
        }
    };

    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter("broadcast_weixin_pay_callback");
        LocalBroadcastHelper.registerReceiver(context, payCallbackReceiver, filter);
    }

    /**
     * 支付成功后的处理: 标记为已购买, 并获取文件信息以开始下载
     */
    private void onPurchaseSuccess() {
        // Both items are updated because canDownload reads the bean while the button draws
        // downloadItem; the bean is saved so the purchase is stored locally.
        getBean().setPurchased(true);
        getBean().setDownStatus(0);
        downloadItem.setPurchased(true);
        downloadItem.setDownStatus(0);
        BookDao.saveBook(getBean());
        pendingDownload = true;
        refreshDownloadStatus();
        // 获取文件信息; 触发下载
        loadManager.loadEbookDownload(bookId, bookInfoCallback);
    }

    /**
     * 文件信息回调, 取得下载地址后进行下载或刷新状态
     */
    FileInfoCallback bookInfoCallback = new FileInfoCallback() {
        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.showToastResource(context, R.string.no_net_tip);
        }

        @Override
        public void onResponse(Object response) {
            handleFileInfo((FileInfo) response);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            pendingDownload = false;
        }

        // Errors are shown by ResponseChecker first; on success a valid path and size go into both
        // items and the bean is saved or updated, while an invalid path only shows a toast.
        public void handleFileInfo(FileInfo fileInfo) {
            ResponseChecker.showError(context, fileInfo);
            if (ResponseChecker.isSuccess(fileInfo)) {
                if (ToastUtils.isValidUrl(fileInfo.path)) {
                    getBean().setFileUrl(fileInfo.path);
                    getBean().setFileSize(fileInfo.size);
                    downloadItem.setFileUrl(fileInfo.path);
                    downloadItem.setFileSize(fileInfo.size);
                    BookDao.saveOrUpdateBook(getBean());
                    // After a purchase only the button is redrawn; any other file-info response
                    // runs tryDownloadOrPay again with the URL now stored in downloadItem.
                    if (pendingDownload) {
                        refreshDownloadStatus();
                    } else {
                        tryDownloadOrPay();
                    }
                } else {
                    ToastUtils.showToastResource(context, R.string.down_error_url);
                }
            }
        }
    };

    /**
     * 支付订单回调, 根据支付方式发起支付
     */
    PayOrderCallback payOrderCallback = new PayOrderCallback() {
        public void handlePayOrder(PayOrder order) {
            ResponseChecker.showError(context, order);
            if (ResponseChecker.isSuccess(order)) {
                // Branches on the method stored in onPay; an order lacking that method's payload
                // shows a no-order toast, and a credit order with a trade number is settled at
                // once through onPurchaseSuccess.
                if (payType == 3 && order.wxPay != null) {
                    getPayUtil().payWeChat(order.wxPay);
                } else if (payType == 1 && !TextUtils.isEmpty(order.alipay)) {
                    getPayUtil().payAlipay(order.alipay);
                } else if (payType == 99 && !TextUtils.isEmpty(order.integralTradeNo)) {
                    //支付成功回调中直接处理
                    onPurchaseSuccess();
                } else {
                    ToastUtils.showToastResource(context, R.string.no_pay_order);
                }
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.showToastResource(context, R.string.no_net_tip);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Hides the dialog after every order request, whether it succeeded or failed.
            getPayDialog().hide();
        }

        @Override
        public void onResponse(Object response) {
            handlePayOrder((PayOrder) response);
        }
    };

    /**
     * 获取书籍详情url
     */
    private String getUrl() {
        return ApiUrls.ebookDetailUrl + bookId;
    }

    /**
     * 加载书籍详情
     */
    public void loadBookInfo(boolean fromCache) {
        // With fromCache true the cached detail is requested first and a network load follows in
        // handleBookItem; the flag must be set before the request starts.
        this.refreshPending = fromCache;
        loadManager.loadEbookDetail(fromCache, bookId, bookCallback);
    }

    BookItemCallback bookCallback = new BookItemCallback() {
        @Override
        public void writeToCache(String response) {
            super.writeToCache(response);
            // Also stores the raw response in the request manager's cache under the key from
            // getUrl.
            loadManager.getHandler().putCachedValue(getUrl(), response);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(Object response) {
            handleBookItem((BookItemBean) response);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            refreshPending = false;
        }

        public void handleBookItem(BookItemBean item) {
            if (item != null && !TextUtils.isEmpty(item.getBookId())) {
                setData(item);
            }
            // Only a response with a book id updates the views, but the follow-up network load
            // runs either way; loadBookInfo(false) clears the flag, so this chains at most once.
            if (refreshPending) {
                loadBookInfo(false);
            }
        }
    };

    /**
     * Data load listener
     */
    public interface DetailOperaListener {
        /**
         * Called from setData with each accepted item, before the views are filled.
         */
        void onBookItemUpdated(BookItemBean itemBean);
    }
}
