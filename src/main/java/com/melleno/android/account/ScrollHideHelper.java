/*
 * Slides a view below its bottom edge and back. setVisible compares the request with a stored flag
 * and animates only when the state changes. hide moves the view down by its height plus bottom
 * margin, then sets it GONE. show makes it VISIBLE and moves it back to 0. Both animations share
 * one FastOutSlowInInterpolator and run on a hardware layer.
 */
package com.melleno.android.account;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

public class ScrollHideHelper {

    private boolean visible = true;

    private View view;

    private static final Interpolator interpolator = new FastOutSlowInInterpolator();

    public ScrollHideHelper(View view) {
        this.view = view;
    }

    /**
     * Repeating the current value does nothing. The flag is updated even below API 14, where hide
     * and show move nothing.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            if (!this.visible) {
                show(view);
            }
        } else {
            if (this.visible) {
                hide(view);
            }
        }
        this.visible = visible;
    }

    private void hide(final View view) {
        if (Build.VERSION.SDK_INT >= 14) {
            // A 56 px view with a 16 px bottom margin moves 72 px, which puts it fully past its
            // margin.
            int translationY = view.getHeight() + getBottomMargin(view);
            ViewCompat.animate(view).translationY(translationY)
                    .setInterpolator(interpolator).withLayer()
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View animatedView) {

                        }

                        @Override
                        public void onAnimationEnd(View animatedView) {
                            // GONE is set only when the slide finishes; a cancelled slide leaves
                            // the visibility unchanged.
                            animatedView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(View animatedView) {

                        }
                    }).start();
        }
    }

    private void show(final View view) {
        // The view must be VISIBLE before sliding in, or the animation would not be seen.
        view.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 14) {
            // setListener(null) clears the listener left by hide, so its end callback does not set
            // GONE after the view is shown.
            ViewCompat.animate(view).translationY(0)
                    .setInterpolator(interpolator).withLayer()
                    .setListener(null).start();
        }
    }

    /**
     * Views whose layout params have no margins count as 0.
     */
    private int getBottomMargin(View view) {
        int marginBottom = 0;
        final ViewGroup.LayoutParams oLayoutParams = view.getLayoutParams();
        if (oLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginBottom = ((ViewGroup.MarginLayoutParams) oLayoutParams).bottomMargin;
        }
        return marginBottom;
    }


}
