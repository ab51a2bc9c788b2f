/*
 * Shows the header of an article detail screen and loads the article into its web view. loadNews
 * hands loadCallback to CategoryRequests. A valid response fills the title, time, source and share
 * data, then renders the body either as a page URL or as HTML. A background CachedPageLoader then
 * swaps page images for locally cached files, and the web view reports each swap back through
 * onImageCached. Those reports go into imageKeyMap, so an image tapped in the page can be resolved
 * to its position in imageList. onFinishInflate must run before setInformationData or
 * setLoadNewsManager, because both use timeView.
 */
package com.melleno.android.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.yo.umsharelibrary.ShareLauncher;
import com.common.util.ListUtil;
import com.common.util.ThreadPoolUtil;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.bean.ImageItem;
import com.melleno.android.data.ArticleHtmlRenderer;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.CategoryRequests;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.listener.SimpleListener;
import com.melleno.android.listener.ValueCallback2;
import com.melleno.android.listener.ViewListener;
import com.melleno.android.net.callback.FragmentCallback;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.news.fragment.model.SpecialDetailResult;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.NewsTextUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 描述：资讯详情 head
 */
public class InformationDetailsHeadView extends LinearLayout {
    public LinearLayout titleLayout;
    public NoScrollContentWebView webView;
    private LinearLayout bottomLayout;
    private TextView errorView;
    private ProgressBar progressBar;
    private TextView titleView;
    /**
     * Set in setInformationData from information.status: 0 allows sharing, and any other value
     * blocks it with a toast.
     */
    private boolean shareEnabled = true;   // 是否允许分享
    /**
     * Set in setInformationData from information.priority: 0 allows comments.
     */
    private boolean commentEnabled = true; // 是否允许评论
    private TextView timeSourceView;
    private TextView sourceUrlView;
    private InformationDetailsHeadTimeView timeView;
    private ShareChooseDialog shareDialog;
    private Context context;
    /**
     * Link used when sharing. It gets a fixed default in onFinishInflate, is replaced by
     * detail.linkUrl on a valid response, and is reset to that default whenever it is empty.
     */
    private String baseUrl;
    private CategoryRequests newsLoadManager;
    private ShareActionController shareOkManager;
    /**
     * Maps an image key reported by the page (newone) to its original URL (origin), filled by
     * onImageCached; matchesImage reads it back to find which image in imageList was tapped.
     */
    private Map<String, String> imageKeyMap;
    /**
     * Images from the latest valid response; the image viewer is opened with this list and an
     * index into it.
     */
    private List<ImageItem> imageList;
    /**
     * Channel code chosen by the click handler just before doShare reads it.
     */
    private int shareChannel;
    private NewsItem information;
    private boolean isHot;
    /**
     * Tag of the current NewsItem; after a background refresh it is compared with the response tag
     * to decide whether to reload.
     */
    private String newsKey;
    /**
     * Id used both for the detail request and for the cache key.
     */
    private String newId;
    private SpecialDetailResult detailData;
    private SimpleListener detailsListener;
    /**
     * At most one image cache task is kept; startCacheLoad cancels the old one before replacing
     * it.
     */
    private CachedPageLoader cacheLoadTask;
    SafeClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            switch (v.getId()) {
                case R.id.layout_bottom_share_weixin:
                    // Each share button sends its channel code to the share library through
                    // doShare, then records a separate string code as the action parameter.
                    if (checkShareEnabled()) {
                        shareChannel = 101;
                        doShare();
                        setShareOkRequestManagerData("1");
                    }
                    break;
                case R.id.layout_bottom_share_qq:
                    if (checkShareEnabled()) {
                        shareChannel = 103;
                        doShare();
                        setShareOkRequestManagerData("3");
                    }
                    break;
                case R.id.layout_bottom_share_sina:
                    if (checkShareEnabled()) {
                        shareChannel = 100;
                        doShare();
                        setShareOkRequestManagerData("2");
                    }
                    break;
                case R.id.layout_bottom_share_circle:
                    if (checkShareEnabled()) {
                        shareChannel = 102;
                        doShare();
                        setShareOkRequestManagerData("4");
                    }
                    break;
                case R.id.layout_information_details_head_tv_error:
                    // Tapping the error text hides it and retries as a normal load, not a refresh.
                    errorView.setVisibility(GONE);
                    loadNews(false);
                    break;
                case R.id.layout_information_details_head_tv_source_url:
                    // The source link opens detail.imageUrl, which is the same field setData loads
                    // as the page for type 3 articles; nothing opens when it is empty.
                    String shareUrl = "";
                    if (detailData != null && detailData.detail != null && !TextUtils.isEmpty(detailData.detail.imageUrl)) {
                        shareUrl = detailData.detail.imageUrl;
                    }
                    if (!TextUtils.isEmpty(shareUrl)) {
                        ActivityNavigator.openWebCommon(context, information != null ? information.albumName : "", shareUrl);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set by loadNews. While true, the response is not cached and an invalid response shows no
     * error view.
     */
    private boolean refreshing = false;  // 是否是后台刷新数据
    /**
     * Passed to CategoryRequests.loadNewsDetail. getHtmlRenderer returns null until
     * onFinishInflate has created htmlRenderer.
     */
    FragmentCallback loadCallback = new FragmentCallback() {

        @Override
        public void onResponse(Object obj) {
            handleNews((SpecialDetailResult) obj);
        }

        @Override
        public ArticleHtmlRenderer getHtmlRenderer() {
            return htmlRenderer;
        }

        @Override
        public void writeToCache(String responseData) {
            // Only normal loads are cached, under the key newsDetailUrl + newId.
            if (!refreshing) {
                String cacheKey = ApiUrls.newsDetailUrl + newId;
                CacheManager.getInstance(getContext()).putCachedValue(cacheKey, responseData);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            // Unlike an invalid response, a network error shows the error view even during a
            // refresh.
            ToastUtils.showToastResource(getContext(), R.string.no_net_tip);
            showErrorView();
        }

        private void handleNews(SpecialDetailResult newsResult) {
            // The response is recorded before it is validated. A valid one updates baseUrl and
            // imageList before setData, so share and image taps use the new values.
            ResponseChecker.recordResponse(context, newsResult);
            if (ResponseChecker.isValidResponse(newsResult)) {
                if (newsResult.detail != null) {
                    baseUrl = newsResult.detail.linkUrl;
                    imageList = newsResult.detail.images;
                }
                setData(newsResult);
                if (newsResult.imageMap != null) {
                    startCacheLoad(newsResult.imageMap);
                }
            } else {
                if (!refreshing) {
                    showErrorView();
                }
            }

            // These defaults apply even after an invalid response, so later sharing has a link and
            // the equals call below runs on a non-null newsKey.
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = "http://www.app.example";
            }
            if (TextUtils.isEmpty(newsKey)) {
                newsKey = "";
            }
            // A null response to a background refresh triggers one fresh non-refresh load.
            if (newsResult == null) {
                if (refreshing) {
                    loadNews(false);
                }
            } else {
                // A refresh whose tag differs from newsKey starts one normal load; for example,
                // newsKey "a" and tag "b" reload, and so does a null tag. That reload sets
                // refreshing to false, so its own response does not check again and cannot loop.
                if (refreshing && newsResult != null && newsResult.detail != null) {
                    if (!newsKey.equals(newsResult.detail.tag)) {
                        loadNews(false);
                    }
                }
            }
        }

    };
    /**
     * Set only by markSubscribed and never cleared here.
     */
    private boolean subscribed = false;
    /**
     * Created in onFinishInflate and handed out through loadCallback.getHtmlRenderer.
     */
    private ArticleHtmlRenderer htmlRenderer;

    public InformationDetailsHeadView(Context context) {
        this(context, null);
    }

    public InformationDetailsHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InformationDetailsHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    /**
     * The context is kept for navigation and dialogs; onCloseRequested casts it to Activity, so this
     * view must be inflated with an Activity context.
     */
    private void initContext(Context context) {
        this.context = context;
        imageKeyMap = new HashMap<String, String>();
    }

    public void resumeWebView() {
        // Forwards host lifecycle to the web view, which is null until inflation finishes.
        if (webView != null) {
            webView.onResume();
        }
    }

    public void pauseWebView() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Cancelling the cache task sets its flag, so delayed image swaps already posted skip the
     * destroyed web view.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.release();
            webView.destroyActionHandler();
            webView.removeAllViews();
            webView.destroy();
        }
        cancelCacheLoad();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bottomLayout = findViewById(R.id.layout_information_details_ll_bottom);
        // The share bar stays invisible until page progress passes 99.
        bottomLayout.setVisibility(View.INVISIBLE);
        titleLayout = findViewById(R.id.layout_information_details_head_ll_title);
        ImageView shareWeixin = findViewById(R.id.layout_bottom_share_weixin);
        ImageView shareQQ = findViewById(R.id.layout_bottom_share_qq);
        ImageView shareCircle = findViewById(R.id.layout_bottom_share_circle);
        ImageView shareSina = findViewById(R.id.layout_bottom_share_sina);
        shareQQ.setOnClickListener(clickListener);
        shareWeixin.setOnClickListener(clickListener);
        shareCircle.setOnClickListener(clickListener);
        shareSina.setOnClickListener(clickListener);
        errorView = findViewById(R.id.layout_information_details_head_tv_error);
        errorView.setOnClickListener(clickListener);
        titleView = findViewById(R.id.layout_information_details_head_title);
        timeSourceView = findViewById(R.id.layout_information_details_head_time_and_source);
        sourceUrlView = findViewById(R.id.layout_information_details_head_tv_source_url);
        // Hidden until setData finds a non-empty imageUrl.
        sourceUrlView.setVisibility(GONE);
        sourceUrlView.setOnClickListener(clickListener);
        progressBar = findViewById(R.id.progressBar);

        webView = findViewById(R.id.layout_information_details_head_webView);
        // The callbacks use bottomLayout and progressBar, so those views must be looked up before
        // this call.
        bindWebViewCallbacks();
        baseUrl = "http://www.app.example";
        htmlRenderer = new ArticleHtmlRenderer(context);
        timeView = findViewById(R.id.layout_information_details_head_time_and_source_subscribe);
    }

