/*
 * Shows a grid of selectable colour swatches, eight per row, and reports the chosen colour both as
 * its string and as a parsed int. After inflation the grid is filled from ColorSelectDialog's
 * list. loadColors can later replace that list with colours fetched through CacheManager, and the
 * fetch callback then re-applies the remembered selection. selectedColor is shared state that
 * clicks, setColorSelect and the callback all read or write, so a colour chosen before the fetched
 * list arrives is marked again once it loads. Each entry's enabled flag marks the selected swatch,
 * and the view holder shows a check image only for that entry.
 */
package com.melleno.android.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.bean.ResultFlag;
import com.melleno.android.data.CacheManager;
import com.melleno.android.dialog.ColorSelectDialog;
import com.melleno.android.net.callback.UserListCallback;

import java.util.List;

import okhttp3.Call;

public class ScheduleAddColorsView extends LinearLayout{

    private OnColorSelectListener colorSelectListener;

    private static final int COLUMN_COUNT = 8;
    private RecyclerView colorList;
    private ColorAdapter colorAdapter;
    private String selectedColor;
    /**
     * When false, swatch clicks are ignored, but setColorSelect can still mark a colour from code.
     */
    private boolean canSelect = true;

    /**
     * Handles a swatch click: it stores and marks the clicked colour, then notifies the listener.
     * Color.parseColor throws IllegalArgumentException for a name it cannot parse, so every
     * entry's name must be a parseable colour string.
     */
    BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            if (!canSelect) {
                return;
            }
            // The null check covers a position for which the adapter returns no item.
            ResultFlag item = colorAdapter.getItem(position);
            if (item != null) {
                selectedColor = item.name;
                setColorSelect(item.name);
                if (colorSelectListener != null) {
                    colorSelectListener.onColorSelected(item.name, Color.parseColor(item.name));
                }
            }
        }
    };

    /**
     * Receives the fetched colour list. The response is cast to a list of ResultFlag without any
     * check of its elements.
     */
    UserListCallback colorsCallback = new UserListCallback() {
        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(Object response) {
            applyColors((List<ResultFlag>) response);
        }

        public void applyColors(List<ResultFlag> colors) {
            // A null or empty result leaves the current swatches in place. Otherwise setData
            // replaces them, and setColorSelect marks the remembered colour again, because the new
            // entries carry their own enabled flags.
            if (ListUtil.isNotEmpty(colors)) {
                colorAdapter.setData(colors);
                setColorSelect(selectedColor);
            }
        }
    };

    public ScheduleAddColorsView(Context context) {
        this(context, null);
    }

    public ScheduleAddColorsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScheduleAddColorsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The grid and adapter are built here rather than in the constructor because the
        // RecyclerView child exists only after inflation; setColorSelect and the fetch callback
        // use colorAdapter, so they must run after this.
        colorList = findViewById(R.id.fragment_add_schedule_ry_color);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), COLUMN_COUNT);
        colorList.setLayoutManager(layoutManager);

        colorAdapter = new ColorAdapter(getContext());
        colorList.setAdapter(colorAdapter);
        colorAdapter.setOnItemClickListener(itemClickListener);

        // Fills the grid at once from the local colour list, so swatches appear whether or not
        // loadColors is ever called.
        colorAdapter.setData(ColorSelectDialog.getColorList(getContext()));
    }

    /**
     * Sets enabled only on entries whose name equals color, clears it on all others, then redraws
     * every item. An empty or null color returns early and keeps the previous mark. Example: with
     * entries A, B, C and color B, only B is marked; with a color not in the list, none is marked,
     * but selectedColor still keeps it for the next data load.
     */
    public void setColorSelect(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        selectedColor = color;
        List<ResultFlag> flagList = colorAdapter.getData();
        for (ResultFlag flag : flagList) {
            if (color.equals(flag.name)) {
                flag.enabled = true;
            } else {
                flag.enabled = false;
            }
        }
        colorAdapter.notifyDataSetChanged();
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    /**
     * Builds a signed URL for the colour endpoint and hands it to CacheManager together with
     * colorsCallback; the list arrives later through that callback.
     */
    public void loadColors() {
        String key = ApiUrls.scheduleColorsUrl;
        String url = CacheManager.getInstance(getContext()).buildUrl(key,
                CacheManager.getInstance(getContext()).getParamBuilder().signedCommonParams());
        CacheManager.getInstance(getContext()).requestNormal(3, false, url, url,
                colorsCallback);
    }

    private void initView(Context context) {
    }

    /**
     * 颜色选中回调接口.
     */
    public interface OnColorSelectListener {

        /**
         * 颜色选中回调.
         * @param color 颜色值
         * @param selectColor 颜色 int 值
         */
        void onColorSelected(String color, @ColorInt int selectColor);
    }

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        colorSelectListener = listener;
    }

    public class ColorAdapter extends BaseRecyclerAdapter<ResultFlag, ColorViewHolder> {

        public ColorAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_colors;
        }

        @Override
        public ColorViewHolder createViewHolder(View view, int viewType) {
            return new ColorViewHolder(view);
        }

        /**
         * Replaces the whole list. A non-empty input is copied and one extra entry with a fixed
         * colour string is appended, so 7 input colours give 8 swatches, exactly one row of
         * COLUMN_COUNT. A null or empty input leaves the grid empty.
         */
        @Override
        public void setData(List<ResultFlag> data) {
            this.data.clear();
            if (ListUtil.isNotEmpty(data)) {
                this.data.addAll(data);
                ResultFlag resultFlag = new ResultFlag();
                resultFlag.name = "#4A4A4A";
                this.data.add(resultFlag);
            }
            notifyDataSetChanged();
        }

        @Override
        public void bindItem(ColorViewHolder holder, ResultFlag item, int position) {
            holder.bindData(item, position);
        }

        /**
         * The position is looked up through getDataPosition when the click happens, not captured
         * when the listener is attached.
         */
        @Override
        public void initListeners(final ColorViewHolder itemHolder) {
            itemHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ColorAdapter.this.itemClickListener != null) {
                        ColorAdapter.this.itemClickListener.onItemClick(v, getDataPosition(itemHolder));
                    }
                }
            });
        }
    }

    public class ColorViewHolder extends BaseViewHolder<ResultFlag> {

        public MyCircleView circleView;
        private MyMaskImageView statusImage;

        public ColorViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up both child views and sets up the check image once per holder with a white tint
         * and the selection image, so bindData only has to toggle its visibility.
         */
        @Override
        public void initViews(View view) {
            circleView = findView(R.id.item_colors_circleView);
            statusImage = findView(R.id.item_colors_iv_status);
            statusImage.setColor(ContextCompat.getColor(context, R.color.white));
            statusImage.setMaskImageResource(R.mipmap.ic_group_select, true);
        }

        /**
         * The check mark shows only on the entry whose enabled flag setColorSelect set.
         */
        @Override
        public void bindData(ResultFlag data, int position) {
            circleView.setColor(data.name);
            statusImage.setVisibility(data.enabled ? View.VISIBLE : View.GONE);
        }
    }
}
