/*
 * Bottom payment sheet that offers up to three methods as radio buttons in one group. setPayData
 * stores the cash price and the points, shows only the methods that apply, checks the first
 * visible one by the priority in its comment and displays the matching amount. Changing the
 * checked button runs updatePrice again, so cash methods show the price and the points method
 * shows the points. The pay button turns the checked button into a numeric type code for onPay,
 * and the subclass carries out the payment.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.TextSpanUtils;
import com.melleno.android.utils.ToastUtils;

/**
 * 描述：支付的对话框
 */
public abstract class PayDialog extends BaseDialog {
    /**
     * 支付方式单选组
     */
    private RadioGroup payGroup;
    /**
     * 微信支付
     */
    private RadioButton wechatRadio;
    /**
     * 阿里支付
     */
    private RadioButton alipayRadio;
    /**
     * 积分支付
     */
    private RadioButton creditsRadio;

    /**
     * 价格显示
     */
    private TextView priceText;
    private TextView payButton;
    private int colorBlack;
    private int colorGrey;
    private double price;
    private int credits;
    private String creditsLabel;

    public PayDialog(Context context) {
        super(context, R.layout.dialog_pay, R.style.bottomPopDialog);
    }

    @Override
    public void initView(View view) {
        // Colors are resolved once here and reused by showCredits for the label spans.
        colorBlack = ContextCompat.getColor(context, R.color.black);
        colorGrey = ContextCompat.getColor(context, R.color.grey_normal_color);

        payGroup = (RadioGroup) view.findViewById(R.id.dialog_pay_radioGroup);
        wechatRadio = (RadioButton) view.findViewById(R.id.dialog_pay_rb_WeiXin);
        alipayRadio = (RadioButton) view.findViewById(R.id.dialog_pay_rb_Ali);
        creditsRadio = (RadioButton) view.findViewById(R.id.dialog_pay_rb_credits);
        priceText = (TextView) view.findViewById(R.id.dialog_pay_tv_price);
        payButton = (TextView) view.findViewById(R.id.dialog_pay_tv_pay);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes are WeChat 3, Alipay 1 and points 99. With nothing checked, a toast is
                // shown and onPay is not called.
                if (wechatRadio.isChecked()) {
                    onPay(3);
                } else if (alipayRadio.isChecked()) {
                    onPay(1);
                } else if (creditsRadio.isChecked()) {
                    onPay(99);
                } else {
                    ToastUtils.showToast(context, "当前没有选中任何支付方式");
                }
            }
        });

        payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // The group's checked id is ignored and the buttons' own states decide. With
                // nothing checked, the cash price is shown.
                if (wechatRadio.isChecked() || alipayRadio.isChecked()) {
                    updatePrice(true);
                } else if (creditsRadio.isChecked()) {
                    updatePrice(false);
                } else {
                    updatePrice(true);
                }
            }
        });

    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        setLayoutParams(layoutParams);
    }

    public void showCredits(int credit) {
        String label = context.getString(R.string.pay_Credits);
        // For 50 points this gives the label followed by " (共50积分)", with the label in black and
        // the count part in grey at the small text size.
        String creditText = " (共" + credit + "积分)";
        creditsLabel = label + creditText;

        SpannableStringBuilder result = new SpannableStringBuilder();
        result.append(TextSpanUtils.createColorText(label, colorBlack));
        SpannableString spannableString = TextSpanUtils.createColorText(creditText, colorGrey);
        spannableString.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R
                .dimen
                .title_very_small_txt_size_12)), 0, creditText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.append(spannableString);
        creditsRadio.setText(result);
    }

    private void updatePrice(boolean selectPrice) {
        if (selectPrice) {
            // Cash methods format the price with zero points; the points method formats a zero
            // price with the stored credits.
            priceText.setText(TextFormatUtil.formatPriceOrPoints(price, 0));
        } else {
            priceText.setText(TextFormatUtil.formatPriceOrPoints(0.00, credits));
        }
    }

    /**
     * A method is shown only when it has something to charge: points need needPoint and nonzero
     * points, and each cash method needs its flag and a nonzero price. Example: price 12.5, points
     * 0, needPoint true, weiXinPay false and aliPay true hide points and WeChat, show Alipay,
     * check it and display 12.5.
     */
    public void setPayData(double price, int points, boolean needPoint, boolean weiXinPay, boolean aliPay) {
        this.price = price;
        this.credits = points;
        //判断单选按钮是否显示
        //默认选中优先级：微信>支付宝>积分
        if (needPoint && points != 0) {//需要积分且积分不为0时显示积分支付
            setCreditsVisible(true);
        } else {
            setCreditsVisible(false);
        }
        if (weiXinPay && price != 0) {
            setWechatVisible(true);
        } else {
            setWechatVisible(false);
        }
        if (aliPay && price != 0) {
            setAlipayVisible(true);
        } else {
            setAlipayVisible(false);
        }
        // The visibility set just above decides which button gets checked. updatePrice is called
        // here directly so the amount is right even when the checked state does not change and the
        // group listener does not fire.
        if (wechatRadio.getVisibility() == View.VISIBLE) {
            wechatRadio.setChecked(true);
            alipayRadio.setChecked(false);
            creditsRadio.setChecked(false);
            updatePrice(true);
        } else if (alipayRadio.getVisibility() == View.VISIBLE) {
            alipayRadio.setChecked(true);
            wechatRadio.setChecked(false);
            creditsRadio.setChecked(false);
            updatePrice(true);
        } else if (creditsRadio.getVisibility() == View.VISIBLE) {
            creditsRadio.setChecked(true);
            alipayRadio.setChecked(false);
            wechatRadio.setChecked(false);
            updatePrice(false);
        } else {
            // With no method visible, every button is unchecked and the cash price is still shown,
            // so pressing pay only shows the no-method toast.
            creditsRadio.setChecked(false);
            wechatRadio.setChecked(false);
            alipayRadio.setChecked(false);
            updatePrice(true);
        }
    }

    private void setCreditsVisible(boolean visible) {
        creditsRadio.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setWechatVisible(boolean visible) {
        wechatRadio.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setAlipayVisible(boolean visible) {
        alipayRadio.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * tips:微信支付和支付宝支付需要外部处理
     */
    public abstract void onPay(int payType);

}
