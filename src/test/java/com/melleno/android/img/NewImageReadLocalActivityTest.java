/*
 * Checks that openLocalImageRead starts the local picture reader on the picked picture. The
 * reader, built from the intent that was started, shows the page as position plus one over the
 * list size and hides the download icon.
 */
package com.melleno.android.img;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewImageReadLocalActivityTest {

    @Test
    public void opensThePickedPictureOfTheList() {
        Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 1 picks the second path, so the page text reads 2/2.
        ActivityNavigator.openLocalImageRead(publish, Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), 1);
        Activity reader = Robolectric.buildActivity(NewImageReadLocalActivity.class,
                shadowOf(publish).getNextStartedActivity()).setup().get();
        assertEquals("2/2", ((TextView) reader.findViewById(R.id.read_img_page_tv)).getText().toString());
        assertEquals(View.GONE, reader.findViewById(R.id.read_img_down_iv).getVisibility());
    }
}
