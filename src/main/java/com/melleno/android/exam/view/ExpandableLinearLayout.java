/*
 * Shows or hides its content, with an optional height animation. expand measures the full height
 * and grows from 0, and collapse shrinks from the current height. Both cancel a running animation
 * first, so only one animator drives the layout params at a time. The animation's end sets the
 * final visibility from the expanded field.
 */
package com.melleno.android.exam.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 可展开、收起的LinearLayout：收起时隐藏，展开时显示全部内容；expand/collapse 可带高度动画。
 * A layout that starts hidden in XML (visibility gone) starts collapsed.
 */
public class ExpandableLinearLayout extends LinearLayout {
    private static final int DURATION = 300;

    /**
     * Holds the target state, not the on-screen one. It changes at once on expand or collapse
     * while an animation may still be moving toward it.
     */
    private boolean expanded = true;
    private ValueAnimator animator;

    public ExpandableLinearLayout(Context context) {
        super(context);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML visibility sets the starting state, overriding the default of true.
        expanded = getVisibility() == VISIBLE;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        if (expanded) {
            expand(false);
        } else {
            collapse(false);
        }
    }

    public void expand() {
        expand(true);
    }

    public void collapse() {
        collapse(true);
    }

    public void expand(boolean animate) {
        expanded = true;
        cancelAnimation();
        setVisibility(VISIBLE);
        if (animate) {
            // Measured at the parent's width (its own if detached) with unbounded height, to learn
            // the full content height before animating up to it.
            View parent = (View) getParent();
            int width = parent != null ? parent.getWidth() : getWidth();
            measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            animateHeight(0, getMeasuredHeight());
        }
    }

    public void collapse(boolean animate) {
        expanded = false;
        cancelAnimation();
        // Animates only when shown and laid out with some height; a hidden or zero-height view is
        // just set gone.
        if (animate && getVisibility() == VISIBLE && getHeight() > 0) {
            animateHeight(getHeight(), 0);
        } else {
            setVisibility(GONE);
        }
    }

    private void animateHeight(int from, int to) {
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end state is the plain one: shown at its own height, or hidden.
                setVisibility(expanded ? VISIBLE : GONE);
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            // Listeners are removed before cancel, so the cancelled animation's end callback
            // cannot overwrite the state just set.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
            // Resets the params to wrap content, since a cancelled animation leaves its last pixel
            // height in them.
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // With no layout params yet, as before the view is added to a parent, the height change is
        // skipped.
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }
}
