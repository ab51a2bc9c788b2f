/*
 * Holds the animation resource ids for page transitions as constants in the nested Anim class,
 * aliasing the R.anim entries.
 */
package com.bratevel.any.myswipeback;

import com.bratevel.R;

/**
 * 页面切换动画
 */
public class SwipebackAnimations {

    public static class Anim {
        public static final int slide_in_right = R.anim.slide_in_right;
        public static final int slide_out_right = R.anim.slide_out_right;
        public static final int slide_in_left = R.anim.slide_in_left;
        public static final int scale_boss_out = R.anim.scale_boss_out;
    }
}
