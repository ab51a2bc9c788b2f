/*
 * Draws the text inside an oval outline whose fill, stroke and text colour come from a small set
 * of integer style codes. The constructors apply the default look. Each call to
 * setGradientDrawable builds a fresh GradientDrawable, colours it for the chosen code and installs
 * it as the background, so the last call decides the look. getGradientDrawable returns whichever
 * drawable was built last, or null after the plain-text style.
 */
package com.melleno.android.exam.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.melleno.android.R;
import com.melleno.android.utils.ColorUtils;

public class AnswerTagCircleTextView extends AppCompatTextView {

    /**
     * Style codes read by setGradientDrawable; the STATE_ constants share values with STYLE_GREY,
     * STYLE_DEFAULT and STYLE_THEME, so either name selects the same branch.
     */
    public static final int STYLE_BLUE = 1;

    public static final int STYLE_THEME = 2;

    public static final int STYLE_GREY = 3;

    public static final int STYLE_DEFAULT = 4;

    public static final int STYLE_LIGHT_GREY = 5;

    public static final int STATE_GREY = 3;

    public static final int STATE_DEFAULT = 4;

    public static final int STYLE_PLAIN_TEXT = 6;

    public static final int STATE_THEME = 2;



    private String currentStr;
    /**
     * Starts at STYLE_DEFAULT and is read only by initStyle; setGradientDrawable takes its style
     * as a parameter and never writes this field.
     */
    private int style = STYLE_DEFAULT;
    /**
     * Drawable from the most recent setGradientDrawable call; null after STYLE_PLAIN_TEXT.
     */
    private GradientDrawable background;

    /**
     * Every constructor ends here, so every instance gets the default grey outline before a caller
     * picks a style.
     */
    public AnswerTagCircleTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }


    public AnswerTagCircleTextView(final Context context) {
        this(context, null);
    }

    public AnswerTagCircleTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initStyle(){
        setGradientDrawable(style);
    }

    /**
     * Keeps the string and shows it as the text; the colours stay as the current style set them.
     */
    public void setCurStr(String curStr) {
        this.currentStr = curStr;
        setText(currentStr);
    }

    public GradientDrawable getGradientDrawable(){
        return background;
    }

    /**
     * A new oval is built on each call instead of changing the old one, so a drawable taken
     * earlier from getGradientDrawable keeps its old colours. Every outlined branch uses a 2-pixel
     * stroke in the same colour as the text.
     */
    public void setGradientDrawable(int style) {
        background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        switch (style){
            case STYLE_BLUE:
                background.setColor(ContextCompat.getColor(getContext(), R.color.white));
                int colorBlue = ContextCompat.getColor(getContext(), R.color.blue_middle);
                background.setStroke(2, colorBlue);
                setTextColor(colorBlue);
                break;

            case STYLE_DEFAULT:
                background.setColor(ContextCompat.getColor(getContext(), R.color.white));
                background.setStroke(2, ContextCompat.getColor(getContext(), R.color.grey_normal_color));
                setTextColor(ContextCompat.getColor(getContext(), R.color.grey_normal_color));
                break;

            case STYLE_THEME:
                background.setColor(ContextCompat.getColor(getContext(), R.color.white));
                // The theme colour is read from ColorUtils on each call, so it follows whatever
                // that helper returns for this context at that moment.
                int colorTheme = ColorUtils.getCommonColor(getContext());
                background.setStroke(2, colorTheme);
                setTextColor(colorTheme);
                break;
            case STYLE_GREY:
                background.setColor(ContextCompat.getColor(getContext(), R.color.common_bg));
                background.setStroke(2, ContextCompat.getColor(getContext(), R.color.grey_normal_color));
                setTextColor(ContextCompat.getColor(getContext(), R.color.grey_normal_color));
                break;
            case STYLE_LIGHT_GREY:
                background.setColor(ContextCompat.getColor(getContext(), R.color.white));
                background.setStroke(2, ContextCompat.getColor(getContext(), R.color.grey_light_color));
                setTextColor(ContextCompat.getColor(getContext(), R.color.grey_light_color));
                break;
            case STYLE_PLAIN_TEXT:
                // 纯文本样式，不设置背景
                background = null;
                // With background null, the setBackground call below removes any earlier outline,
                // leaving bare black text.
                setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                break;
            // Any other code, including 0 or a negative number, gets the same white fill and grey
            // outline as STYLE_DEFAULT.
            default:
                background.setColor(ContextCompat.getColor(getContext(), R.color.white));
                background.setStroke(2, ContextCompat.getColor(getContext(), R.color.grey_normal_color));
                setTextColor(ContextCompat.getColor(getContext(), R.color.grey_normal_color));
                break;
        }
        // setBackground exists only from API 16; older devices go through setBackgroundDrawable
        // with the same drawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(background);
        } else {
            setBackgroundDrawable(background);
        }
    }
}
