/*
 * Shows a list of identities or job titles, chosen by the requestCode extra, without a fragment.
 * initData loads the list from the server through ApiRequester, the response callback fills a
 * ListView adapter, and a tap returns the item's label and count to the caller. initViews must run
 * before initData, because it creates the requester and the adapter that the request and callback
 * use. If the requester exists, its pending urls are flushed in onDestroy.
 */
package com.melleno.android.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.BaseListAdapter;
import com.melleno.android.adapter.base.CommonViewHolder;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.bean.ItemResponse;
import com.melleno.android.bean.SimpleRecord;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.data.CacheManager;
import com.melleno.android.net.callback.ItemCallback;
import com.melleno.android.utils.ToastUtils;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 身份或职称选择列表
 */
public class IdentityOrJobActivity extends BaseNewSwipeActivity implements AdapterView.OnItemClickListener{

    /**
     * 13 selects identities and 18 job titles; any other value loads the titles list and leaves
     * the toolbar title null.
     */
    private int requestCode;
    private ListView listView;
    private String title;
    private ApiRequester requestManager;
    private SearchTipAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_or_job);
    }

    @Override
    public void initViews() {
        // The requester is built over the cache manager here, and initData needs it to format and
        // send the request.
        requestManager = new ApiRequester(CacheManager.getInstance(activity));
        if(getIntent() != null){
            requestCode = getIntent().getIntExtra("requestCode", 0);
        }
        initTitle();
        setToolbarTitle(title, true);
        listView = findView(R.id.activity_identity_or_job_listview);
        listView.setOnItemClickListener(this);
        // The adapter starts with null data, and items arrive later through responseCallback.
        adapter = new SearchTipAdapter(this, null, R.layout.item_search_tip);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(requestManager != null){
            requestManager.flushPendingUrls();
        }
    }

    @Override
    public Fragment createFragment() {
        return null;
    }

    /**
     * This page uses its own layout and list, so it returns null from createFragment and false
     * here.
     */
    @Override
    public boolean shouldAttachFragment() {
        return false;
    }

    private String getRequestUrl() {
        // With requestCode 13 the request goes to identitiesUrl; with 18, or the default 0, it
        // goes to titlesUrl.
        return requestCode != 13 ? ApiUrls.titlesUrl
                : ApiUrls.identitiesUrl;
    }

    private Map<String, String> getRequestParams() {
        return requestManager.paramBuilder.signedCommonParams();
    }

    @Override
    public void initData() {
        String url = requestManager.formatUrl(getRequestUrl(),  getRequestParams());
        // The same formatted url is passed for both url arguments of send, and the response
        // arrives in responseCallback.
        requestManager.send(3, false, url, url, null, responseCallback);
    }
    private void initTitle(){
        // Only codes 13 and 18 set a title; any other code leaves title null when setToolbarTitle
        // runs.
        switch (requestCode) {
            case 13:
                title = "身份选择";
                break;
            case 18:
                title = "职称选择";
                break;
        }
    }

    private class SearchTipAdapter extends BaseListAdapter<SimpleRecord> {

        public SearchTipAdapter(Context context, List<SimpleRecord> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void bindView(CommonViewHolder viewHolder, SimpleRecord item, int pos) {
            TextView key = viewHolder.findView(R.id.item_search_tip_key);
            key.setText(item.label);
        }
    }

    ItemCallback responseCallback = new ItemCallback(){
        @Override
        public void onResponse(Object result) {
            handleResult((ItemResponse)result);
        }

        public void handleResult(ItemResponse data) {
            if (data != null) {
                // Only a response with pageNumber 1 replaces the list. Any other page number
                // leaves the list unchanged and shows the response message as a toast if it is
                // non-empty. A null response is ignored.
                if (data.pageNumber == 1) {
                    adapter.setItems(data.items);
                }else{
                    if(!TextUtils.isEmpty(data.message)){
                        ToastUtils.showToast(activity, data.message);
                    }
                }
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        // The label goes back under result and the count under id, and the result is set before
        // onBackPressed so the caller receives RESULT_OK.
        intent.putExtra("result", ((SimpleRecord) adapter.getItem(position)).label);
        intent.putExtra("id", ((SimpleRecord) adapter.getItem(position)).count);
        setResult(Activity.RESULT_OK, intent);
        onBackPressed();
    }

}
