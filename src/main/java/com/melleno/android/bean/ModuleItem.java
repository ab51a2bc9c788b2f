/*
 * Modular content entry with content type and display style constants. It has helpers that build
 * and recognise a synthetic "more" entry and that classify type codes as valid or visible.
 */
package com.melleno.android.bean;

/**
 * 模块化内容
 */
public class ModuleItem {
    public String imageUrl;

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;

    public static final int STYLE_GRID = 1;
    public static final int STYLE_LIST = 2;

    public static final String MORE_KEY = "more";
    public static final String MORE_TITLE = "更多";

    public int type;
    public String title;
    public String linkUrl;
    public String iconUrl;
    public String key;
    public String linkType;

    public boolean visible;
    //是否可被选取
    public boolean selectable;
    public String remark;
    public Integer sort;
    //是否可编辑
    public boolean editable;
    public String tag;

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    /**
     * 创建“更多”
     */
    public static ModuleItem createMore() {
        // The more entry is recognised only by the key and title pair that isMore checks, and it
        // starts hidden.
        ModuleItem moreItem = new ModuleItem();
        moreItem.key = MORE_KEY;
        moreItem.title = MORE_TITLE;
        moreItem.visible = false;
        return moreItem;
    }

    /**
     * 判断是否为“更多”
     */
    public static boolean isMore(ModuleItem item) {
        if (item == null) {
            return false;
        }
        // Both key and title must match, so an item with key "more" but a different title is not
        // treated as the more entry.
        if (MORE_KEY.equals(item.key) && MORE_TITLE.equals(item.title)) {
            return true;
        }
        return false;
    }

    /**
     * Only TYPE_TEXT, TYPE_IMAGE and TYPE_VIDEO (1 to 3) are valid; for example, 0 or 4 returns
     * false.
     */
    public static boolean isValidType(int type) {
        switch (type) {
            case TYPE_TEXT:
            case TYPE_IMAGE:
            case TYPE_VIDEO:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only TYPE_IMAGE yields false. Text, video and any unknown code count as visible, including
     * codes that isValidType rejects.
     */
    public static boolean isVisibleType(int type) {
        switch (type) {
            case TYPE_TEXT:
                return true;
            case TYPE_IMAGE:
                return false;
            default:
                return true;
        }
    }

}
