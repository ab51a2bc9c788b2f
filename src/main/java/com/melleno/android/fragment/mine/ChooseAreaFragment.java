/*
 * Shows a pinned-section list of cities grouped under letter headers, with a side letter bar for
 * jumping to a group. initData first shows locally parsed data when no cached response exists,
 * then requests the response through onRequestResult. areaCallback stores fresh content under the
 * request tag and hands valid CityList results to showCities. showCities rebuilds letterPositions
 * and a new adapter from the same list, and the letter bar reads letterPositions to scroll.
 * Tapping a city row reports a numeric type and the row's zipCode text to the host through
 * ErrorListener.
 */
package com.melleno.android.fragment.mine;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.util.FileUtils;
import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.city.City;
import com.melleno.android.city.CityList;
import com.melleno.android.city.CityManager;
import com.melleno.android.city.MyLetterListView;
import com.melleno.android.city.PinnedSectionListView;
import com.melleno.android.listener.ErrorListener;
import com.melleno.android.net.callback.CityCallback;
import com.melleno.android.utils.ResponseChecker;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 城市选择及字母排序
 */
public class ChooseAreaFragment extends BaseNetFragment {

    private CityAdapter adapter;
    private PinnedSectionListView listView;
    private MyLetterListView letterListView;
    /**
     * Maps each header row's name to its index in the current list. It is rebuilt on every
     * showCities call and read by LetterScrollListener.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<>();

    /**
     * Kept from createContentView because the adapter inflates its rows with it later.
     */
    private LayoutInflater inflater;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_city, container, false);
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {
        // The tag serves as both the request URL and its key; the cache flag chooses whether the
        // stored copy is used.
        request(3, cache, tag, tag, null, areaCallback);
    }

    @Override
    public void initViews() {
        View layout = findView(R.id.fragment_city_rootView);
        layout.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));
        listView = findView(R.id.fg_city_plview);
        letterListView = findView(R.id.fg_city_myleview);
        letterListView.setOnTouchingLetterChangedListener(new LetterScrollListener());
    }

    @Override
    public void initData() {
        setTitle("", true);
        String cache = getHttpManager().getCache(getRequestTag());
        if (TextUtils.isEmpty(cache)) {//如果没有网络数据，就读取本地数据
            String res = FileUtils.readAsset(getContext(), "");
            CityManager areaManager = new CityManager();
            CityList cityList = areaManager.parseCityResponse(res);
            // A null parse result leaves the list empty until the request below answers.
            if (cityList != null) {
                showCities(cityList);
            }
        }
        onRequestResult(true, getRequestTag()); //网络数据
    }

    @Override
    public String getRequestTag() {
        // initData's cache lookup and writeToCache both use this tag, so the URL built here is
        // also the cache key.
        return buildUrl(ApiUrls.geosUrl, getApiService().locationParams(false, null, null));
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    CityCallback areaCallback = new CityCallback() {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            getLoadingHelper().showLoading();
        }

        @Override
        public void onResponse(Object response) {
            CityList cityList = (CityList) response; // json转换
            handleCities(cityList);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onAfter() {
            super.onAfter();
            getLoadingHelper().hideLoading();
        }

        @Override
        public void writeToCache(String content) {
            // Saved under the same tag that initData reads, so a later visit can show this content
            // before any network answer.
            getHttpManager().saveCache(getRequestTag(), content);
        }

        public void handleCities(CityList cityList) {
            // An invalid response leaves the current list in place rather than clearing it.
            if (ResponseChecker.isValid(cityList)) {
                showCities(cityList);
            }
            // When requestLocalCache is set, a second request follows with the cache flag false.
            // showCities then runs again and replaces the adapter.
            if (requestLocalCache) {
                onRequestResult(false, getRequestTag());
            }
        }
    };

    private void showCities(CityList cities) {
        Log.e("msg", "superBean" + cities);
        List<City> cityList = cities.cities;

        // Cities with id 1 are header rows, and the loop records each header's name with its
        // index. Example: rows [A(id 1), x(id 2), B(id 1)] give A→0 and B→2.
        letterPositions.clear();
        int startIndex = 0;
        for (City city : cityList) {
            if (city.id == 1) {
                letterPositions.put(city.name, startIndex);
            }
            startIndex++;
        }

        // A fresh adapter is attached on every call. Its list is assigned after setAdapter, so
        // notifyDataSetChanged is needed for the rows to be drawn.
        adapter = new CityAdapter();
        listView.setAdapter(adapter);
        adapter.cities = cityList;
        adapter.notifyDataSetChanged();
    }

    /**
     * 选择省或者市
     */
    private void selectArea(int areaType, String name) {
        if (backListener != null) {
            ((ErrorListener) backListener).onAreaSelected(areaType, name);
        }
    }

    /**
     * Rows are typed by City.id: type 1 draws a letter header with name, and type 2 draws a
     * tappable city with zipCode.
     */
    private class CityAdapter extends BaseAdapter implements PinnedSectionListView.SectionHeaderChecker {
        public List<City> cities;

        @Override
        public Object getItem(int position) {
            return getCity(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the adapter can be attached before data arrives.
            return cities == null ? 0 : cities.size();
        }

        public City getCity(int position) {
            return cities == null ? null : cities.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            City city = getCity(position);
            // ListView needs this value to lie between 0 and getViewTypeCount()-1, so City.id must
            // stay within 0..2 for row recycling to work.
            return city.id;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public boolean isSectionHeader(int position) {
            return position == 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final City city = getCity(position);
            int viewType = getItemViewType(position);
            // Only the holder for the row's type is filled. ListView hands back a convertView of
            // the same type, so the tag cast gets the matching holder.
            AreaViewHolder headerHolder = null;
            AreaViewHolder itemHolder = null;
            switch (viewType) {
                case 1:
                    if (convertView == null) {// 没有缓存的convertView
                        headerHolder = new AreaViewHolder();
                        convertView = inflater.inflate(R.layout.item_city_1, null);
                        headerHolder.headerText = convertView.findViewById(R.id.mTv1);
                        convertView.setTag(headerHolder);// 相当于设置tag
                    } else {
                        headerHolder = (AreaViewHolder) convertView.getTag();
                    }
                    break;
                case 2:
                    if (convertView == null) {// 没有缓存的convertView
                        itemHolder = new AreaViewHolder();
                        convertView = inflater.inflate(R.layout.item_city_2, null);

                        itemHolder.itemText = convertView.findViewById(R.id.mTv2);
                        convertView.setTag(itemHolder);// 相当于设置tag
                    } else {
                        itemHolder = (AreaViewHolder) convertView.getTag();
                    }
                    break;

            }

            switch (viewType) {
                case 1:
                    headerHolder.headerText.setText(city.name);
                    break;
                case 2:
                    itemHolder.itemText.setText(city.zipCode);
                    // A new listener is set on each bind, so a click uses the city now shown in
                    // this recycled row.
                    itemHolder.itemText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // pinyin carries the area type as text and defaults to 1 when empty or
                            // not a number. Example: "2" gives 2, while "ab" logs the exception
                            // and keeps 1.
                            int status = 1;
                            if (!TextUtils.isEmpty(city.pinyin)) {
                                try {
                                    status = Integer.valueOf(city.pinyin);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            selectArea(status, city.zipCode);
                        }
                    });
                    break;
            }

            return convertView;
        }
    }

    /**
     * Holds one view per row type: headerText for type 1 rows and itemText for type 2 rows; the
     * other field stays null.
     */
    class AreaViewHolder {
        TextView headerText; //letter
        TextView itemText;  //city
    }

    private class LetterScrollListener implements MyLetterListView.LetterChangeListener {

        @Override
        public void onTouchingLetterChanged(String letter) {
            // Selects position+1, the first city after the header. Example: with B→2, touching B
            // selects row 3. "#" with no entry jumps to the top, and other unknown letters do
            // nothing.
            if (letterPositions.get(letter) != null) {
                int position = letterPositions.get(letter);
                listView.setSelection(position + 1);
            } else if (letter.equals("#")) {
                listView.setSelection(0);
            }
        }
    }

}
