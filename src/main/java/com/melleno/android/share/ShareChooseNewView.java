/*
 * Shows a grid of share targets and starts the chosen share through ShareLauncher. The adapter
 * holds the share data and parallel arrays: display texts and icons for all entries, plus a key
 * and a numeric type code for the first five. Tapping one of those five, or calling
 * selectShareType with its key, passes the key to the choose listener and the code to the type
 * listener, then starts the share. The sixth and seventh entries copy or open the content instead.
 * The view's setters write into the adapter, so data must be set before a tap or selection.
 */
package com.melleno.android.share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.yo.umsharelibrary.ShareLauncher;
import com.melleno.android.R;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.NoScrollGridView;

public class ShareChooseNewView extends LinearLayout {

    private Context context;
    private View contentView;
    private NoScrollGridView gridView;

    private ShareMenuAdapter menuAdapter;
    private ShareChooseListener shareListener;
    private ShareTypeChooseListener shareTypeListener;
    /**
     * Passed to ShareLauncher on every share; public and true by default.
     */
    public boolean handlerSinaShare = true;
    /**
     * Also forwarded to ShareLauncher on every share; true by default.
     */
    private boolean wxFriendContentAsTitle = true;

    public ShareChooseNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShareChooseNewView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the layout without a parent and adds it as the only child; the transparent selector
     * removes the grid's press highlight.
     */
    private void init(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.share_choose_menu_new_view, null);
        gridView = contentView.findViewById(R.id.dialog_share_choose_gridview);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        menuAdapter = new ShareMenuAdapter();
        gridView.setAdapter(menuAdapter);
        addView(contentView);
    }

    public void setShareData(String content, String imagePath, String wxCircleContent, String sinaContent) {
        menuAdapter.setShareData(content, imagePath, wxCircleContent, sinaContent);
    }

    public void setImageLocalPath(String imagePath) {
        menuAdapter.setImagePath(imagePath);
    }

    /**
     * Writes the adapter's sinaContent, not its content.
     */
    public void setContent(String content) {
        menuAdapter.setSinaContent(content);
    }

    /**
     * Stores the value in the adapter's shareUrl field, which onShareItemSelected passes as the
     * last text argument.
     */
    public void setWxCircleContent(String wxCircleContent) {
        menuAdapter.setShareUrl(wxCircleContent);
    }

    /**
     * Passing true limits the grid to the first five entries and drops copy-link and browser;
     * false shows all seven.
     */
    public void setHideCopyAndBrosw(boolean hide) {
        menuAdapter.setFullMenu(hide);
    }

    /**
     * A null or empty title hides the title view; a later non-empty title shows it again.
     */
    public void setTitle(String title) {
        TextView titleView = contentView.findViewById(R.id.dialog_share_choose_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * 是否是深色主题
     */
    public void setDarkMode(boolean dark) {
        // The background and the icon frames switch together; notifyDataSetChanged rebinds the
        // visible cells so existing icons get the new frame.
        if (dark) {
            contentView.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_dark_color));
        } else {
            contentView.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_bg_deep));
        }
        menuAdapter.setDarkTheme(dark);
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search over itemKeys: for example "3" matches index 2, so type code 103 is used. An
     * empty or unknown key does nothing, and the copy and browser entries have no key to select.
     */
    public void selectShareType(String typeKey) {
        if (TextUtils.isEmpty(typeKey))
            return;

        int pos = -1;
        String[] typeKeys = menuAdapter.itemKeys;
        for (int i = 0; i < typeKeys.length; i++) {
            if (typeKey.equals(typeKeys[i])) {
                pos = i;
                break;
            }
        }

        if (pos != -1) {
            onShareItemSelected(menuAdapter.itemTypeCodes[pos], menuAdapter.itemKeys[pos]);
        }
    }

    /**
     * Both listeners are told, choose listener first, before the share starts, so they have
     * already run if ShareLauncher throws.
     */
    private void onShareItemSelected(int typeCode, String typeKey) {
        if (shareListener != null)
            shareListener.onShareChosen(typeKey);

        if (shareTypeListener != null)
            shareTypeListener.onShareTypeChosen(typeCode);

        // Order matters here: the adapter's wxCircleContent arrives as WXFriendTitle and its
        // shareUrl as circleTitle.
        doShare(context, menuAdapter.getContent(), menuAdapter.getImagePath(), menuAdapter.getWxCircleContent(), menuAdapter.getSinaContent(),
                menuAdapter.getShareUrl(), typeCode);
    }

    private void doShare(Context context, String content, String imagePath, String WXFriendTitle, String sinaContent,
                         String circleTitle, int shareType) {
        // ShareLauncher takes WXFriendTitle before imagePath and content, unlike this method's own
        // parameter order, so keep the positions aligned when editing either side.
        ShareLauncher.shareByType(context, WXFriendTitle, imagePath, content, sinaContent, circleTitle,
                shareType, isHandlerSinaShare(), wxFriendContentAsTitle);
    }

    public void setShareChooseListener(ShareChooseListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setOnShareTypeChooseListener(ShareTypeChooseListener shareTypeListener) {
        this.shareTypeListener = shareTypeListener;
    }

    public void setHandlerSinaShare(boolean handlerSinaShare) {
        this.handlerSinaShare = handlerSinaShare;
    }

    public boolean isHandlerSinaShare() {
        return this.handlerSinaShare;
    }

    public void setWXFriendContent2TiTle(boolean defMode) {
        wxFriendContentAsTitle = defMode;
    }

    /**
     * Arrays are indexed by grid position: itemTexts and itemIcons have seven entries, itemKeys
     * and itemTypeCodes only five, so positions 5 and 6 have no key or code. For example, position
     * 0 pairs text index 0 with key "4" and code 102.
     */
    class ShareMenuAdapter extends BaseAdapter {

        private String content;
        private String shareUrl;
        private String wxCircleContent;
        private String sinaContent;
        private String imagePath;

        private boolean fullMenu;
        private boolean darkTheme;

        /**
         * The first five texts match shortItemTexts; getView always reads itemTexts, and
         * shortItemTexts only supplies the count.
         */
        private String[] itemTexts = {"朋友圈", "微信", "QQ", "微博", "空间", "复制链接", "浏览器打开"};
        private String[] shortItemTexts = {"朋友圈", "微信", "QQ", "微博", "空间"};
        public String[] itemKeys = {"4", "1", "3", "2", "5"};
        private int[] itemIcons = {
                R.mipmap.ic_share_friend,
                R.mipmap.ic_share_weixin,
                R.mipmap.ic_share_qq,
                R.mipmap.ic_share_sina,
                R.mipmap.ic_share_qq_zone,
                R.mipmap.ic_share_copy,
                R.mipmap.ic_share_brower
        };
        public int[] itemTypeCodes = {102, 101, 103, 100, 104};

        public ShareMenuAdapter() {
        }

        public ShareMenuAdapter(String content, String imagePath, String wxCircleContent, String sinaContent) {
            this.content = content;
            this.imagePath = imagePath;
            this.wxCircleContent = wxCircleContent;
            this.sinaContent = sinaContent;
        }

        public void setFullMenu(boolean fullMenu) {
            this.fullMenu = fullMenu;
        }

        public void setDarkTheme(boolean dark) {
            this.darkTheme = dark;
        }

        public String getContent() {
            return content;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getWxCircleContent() {
            return wxCircleContent;
        }

        public String getSinaContent() {
            return sinaContent;
        }

        public void setSinaContent(String sinaContent) {
            this.sinaContent = sinaContent;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareData(String content, String imageLocalPath, String wxCircleContent, String sinaContent) {
            this.content = content;
            this.imagePath = imageLocalPath;
            this.wxCircleContent = wxCircleContent;
            this.sinaContent = sinaContent;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        /**
         * Items carry no object or id; clicks go through the per-cell listeners set in getView,
         * not through the grid's item click.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * fullMenu true gives 5 cells; otherwise 7.
         */
        @Override
        public int getCount() {
            return fullMenu ? shortItemTexts.length : itemTexts.length;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // View holder pattern: each inflated cell keeps its child views in its tag, so
            // recycled cells skip findViewById.
            GridItemHolder holder = null;
            if (convertView == null) {
                holder = new GridItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.share_grid_item_choose, null);
                holder.titleView = convertView.findViewById(R.id.item_share_choose_tv);
                holder.iconView = convertView.findViewById(R.id.item_share_choose_iv);
                convertView.setTag(holder);
            } else
                holder = (GridItemHolder) convertView.getTag();

            holder.titleView.setText(itemTexts[position]);
            holder.iconView.setImageResource(itemIcons[position]);
            if (darkTheme) {
                holder.iconView.setBackgroundResource(R.drawable.bg_black_solid_corner_4dp_shape);
            } else {
                holder.iconView.setBackgroundResource(R.drawable.bg_white_solid_corner_4dp_shape);
            }
            // The listener is replaced on every bind because it captures position, so a recycled
            // cell must not keep its old one.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 复制链接、浏览器打开不走分享
                    if (position > 4) {
                        // For copy and browser, the choose listener gets null, as on dismiss, and
                        // the type listener is not called.
                        if (shareListener != null) {
                            shareListener.onShareChosen(null);
                        }
                        switch (position) {
                            case 5:
                                // Both entries use getContent, the adapter's content field, as the
                                // text to copy or the address to open.
                                ToastUtils.copyToClipboard(v.getContext(), getContent());
                                ToastUtils.showToast(v.getContext(), "已复制");
                                break;
                            case 6:
                                ActivityNavigator.openBrowser(v.getContext(), getContent());
                                break;
                        }
                        return;
                    }
                    // Positions 0 to 4 take the same path as selectShareType.
                    onShareItemSelected(itemTypeCodes[position], itemKeys[position]);
                }
            });
            return convertView;
        }
    }


    /**
     * Cached child views of one grid cell.
     */
    static class GridItemHolder {
        ImageView iconView;
        TextView titleView;
    }

    /**
     * Gets the item key when a share starts, or null when a non-share entry is tapped or the
     * dialog is dismissed.
     */
    public interface ShareChooseListener {
        void onShareChosen(String typeKey);
    }

    /**
     * Gets the numeric type code, 100 to 104, and only for the five share entries.
     */
    public interface ShareTypeChooseListener {
        void onShareTypeChosen(int shareType);
    }

}