    private void bindWebViewCallbacks() {
        // The progress callback drives the progress bar. At 60 the bar shows 60; at 100 the bar
        // hides and the share bar appears.
        webView.setILoadPageFinished(new ValueCallback2() {
            @Override
            public void onCallback(int progress) {
                if (progress > 99) {
                    bottomLayout.setVisibility(VISIBLE);
                    progressBar.setVisibility(GONE);
                } else {
                    progressBar.setProgress(progress);
                    progressBar.setVisibility(VISIBLE);
                }
            }
        });
        webView.setIOnClickView(new ViewListener() {
            @Override
            public void onImageClick(View view, String param) {
                // A tap in the web view does nothing when the path is empty or matches no image.
                // Otherwise the image viewer opens at the matched index, and a tap from any other
                // view opens it at index 0.
                int index = 0;
                if (view instanceof WebView) {
                    if (TextUtils.isEmpty(param)) {
                        index = -1;
                    } else {
                        index = findImageIndex(param);
                    }
                    if (index == -1) {
                        return;
                    }
                } else if (view instanceof ImageView) {

                }
                ActivityNavigator.openImageReadList(context, imageList, index);
            }

            @Override
            public void onLinkClick(String imgUrl) {
                // Opens the tapped link in a web page titled with the article name, or with null
                // when no NewsItem is set.
                ActivityNavigator.openWebCommon(context, information != null ? information.albumName : null, imgUrl);
            }

            @Override
            public void onCloseRequested() {
                ((Activity) context).finish();
            }

            @Override
            public void onImageCached(String origin, String newone) {
                // Keyed by the cached name so matchesImage can map a tapped local path back to the
                // original URL.
                imageKeyMap.put(newone, origin);
            }
        });
    }

