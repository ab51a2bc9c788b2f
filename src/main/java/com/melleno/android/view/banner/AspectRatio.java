/*
 * Supplies common width-to-height ratios as floats for sizing banners, e.g. 16:9 gives about
 * 1.778; the private constructor blocks instantiation.
 */
package com.melleno.android.view.banner;

/**
 * Description	:  常用图片比例
 */
public class AspectRatio {
    private AspectRatio() {
    }

    /**
     * 8:3
     */
    public static float getRatio8By3() {
        return 8 / 3f;
    }

    /**
     * 4:1
     */
    public static float getRatio4By1() {
        return 4 / 1f;
    }

    /**
     * 16:9
     */
    public static float getRatio16By9() {
        return 16 / 9f;
    }
}
