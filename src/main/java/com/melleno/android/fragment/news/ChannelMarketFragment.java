/*
 * Shows a two-pane channel picker: category sections load into the left tag list, and picking one
 * fills the right list with its subcategories, which the user can check or uncheck. The checked
 * subcategories start from the saved subscription and are tracked twice, as beans in selectedBeans
 * and as string ids in selectedIds, and both are kept in step on every check change. Categories
 * are loaded from cache first, and the callback then fires a second request with the cache off. On
 * back, a changed selection is saved and the host activity gets RESULT_OK.
 */
package com.melleno.android.fragment.news;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.CategoryAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseItemInfo;
import com.melleno.android.bean.CategoryItem2;
import com.melleno.android.bean.CategoryList;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.bean.SubCategoryList;
import com.melleno.android.data.CategoryRequests;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.ChannelCategoryListCallback;
import com.melleno.android.utils.NewsTextUtils;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.CommonNoDataView;
import com.melleno.android.view.LeftTagSelectListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class ChannelMarketFragment extends BaseNetFragment {

    private RecyclerView rightList;
    private boolean categoriesFromCache;
    private CommonNoDataView noDataView;
    private LeftTagSelectListView tagListView;
    private CategoryRequests loader;
    private List<String> selectedIds;
    private List<CategorySubBean> selectedBeans;
    private CategoryAdapter adapter;
    private boolean selectionChanged = false;

    LeftTagSelectListView.TagSelectListener tagSelectListener = new LeftTagSelectListView.TagSelectListener() {

        @Override
        public void onTagSelected(BaseItemInfo category) {
            if (adapter != null) {
                // The cast assumes every section handed to the tag list is a CategoryItem2.
                List<CategorySubBean> items = ((CategoryItem2) category).children;
                if (ListUtil.isNotEmpty(items)) {
                    NoDataViewUtils.setViewVisible(false, noDataView);
                    adapter.setData(items);
                } else {
                    NoDataViewUtils.setViewVisible(true, noDataView);
                    // The cast picks the List overload of setData for the null argument.
                    adapter.setData((List<CategorySubBean>) null);
                }
            }
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_channel_market, container, false);
    }

    /**
     * The flag is stored before the call so that the shared callback can tell the cache pass from
     * the network pass.
     */
    private void requestData(boolean fromCache) {
        this.categoriesFromCache = fromCache;
        loader.loadCategories(fromCache, responseCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader is only created in initViews, so it may still be null here.
        if (loader != null) {
            loader.flushPendingUrls();
        }
    }

    @Override
    public void initViews() {
        loader = new CategoryRequests(getHttpManager());
        noDataView = findView(R.id.dialog_search_tv_no_data);
        noDataView.setText("\u6682\u65e0\u8be5\u5206\u7c7b\u6570\u636e");
        NoDataViewUtils.showNormalEmpty(activity, noDataView);
        noDataView.setVisibility(View.GONE);

        tagListView = findView(R.id.layout_left_tag_select_list);
        tagListView.setOnLeftTagSelectListener(tagSelectListener);

        rightList = findView(R.id.layout_two_list_right_list);
        rightList.setLayoutManager(new LinearLayoutManager(activity));
        rightList.setHasFixedSize(true);
        adapter = new CategoryAdapter(activity);
        rightList.setAdapter(adapter);
        adapter.setOnItemClickListener(new CategoryAdapter.CategoryCheckListener() {

            @Override
            public void onCheckChanged(boolean isSelect, CategorySubBean category) {
                Logger.logInfo("info", "isSelect: " + isSelect);
                // Set on any toggle, even one later undone, so going back saves whenever anything
                // was clicked.
                selectionChanged = true;
                if (isSelect) {
                    selectedBeans.add(category);
                    // Ids are the type number as a string, for example type 12 becomes "12", so
                    // the remove below finds it by string equality.
                    selectedIds.add(category.type + "");
                } else {
                    removeSelected(category);
                    selectedIds.remove(category.type + "");
                }
                // The adapter gets the updated id list so that it can redraw the check states.
                adapter.setCategories(selectedIds);
            }
        });

        SubCategoryList subscribed = getHttpManager().getSubscribedCategories();
        // An empty saved list is treated like none and falls through to the new empty list below.
        if (subscribed != null && ListUtil.isNotEmpty(subscribed.items)) {
            selectedBeans = subscribed.items;
        }

        if (null == selectedBeans) {
            selectedBeans = new ArrayList<>();
        }

        // Ids are built from the beans once here and are then updated alongside them in the check
        // listener.
        selectedIds = NewsTextUtils.collectSubIds(selectedBeans);
        adapter.setCategories(selectedIds);
    }

    @Override
    public void initData() {
        // The first request runs with fromCache on, so no loading indicator is shown for it.
        setTitle("\u9891\u9053\u5e7f\u573a", true);
        requestData(true);
    }


    ChannelCategoryListCallback responseCallback = new ChannelCategoryListCallback() {

        @Override
        public void onResponse(Object response) {
            handleResult((CategoryList) response);
        }

        @Override
        public void writeToCache(String jsonStr) {
            getHttpManager().putCache(ApiUrls.categoriesUrl, jsonStr);
        }

        @Override
        public void onError(Call call, Exception e) {
            // The error view is shown only when no sections are listed yet, so cached ones stay.
            if (tagListView.getChildCount() == 0) {
                NoDataViewUtils.setViewVisible(true, noDataView);
            }
            // A failed cache pass still goes on to the network request.
            if (categoriesFromCache) {
                requestData(false);
            }
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // Only the follow-up request, made with fromCache off, shows the loading indicator.
            if (!categoriesFromCache) {
                getLoadingHelper().showLoading();
            }
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Runs after both passes, which also covers the cache pass that never showed the
            // indicator.
            getLoadingHelper().dismissLoading();
        }

        public void handleResult(CategoryList result) {
            ResponseChecker.checkResponse(activity, result);
            if (ResponseChecker.isValidResponse(result)) {
                // An invalid result leaves the sections already shown, yet the network follow-up
                // below still runs.
                tagListView.setData(result.sections);
            }

            // The first request is followed by a second one with fromCache turned off
            if (categoriesFromCache) {
                // The follow-up runs with the flag off, so its own result does not trigger a third
                // request.
                requestData(false);
            }
        }
    };

    /**
     * Beans are matched by type, and the first match is removed.
     */
    private void removeSelected(CategorySubBean category) {
        int finalPosition = 0;
        for (int i = 0; i < selectedBeans.size(); i++) {
            if (category.type == selectedBeans.get(i).type) {
                finalPosition = i;
                break;
            }
        }
        selectedBeans.remove(finalPosition);
    }

    @Override
    public void notifyBackClick() {
        // The subscription is written only after a change, and RESULT_OK tells the caller to
        // reload.
        if (selectionChanged) {
            getHttpManager().saveSubscribedCategories(selectedBeans);
            activity.setResult(Activity.RESULT_OK);
        }
        super.notifyBackClick();
    }

    /**
     * Routes through notifyBackClick, so finishing this way also saves a changed selection.
     */
    public void finishActivity() {
        notifyBackClick();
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
    public void onRequestResult(boolean cache, String url) {

    }
}
