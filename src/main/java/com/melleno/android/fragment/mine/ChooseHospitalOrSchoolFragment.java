/*
 * Lets the user pick an entry from a school list or a hospital list for an area. Once location
 * permission is held, LocationHelper reports a position and requestCities looks up the matching
 * area. cityCallback takes the first usable area code and name, and requestList fetches that
 * area's entries into the adapter through hospitalCallback. The area can also be changed in a
 * picker activity, and paging reuses the stored page key as the next URL. A tapped entry, or one
 * built from another returned result, is reported to the host through DataListener.
 */
package com.melleno.android.fragment.mine;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.ChooseHospSchoolAdapter;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.ShareInfo;
import com.melleno.android.bean.TabItem;
import com.melleno.android.bean.TabListResponse;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.city.CityList;
import com.melleno.android.data.LocationHelper;
import com.melleno.android.listener.DataListener;
import com.melleno.android.log.Logger;
import com.melleno.android.permission.PermissionChecker;
import com.melleno.android.permission.PermissionRequester;
import com.melleno.android.net.callback.TabListCallback;
import com.melleno.android.net.callback.CityCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;

import java.util.List;

import okhttp3.Call;

/**
 * Choose hospital or school
 */
public class ChooseHospitalOrSchoolFragment extends BaseListFragment {

    private TextView localView;
    private TextView areaView;
    private TextView rightButton;
    private TextView emptyTipView;
    private LinearLayout emptyLayout;

    /**
     * Must be set through setType before initViews runs, because initType reads it there. 15
     * selects the school list and any other value the hospital list.
     */
    private int type;

    private String keyword;
    private String emptyTip;
    private String localName;

    /**
     * Area used by the list request. It is set from the located city or from the picker result,
     * and read when buildUrlByType builds the list URL.
     */
    private int areaCode;
    private String areaName; //当前城市名
    private LocationHelper locationHelper;

    /**
     * Local selectors for buildUrlByType, not request codes.
     */
    private final int cityRequestType = 1;
    private final int listRequestType = 2;
    /**
     * Request code for the area picker, matched in onActivityResult.
     */
    private final int areaPickRequestCode = 12;

