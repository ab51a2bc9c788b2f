/*
 * Tests the blood-pressure entry screen from picking pictures to submitting the reading. Before
 * each test, setup writes three small picture files, serves them through MediaStoreProvider and
 * waits for the uploader to fetch credentials, then fills in the three readings. pickTwoPictures
 * drives the gallery and hands its result back to the screen by hand. One test checks that
 * submitting returns the reading and the URLs of uploaded pictures whose bytes match the files.
 * The other checks that a refused upload shows a toast and leaves the screen open.
 */
package com.melleno.android.fragment.news;

import static com.melleno.android.JobTestSupport.toast;
import static com.melleno.android.JobTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.bratevel.res.IdRes;
import com.melleno.android.R;
import com.melleno.android.activity.news.BloodPressureInputActivity;
import com.melleno.android.img.GalleryActivity;
import com.melleno.android.img.GalleryActivityTest.MediaStoreProvider;
import com.melleno.android.oss.OssUploader;
import com.melleno.server.Pictures;
import com.melleno.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BloodPressureInputFragmentTest.NumericAddresses.class)
public class BloodPressureInputFragmentTest {
    /**
     * As on a device, only a numeric address counts as one (Robolectric's shadow resolves any
     * host name), so the OSS client addresses the storage's host name as a host.
     */
    @Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
    public static class NumericAddresses {
        @Implementation
        protected static InetAddress parseNumericAddressNoThrow(String address) throws Exception {
            return address.matches("[0-9.]+|.*:.*") ? InetAddress.getByName(address) : null;
        }
    }

    /**
     * The screen under test, built again before each test by the setup method.
     */
    private Activity activity;

    /**
     * The order matters: the server and permissions come first, then the three pictures and the
     * provider, and the uploader's credentials are read before the screen is built, so the wait
     * below can tell when they change.
     */
    @Before
    public void openScreenWithThreePicturesOnTheDevice() throws Exception {
        StubServer.shared();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = Files.createTempDirectory("DCIM").toFile();
        // This replaces the static list in GalleryActivityTest's provider, so its queries return
        // these three files instead of the default paths.
        MediaStoreProvider.paths = new String[3];
        for (int i = 0; i < 3; i++) {
            File picture = new File(dir, i + ".jpg");
            // Each file gets the same two leading bytes plus its own index as a third byte, so
            // each file's content is different and an uploaded copy can be matched to one file.
            Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) i});
            MediaStoreProvider.paths[i] = picture.getPath();
        }
        // Routes every media-store query in this test to the provider, which lists the three files
        // in array order.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider());
        OssUploader uploader = OssUploader.getInstance(RuntimeEnvironment.getApplication());
        Object oldCredentials = ReflectionHelpers.getField(uploader, "credentials");
        activity = Robolectric.buildActivity(BloodPressureInputActivity.class).setup().get();
        // The check compares references, so any new credentials object counts, even one equal in
        // value to the old one; tests begin only after the screen has fetched credentials.
        waitFor(() -> ReflectionHelpers.getField(uploader, "credentials") != oldCredentials);
        ((EditText) activity.findViewById(R.id.fg_blood_input_tv_has_data_1)).setText("120");
        ((EditText) activity.findViewById(R.id.fg_blood_input_tv_has_data_2)).setText("80");
        ((EditText) activity.findViewById(R.id.fg_blood_input_tv_has_data_3)).setText("70");
    }

    /** Taps "add picture", picks two pictures in the gallery and brings them back to the grid. */
    private RecyclerView pickTwoPictures() throws Exception {
        RecyclerView grid = activity.findViewById(R.id.fg_blood_pressure_input_recyclerView);
        // Child 0 of the grid is the add-picture tile; clicking it starts the gallery through an
        // intent.
        grid.getChildAt(0).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Building the gallery from the captured intent gives it the extras the screen sent.
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        // The gallery fills its grid asynchronously, so clicks made before the count is above zero
        // would have nothing to hit.
        waitFor(() -> ((GridView) gallery.findViewById(IdRes.fg_gallery_gridview)).getCount() > 0);
        GridView pictures = gallery.findViewById(IdRes.fg_gallery_gridview);
        // Positions 1 and 2 lie past the camera tile at position 0, so these are the first two
        // pictures; getView with a null convert view builds a new tile whose click selects it.
        pictures.getAdapter().getView(1, null, pictures).performClick();
        pictures.getAdapter().getView(2, null, pictures).performClick();
        gallery.findViewById(IdRes.fg_gallery_ok_tv).performClick();
        waitFor(gallery::isFinishing);
        // The pick intent, the gallery's result code and its result intent are passed to the
        // screen's onActivityResult, as the system would do when the gallery finishes.
        shadowOf(activity).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        return grid;
    }

    @Test
    public void picturesPickedInTheGalleryAreUploadedWithTheReading() throws Exception {
        RecyclerView grid = pickTwoPictures();
        // Two items are expected, one for each picked picture.
        assertEquals(2, grid.getAdapter().getItemCount());

        activity.findViewById(R.id.fg_blood_pressure_input_tv_btn).performClick();
        // The screen finishes only after submitting, so its result intent is complete once this
        // wait ends.
        waitFor(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        // The first element of resultDatas is the "120" typed during setup.
        assertEquals("120", result.getStringArrayExtra("resultDatas")[0]);
        // resultImages holds the uploaded URLs joined by commas; two pictures give two parts.
        String[] urls = result.getStringExtra("resultImages").split(",");
        assertEquals(2, urls.length);
        // Reading the first URL back from the server and comparing it byte for byte with the first
        // file shows its content was uploaded.
        try (InputStream in = new URL(urls[0]).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(MediaStoreProvider.paths[0]).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void uploadRefusedByTheServerKeepsTheScreen() throws Exception {
        pickTwoPictures();
        // With the credentials expired, the server refuses the upload that the click below starts.
        Pictures.expireCredentials();
        activity.findViewById(R.id.fg_blood_pressure_input_tv_btn).performClick();
        waitFor(() -> toast() != null);
        assertEquals("上传图片失败，请重试 或 检查网络连接", toast());
        // After a failed upload the screen stays open, so the reading and the pictures are kept.
        assertFalse(activity.isFinishing());
    }
}
