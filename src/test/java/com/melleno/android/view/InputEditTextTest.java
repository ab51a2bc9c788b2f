/*
 * Tests the clear-text and show-password input fields by laying each out at 600 by 100 and sending
 * taps either on the text or on the right-hand icon. The clear icon appears only when the field is
 * focused and holds text, and tapping it empties the field. The password icon switches the input
 * type between hidden and visible password without changing the text.
 */
package com.melleno.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melleno.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputEditTextTest {

    /**
     * The app theme is needed so the custom fields can resolve their themed attributes.
     */
    private static ContextThemeWrapper context() {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    /**
     * A fixed 600 by 100 size gives known coordinates, so a tap on the icon can be computed from
     * the width and the right padding.
     */
    private static void layout(View view) {
        view.setLayoutParams(new ViewGroup.LayoutParams(600, 100));
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 100);
    }

    /** A tap (down and up) at x, in the middle of the field's height. */
    private static void tap(EditText view, float x) {
        // Both events share the same down time; the up event comes 10 ms later.
        long now = SystemClock.uptimeMillis();
        // y = 50 is the middle of the 100-pixel height, and meta state 0 means no modifier keys.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 50, 0));
    }

    @Test
    public void clearIconShowsOnlyForFocusedTextAndClearsIt() {
        ClearEditText edit = new ClearEditText(context());
        edit.onFocusChanged(true, View.FOCUS_DOWN, null);
        // Index 2 of getCompoundDrawables is the right-hand drawable, where the icon appears.
        assertNull("empty input has no clear icon", edit.getCompoundDrawables()[2]);

        edit.setText("13800000000");
        layout(edit);
        assertNotNull(edit.getCompoundDrawables()[2]);

        // x = 100 lies on the text, far from the icon at the right edge.
        tap(edit, 100);
        assertEquals("a tap on the text keeps it", "13800000000", edit.getText().toString());

        // getPaddingRight excludes the drawable, so 600 minus it minus 1 is the icon's rightmost
        // pixel; with a right padding of 10 the tap lands at x = 589.
        tap(edit, 600 - edit.getPaddingRight() - 1);
        assertEquals("", edit.getText().toString());
        // The icon goes away once the field is empty.
        assertNull(edit.getCompoundDrawables()[2]);

        edit.setText("abc");
        edit.onFocusChanged(false, View.FOCUS_DOWN, null);
        assertNull("no clear icon without focus", edit.getCompoundDrawables()[2]);
    }

    @Test
    public void passwordIconTogglesInputType() {
        ShowHidePasswordEditText edit = new ShowHidePasswordEditText(context());
        edit.setText("secret1");
        layout(edit);
        // The mask keeps only the variation bits, so the check ignores the class and flag bits of
        // the input type.
        int variation = InputType.TYPE_MASK_VARIATION;
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType() & variation);

        tap(edit, 100);
        assertEquals("a tap on the text does not toggle",
                InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType() & variation);

        tap(edit, 600 - edit.getPaddingRight() - 1);
        // One tap on the icon makes the password visible and leaves the text as it was.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, edit.getInputType() & variation);
        assertEquals("secret1", edit.getText().toString());

        tap(edit, 600 - edit.getPaddingRight() - 1);
        // A second tap turns it back to a hidden password.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType() & variation);
    }
}