    private ChooseHospSchoolAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_choose_hospital_or_school, container, false);
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {

    }

    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    /**
     * Any type other than the two selectors returns an empty string. The city URL is returned bare
     * and gets its location parameters in requestCities.
     */
    public String buildUrlByType(int type) {
        String url = "";
        switch (type) {
            case cityRequestType:
                url = ApiUrls.geosUrl;
                break;
            case listRequestType:
                // type 15 lists schools, otherwise hospitals
                if (this.type == 15) {
                    url = buildUrl(ApiUrls.schoolsUrl, getApiService().regionQueryParams(0, areaCode, 0, null));
                } else {
                    url = buildUrl(ApiUrls.hospitalsUrl, getApiService().regionParams(0, areaCode, 0, null));
                }
                break;
        }

        return url;
    }

    private void requestCities(String lng, String lat) {
        String cityUrl = buildUrlByType(cityRequestType);

        // Appends the coordinates to the base URL; the same string then serves as the request tag.
        cityUrl = buildUrl(cityUrl, getApiService().locationParams(true, lng, lat));
        request(3, false, cityUrl, cityUrl, null, cityCallback);
    }

    private void requestList(String url) {
        // A non-empty url, such as a page key from loadData, replaces the URL built from the
        // current areaCode.
        String targetUrl = buildUrlByType(listRequestType);
        if (!TextUtils.isEmpty(url)) {
            targetUrl = url;
        }
        request(3, false, targetUrl, targetUrl, null, hospitalCallback);
    }

    @Override
    public void initViews() {
        super.initViews();
        setRefreshEnabled(false);

        rightButton = findView(R.id.toolbar_tv_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(clickListener);

        emptyLayout = findView(R.id.layout_search_none_ll);
        emptyLayout.setOnClickListener(clickListener);
        emptyTipView = findView(R.id.layout_search_none_tip);

        localView = findView(R.id.fragment_choose_tv_local);
        areaView = findView(R.id.fragment_choose_tv_area);
        areaView.setOnClickListener(clickListener);

        rightButton.setText("");
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Runs after the views above are found, since initType writes into emptyTipView and
        // localView.
        initType();
    }

    @Override
    public void initData() {
        // Location starts only with permission held; otherwise permissionCallback decides what
        // follows the request.
        if (PermissionChecker.lacksPermissions(activity, PermissionChecker.LOCATION_PERMISSIONS)) {
            requestLocationPermission();
        } else {
            startLocation();
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new ChooseHospSchoolAdapter(activity);
        adapter.setItemClick(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TabItem tabItem = adapter.getItem(position);
                // A null item is ignored, so nothing is reported for it.
                if (tabItem == null) {
                    return;
                }
                notifySelected(tabItem);
            }
        });

        return adapter;
    }

    @Override
    public void loadData(boolean loadMore) {
        // loadMore is not read here. The stored page key is used as the whole URL when present;
        // otherwise the first-page URL for the current area is built.
        requestList(getPageKey());
    }

    @Override
    public void refreshData() {

    }

    PermissionRequester.PermissionCallback permissionCallback = new PermissionRequester.PermissionCallback() {
        @Override
        public void onGranted() {
            startLocation();
        }

        @Override
        public void onDenied() {
            // A denial repeats the request. onDeniedQuickly instead opens the app settings and
            // then closes the activity through onRationaleNeeded.
            requestLocationPermission();
        }

        @Override
        public void onDeniedQuickly() {
            PermissionChecker.openAppSettings(activity);
            onRationaleNeeded();
        }

        @Override
        public void onRationaleNeeded() {
            activity.finish();
        }
    };

    private void requestLocationPermission() {
        PermissionRequester.requestPermissions(null, this, PermissionChecker.LOCATION_PERMISSIONS, permissionCallback);
        // The loading view shown here is dismissed in onDestroy.
        PermissionRequester.showLoading("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        Logger.logInfo("info", "Activity-onRequestPermissionsResult() PermissionsManager.notifyPermissionsChange()");
        // Forwards the result to PermissionsManager so the callbacks registered through
        // PermissionRequester hear about it.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper started in startLocation and drops the reference.
        if (locationHelper != null) {
            locationHelper.release();
            locationHelper = null;
        }
        PermissionRequester.dismissLoading();
    }

    public void startLocation() {
        locationHelper = LocationHelper.getInstance(activity);
        locationHelper.start(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(ShareInfo shareInfo) {
                // A null result ends the flow without any area or list request.
                if (shareInfo == null) {
                    return;
                }
                if (areaView != null) {
                    areaView.setText(shareInfo.link);
                }
                requestCities(shareInfo.title, shareInfo.link); //通过经纬度，获取对应地区信息的接口；
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.toolbar_tv_right:
                    ActivityNavigator.openInputMsgForResult(activity, type, rightButton.getText().toString(), "");
                    break;
                case R.id.layout_search_none_ll:
                    ActivityNavigator.openSearchActivityDefault(activity, type);
                    break;
                case R.id.fragment_choose_tv_area:
                    // The picker's result comes back to onActivityResult under
                    // areaPickRequestCode.
                    ActivityNavigator.openAreaForResult(activity, areaPickRequestCode);
                    break;
            }
        }
    };

    /**
     * 城市获取成功后，获取医院或者学校列表
     */
    CityCallback cityCallback = new CityCallback() {
        @Override
        public void onResponse(Object response) {
            CityList cityList = (CityList) response;
            handleCities(cityList);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleCities(CityList cityList) {
            // Takes the first city with both pinyin and zipCode non-empty: pinyin is parsed as the
            // area code and zipCode becomes its name. Example: rows ("", x) and ("12", y) give
            // areaCode 12 and name y. If no row qualifies, the earlier areaCode and areaName stay
            // and the list is still requested.
            if (ResponseChecker.isValid(cityList) && ListUtil.isNotEmpty(cityList.cities)) {
                for (int i = 0; i < cityList.cities.size(); i++) {
                    String cityCode = cityList.cities.get(i).pinyin;
                    String cityName = cityList.cities.get(i).zipCode;
                    if (!TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(cityName)) {
                        areaCode = Integer.valueOf(cityCode);
                        areaName = cityName;
                        break;
                    }
                }
                areaView.setText(areaName);
                requestList(null);
            }
        }
    };

    TabListCallback hospitalCallback = new TabListCallback() {

        @Override
        public void onAfter() {
            super.onAfter();
        }

        @Override
        public void onResponse(Object response) {
            TabListResponse tabListResponse = (TabListResponse) response;
            handleResponse(tabListResponse);
        }

        @Override
        public void onError(Call call, Exception e) {
            // A failed page stops the load-more state and turns paging off; rows already shown
            // stay.
            finishLoadMore();
            adapter.setLoadMoreEnabled(false);
        }

        public void handleResponse(TabListResponse tabListResponse) {
            // Error handling runs for every response, but the list only changes when the response
            // is valid.
            ResponseChecker.handleError(activity, tabListResponse);

            boolean isValidData = false;
            if (ResponseChecker.isValid(tabListResponse)) {
                setPageKey(tabListResponse.pageKey);
                // Load more is enabled at the end only when the adapter judges this page key and
                // data valid. An invalid response leaves the flag false and turns paging off.
                isValidData = adapter.isValidData(getPageKey(), tabListResponse.tabs);

                if (ListUtil.isNotEmpty(tabListResponse.tabs)) {
                    setNoDataVisible(false);
                    adapter.updateData(tabListResponse.tabs, isLoadingMore());
                } else if (adapter.getItemCount() == 0 || !isLoadingMore()) {
                    setNoDataVisible(true);
                    adapter.setData((List) null);
                }
            }

            finishLoading();
            adapter.setLoadMoreEnabled(isValidData);
        }
    };

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only 15 and 16 set texts. For any other type, keyword, emptyTip and localName stay null when
     * they are written to the views.
     */
    private void initType() {
        switch (type) {
            case 15:
                keyword = "";
                emptyTip = "";
                localName = "";
                showNoDataText("暂无附近的学校");
                break;
            case 16:
                keyword = "";
                emptyTip = "";
                localName = "";
                showNoDataText("暂无附近的单位");
                break;
        }

        emptyTipView.setText(emptyTip);
        localView.setText(localName);
        setTitle(keyword, true);
    }

    private void notifySelected(TabItem tabItem) {
        if (backListener != null) {
            ((DataListener) backListener).onEntrySelected(tabItem);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent is ignored, so no area or entry changes.
        if (data == null) {
            return;
        }

        if (requestCode == areaPickRequestCode) { //区域选择
            // geoId defaults to 1 when the extra is absent, and a new first page is then fetched
            // for the chosen area.
            areaCode = data.getIntExtra("geoId", 1);
            areaName = data.getStringExtra("geoName");
            areaView.setText(areaName);
            requestList(null);
        } else {
            // Any other result builds an entry from the result and id extras and reports it like a
            // tapped row. An empty result is dropped.
            String icon = data.getStringExtra("result");
            String title = data.getStringExtra("id");

            if (!TextUtils.isEmpty(icon)) {
                TabItem tabItem = new TabItem();
                tabItem.iconUrl = icon;
                tabItem.title = title;
                notifySelected(tabItem);
            }
        }
    }
}