    public void setShareOkManager(ShareActionController shareOkManager) {
        this.shareOkManager = shareOkManager;

    }

    /**
     * The dialog is built once and reused. Picking a channel dismisses it and records the chosen
     * type, and each show passes the current link, image and title.
     */
    public void share() {
        if (!checkShareEnabled()) {
            return;
        }
        if (shareDialog == null) {
            shareDialog = new ShareChooseDialog(context, new ShareChooseNewView.ShareChooseListener() {
                @Override
                public void onShareChosen(String type) {
                    shareDialog.dismiss();
                    setShareOkRequestManagerData(type);
                }
            });
        }
        shareDialog.show(baseUrl, getShareImagePath(), getShareTitle(), "");
    }

    /**
     * Does nothing for an empty type or a missing NewsItem. Otherwise it writes the static class
     * name and three action fields, so setShareOkManager must have been called first.
     */
    private void setShareOkRequestManagerData(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (information == null) {
            return;
        }
        ShareActionController.currentClassName = getContext().getClass().getSimpleName();
        shareOkManager.actionId = "1";
        shareOkManager.actionKey = information.newsId;
        shareOkManager.actionParam = type;
    }

    /**
     * Returns the position of the first item that matchesImage accepts, or -1 for an empty list or
     * no match. For example, if the key maps to the second item's originalUrl, the result is 1.
     */
    private int findImageIndex(String imagePath) {
        if (!ListUtil.isNotEmpty(imageList)) {
            return -1;
        }
        int result = 0;
        int index = 0;
        boolean isSelected = false;
        for (ImageItem item : imageList) {
            if (matchesImage(item, imagePath)) {
                isSelected = true;
                break;
            }
            index++;
        }
        if (isSelected) {
            result = index;
        } else {
            result = -1;
        }
        return result;
    }

