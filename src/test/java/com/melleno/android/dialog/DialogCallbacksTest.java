/*
 * Drives the two dialog wrappers through their real layouts. CommonTipDialog sends its left and
 * right buttons to the overridden callbacks and closes only when a callback hides it.
 * CommentReplyDialog refuses a reply shorter than two characters after trimming, clears the field
 * and stays open. A longer reply is sent with the attachment flag and closes the dialog.
 */
package com.melleno.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.melleno.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogCallbacksTest {

    @Test
    public void leftAndRightButtonsReachTheirCallbacks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        // The anonymous subclass supplies the callbacks; the dialog itself decides nothing about
        // closing on these buttons.
        CommonTipDialog dialog = new CommonTipDialog(activity, "确定删除吗") {
            @Override
            public void onLeftClick() {
                calls.add("cancel");
                // The left-click check below relies on this hide(), since the right override
                // doesn't close the dialog.
                hide();
            }

            @Override
            public void onRightClick() {
                calls.add("confirm");
            }
        };
        dialog.setRightText("删除");
        dialog.show();
        // dialog.dialog is the platform dialog the wrapper shows; its views are looked up through
        // it.
        assertTrue(dialog.dialog.isShowing());
        TextView title = dialog.dialog.findViewById(R.id.dialog_common_tip_title);
        assertEquals("确定删除吗", title.getText().toString());

        TextView right = dialog.dialog.findViewById(R.id.dialog_common_tip_right);
        assertEquals("删除", right.getText().toString());
        right.performClick();
        assertEquals("[confirm]", calls.toString());
        assertTrue("the right button leaves the dialog open", dialog.dialog.isShowing());

        dialog.dialog.findViewById(R.id.dialog_common_tip_left).performClick();
        assertEquals("[confirm, cancel]", calls.toString());
        assertFalse(dialog.dialog.isShowing());
    }

    @Test
    public void replyNeedsTwoCharactersBeforeItIsSent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> sent = new ArrayList<>();
        CommentReplyDialog dialog = new CommentReplyDialog(activity) {
            @Override
            public void onSend(String content, boolean attachmentShown, boolean attachImgShown) {
                sent.add(content + "|" + attachmentShown);
            }

            @Override
            public void onAttachmentClick() {
                setAttachmentShown(true);
            }

            @Override
            public void onAttachImgClick() {
            }
        };
        dialog.show();
        EditText input = dialog.dialog.findViewById(R.id.item_nurse_comment_reply_et);
        TextView send = dialog.dialog.findViewById(R.id.item_nurse_comment_reply_tv);

        // The spaces are trimmed before the length check, so this counts as one character and is
        // refused.
        input.setText(" 好 ");
        send.performClick();
        assertTrue("one character is refused", sent.isEmpty());
        // A refused reply clears the input and leaves the dialog open for another try.
        assertEquals("", input.getText().toString());
        assertTrue(dialog.dialog.isShowing());

        // The attachment tap reaches onAttachmentClick, which sets the flag that onSend then
        // receives as true.
        dialog.dialog.findViewById(R.id.item_nurse_comment_reply_fl_attachment).performClick();
        input.setText(" 好的 ");
        send.performClick();
        // The content arrives trimmed, and true records the earlier attachment tap.
        assertEquals("[好的|true]", sent.toString());
        assertFalse(dialog.dialog.isShowing());
    }
}
