/*
 * Checks ImageLoader against Robolectric's Android runtime, once for a placeholder and once for a
 * real file. An empty URL must leave the given drawable resource on the view. A PNG on disk must
 * size WRAP_CONTENT layout params from the decoded image. Each test runs the main looper before
 * asserting, so that work the loader posts there has taken effect.
 */
package com.bratevel.imageloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void emptyUrlShowsThePlaceholder() {
        ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
        // The third argument is the placeholder resource that the assertion below expects to find
        // on the view.
        ImageLoader.loadImage(imageView, "", R.drawable.ic_take);
        // Runs any tasks the loader posted to the main thread, so that a placeholder set
        // asynchronously is in place before the check.
        ShadowLooper.idleMainLooper();
        // Compares the resource id the drawable was inflated from, not the drawable object,
        // because the loader creates its own instance.
        assertEquals(R.drawable.ic_take, shadowOf(imageView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void wrapContentWidthIsSizedFromTheImage() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 200x100 source image, written losslessly so the decoded size is exactly 200x100.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both dimensions start as WRAP_CONTENT, so the loader must fill them in from the image.
        ImageLoader.loadImageResized(imageView, file.getAbsolutePath(), params, -1);
        // The load finishes asynchronously, so each pass sleeps 10 ms and then drains the main
        // looper. It stops once a drawable is set, or after 500 passes (about 5 s).
        for (int i = 0; i < 500 && imageView.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Density 1 halves the image's size: 200x100 gives 100x50.
        assertEquals(100, params.width);
        assertEquals(50, params.height);
    }
}
