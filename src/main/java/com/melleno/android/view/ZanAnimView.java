/*
 * Plays a short floating "+ 1" or "- 1" label over an activity. attach adds a full-size, empty
 * overlay to the activity's content root. showZanAnim then places one reused TextView just above a
 * clicked view. playAnimation sets the label's text and colour, runs the zan_anim animation and
 * reports start and end to an optional ZanAnimListener.
 */
package com.melleno.android.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melleno.android.R;

public class ZanAnimView extends FrameLayout {
    private TextView zanText;

    public ZanAnimView(Context context) {
        super(context);
    }

    public ZanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZanAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ZanAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static ZanAnimView attach(Activity activity) {
        // The overlay is added last to the content root with MATCH_PARENT, so it covers the
        // content area and is drawn after the existing children.
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        ZanAnimView animView = new ZanAnimView(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(animView, lp);
        return animView;
    }

    public interface ZanAnimListener {
        void onStart();

        void onEnd();
    }

    private void playAnimation(final TextView view, final boolean isRecover, final ZanAnimListener listener) {
        if (isRecover) {
            view.setText("+ 1");
            view.setTextColor(getResources().getColor(R.color.common_color));
        } else {
            view.setText("- 1");
            view.setTextColor(getResources().getColor(R.color.grey_light_color));
        }
        Animation translateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zan_anim);
        view.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The label becomes visible when the animation starts and GONE when it ends. It
                // stays attached until the next showZanAnim removes it.
                if (listener != null) {
                    listener.onStart();
                }
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onEnd();
                }
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    // Places the "+ 1"/"- 1" label just above the clicked view and animates it
    public void showZanAnim(View clickView, final boolean isRecover, final ZanAnimListener listener) {
        Rect rect = new Rect();
        clickView.getGlobalVisibleRect(rect);
        int[] location = new int[2];
        clickView.getLocationOnScreen(location);
        Log.e("msg", rect + "r..." + location[0] + "==>" + clickView.getWidth() + clickView.getHeight() + "==>" + getWidth() + "==>" + getHeight());
        // The single zanText is reused, so it must be detached before addView, which would
        // otherwise throw because the view already has a parent.
        removeAllViews();

        if (zanText == null) {
            zanText = new TextView(getContext());
            zanText.setGravity(Gravity.CENTER);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Screen coordinates are used directly as margins. An 80 by 60 view at (400, 1200) gives
        // leftMargin 400 - 20 = 380 and topMargin 1200 - 60 = 1140, so the label sits one view
        // height above the clicked view and a quarter of its width to the left.
        lp.leftMargin = location[0] - clickView.getWidth() / 4;
        lp.topMargin = location[1] - clickView.getHeight();
        addView(zanText, lp);
        playAnimation(zanText, isRecover, listener);
    }
}