    private boolean matchesImage(ImageItem item, String param) {
        String key = param;
        if (!TextUtils.isEmpty(key) && key.startsWith("file://")) {
            key = key.replace("file://", "");
        }
        String originValue = imageKeyMap.get(key);
        // An unmapped key becomes "", so equals is called on a non-null string even when
        // item.originalUrl is null.
        if (TextUtils.isEmpty(originValue)) {
            originValue = "";
        }
        if (originValue.equals(item.originalUrl)) {
            return true;
        }
        return false;
    }

    public void setLoadNewsManager(CategoryRequests loadNewsManager) {
        this.newsLoadManager = loadNewsManager;
        // timeView gets the same manager, so this must follow onFinishInflate.
        timeView.setLoadNewsManager(loadNewsManager);
    }

    /**
     * A null item keeps every earlier value, and the label row's visibility then follows the
     * previous isHot.
     */
    public void setInformationData(NewsItem information) {
        this.information = information;
        if (information != null) {
            newId = information.newsId;
            titleView.setText(information.albumName);
            isHot = information.isTop;
            newsKey = information.tag;
            shareEnabled = (information.status == 0);
            commentEnabled = (information.priority == 0);
        }
        if (isHot) {
            timeView.setVisibility(VISIBLE);
            timeView.setHotLabel(isHot);
        } else {
            timeView.setVisibility(GONE);
        }
    }

