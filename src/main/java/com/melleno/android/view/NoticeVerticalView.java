/*
 * Cycles through a list of HTML messages. The old line slides up and out while the next slides in
 * from below, and an optional tinted icon is drawn to the left of the text. Rotation runs only
 * while the window is visible, no finger is down and more than one message is set. Each of these
 * changes calls update, which starts or stops a runnable that posts itself again. XML attributes
 * set the icon, padding, colours, interval, animation duration and the look of the TextViews the
 * inner factory builds.
 */
package com.melleno.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melleno.android.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeVerticalView extends TextSwitcher {

    private final TextViewFactory viewFactory;
    /**
     * These are built while duration is still 0, because that field is declared later. The
     * constructor applies the real duration after the attributes are read.
     */
    private Animation enterAnimation = createSlideAnimation(1.5f, 0);
    private Animation exitAnimation = createSlideAnimation(0, -1.5f);

    private List<String> messages = new ArrayList<>();
    private int messageCount = 0;
    private int index = 0;
    private int interval = 4000; //轮播间隔
    private int duration = 900;  //切换动画时间
    private int textColor = 0xff999999;

    private Drawable icon;
    private int padding = 0;
    private int basePaddingLeft = 0;
    private boolean childAnim; //子view添加动画

    private boolean attached = false;
    private boolean hasMultiple = false;
    private boolean touchReleased = true;
    private boolean running = false;

    public NoticeVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory must exist before readStyleAttributes, which passes the typed array to it.
        viewFactory = new TextViewFactory();
        readStyleAttributes(context, attrs);
        setInAnimation(enterAnimation);
        setOutAnimation(exitAnimation);
        setFactory(viewFactory);
        enterAnimation.setDuration(duration);
        exitAnimation.setDuration(duration);
    }

    public NoticeVerticalView(Context context) {
        this(context, null);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NoticeVerticalView);
        icon = a.getDrawable(R.styleable.NoticeVerticalView_nv_icon);
        padding = (int) a.getDimension(R.styleable.NoticeVerticalView_nv_icon_padding, 0);
        // The text colour is replaced, and the icon tinted, only when this attribute is present.
        boolean hasTextColor = a.hasValue(R.styleable.NoticeVerticalView_nv_textColor);
        if (hasTextColor) {
            textColor = a.getColor(R.styleable.NoticeVerticalView_nv_textColor, textColor);
        }
        interval = a.getInteger(R.styleable.NoticeVerticalView_nv_interval, interval);
        duration = a.getInteger(R.styleable.NoticeVerticalView_nv_duration, duration);
        viewFactory.applyAttributes(a);
        a.recycle();

        // An icon turns on drawing and widens the left padding by the gap plus the icon width, so
        // the text starts after the icon. For example, 10px padding, an 8px gap and a 24px icon
        // give 42px.
        if (icon != null) {
            setWillNotDraw(false);
            basePaddingLeft = getPaddingLeft();
            setPadding(basePaddingLeft + padding + icon.getIntrinsicWidth(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            if (hasTextColor) {
                // A fresh copy from the constant state is mutated before tinting, so other users
                // of the same drawable keep their colour.
                Drawable.ConstantState state = icon.getConstantState();
                icon = DrawableCompat.wrap((state == null ? icon : state.newDrawable())).mutate();
                DrawableCompat.setTint(icon, textColor);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (icon != null) {
            // The bounds are recomputed on each measure from the measured height, with the left
            // edge at the original left padding.
            int top = (getMeasuredHeight() - icon.getIntrinsicWidth()) / 2;
            icon.setBounds(basePaddingLeft, top, basePaddingLeft + icon.getIntrinsicWidth(), top + icon.getIntrinsicHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (icon != null) {
            icon.draw(canvas);
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * 设置消息
     */
    public void setMessages(List<String> messages) {
        // A null list gives a count of 0 and stops rotation. A non-empty list shows item 0 at
        // once, and a single message never rotates. An empty list shows nothing, because
        // showMessage returns early.
        this.messages = messages;
        this.messageCount = this.messages == null ? 0 : this.messages.size();
        if (this.messages == null) {
            this.hasMultiple = false;
            update();
        } else {
            if (this.messages.size() == 1) {
                this.hasMultiple = false;
            } else {
                this.hasMultiple = true;
            }
            update();
            showMessage(0);
        }
    }

    /**
     * 设置是否子view循环
     */
    public void setOnChildAnim(boolean childAnim) {
        this.childAnim = childAnim;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        update();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only VISIBLE counts as attached, so INVISIBLE or GONE pauses rotation.
        attached = visibility == VISIBLE;
        update();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press pauses rotation and a release or cancel resumes it. The event still reaches
        // super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchReleased = false;
                update();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchReleased = true;
                update();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void update() {
        // update acts only when the run state changes, so repeated calls post no duplicate
        // runnables. For example, attached plus released plus 3 messages posts the first tick
        // after interval ms. childAnim lets rotation run even when messageCount is not above 1.
        final boolean shouldRun = attached && touchReleased && hasMultiple;
        if (shouldRun == running) {
            return;
        }
        if (shouldRun && (childAnim || messageCount > 1)) {
            postDelayed(tickRunnable, interval);
        } else {
            removeCallbacks(tickRunnable);
        }
        running = shouldRun && (childAnim || messageCount > 1);
    }

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Once running is false, a tick stops reposting itself.
            if (running) {
                showMessage(index + 1);
                postDelayed(this, interval);
            }
        }
    };

    private void showMessage(int index) {
        if (messageCount < 1) {
            return;
        }
        // The index wraps around, so with 3 messages index 3 becomes 0. Each message is parsed as
        // HTML.
        index = index % messages.size();
        this.index = index;
        setText(Html.fromHtml(messages.get(index)));
    }

    private Animation createSlideAnimation(float fromY, float toY) {
        // X stays fixed while Y moves in multiples of the view's own height. So 1.5 to 0 enters
        // from one and a half heights below, and 0 to -1.5 exits the same distance above.
        TranslateAnimation slide = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        slide.setDuration(duration);
        slide.setFillAfter(false);
        slide.setInterpolator(new LinearInterpolator());
        return slide;
    }

    class TextViewFactory implements ViewSwitcher.ViewFactory {

        DisplayMetrics metrics = NoticeVerticalView.this.getContext().getResources().getDisplayMetrics();
        float textSize = dpToPx(14f);
        /**
         * 0x00000001 marks that no colour was given. makeView sets a colour only when the value
         * differs from it, and otherwise leaves the TextView default.
         */
        int textColor = 0x00000001;
        int maxLines = 1;
        int gravity = Gravity.LEFT;

        void applyAttributes(TypedArray a) {
            maxLines = a.getInteger(R.styleable.NoticeVerticalView_nv_maxLines, maxLines);
            textSize = a.getDimension(R.styleable.NoticeVerticalView_nv_textSize, textSize);
            textColor = a.getColor(R.styleable.NoticeVerticalView_nv_textChildColor, textColor);
            // Gravity is read as a raw int and combined with CENTER_VERTICAL in makeView.
            gravity = a.getInteger(R.styleable.NoticeVerticalView_nv_gravity, gravity);
        }

        private int dpToPx(float dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        }

        @Override
        public View makeView() {
            // The text size is already in pixels, so COMPLEX_UNIT_PX avoids scaling it twice. Each
            // view fills the switcher and ends long text with an ellipsis.
            TextView textView = new TextView(NoticeVerticalView.this.getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setMaxLines(maxLines);
            if (textColor != 0x00000001) {
                textView.setTextColor(textColor);
            }
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL | gravity);
            textView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return textView;
        }
    }
}
