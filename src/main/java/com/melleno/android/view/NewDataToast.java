/*
 * Builds and shows a short toast from a custom layout. createToast inflates the view, puts the
 * message in it, stretches it to the screen width and anchors it near the bottom. showNewDataToast
 * creates and shows the toast in one step and prints any exception instead of throwing it.
 */
package com.melleno.android.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melleno.android.R;

public class NewDataToast extends Toast {

    public NewDataToast(Context context) {
        super(context);
    }

    public static NewDataToast createToast(Context context, CharSequence msg) {
        NewDataToast toast = new NewDataToast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        DisplayMetrics disp = context.getResources().getDisplayMetrics();

        View view = inflater.inflate(R.layout.toast_new_data_, null);
        // The minimum width is the full display width in pixels, so the toast spans the screen
        // whatever the message length.
        view.setMinimumWidth(disp.widthPixels);
        TextView msgView = view.findViewById(R.id.new_data_toast_message);
        msgView.setText(msg);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // 150 dp converted to pixels; at a density of 3.0 the toast sits 450 px above the bottom
        // edge.
        int yOffset = (int) (disp.density * 150);
        toast.setGravity(Gravity.BOTTOM, 0, yOffset);
        return toast;
    }

    public static void showNewDataToast(String message, Context context) {
        try {
            NewDataToast toast = createToast(context, message);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
