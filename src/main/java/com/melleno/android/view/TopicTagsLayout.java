/*
 * Renders a list of BaseItemInfo entries as small coloured tag labels inside a FlowLayout, which
 * places them. setData is the entry point. It clears the current children and adds one TextView
 * per entry built by createTagView. createTagView sets the entry's code as the text, parses its
 * value as a colour, passes both to NewsJsonParser.applyTagStyle and gives every tag the same
 * right and top gap. That gap is computed once at construction and shared by all tags.
 */
package com.melleno.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.bean.BaseItemInfo;
import com.melleno.android.news.fragment.data.NewsJsonParser;
import com.melleno.android.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicTagsLayout extends FlowLayout {
	private LayoutInflater inflater;
    private Context context;
    /**
     * Pixel gap placed to the right of and above every tag, taken from ScreenUtils.dp2px(context,
     * 3f) in init. It is applied to each tag, so tags in the first row also get a top gap.
     */
    private int tagMargin;

    public TopicTagsLayout(Context context) {
        this(context, null);
    }

    public TopicTagsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public TopicTagsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor ends here, so inflater and tagMargin are ready before any setData
        // call.
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        tagMargin = ScreenUtils.dp2px(context, 3f);
    }

    public void setData(List<BaseItemInfo> tagsData) {
        // Clearing first makes each call a full replacement, so a null or empty list leaves no
        // tags rather than keeping the old ones.
        removeAllViews();
        if (ListUtil.isNotEmpty(tagsData)) {
            for (int i = 0; i < tagsData.size(); i++) {
                // Tags are added in list order, and duplicate entries show up as separate tags.
                addView(createTagView(tagsData.get(i)));
            }
        }
    }

    private List<BaseItemInfo> getTestList() {
        List<BaseItemInfo> tagList = new ArrayList<>();
        BaseItemInfo info = new BaseItemInfo();
        info.code = "精";
        info.value = "#FF0000";
        tagList.add(info);

        info = new BaseItemInfo();
        info.code = "新";
        info.value = "#42a854";
        tagList.add(info);

        info = new BaseItemInfo();
        info.code = "热";
        info.value = "#f9b718";
        tagList.add(info);

        info = new BaseItemInfo();
        info.code = "原创";
        info.value = "#e60000";
        tagList.add(info);

        info = new BaseItemInfo();
        info.code = "不错";
        info.value = "#5173ba";
        tagList.add(info);

        info = new BaseItemInfo();
        info.code = "嘻";
        info.value = "#999999";
        tagList.add(info);

        info = new BaseItemInfo();
        info.code = "火爆";
        info.value = "#50b3b0";
        tagList.add(info);

        info = new BaseItemInfo();
        info.code = "哇";
        info.value = "#f3711b";
        tagList.add(info);


        info = new BaseItemInfo();
        info.code = "热";
        info.value = "#f9b718";
        tagList.add(info);

        info = new BaseItemInfo();
        info.code = "原创";
        info.value = "#e60000";
        tagList.add(info);

        info = new BaseItemInfo();
        info.code = "不错";
        info.value = "#5173ba";
        tagList.add(info);

        info = new BaseItemInfo();
        info.code = "嘻";
        info.value = "#999999";
        tagList.add(info);

        info = new BaseItemInfo();
        info.code = "火爆";
        info.value = "#50b3b0";
        tagList.add(info);

        info = new BaseItemInfo();
        info.code = "哇";
        info.value = "#f3711b";
        tagList.add(info);

        info = new BaseItemInfo();
        info.code = "热";
        info.value = "#f9b718";
        tagList.add(info);

        info = new BaseItemInfo();
        info.code = "原创";
        info.value = "#e60000";
        tagList.add(info);

        info = new BaseItemInfo();
        info.code = "不错";
        info.value = "#5173ba";
        tagList.add(info);

        info = new BaseItemInfo();
        info.code = "嘻";
        info.value = "#999999";
        tagList.add(info);

        info = new BaseItemInfo();
        info.code = "火爆";
        info.value = "#50b3b0";
        tagList.add(info);

        info = new BaseItemInfo();
        info.code = "哇";
        info.value = "#f3711b";
        tagList.add(info);
        return tagList;
    }

    private TextView createTagView(BaseItemInfo info) {
        // Inflating with this layout as parent but attachToRoot false gives the TextView layout
        // params of this layout's type without attaching it; setData adds it afterwards. The cast
        // requires the root of item_color_tag to be a TextView.
        TextView tv = (TextView) inflater.inflate(R.layout.item_color_tag, this, false);
        tv.setText(info.code);
        // value must be a string that Color.parseColor accepts, such as "#42a854". An unparseable
        // value makes parseColor throw IllegalArgumentException, and tags after that entry are not
        // added.
        int color = Color.parseColor(info.value);
        NewsJsonParser.applyTagStyle(tv, color);
        // The cast requires the params created by inflate to be MarginLayoutParams; the margins
        // are written back onto the tag's own params.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
        lp.rightMargin = tagMargin;
        lp.topMargin = tagMargin;
        tv.setLayoutParams(lp);
        return tv;
    }
}
