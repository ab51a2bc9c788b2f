/*
 * Tests the picture gallery against MediaStoreProvider, a content provider that answers every
 * media query with a fixed list of paths. One test checks that selecting more pictures than the
 * maxSize extra allows is refused with a toast and a counter capped at the limit. The other taps
 * the camera tile, writes the shot where the capture intent asked, and checks that the gallery
 * finishes with that file as its single picked item.
 */
package com.melleno.android.img;

import static com.melleno.android.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.bratevel.media.util.ProviderUtil;
import com.bratevel.res.IdRes;
import com.melleno.android.utils.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** The device's media store: pictures newest first (columns: id, path). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Public, static and mutable: another test class assigns it before registering a provider,
         * and query reads it on each call.
         */
        public static String[] paths = {"/sdcard/DCIM/Camera/c.jpg", "/sdcard/DCIM/Camera/b.jpg", "/sdcard/Pictures/a.jpg"};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The column names _id and _data are the media store's names for id and file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            for (int i = 0; i < paths.length; i++) {
                // The id is the length minus the index, so with three paths the ids are 3, 2, 1
                // and the first row is the newest. The projection, selection and sort are ignored,
                // so each query returns every path in array order.
                cursor.addRow(new Object[]{(long) paths.length - i, paths[i]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations do nothing: no type, inserts return null, and deletes and
            // updates report zero rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void refusesMorePicturesThanTheLimit() throws Exception {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider());
        // maxSize 2 sets the selection limit.
        Intent intent = new Intent().putExtra("requestCode", 5).putExtra("maxSize", 2);
        Activity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(IdRes.fg_gallery_gridview);
        // The grid fills asynchronously, so the test waits for it before counting tiles.
        waitFor(() -> grid.getCount() > 0);
        // "all pictures": the camera tile, then the three pictures
        assertEquals(4, grid.getAdapter().getCount());
        // Positions 1 to 3 are the three pictures; the third click exceeds the limit of two.
        for (int position = 1; position <= 3; position++) {
            grid.getAdapter().getView(position, null, grid).performClick();
        }
        assertEquals("不可以超过2张", ShadowToast.getTextOfLatestToast());
        // The counter shows selected count over limit, and it stays at 2/2 because the third pick
        // was refused.
        assertEquals("2/2", ((TextView) activity.findViewById(IdRes.fg_gallery_shownum_tv)).getText().toString());
    }

    /** The camera tile: the system camera writes the shot where the gallery asked; it comes back as the one picture. */
    @Test
    public void takesAPictureWithTheCamera() throws Exception {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider());
        Activity activity = Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra("requestCode", 5)).setup().get();
        GridView grid = activity.findViewById(IdRes.fg_gallery_gridview);
        waitFor(() -> grid.getCount() > 0);
        // Position 0 is the camera tile.
        grid.getAdapter().getView(0, null, grid).performClick();

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // No camera runs here, so the test writes the shot itself to the picture directory under
        // the last path segment of the EXTRA_OUTPUT Uri.
        String shot = ToastUtils.getPicDir() + File.separator
                + ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        new File(shot).getParentFile().mkdirs();
        Files.write(new File(shot).toPath(), new byte[]{1, 2, 3});
        // The camera's result carries no data, since the picture is in the file named by
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // ProviderUtil.items is read directly; its first entry is expected to be the path written
        // above.
        assertEquals(shot, ProviderUtil.items.get(0).picPath);
    }
}
