package com.melleno.android.bean;

/**
 * An image or video of a post, advert or article; ad images also carry a jump target.
 */
public class ImageItem {
    public String url;
    public String imageUrl;
    public String thumbUrl;
    public String thumbnailUrl;
    public String originalUrl;
    public String detailUrl;
    public String videoUrl;
    public String title;
    public String localPath;
    // 0: no target, 1: browser, 2: web page, 3: in-app module;
    public int jumpType;
    public String jumpUrl;

    /**
     * Link types 0 to 3 are known: none, browser, web page and in-app module.
     */
    public static boolean isValidType(int type) {
        return type >= 0 && type <= 3;
    }

    /**
     * The same 0 to 3 check under the jump-type name, so -1 or 4 return false.
     */
    public static boolean isValidJumpType(int jumpType) {
        return isValidType(jumpType);
    }
}
