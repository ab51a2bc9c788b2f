/*
 * Shows a two-pane section picker: groups from the sections endpoint fill a left tag list, and
 * selecting a tag fills the right ListView with that group's items. initData first requests with
 * cache set to true. handleResponse requests again without cache whenever requestLocalCache is
 * set, so stored data can show before fresh data arrives. writeToCache stores the raw JSON under
 * the same URL tag. A row tap, or text returned from the manual-input screen opened by the
 * title-bar add icon, is passed to backListener as a CountListener. emptyView covers the whole
 * picker when there are no groups; noDataView covers only the right list when a group has no
 * items.
 */
package com.melleno.android.fragment.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.BaseListAdapter;
import com.melleno.android.adapter.base.CommonViewHolder;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseItemInfo;
import com.melleno.android.bean.GroupedResponse;
import com.melleno.android.bean.Item;
import com.melleno.android.bean.ItemGroup;
import com.melleno.android.listener.CountListener;
import com.melleno.android.net.callback.GroupedResponseCallback;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.CommonNoDataView;
import com.melleno.android.view.LeftTagSelectListView;

import java.util.List;

import okhttp3.Call;

/**
 * 科室选择
 */
public class SectionListFragment extends BaseNetFragment implements AdapterView.OnItemClickListener {
    /**
     * Holds both lists; hidden while there are no groups to show.
     */
    private View contentView;

    private LeftTagSelectListView tagList;
    private ListView listView;
    private CommonNoDataView noDataView;
    private CommonNoDataView emptyView;
    private SectionAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_section_list, container, false);
    }

    @Override
    public void initViews() {
        noDataView = findView(R.id.dialog_search_tv_no_data);
        NoDataViewUtils.showNormalEmpty(activity, noDataView);
        noDataView.setText("暂无科室");

        noDataView.setVisibility(View.GONE);
        emptyView = findView(R.id.fragment_section_list_no_data);
        NoDataViewUtils.showNormalEmpty(activity, emptyView);
        emptyView.setText("暂无科室");

        emptyView.setVisibility(View.GONE);
        contentView = findView(R.id.fragment_section_list_content_view);

        tagList = findView(R.id.layout_left_tag_select_list);

        tagList.setOnLeftTagSelectListener(tagSelectListener);

        listView = findView(R.id.fragment_section_right_list);
        listView.setOnItemClickListener(this);
        // Starts with no data; rows appear only once a tag is selected.
        adapter = new SectionAdapter(activity, null, R.layout.item_choose_hosp_school);
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        setTitle("科室选择", true);
        setRightIcon(R.mipmap.ic_add_circle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text comes back through onActivityResult.
                ActivityNavigator.openInputMsgForResult(activity, 17, "手动输入", "");
            }
        });
        // The URL from getRequestTag is both the address and the cache key, matching the key used
        // by writeToCache.
        onRequestResult(true, getRequestTag());
    }

    @Override
    public String getRequestTag() {
        return buildUrl(ApiUrls.sectionsUrl, getApiService().basicParams());
    }


    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        request(3, cache, url, url, null, responseCallback);
    }
    GroupedResponseCallback responseCallback=new GroupedResponseCallback(){

        @Override
        public void onResponse(GroupedResponse response) {
            handleResponse(response);
        }
        @Override
        public void writeToCache(String dataJson) {
            // Uses getRequestTag() so the stored JSON lands under the same key that the cached
            // request in initData reads.
            getHttpManager().putCachedValue(getRequestTag(), dataJson);
        }

        @Override
        public void onError(Call call,Exception e) {

        }

        public void handleResponse(GroupedResponse response){
            ResponseChecker.checkResponse(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                // On a successful response where ListUtil.isNotEmpty(response.groups) holds, the response title is
                // saved as the section checksum before the groups are shown.
                if (ListUtil.isNotEmpty(response.groups)) {
                    // The checksum is saved only when groups arrived, so an empty response leaves
                    // the stored value as it was.
                    AppPreferences.setSectionChecksum(activity, response.title);
                    contentView.setVisibility(View.VISIBLE);
                    NoDataViewUtils.setViewVisible(false, emptyView);
                    tagList.setData(response.groups);
                } else {
                    //内容为空
                    if (tagList.getChildCount() == 0) {
                        contentView.setVisibility(View.GONE);
                        NoDataViewUtils.setViewVisible(true, emptyView);
                        tagList.setData(null);
                    }
                }
            }
            // Runs whether or not the response succeeded, and it triggers the network request that
            // follows the cached one.
            if (requestLocalCache) {
                onRequestResult(false, getRequestTag());
            }
        }
    };


    /**
     * Changes visibility only when the current state differs from the requested one.
     */
    private void showNoData(boolean isShow) {
        if (isShow) {
            if (!noDataView.isShown()) {
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            if (noDataView.isShown()) {
                noDataView.setVisibility(View.GONE);
            }
        }
    }

    LeftTagSelectListView.TagSelectListener tagSelectListener = new LeftTagSelectListView.TagSelectListener() {
        @Override
        public void onTagSelected(BaseItemInfo info) {
            if (adapter == null) {
                return;
            }
            // Cast to ItemGroup because the tag list was filled with response.groups.
            ItemGroup group = (ItemGroup) info;
            if (ListUtil.isNotEmpty(group.items)) {
                showNoData(false);
                adapter.setItems(group.items);
            } else {
                showNoData(true);
                // A group with no items clears the right list and shows noDataView in its place.
                adapter.setItems(null);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both values come from the tapped row; nothing is sent unless a host listener is set.
        int resultType = adapter.getItem(position).type;
        String code = adapter.getItem(position).code;
        if (backListener != null) {
            CountListener listener = (CountListener) backListener;
            listener.onSectionSelected(code, resultType);
        }
    }

    /**
     * 手动输入
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data is handled; requestCode is not checked. The typed text is
        // passed as the code with type 0.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String text = data.getStringExtra("result");
            if (backListener != null) {
                CountListener listener = (CountListener) backListener;
                listener.onSectionSelected(text, 0);
            }
        }
    }

    private class SectionAdapter extends BaseListAdapter<Item> {

        public SectionAdapter(Context c, List<Item> data, int resId) {
            super(c, data, resId);
        }

        @Override
        public void bindView(CommonViewHolder holder, Item info, int position) {
            TextView child = holder.findView(R.id.item_choose_hosp_school_name);
            // The row label is the item's code field.
            child.setText(info.code);
        }
    }
}
