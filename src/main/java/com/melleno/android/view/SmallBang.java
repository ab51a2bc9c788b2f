/*
 * Plays a short tap effect over a view. The tapped view shrinks to 30% and overshoots back to full
 * size. Meanwhile a full-screen overlay draws a fading, widening ring and eight dots moving
 * outward around the view's centre. attach adds the overlay to an activity. bang converts the
 * target's window position into overlay coordinates and runs one 500 ms animator whose progress,
 * from 0 to 1, drives everything onDraw paints.
 */
package com.melleno.android.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;

import com.melleno.android.R;

/**
 * 点赞的爆炸动画：被点的视图从小弹回原大小，周围一圈扩散的圆环和小圆点。
 * attach adds one transparent overlay to the activity's content view; it takes no touches.
 */
public class SmallBang extends View {

    public interface SmallBangListener {
        void onBangStart();

        void onBangEnd();
    }

    private static final long DURATION = 500;
    private static final int DOT_COUNT = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];
    private float centerX;
    private float centerY;
    private float radius;
    /**
     * Starts at 1 so nothing is drawn before the first bang; onDraw treats 1 or more as finished.
     */
    private float progress = 1f;

    public SmallBang(Context context) {
        super(context);
        paint.setColor(ContextCompat.getColor(context, R.color.common_color));
    }

    public static SmallBang attach(Activity activity) {
        // Window.ID_ANDROID_CONTENT is the frame holding the activity's layout, so a MATCH_PARENT
        // child covers that whole layout.
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        SmallBang smallBang = new SmallBang(activity);
        content.addView(smallBang, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return smallBang;
    }

    public void bang(View view) {
        view.getLocationInWindow(location);
        centerX = location[0] + view.getWidth() / 2f;
        centerY = location[1] + view.getHeight() / 2f;
        getLocationInWindow(location);
        // Subtracting the overlay's own window position turns the centre into overlay coordinates.
        // A view centred at (300, 500) in the window, with the overlay at (0, 80), gives (300,
        // 420).
        centerX -= location[0];
        centerY -= location[1];
        // Base size of the effect: the larger side of the tapped view.
        radius = Math.max(view.getWidth(), view.getHeight());

        view.setScaleX(0.3f);
        view.setScaleY(0.3f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION)
                .setInterpolator(new OvershootInterpolator()).start();

        // Raises the overlay above siblings added after it, so the effect is not drawn underneath
        // them.
        bringToFront();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress >= 1f) {
            return;
        }
        // Alpha, stroke width and dot size all fall linearly with progress; at 0.5, alpha is 127
        // and the ring's radius is half of radius.
        paint.setAlpha((int) (255 * (1f - progress)));
        paint.setStyle(Paint.Style.STROKE);
        // The +1 keeps the stroke at least one pixel wide as it fades.
        paint.setStrokeWidth(radius / 8f * (1f - progress) + 1f);
        canvas.drawCircle(centerX, centerY, radius * progress, paint);
        paint.setStyle(Paint.Style.FILL);
        // Dots start at 0.6 times radius from the centre and end at 1.4 times radius.
        float dotDistance = radius * (0.6f + 0.8f * progress);
        float dotRadius = radius / 12f * (1f - progress) + 1f;
        for (int i = 0; i < DOT_COUNT; i++) {
            // Dots sit 45° apart, starting at 3 o'clock; since y grows downward, i = 2 lands
            // straight below the centre.
            double angle = 2 * Math.PI * i / DOT_COUNT;
            canvas.drawCircle(centerX + (float) (dotDistance * Math.cos(angle)),
                    centerY + (float) (dotDistance * Math.sin(angle)), dotRadius, paint);
        }
    }
}
