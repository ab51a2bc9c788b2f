/*
 * Holds one cell of a thumbnail grid. The cell at index MAX_DISPLAY (the ninth) can carry a grey
 * "+ N" overlay for the images beyond it. Before binding, the owner sets the total count, image
 * size and show-count flag, plus a position field used by subclasses. bindData then decides
 * whether this cell shows the overlay and loads the thumbnail.
 */
package com.melleno.android.adapter.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.image.ImageUtils;
import com.melleno.android.R;
import com.melleno.android.bean.ImageItem;

public class MoreImageHolder extends BaseViewHolder<ImageItem> {

    public static final int MAX_DISPLAY = 8;

    public ImageView imageView;
    public TextView countView;
    public RelativeLayout container;

    /**
     * Set through setPosition and read by subclasses such as MainImageHolder; bindData here uses
     * its own position argument instead.
     */
    public int position;

    protected int imageSize;
    private int remainingCount;
    private boolean showCount = false;

    public MoreImageHolder(View rootView) {
        super(rootView);
    }

    @Override
    public void initViews(View rootView) {
        imageView = findView(R.id.item_main_img_more_sub_iv);
        countView = findView(R.id.item_main_img_more_sub_tv_count);
        container = findView(R.id.item_main_img_more_sub_ll);
        countView.setVisibility(View.GONE);
    }

    /**
     * Totals above MAX_DISPLAY keep only the part beyond it: 12 gives 4, shown as "+ 4", while 5
     * stays 5.
     */
    public void setTotalCount(int total) {
        this.remainingCount = total;
        if (remainingCount > MAX_DISPLAY) {
            this.remainingCount = total - MAX_DISPLAY;
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Also stored for subclasses. A size of 0 or less falls back to wrap-content instead of a
     * square.
     */
    public void setImageSize(int size) {
        this.imageSize = size;
        if (size > 0) {
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(size, size);
            imageView.setLayoutParams(linearParams);
        } else {
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(linearParams);
        }
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    @Override
    public void bindData(ImageItem bean, int position) {
        // Only the cell at index MAX_DISPLAY gets the overlay. Every other cell resets the text,
        // visibility and gray filter, because a reused holder may have been that cell before.
        if (showCount && position == MAX_DISPLAY) {
            countView.setVisibility(View.VISIBLE);
            countView.setText("+ " + remainingCount);
            ImageUtils.setGrayFilter(true, imageView);
        } else {
            countView.setText("");
            countView.setVisibility(View.GONE);
            ImageUtils.setGrayFilter(false, imageView);
        }
        com.melleno.android.utils.ImageLoader.loadGreyImage(imageView, bean.thumbUrl);
    }
}
