/*
 * Shows FileItemBean rows in one of five modes fixed at construction: folders, plain files,
 * lockable files, downloads in progress and finished files. Clicks and long clicks go to a
 * DataDownClickListener with the holder's current data position. In downloading mode each bind
 * records the holder and the item under the file id, so updateProgress, updateStatus and
 * removeByFileId can reach a row by file id without searching the list. Those three compare the id
 * against the item the holder now shows. When they differ, they work on the stored item instead
 * and leave the row untouched.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.FileItemBean;
import com.melleno.android.download.FileItemUtils;
import com.melleno.android.utils.ResourceUtils;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.view.CircleProgressBar;

import java.util.HashMap;
import java.util.Map;

public class DataDownAdapter extends BaseRecyclerAdapter<FileItemBean, DataDownAdapter.DataDownHolder> {

    /**
     * Mode constants; only the value passed to the constructor is used, and setMode pushes it onto
     * each holder in initListeners.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_LOCKED = 2;
    public static final int MODE_DOWNLOADING = 3;
    public static final int MODE_FOLDER = 4;
    public static final int MODE_DONE = 5;

    private DataDownClickListener listener;
    /**
     * The constructor always overwrites this default.
     */
    private int mode = MODE_FOLDER;

    /**
     * File id to the holder last bound for it; recycling can leave an entry pointing at a holder
     * that now shows another file.
     */
    private Map<String, DataDownHolder> holdersByFileId;

    /**
     * Items last bound in MODE_DOWNLOADING, so their stored state can be updated while off screen.
     */
    private Map<String, FileItemBean> itemsByFileId;

    public DataDownAdapter(Context context, int mode) {
        super(context);

        this.mode = mode;
        this.holdersByFileId = new HashMap<String, DataDownHolder>();
        this.itemsByFileId = new HashMap<String, FileItemBean>();
    }

    @Override
    public DataDownHolder createViewHolder(View itemView, int viewType) {
        return new DataDownHolder(itemView);
    }

    @Override
    public void initListeners(final DataDownHolder holder) {
        // Holders keep their own copy of the mode, since the static holder class cannot read the
        // adapter's field.
        holder.setMode(mode);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, getDataPosition(holder));
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, getDataPosition(holder));
                }
                // Returning true consumes the long press, so the normal click listener does not
                // also fire.
                return true;
            }
        });
    }

    @Override
    public void bindItem(DataDownHolder holder, FileItemBean item, int position) {
        if (mode == MODE_DOWNLOADING) {
            // Keys come only from binds in this mode, so in every other mode the three update
            // methods find no holder and return at once.
            holdersByFileId.put(item.getFileId(), holder);
            itemsByFileId.put(item.getFileId(), item);
        }
        holder.bindData(item, position);
    }

    public void updateProgress(String fileId, long max, long progress, int fileSize) {
        DataDownHolder holder = holdersByFileId.get(fileId);
        // A file not bound in this mode since the adapter was made is ignored, even if it is in
        // the data.
        if (holder == null) return;

        int position = getDataPosition(holder);
        FileItemBean item = this.getItem(position);

        // Leaves the row alone when the holder now shows a different file, which happens once
        // recycling has left a stale map entry; the stored item is still updated.
        boolean shown = item != null && fileId.equals(item.getFileId());
        if (!shown) item = itemsByFileId.get(fileId);
        if (item == null) return;

        String speed = TextFormatUtil.formatSpeed(fileSize);
        String desc = TextFormatUtil.formatSizeProgress(max, progress, speed);
        // The percent goes both to the holder's bar, whose max is 100, and to the item, so a later
        // bind redraws the same value.
        int percent = FileItemUtils.computePercent(max, progress);

        if (shown) holder.showProgress(desc, percent);
        item.setDownProgress(percent);
        item.setDescString(desc);
        // Status 1 is one of the two values for which bindData in MODE_DOWNLOADING shows the
        // progress bar instead of the download icon.
        item.setDownStatus(1);
    }

    public void updateStatus(String fileId, long max, long progress) {
        DataDownHolder holder = holdersByFileId.get(fileId);
        if (holder == null) return;

        int position = getDataPosition(holder);
        FileItemBean item = this.getItem(position);

        boolean shown = item != null && fileId.equals(item.getFileId());
        if (!shown) item = itemsByFileId.get(fileId);
        if (item == null) return;

        String desc = TextFormatUtil.formatSizeProgress(max, progress, null);
        if (shown) holder.showDescAndDownload(desc);
        item.setDescString(desc);
        // Status 4 makes a later bind in MODE_DOWNLOADING hide the bar and show the download icon,
        // matching what showDescAndDownload draws now.
        item.setDownStatus(4);
    }

    public void removeByFileId(String fileId) {
        DataDownHolder holder = holdersByFileId.get(fileId);
        if (holder == null) return;

        int position = getDataPosition(holder);
        FileItemBean item = this.getItem(position);

        // A recycled holder no longer shows the file, so its stored item is found in the data.
        if (item == null || !fileId.equals(item.getFileId())) {
            // The stored item is located in the data with indexOf, which matches by equals.
            position = data.indexOf(itemsByFileId.get(fileId));
        }

        removeItem(position);
    }

    static class DataDownHolder extends BaseViewHolder<FileItemBean> {

        public ImageView icon;
        public TextView nameView;
        public TextView descView;
        public FrameLayout rightLayout;
        public ImageView rightIcon;
        public FrameLayout progressLayout;
        public CircleProgressBar progressBar;

        private int mode;

        public DataDownHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View rootView) {
            icon = findView(R.id.item_data_down_iv_icon);

            nameView = findView(R.id.item_data_down_tv_name);
            descView = findView(R.id.item_data_down_tv_desc);

            rightLayout = findView(R.id.item_data_down_fl_right);
            rightIcon = findView(R.id.item_data_down_iv_right);

            progressLayout = findView(R.id.item_data_down_fl_progress);
            progressBar = findView(R.id.item_data_down_cb_progress);
            // Progress values from computePercent and getDownProgress are drawn against this
            // maximum of 100.
            progressBar.setMax(100);
        }

        @Override
        public void bindData(FileItemBean data, int position) {
            // Folder and normal modes both show the folder name and differ only in the icon: a
            // fixed folder image, or the item's icon with the folder image as fallback.
            if (mode == MODE_NORMAL || mode == MODE_FOLDER) {
                nameView.setText(data.getFolderName());
                descView.setText(data.getDescString());
                switch (mode) {
                    case MODE_FOLDER:
                        ImageLoader.loadImage(icon, R.mipmap.ic_down_folder_new);
                        rightLayout.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        showArrowIcon();
                        break;
                    case MODE_NORMAL:
                        ImageLoader.loadImage(icon, data.getIcon(), R.mipmap.ic_down_folder_new);
                        rightLayout.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        showArrowIcon();
                        break;
                }
            } else {
                nameView.setText(data.getFileName());
                descView.setText(data.getDescString());
                // An empty icon resource name falls back to the unknown-file image; otherwise the
                // name is turned into a resource id at bind time.
                if (TextUtils.isEmpty(data.getFileIconResId())) {
                    ImageLoader.loadImage(icon, R.mipmap.ic_file_unknow);
                } else {
                    ImageLoader.loadImage(icon, ResourceUtils.getResourceId(context, data.getFileIconResId()));
                }
                switch (mode) {
                    // Hides the whole right side; progressLayout is not touched in this mode.
                    case MODE_DONE:
                        rightLayout.setVisibility(View.GONE);
                        break;
                    case MODE_LOCKED:
                        rightLayout.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        // Example: unlocked and downloaded shows the finished icon, unlocked but
                        // not downloaded shows the pending icon, and locked shows the lock icon
                        // whatever isDownloaded says.
                        if (data.isUnlocked()) {
                            if (data.isDownloaded()) {
                                showFinishedIcon();
                            } else {
                                showPendingIcon();
                            }
                        } else {
                            showLockIcon();
                        }
                        break;
                    case MODE_DOWNLOADING:
                        rightLayout.setVisibility(View.VISIBLE);
                        // Status 1 or 3 shows the bar with the stored percent and blanks the right
                        // icon; any other status, such as the 4 set by updateStatus, shows the
                        // download icon.
                        if (data.getDownStatus() == 1
                                || data.getDownStatus() == 3) {
                            clearRightIcon();
                            progressLayout.setVisibility(View.VISIBLE);
                            progressBar.setProgress(data.getDownProgress());
                        } else {
                            progressLayout.setVisibility(View.GONE);
                            showDownloadIcon();
                        }
                        break;
                }
            }
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setProgress(int progress) {
            progressBar.setProgress(progress);
        }

        public void setRightIcon(@DrawableRes int resId) {
            rightIcon.setImageResource(resId);
        }

        public void showArrowIcon() {
            setRightIcon(R.mipmap.ic_triangle_right_new);
        }

        public void showDownloadIcon() {
            setRightIcon(R.mipmap.ic_download_down);
        }

        /**
         * Draws the same image as showDownloadIcon.
         */
        public void showPendingIcon() {
            setRightIcon(R.mipmap.ic_download_down);
        }

        public void showFinishedIcon() {
            setRightIcon(R.mipmap.ic_download_finish);
        }

        public void showLockIcon() {
            setRightIcon(R.mipmap.ic_download_lock);
        }

        public void clearRightIcon() {
            rightIcon.setImageDrawable(null);
        }

        /**
         * Also sets the description and blanks the right icon, so the bar is the only thing shown
         * on the right.
         */
        public void showProgress(String desc, int progress) {
            rightLayout.setVisibility(View.VISIBLE);

            progressLayout.setVisibility(View.VISIBLE);

            descView.setText(desc);
            clearRightIcon();
            setProgress(progress);
        }

        public void showDescAndDownload(String desc) {
            rightLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            descView.setText(desc);
            showDownloadIcon();
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_data_down;
    }

    public interface DataDownClickListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);

        void onRightClick(View v, int position);

        void onProgressClick(View v, int position);
    }

    public void setOnItemClickListener(DataDownClickListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setOnItemClickListener; both replace the single listener.
     */
    public void setDataDownClickListener(DataDownClickListener listener) {
        setOnItemClickListener(listener);
    }
}
