/*
 * Sizes and configures a RecyclerView that shows topic images, choosing the layout manager and
 * width from the number of images. The constructor builds a horizontal list manager, two- and
 * three-column grids and one spacing decoration, and attaches the image loader's scroll listener.
 * bindImages then picks one layout per call and passes a per-image width to a new
 * TopicImageAdapter. The static helpers derive widths from the screen width minus padding
 * dimensions. setContentWidth must be called before bindImages for the grid cases, since
 * contentWidth stays 0 until then.
 */
package com.melleno.android.data;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.easydone.swiperefreshendless.decoration.SpacingItemDecoration;
import com.common.util.ListUtil;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.adapter.TopicImageAdapter;
import com.melleno.android.bean.ImageItem;
import com.melleno.android.utils.ScreenUtils;

import java.util.List;

public class RecyclerLayoutHelper {

    private final int THREE_COLUMNS = 3;
    private final int TWO_COLUMNS = 2;
    private final int ITEM_SPACING = 10;

    private Context context;
    private RecyclerView recyclerView;

    private GridLayoutManager twoColumnLayout;
    private GridLayoutManager threeColumnLayout;
    private LinearLayoutManager linearLayout;

    /**
     * Only setupLayout adds this decoration, so once the single full-width case removes it, later
     * binds on the same view run without it.
     */
    private SpacingItemDecoration itemDecoration;

    private int screenWidth;
    private int contentWidth;
    private int paddingLeft;

    private LinearLayout.LayoutParams layoutParams;

    public RecyclerLayoutHelper(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        setupLayout();
    }

    private void setupLayout() {
        screenWidth = ScreenUtils.getScreenWidth(context);
        paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.fragment_padding_left);

        itemDecoration = new SpacingItemDecoration(ITEM_SPACING, ITEM_SPACING, false);

        threeColumnLayout = new GridLayoutManager(context, THREE_COLUMNS);
        twoColumnLayout = new GridLayoutManager(context, TWO_COLUMNS);

        linearLayout = new LinearLayoutManager(context);
        linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);

        linearLayout.setInitialPrefetchItemCount(1);
        twoColumnLayout.setInitialPrefetchItemCount(4);

        ImageLoader.attachScrollListener(recyclerView);

        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
    }

    public void setContentWidth(int width) {
        this.contentWidth = width;
    }

    public void bindImages(List<ImageItem> urls, int imageStyle, int itemCount) {
        // An empty list returns before any layout change, so the view keeps its previous adapter.
        if (!ListUtil.isNotEmpty(urls)) {
            return;
        }

        TopicImageAdapter adapter = new TopicImageAdapter(context, urls, imageStyle, itemCount);

        int count = urls.size();

        switch (count) {
            case 1:
                int width;
                if (itemCount == 1) {
                    recyclerView.removeItemDecoration(itemDecoration);
                    // The cast requires the RecyclerView's parent to be a LinearLayout.
                    layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                    // Example: a 1080 px screen with 30 px padding gives a 1020 px wide image,
                    // centred by equal left and right margins.
                    width = (screenWidth - paddingLeft * 2);
                    layoutParams.width = width;
                    layoutParams.leftMargin = paddingLeft;
                    layoutParams.rightMargin = paddingLeft;
                    layoutParams.height = layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // When itemCount is not 1, the view wraps its content and the single image
                    // gets half the screen width, 540 px on a 1080 px screen.
                    width = screenWidth / 2;
                }

                recyclerView.setLayoutParams(layoutParams);
                recyclerView.setLayoutManager(linearLayout);
                // The computed width is what the adapter receives through setSelectedIndex.
                adapter.setSelectedIndex(width);

                break;
            case 4:
                layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                // Four images go in a two-column grid two thirds of the content width wide, so
                // each cell is a third; for contentWidth 900 the view is 600 and each cell 300.
                layoutParams.width = (contentWidth / 3) * 2;
                recyclerView.setLayoutParams(layoutParams);
                recyclerView.setLayoutManager(twoColumnLayout);

                adapter.setSelectedIndex(contentWidth / 3);
                break;
            default:

                // Any other count, such as 2, 3 or 5 and more, fills the full content width in
                // three columns of contentWidth / 3 each.
                layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                layoutParams.width = contentWidth;
                recyclerView.setLayoutParams(layoutParams);

                // Prefetch is capped at nine items: 12 images prefetch 9, 5 images prefetch 5.
                if (count > 9) {
                    threeColumnLayout.setInitialPrefetchItemCount(9);
                } else {
                    threeColumnLayout.setInitialPrefetchItemCount(count);
                }

                recyclerView.setLayoutManager(threeColumnLayout);
                adapter.setSelectedIndex(contentWidth / 3);
                break;
        }

        recyclerView.setAdapter(adapter);
    }

    /**
     * Spacing of the dimension dimenId between items, and at the edges when includeEdge is set.
     */
    public static SpacingItemDecoration createItemDecoration(Context context, int dimenId, boolean includeEdge) {
        int spacing = context.getResources().getDimensionPixelSize(dimenId);
        return new SpacingItemDecoration(spacing, spacing, includeEdge);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public static int getTopicImageWidth(Context context) {
        return calculateWidth(context, R.dimen.topic_image_left_right, true);
    }

    /**
     * Subtracts the dimension twice, or four times when bothSides is set; with a 1080 px screen
     * and a 30 px dimension that gives 1020 or 960.
     */
    public static int calculateWidth(Context context, int dimenId, boolean bothSides) {
        return ScreenUtils.getScreenWidth(context) - ((int) context.getResources().getDimension(dimenId)) * 2 * (bothSides ? 2 : 1);
    }

    public static int getFragmentWidth(Context context) {
        return calculateWidth(context, R.dimen.fragment_padding_left, false);
    }
}
