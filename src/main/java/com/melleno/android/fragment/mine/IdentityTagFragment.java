/*
 * Lets the user pick identity tags from groups supplied by the server, then returns the choice to
 * backListener. initData loads the groups from the cache first; handleResponse renders them and
 * then makes one network request that renders them again. Each group becomes a name plus a
 * FlowLayout of tag TextViews, each holding its SimpleRecord as the view tag. Clicking a tag
 * toggles that record's selected flag and style and sets hasChanged. "确定" walks the views,
 * collects the selected records and passes hasChanged plus an encoded string to the
 * DialogListener.
 */
package com.melleno.android.fragment.mine;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.ExamItem;
import com.melleno.android.bean.ExamListResponse;
import com.melleno.android.bean.SimpleRecord;
import com.melleno.android.listener.DialogListener;
import com.melleno.android.net.callback.ExamSectionListCallback;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TempListHolder;
import com.melleno.android.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 身份标签fragment
 */
public class IdentityTagFragment extends BaseNetFragment {

    // 标签容器
    private LinearLayout tagContainer;
    // 存放已选择的标签
    private List<SimpleRecord> selectedTags;
    /**
     * Saved in createContentView and used by every view-building method, so rendering needs
     * createContentView to have run.
     */
    private LayoutInflater inflater;
    // 是否修改过
    private boolean hasChanged = false;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_identity_tag, container, false);
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {
        // A cache read is followed by one network load from handleResponse.
        request(3, cache, tag, tag, null, responseCallback);
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public String getRequestTag() {
        // The formatted identities URL also serves as the cache key in writeToCache, so cache
        // reads and network saves share one key.
        return getHttpManager().formatUrl(ApiUrls.identitiesUrl, getApiService().basicParams());
    }

    @Override
    public void initViews() {
        setTitle("身份标签", true);
        setRightText("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    // This value is null when no tag was clicked.
                    String param = buildSelectedTagsParam();
                    ((DialogListener) backListener).onDialogResult(hasChanged, param);
                }
            }
        });
        tagContainer = findView(R.id.fragment_identity_tag_ll_content);
    }

    @Override
    public void initData() {
        // A fresh list for each initData; buildSelectedTagsParam clears and refills it on every
        // confirm.
        selectedTags = new ArrayList<>();
        onRequestResult(true, getRequestTag());
    }

    ExamSectionListCallback responseCallback = new ExamSectionListCallback() {

        @Override
        public void onResponse(Object response) {
            handleResponse((ExamListResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void writeToCache(String response) {
            // Saves each raw response under the request tag, without calling the base
            // writeToCache.
            getHttpManager().saveCache(getRequestTag(), response);
        }

        public void handleResponse(ExamListResponse response) {
            ResponseChecker.checkResponse(activity, response);
            // Groups are drawn only for a valid, non-empty response; otherwise the views already
            // shown stay.
            if (ResponseChecker.isValid(response) && ListUtil.isNotEmpty(response.sections)) {
                renderTagGroups(response.sections);
            }
            if (requestLocalCache) {
                onRequestResult(false, getRequestTag());
            }
        }
    };

    /**
     * 拼接已选标签
     */
    private String buildSelectedTagsParam() {
        // If nothing was touched, null is returned, so the listener gets false and null.
        if (!hasChanged) {
            return null;
        }

        selectedTags.clear();

        int tagGroupCount = tagContainer.getChildCount();
        if (tagGroupCount > 0) {
            for (int g = 0; g < tagGroupCount; g++) {
                LinearLayout tagGroup = (LinearLayout) tagContainer.getChildAt(g);

                // Child 1 of each group view is read as its FlowLayout of tag views.
                FlowLayout tagItemContainer = (FlowLayout) tagGroup.getChildAt(1);
                int tagCount = tagItemContainer.getChildCount();
                for (int t = 0; t < tagCount; t++) {
                    TextView tagView = (TextView) tagItemContainer.getChildAt(t);
                    SimpleRecord tempTagModel = (SimpleRecord) tagView.getTag();
                    // Selection comes from the record flags, not from the view styles.
                    if (tempTagModel.selected) {
                        selectedTags.add(tempTagModel);
                    }
                }
            }
        }

        StringBuilder ids = new StringBuilder();
        StringBuilder labels = new StringBuilder();
        int size = selectedTags.size();

        for (int i = 0; i < size; i++) {
            SimpleRecord item = selectedTags.get(i);
            ids.append(item.count);
            labels.append(item.label);
            if (i != size - 1) {
                ids.append(",");
                labels.append("-");
            }
        }

        // Counts are joined by ",", then "_", then labels joined by "-". Two selected records (4,
        // "A") and (7, "B") give "4,7_A-B". Changed with nothing selected gives "_".
        return ids.toString() + "_" + labels.toString();
    }

    // 渲染标签组
    private void renderTagGroups(List<ExamItem> data) {
        if (!ListUtil.isNotEmpty(data)) {
            return;
        }

        // Old groups are removed first, so the network render replaces the cache render instead of
        // adding to it.
        tagContainer.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            View tagGroupView = createGroupView(data.get(i));
            tagContainer.addView(tagGroupView);
        }
    }

    // 创建标签组view
    private View createGroupView(ExamItem tagGroup) {
        View groupView = inflater.inflate(R.layout.layout_identity_tag, null);

        // 标签组名称
        TextView tagTypeName = groupView.findViewById(R.id.layout_identity_tag_type_name);
        tagTypeName.setText(tagGroup.name);
        FlowLayout tagItemContainer = groupView.findViewById(R.id.layout_identity_tag_ll_content);

        // 添加标签组内标签
        if (ListUtil.isNotEmpty(tagGroup.options)) {
            for (int i = 0; i < tagGroup.options.size(); i++) {
                TextView tagView = createTagView(tagGroup.options.get(i), tagItemContainer);
                tagItemContainer.addView(tagView);
            }
        }

        return groupView;
    }

    // 创建每个标签view
    private TextView createTagView(SimpleRecord tag, FlowLayout parent) {
        final TextView tagView = (TextView) inflater.inflate(R.layout.item_identity_textview, parent, false);
        tagView.setText(tag.label);
        applyTagStyle(activity, tagView, false); // 添加默认样式
        // A tag starts selected only if TempListHolder.numberList contains its count and
        // stringList contains its label. The two lists are checked separately, not as pairs.
        if (ListUtil.isNotEmpty(TempListHolder.numberList) && ListUtil.isNotEmpty(TempListHolder.stringList)
                && TempListHolder.numberList.contains(tag.count) && TempListHolder.stringList.contains(tag.label)) {
            tag.selected = true;
            applyTagStyle(activity, tagView, true);
        }
        // The record is attached to the view so both the click handler and buildSelectedTagsParam
        // can read it back.
        tagView.setTag(tag);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasChanged = true;
                SimpleRecord tagModel = (SimpleRecord) v.getTag();
                TextView cuurentView = (TextView) v;
                // The new style follows the state before the toggle, and the flag is then flipped
                // to match.
                if (tagModel.selected) {
                    applyTagStyle(activity, cuurentView, false);
                } else {
                    applyTagStyle(activity, cuurentView, true);
                }
                // 修改selected值
                tagModel.selected = !tagModel.selected;
                cuurentView.setTag(tagModel);
            }
        });

        return tagView;
    }

    private void applyTagStyle(Context context, TextView view, boolean selected) {
        // Selected tags get white text on a red solid background; unselected tags get grey text
        // and a grey outline.
        if (selected) {
            view.setTextColor(ContextCompat.getColor(context, R.color.white));
            view.setBackgroundResource(R.drawable.bg_red_solid_corner_20dp_shape);
        } else {
            view.setTextColor(ContextCompat.getColor(context, R.color.grey_normal_color));
            view.setBackgroundResource(R.drawable.bg_grey_normal_stroke_corner_20dp_shape);
        }
    }
}
