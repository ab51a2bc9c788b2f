/*
 * Shows a fixed list of favourite categories with no network loading, and opens the matching
 * screen when a row is tapped. initData fills the static tabTitles array and gives the adapter one
 * TabItem per title, storing each title in the item's iconUrl field. The click handler compares
 * that field against the TYPE_ constants. The first three categories each open their own screen.
 * The others set AppGlobals.selectedIndex and currentTitle and open the drug item list, in mode 1
 * for TYPE_DRUG and mode 2 otherwise.
 */
package com.melleno.android.fragment.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.ChooseHospSchoolAdapter;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.TabItem;
import com.melleno.android.data.DrugInfo;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;

import java.util.ArrayList;
import java.util.List;

public class UserCollectFragment extends BaseListFragment {

    public static final String TYPE_DYNAMIC = "动态";
    public static final String TYPE_NEWS = "资讯";
    public static final String TYPE_QA = "问答";
    /**
     * These four are not final. Reassigning one changes both the list built in initData and the
     * matching in the click handler.
     */
    public static String TYPE_DRUG = "药典";
    public static String TYPE_EXAM = "检验";
    public static String TYPE_COMPATIBILITY_TABOO = "配伍禁忌";
    public static String TYPE_MEDICAL_DICT = "医学辞典";
    /**
     * Static, so it is shared by all instances. It stays null until initData assigns it.
     */
    public static String[] tabTitles;

    private ChooseHospSchoolAdapter adapter;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // initData calls adapter.setData, so that needs this method to have run first.
        adapter = new ChooseHospSchoolAdapter(activity);
        adapter.setShowRightIcon(true);
        adapter.setItemClick(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final TabItem item = adapter.getItem(position);
                // A tapped position with no item is ignored.
                if (item == null) return;
                String iconUrl = item.iconUrl;
                if (TYPE_DYNAMIC.equals(iconUrl)) {
                    ActivityNavigator.openUserCollectTopic(activity);
                } else if (TYPE_NEWS.equals(iconUrl)) {
                    ActivityNavigator.openUserCollectNews(activity);
                } else if (TYPE_QA.equals(iconUrl)) {
                    ActivityNavigator.openUserCollectQA(activity);
                } else {
                    // Mode 2 is the default for every category except TYPE_DRUG, which switches it
                    // to 1.
                    int mode = 2;

                    if (TYPE_DRUG.equals(iconUrl)) {
                        // Each branch passes its own fixed string to DrugInfo.toTypeCode and
                        // stores the same string in AppGlobals.currentTitle. TYPE_DRUG uses "".
                        AppGlobals.selectedIndex = DrugInfo.toTypeCode("");
                        AppGlobals.currentTitle = "";
                        mode = 1;
                    } else if (TYPE_MEDICAL_DICT.equals(iconUrl)) {
                        // 医学辞典
                        AppGlobals.selectedIndex = DrugInfo.toTypeCode("1");
                        AppGlobals.currentTitle = "1";
                    } else if (TYPE_COMPATIBILITY_TABOO.equals(iconUrl)) {
                        // 配伍禁忌
                        AppGlobals.selectedIndex = DrugInfo.toTypeCode("2");
                        AppGlobals.currentTitle = "2";
                    } else if (TYPE_EXAM.equals(iconUrl)) {
                        // 检验
                        AppGlobals.selectedIndex = DrugInfo.toTypeCode("3");
                        AppGlobals.currentTitle = "3";
                    }
                    // This runs for any category not matched above, with the tapped title passed
                    // along unchanged.
                    ActivityNavigator.openDrugItemList(activity, "", iconUrl, mode, true);
                }
            }
        });
        return adapter;
    }

    @Override
    public String getRequestTag() {
        // Returns no tag or URL, and the load methods do nothing, because the list is built
        // locally.
        return null;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String requestTag) {

    }

    @Override
    public void loadData(boolean fromLoadMore) {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("我的收藏", true);
        toolbarLayout.resetBackground();
        // Pull-to-refresh is turned off because refreshData has nothing to reload.
        setRefreshEnabled(false);
    }

    @Override
    public void initData() {
        tabTitles = new String[]{TYPE_DYNAMIC, TYPE_NEWS, TYPE_QA,
                TYPE_DRUG, TYPE_EXAM, TYPE_COMPATIBILITY_TABOO, TYPE_MEDICAL_DICT};
        adapter.setData(buildTabItems());
    }

    private List<TabItem> buildTabItems() {
        List<TabItem> items = new ArrayList<>();
        // The items follow the order of tabTitles, so row positions match that array.
        for (int i = 0; i < tabTitles.length; i++) {
            TabItem item = new TabItem();
            item.iconUrl = tabTitles[i];
            items.add(item);
        }
        return items;
    }
}
