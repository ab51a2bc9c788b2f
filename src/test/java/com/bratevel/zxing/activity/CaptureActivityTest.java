/*
 * Drives CaptureActivity with hand-made camera preview frames. A blank frame leaves the screen
 * open. A frame drawing a group QR code closes it with RESULT_OK and a "result" extra that parses
 * back to the group id. The private cameraManager, its camera and its previewHandler are reached
 * by reflection, and waitFor runs the main looper while decoding happens. frame() turns a square
 * bitmap into an NV21 buffer that the shadow camera hands to the preview callback.
 */
package com.bratevel.zxing.activity;

import static com.melleno.android.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.bratevel.scanner.ScannerResources.IdResources;
import com.melleno.android.utils.ApplyStatusUtils;
import com.melleno.android.utils.QrCodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** A preview frame (NV21, 640x480 as the camera stand-in gives) holding the picture. */
    private static byte[] frame(Bitmap picture) {
        // NV21 is a full luma plane of 640*480 bytes followed by interleaved chroma at half that
        // size, 460800 bytes in all.
        byte[] data = new byte[640 * 480 * 3 / 2];
        // Every luma byte starts at 255, so the frame is white wherever the picture draws nothing.
        Arrays.fill(data, (byte) 255);
        // Chroma is set to 128, the neutral value, so the frame has no colour.
        Arrays.fill(data, 640 * 480, data.length, (byte) 128);
        // Only the width is read, so the picture is taken to be square.
        int size = picture.getWidth();
        int[] pixels = new int[size * size];
        picture.getPixels(pixels, 0, size, 0, 0, size, size);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Only opaque pure black pixels darken the frame. A 400x400 picture lands at
                // columns 120 to 519 and rows 40 to 439, inside the 640x480 frame.
                if (pixels[y * size + x] == 0xff000000) {
                    data[(y + 40) * 640 + x + 120] = 0;
                }
            }
        }
        return data;
    }

    @Test
    public void scansFramesUntilOneHoldsACode() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView preview = activity.findViewById(IdResources.mo_scanner_preview_view);
        // The holder callback is called by hand with the preview's holder instead of waiting for a
        // real surface.
        activity.surfaceCreated(preview.getHolder());
        Object cameraManager = ReflectionHelpers.getField(activity, "cameraManager");
        Camera camera = ReflectionHelpers.getField(cameraManager, "camera");

        // A freshly created ARGB_8888 bitmap is all transparent, so no pixel matches black and the
        // frame stays plain white.
        shadowOf(camera).invokePreviewCallback(frame(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        // a frame with no code: decoded, it asks for the next frame
        waitFor(() -> ReflectionHelpers.getField(cameraManager, "previewHandler") != null);
        assertFalse(activity.isFinishing());

        String groupCode = ApplyStatusUtils.formatQrContent("g1");
        shadowOf(camera).invokePreviewCallback(frame(QrCodeUtil.createQrCodeWithLogo(groupCode, 400, 400, null)));
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String result = shadowOf(activity).getResultIntent().getStringExtra("result");
        assertEquals("g1", ApplyStatusUtils.parseGroupQr(activity, result));
    }
}
