/*
 * Grid of colour swatches; tapping one reports its hex string and its parsed colour int to
 * onColorSelected. initView fills the grid from a string array resource. Meanwhile the constructor
 * starts a request through the supplied CacheManager, and its callback replaces the list when the
 * response is non-empty. Each non-empty list set on the adapter gets a fixed dark grey appended as
 * the last swatch. Drawing and click lookup both read the adapter's one list, so a click position
 * indexes the same list that drew it.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.bean.ResultFlag;
import com.melleno.android.data.CacheManager;
import com.melleno.android.net.callback.UserListCallback;
import com.melleno.android.view.MyCircleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public abstract class ColorSelectDialog extends BaseDialog {

    private GridView gridView;
    private ColorAdapter colorAdapter;

    /**
     * Supplies the signed request parameters, builds the URL and sends the request.
     */
    private CacheManager colorService;

    public ColorSelectDialog(Context context, CacheManager colorService) {
        super(context, R.layout.dialog_color_select);
        this.colorService = colorService;
        // colorCallback is already initialised here, because field initialisers run right after
        // super returns and before this line.
        requestColors();
    }

    @Override
    public void initView(View rootView) {
        gridView = rootView.findViewById(R.id.dialog_color_select_gridView);
        colorAdapter = new ColorAdapter(context);
        gridView.setAdapter(colorAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's own list, which includes the appended default
                // colour.
                ResultFlag resultFlag = colorAdapter.getColors().get(position);
                String hexColor = resultFlag.name;
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so every name in the list must be a colour string such as "#RRGGBB".
                onColorSelected(hexColor, Color.parseColor(hexColor));
            }
        });

        // Local colours show at once; a later non-empty response overwrites them.
        colorAdapter.setColors(getColorList(context));
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        params.width = getDialogWidth();
        setLayoutParams(params);
    }

    private void requestColors() {
        String requestUrl = ApiUrls.scheduleColorsUrl;
        Map<String, String> paramsMap = colorService.getParamBuilder().signedCommonParams();
        requestUrl = colorService.buildUrl(requestUrl, paramsMap);

        colorService.requestNormal(3, false,
                requestUrl, requestUrl, colorCallback);
    }

    UserListCallback<List<ResultFlag>> colorCallback = new UserListCallback<List<ResultFlag>>() {
        @Override
        public void onResponse(List<ResultFlag> dataList) {
            // An empty response keeps the locally loaded colours, and onError does nothing, so a
            // failure does the same.
            if (ListUtil.isNotEmpty(dataList)) {
                colorAdapter.setColors(dataList);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    /**
     * Keeps a single list instance. setColors copies into it rather than replacing it, so the
     * reference that getColors returns stays the same.
     */
    class ColorAdapter extends BaseAdapter {

        private Context context;
        private List<ResultFlag> colors;

        public ColorAdapter(Context context) {
            this.context = context;
            this.colors = new ArrayList<>();
        }

        public List<ResultFlag> getColors() {
            return colors;
        }

        public void setColors(List<ResultFlag> colors) {
            this.colors.clear();
            // A null or empty input leaves the grid empty, with no default swatch.
            if (ListUtil.isNotEmpty(colors)) {
                this.colors.addAll(colors);

                // Add default color.
                ResultFlag resultFlag = new ResultFlag();
                resultFlag.name = "#4A4A4A";
                // The default is always last. For example, three server colours give four
                // swatches, with the grey at position 3.
                this.colors.add(resultFlag);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return colors == null ? 0 : colors.size();
        }

        @Override
        public Object getItem(int position) {
            return colors == null ? null : colors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ColorViewHolder viewHolder;
            // View-holder reuse: a new row is inflated and tagged with its holder once, and a
            // recycled row reuses that tagged holder.
            if (convertView == null) {
                viewHolder = new ColorViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_colors, parent, false);
                viewHolder.circleView = convertView.findViewById(R.id.item_colors_circleView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ColorViewHolder)convertView.getTag();
            }

            viewHolder.circleView.setColor(colors.get(position).name);
            return convertView;
        }

        class ColorViewHolder {
            MyCircleView circleView;
        }
    }

    /**
     * Builds one ResultFlag per string in the array resource, in order, with the string as its
     * name. It is static, so it can be called without a dialog.
     */
    public static List<ResultFlag> getColorList(Context context) {
        String[] colorIds = context.getResources().getStringArray(R.array.schedule_item_colors);
        List<ResultFlag> colors = new ArrayList<>();
        for (int i = 0; i < colorIds.length; i++) {
            ResultFlag resultFlag = new ResultFlag();
            resultFlag.name = colorIds[i];
            colors.add(resultFlag);
        }
        return colors;
    }

    public abstract void onColorSelected(String hexColor, @ColorInt int colorInt);

}
