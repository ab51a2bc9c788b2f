package com.bratevel.imageloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.bratevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void emptyUrlShowsThePlaceholder() {
        ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
        // An empty url must still put the placeholder in the view.
        ImageLoader.loadImage(imageView, "", R.drawable.ic_take);
        // Lets posted work run before the drawable is checked.
        ShadowLooper.idleMainLooper();
        // The drawable must have been made from the placeholder's resource id.
        assertEquals(R.drawable.ic_take, shadowOf(imageView.getDrawable()).getCreatedFromResId());
    }
}
