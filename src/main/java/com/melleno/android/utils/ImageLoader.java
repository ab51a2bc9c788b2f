/*
 * Wraps the external loader of the same name, passing a fixed mipmap resource as its third
 * argument for each kind of image so call sites don't repeat resource ids.
 */
package com.melleno.android.utils;

import android.widget.ImageView;

import com.melleno.android.R;

public class ImageLoader {

    private ImageLoader() {
    }

    public static void loadGreyImage(ImageView imageView, String imageUrl) {
        com.bratevel.imageloader.ImageLoader.loadImage(imageView, imageUrl, R.mipmap.bg_grey_light);
    }

    public static void loadUserIcon(ImageView imageView, String imageUrl) {
        com.bratevel.imageloader.ImageLoader.loadImage(imageView, imageUrl, R.mipmap.ic_user_icon);
    }
}
