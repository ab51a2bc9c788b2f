/*
 * Backs the video grid in GalleryVideoFragment and handles selection itself. getView binds each
 * cell's cover through BitmapLoader and shows a highlight overlay when the position is in the
 * fragment's selectMap. Each cell's click listener toggles that membership, keeps the fragment's
 * selectIndex in step, enforces select_max_size and refreshes the count label. Items come only
 * from setData, called when LoadPicGallery finishes.
 */
package com.bratevel.media.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bratevel.common.image.cache.BitmapLoader;
import com.bratevel.res.IdRes;
import com.bratevel.res.LayoutIds;
import com.bratevel.media.bean.VideoBean;

import java.util.List;

class MyGridviewAdapter extends BaseAdapter {
    final GalleryVideoFragment fragment;

    MyGridviewAdapter(GalleryVideoFragment fragment) {
        this.fragment = fragment;
    }

    private List<VideoBean> itembeans = null;

    @Override
    public int getCount() {
        // A null list, as before loading or after a failed load, shows an empty grid.
        return itembeans == null ? 0 : itembeans.size();
    }

    @Override
    public VideoBean getItem(int position) {
        // Throws if no data is set; getView only calls it for positions below getCount.
        return itembeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final HodlerView hodler;
        if (convertView == null) {
            convertView = fragment.act.getLayoutInflater().inflate(LayoutIds.list_item_grid_image,
                    null);
            hodler = new HodlerView(fragment);
            hodler.view = (ImageView) convertView
                    .findViewById(IdRes.item_grid_image_iv);
            hodler.bgview = (ImageView) convertView
                    .findViewById(IdRes.item_grid_image_bg);
            hodler.okview = (ImageView) convertView
                    .findViewById(IdRes.item_grid_image_ok);
            hodler.playOk = (ImageView) convertView
                    .findViewById(IdRes.item_grid_image_play_ok);
            convertView.setTag(hodler);
        } else {
            // A recycled cell may still show another position's highlight, so both overlays are
            // hidden before the selection check below.
            hodler = (HodlerView) convertView.getTag();
            hodler.bgview.setVisibility(View.GONE);
            hodler.okview.setVisibility(View.GONE);
        }

        if (fragment.selectMap.get(position) != null) {
            hodler.bgview.setVisibility(View.VISIBLE);
            hodler.okview.setVisibility(View.VISIBLE);
            hodler.bgview.getBackground().setAlpha(100);
        }
        hodler.playOk.setVisibility(View.VISIBLE);
        VideoBean videoBean = getItem(position);
        BitmapLoader.load(hodler.view, videoBean.coverPath);
        final HodlerView finalHodler = hodler;
        // The listener is set anew on every bind because it captures this position and holder; a
        // recycled cell must not keep the previous position's listener.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (fragment.selectMap.get(position) != null) {
                    finalHodler.bgview.setVisibility(View.GONE);
                    finalHodler.okview.setVisibility(View.GONE);
                    // Deselecting resets selectIndex to -1, so handlerOk then sends nothing.
                    fragment.selectMap.remove(position);
                    fragment.selectIndex = -1;
                } else {

                    // With select_max_size 1 and one pick held, tapping a different cell lands in
                    // the else branch and only shows the limit toast.
                    if (fragment.selectMap.size() < fragment.select_max_size) {
                        finalHodler.bgview.setVisibility(View.VISIBLE);
                        finalHodler.okview.setVisibility(View.VISIBLE);
                        finalHodler.bgview.getBackground().setAlpha(100);
                        fragment.selectMap.put(position, getItem(position));
                        fragment.selectIndex = position;
                    } else {
                        fragment.showToast("不可以超过" + fragment.select_max_size
                                + "张");
                    }
                }
                fragment.handlerShowNum(fragment.selectMap.size(),
                        fragment.select_max_size);
            }
        });

        return convertView;
    }

    public void setData(List<VideoBean> videoBeans) {
        this.itembeans = videoBeans;
        notifyDataSetChanged();
    }
}
