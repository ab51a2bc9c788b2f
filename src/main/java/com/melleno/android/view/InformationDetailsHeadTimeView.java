/*
 * Header for an article's source. It shows the author name, a formatted subscriber count and a
 * sub-category icon, plus either a subscribed icon or a subscribe label when the hot label is on.
 * setDataBean looks the article's publishDate up in the cached sub-category list. A hit marks the
 * header subscribed and loads the icon. A miss fetches categories through the CategoryRequests
 * given by setLoadNewsManager, retrying once on a second miss. Clicks on the name or subscribe
 * area open the information list for the current item.
 */
package com.melleno.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.bean.CategoryResult;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.bean.SubCategoryList;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.CategoryRequests;
import com.melleno.android.net.callback.CategoryResultCallback;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TextFormatUtil;

import okhttp3.Call;

public class InformationDetailsHeadTimeView extends LinearLayout implements View.OnClickListener {


    private CircleImageView avatarView;
    private TextView subCateNameView;
    private TextView subscriberCountView;
    private View subscribeLayout;
    private TextView subscribeTextView;

    private NewsItem dataBean;
    private CategoryRequests loadNewsManager;
    private boolean subscribed;
    private boolean hotLabel;
    /**
     * A copy of subscribed taken at the end of loadCateFromCache; updateSubscribeState forces the
     * subscribed look only while this is false.
     */
    private boolean dataLoaded;
    private CacheManager cacheManager;
    private String iconUrl;
    private boolean subscribeClicked = false;
    private CategorySubBean newCateBean;
    private View subCateNameLayout;
    private boolean refreshOnMiss;
    private ImageView subscribeIconView;

    public InformationDetailsHeadTimeView(Context context) {
        this(context, null);
    }


    public InformationDetailsHeadTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InformationDetailsHeadTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCacheManager();
    }


    private void initCacheManager() {
        cacheManager = CacheManager.getInstance(getContext());
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatarView = findViewById(R.id.layout_information_details_subCateIcon);
        subCateNameView = findViewById(R.id.layout_information_details_subCateName);
        subscriberCountView = findViewById(R.id.layout_information_details_head_time_and_source_subCateUsers);
        subscribeLayout = findViewById(R.id.layout_information_details_fl_subscribe);
        subscribeIconView = findViewById(R.id.layout_information_details_iv_subscribe);
        subscribeTextView = findViewById(R.id.layout_information_details_tv_subscribe);

        subscribeTextView.setVisibility(GONE);
        subscribeIconView.setVisibility(GONE);

        subCateNameLayout = findViewById(R.id.layout_information_details_ll_subCateName);
        subCateNameLayout.setOnClickListener(this);
    }


    public void setLoadNewsManager(CategoryRequests loadNewsManager) {
        this.loadNewsManager = loadNewsManager;
    }

    public CategorySubBean getNewCateBean() {
        return newCateBean;
    }

    /**
     * Has no effect once the cache lookup has found the sub-category. Otherwise it marks the view
     * subscribed and swaps the label for the icon.
     */
    public void updateSubscribeState() {
        if (!dataLoaded) {
            this.setSubscribed(true);
        }
    }

    /**
     * Must be set before setDataBean, since setData reads hotLabel to decide whether the subscribe
     * icon or label shows at all. Only a hot header lets the subscribe area take clicks.
     */
    public void setHotLabel(boolean hot) {
        this.hotLabel = hot;
        if (hotLabel) {
            subscribeLayout.setOnClickListener(this);
        } else {
            subscribeLayout.setOnClickListener(null);
        }
    }


    public void setDataBean(NewsItem dataBean) {
        if (dataBean == null) {
            // A null item is replaced by an empty NewsItem, so setData can read its fields without
            // a null check.
            dataBean = new NewsItem();
        }
        this.dataBean = dataBean;
        setData(this.dataBean);
    }

    private void setData(NewsItem data) {
        subCateNameView.setText(data.authorName);
        // The count is formatted by TextFormatUtil and followed by a fixed suffix.
        subscriberCountView.setText(TextFormatUtil.formatCount(data.favoriteCount) + "人订阅");
        loadCateFromCache(data.publishDate);
        if (hotLabel) {
            setSubscribed(subscribed);
        } else {
            subscribeTextView.setVisibility(GONE);
            subscribeIconView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_information_details_ll_subCateName:
                // The name area opens the list only when subscribed, while the subscribe area
                // opens it in both states. Both pass the current subscribed flag and request code
                // 31.
                if (subscribed) {
                    subscribeClicked = true;
                    ActivityNavigator.openInformationList(getContext(), dataBean, subscribed, 31);
                }
                break;

            case R.id.layout_information_details_fl_subscribe:
                subscribeClicked = true;
                ActivityNavigator.openInformationList(getContext(), dataBean, subscribed, 31);
                break;

            default:
                break;
        }

    }

    private void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
        if (subscribed) {
            subscribeIconView.setVisibility(VISIBLE);
            subscribeTextView.setVisibility(GONE);
        } else {
            subscribeIconView.setVisibility(GONE);
            subscribeTextView.setVisibility(VISIBLE);
        }
    }


    private void loadIcon(String cateIconUrl) {
        this.iconUrl = cateIconUrl;
        ImageLoader.loadGreyImage(avatarView, iconUrl);
    }


    private void loadCateFromCache(String publishDate) {
        // If no cached list exists, subscribed keeps its previous value and no network call is
        // made; dataLoaded then copies that value.
        SubCategoryList schedule = cacheManager.loadSubCategoryList();
        if (schedule != null) {
            CategorySubBean subBean = cacheManager.findSubBean(publishDate, schedule.items);
            if (subBean != null) {

                subscribed = true;
                loadIcon(subBean.name2);
            } else {
                subscribed = false;
                // A cache miss uses loadNewsManager, so setLoadNewsManager has to run before
                // setDataBean.
                loadCateInfo(true);
            }
        }
        this.dataLoaded = subscribed;
    }

    CategoryResultCallback loadCallback = new CategoryResultCallback() {
        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(Object object) {
            handleCategory((CategoryResult) object);
        }

        @Override
        public void writeToCache(String response) {
            // The raw response text is stored in the cache manager under the categories URL key.
            cacheManager.putCachedValue(ApiUrls.categoriesUrl, response);
        }


        public void handleCategory(CategoryResult result) {
            if (ResponseChecker.isValidResponse(result)) {
                // Searches the freshly returned categories with the same publishDate; a hit is
                // kept in newCateBean for getNewCateBean.
                CategorySubBean subBean = cacheManager.findSubBean(dataBean.publishDate, result.categories);
                if (subBean != null) {
                    newCateBean = subBean;
                    loadIcon(subBean.name2);

                } else if (refreshOnMiss) {
                    // Retries at most once: the first request sets refreshOnMiss true, and this
                    // retry passes false, so a second miss ends the chain. Trace: cache miss,
                    // loadCategories(true), miss, loadCategories(false), miss, stop.
                    loadCateInfo(false);
                }
            }
        }

    };


    private void loadCateInfo(boolean showDialog) {
        this.refreshOnMiss = showDialog;
        loadNewsManager.loadCategories(showDialog, loadCallback);
    }

}