    public void markSubscribed() {
        // Does nothing before inflation, leaving subscribed false.
        if (timeView != null) {
            subscribed = true;
            timeView.updateSubscribeState();
        }
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public CategorySubBean getSubscribeBean() {
        if (timeView != null) {
            return timeView.getNewCateBean();
        }
        return null;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }

    private void showErrorView() {
        // The progress bar becomes INVISIBLE here rather than GONE, so it still takes up space.
        errorView.setVisibility(VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Type 3 loads detail.imageUrl as a page. Otherwise a non-empty summaryText is loaded as HTML,
     * an empty one shows the error view, and a null one shows the error view and hides the
     * progress bar. A null detail changes nothing.
     */
    private void setData(SpecialDetailResult newsResult) {
        detailData = newsResult;
        if (detailData != null && detailData.detail != null) {
            timeView.setDataBean(detailData.detail);
            if (TextUtils.isEmpty(detailData.detail.imageUrl)) {
                sourceUrlView.setVisibility(GONE);
            } else {
                sourceUrlView.setVisibility(VISIBLE);
            }
            titleView.setText(newsResult.detail.albumName);
            webView.setType(detailData.detail.type);
            if (detailData.detail.type == 3) {
                // link string
                errorView.setVisibility(GONE);
                webView.loadUrl(detailData.detail.imageUrl);
                if (detailsListener != null) {
                    detailsListener.onTriggered();
                }
                // isHot becomes true only after a non-null NewsItem is set, so information is
                // non-null here.
                if (isHot) {
                    if (newsResult != null && newsResult.detail != null && !TextUtils.isEmpty(newsResult.detail.authorName))
                        information.authorName = newsResult.detail.authorName;

                }
                // The time and source line is built from the detail's category and detailUrl
                // fields.
                timeSourceView.setText(NewsTextUtils.formatRelativeTimeWithSuffix(newsResult.detail.category,newsResult.detail.detailUrl));
            } else if (detailData.detail.summaryText != null) {
                if (TextUtils.isEmpty(detailData.detail.summaryText)) {
                    errorView.setVisibility(VISIBLE);
                } else {
                    errorView.setVisibility(GONE);
                    webView.loadHtml(detailData.detail.summaryText);
                    if (detailsListener != null) {
                        detailsListener.onTriggered();
                    }
                    if (isHot) {
                        if (newsResult != null && newsResult.detail != null && !TextUtils.isEmpty(newsResult.detail.authorName))
                            information.authorName = newsResult.detail.authorName;

                    }
                    timeSourceView.setText(NewsTextUtils.formatRelativeTimeWithSuffix(newsResult.detail.category,newsResult.detail.detailUrl));
                }
            } else {
                errorView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
            }
        }
    }

    /**
     * 验证是否允许分享
     */
    private boolean checkShareEnabled() {
        if (!shareEnabled) {
            ToastUtils.showToast(getContext(), "禁止分享");
        }
        return shareEnabled;
    }

    /**
     * 是否允许评论
     */
    public boolean isCommentEnabled() {
        if (!commentEnabled) {
            ToastUtils.showToast(getContext(), "禁止评论");
        }
        return commentEnabled;
    }

    public void loadNews(boolean refresh) {
        // The flag is set before the request, so the callback acts in the mode of the latest call;
        // without a manager nothing is requested but the flag still changes.
        this.refreshing = refresh;
        if (newsLoadManager != null) {
            newsLoadManager.loadNewsDetail(refresh, newId, loadCallback);
        }
    }

    private void doShare() {
        // Uses whatever shareChannel the click handler last stored.
        ShareLauncher.share(context, getShareTitle(), getShareImagePath(), baseUrl, "", shareChannel);
    }

    private String getShareTitle() {
        if (information != null && !TextUtils.isEmpty(information.albumName)) {
            return information.albumName;
        } else {
            return getResources().getString(R.string.app_name);
        }
    }

    private String getShareImagePath() {
        // The first detail image is shared when there is one; otherwise the default image path
        // comes from ToastUtils.
        if (detailData != null && detailData.detail != null) {
            if (ListUtil.isNotEmpty(detailData.detail.images)) {
                return detailData.detail.images.get(0).imageUrl;
            }
        }
        return ToastUtils.getDefaultImagePath(context);
    }

    public void setIInformationDetailsHeadViewListener(SimpleListener informationDetailsHeadViewListener) {
        this.detailsListener = informationDetailsHeadViewListener;
    }

    /**
     * 加载页面中需要加载的图片
     */
    private void startCacheLoad(Map<String, String> downloadMap) {
        // The previous task is cancelled first so its pending swaps cannot apply to the new
        // article.
        cancelCacheLoad();
        cacheLoadTask = new CachedPageLoader(downloadMap);
        ThreadPoolUtil.execute(cacheLoadTask);
    }

    private void cancelCacheLoad() {
        if (cacheLoadTask != null) {
            cacheLoadTask.cancel();
        }
        cacheLoadTask = null;
    }

    public void setWebFontSize(int webFontSize) {
        webView.changeTextSize2(webFontSize);
    }

    /**
     * Passes the script straight to the web view's changeTextColor2.
     */
    public void loadWebContent(String script) {
        webView.changeTextColor2(script);
    }

    /**
     * Runs on the thread pool. For each entry, mapping a key to an original URL, it asks
     * ImageLoader for a cached file path and skips entries with none. It then posts a delayed swap
     * to the UI thread, which points the page image at the local file and reports the key.
     * Iteration stops once cancelled.
     */
    private class CachedPageLoader implements Runnable {

        private boolean cancelled = false;
        private Map<String, String> pageMap;

        public CachedPageLoader(Map<String, String> pageMap) {
            this.pageMap = pageMap;
        }

        @Override
        public void run() {
            Iterator<Map.Entry<String, String>> iterator = pageMap.entrySet().iterator();
            while (iterator.hasNext() && !cancelled) {
                Map.Entry<String, String> item = iterator.next();
                final long start = System.currentTimeMillis();
                final String key = item.getKey();
                final String cachePath = ImageLoader.getCachedPath(getContext(), key);
                final String origin = item.getValue();
                if (TextUtils.isEmpty(cachePath)) {
                    continue;
                }
                final long time = System.currentTimeMillis() - start;
                // delay is 2500 ms unless the lookup took longer. For example, a 100 ms lookup
                // keeps 2500, and a 3000 ms lookup gives 3000 - 2500 = 500.
                long delay = 2500;
                long left = time - delay;
                if (left > 0) {
                    delay = left;
                }
                Log.d("msg", "down...." + cachePath + "===>" + origin + "====>" + delay);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked again at run time, so cancelling after posting still
                        // blocks the swap.
                        if (cancelled) {
                            return;
                        }
                        webView.changeImageSrc2(origin, cachePath);
                        webView.notifyImageCached(key, cachePath);
                    }
                }, delay);
            }
        }

        public void cancel() {
            cancelled = true;
            Thread.interrupted();
        }

    }
}
