/*
 * A text view that shows a customer service label, a small phone icon and the phone number from a
 * string resource, and dials that number when tapped. The constructor sets the click handler, the
 * text size and the number. onFinishInflate then builds the styled text, so the text only appears
 * for instances inflated from layout.
 */
package com.melleno.android.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.melleno.android.R;
import com.melleno.android.at.TextImageSpan;
import com.melleno.android.utils.PhoneUtils;

/**
 * 客服电话
 */

public class CustomerServicePhoneTextView extends MyNormalTextView implements View.OnClickListener{
    /**
     * The trailing * is a placeholder character that the phone icon span covers.
     */
    private static final String SERVICE_TEXT = "客服 (工作日 9:00-18:00)\t\t*";
    private static final String ASTERISK = "*";

    private String phoneNumber;

    public CustomerServicePhoneTextView(Context context) {
        this( context, null );
    }

    public CustomerServicePhoneTextView(Context context, AttributeSet attrs) {
        this( context, attrs, 0 );
    }

    public CustomerServicePhoneTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr );

        init(context);
    }

    private void init(Context context) {
        setOnClickListener(this);
        setTextSize(12);
        phoneNumber = getResources().getString(R.string.Customer_Service_Phone);


    }

    /**
     * Dials the number read from resources in init.
     */
    @Override
    public void onClick(View v) {
        // 拨打电话
        PhoneUtils.dialPhone(getContext(), phoneNumber);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        buildSpannableText();
    }

    private void buildSpannableText(){
        // indexOf finds the first *, which here is the last character of SERVICE_TEXT.
        int starIndex = SERVICE_TEXT.indexOf(ASTERISK);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        SpannableString spannableString = new SpannableString(SERVICE_TEXT);
        // Light grey covers everything before the star: the label, the hours and the two tabs.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.grey_light_color)),
                0, starIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextImageSpan imageSpan =  new TextImageSpan( getContext(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_phone_small), 1);
        // The image span runs from the star to the end of the string, so it replaces just that one
        // character with the icon.
        spannableString.setSpan( imageSpan, starIndex, SERVICE_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.append(spannableString);
        // A tab separates the icon from the number that follows.
        stringBuilder.append("\t");

        SpannableString phoneString = new SpannableString(phoneNumber);
        // The number is coloured separately in normal grey, so it reads darker than the label.
        phoneString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.grey_normal_color)),
                0, phoneNumber.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(phoneString);

        setText(stringBuilder);
    }

}
