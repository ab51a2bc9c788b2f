/*
 * A bottom bar with a list button, a share button and a red badge. onFinishInflate wires both
 * buttons to this view's onClick, which forwards to the OnOperaListener according to the id of the
 * tapped view. The badge starts hidden; setRedCircleText and resetRedCircle control it afterwards.
 * When no listener is set, taps do nothing.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melleno.android.R;

/**
 * 资料下载页面的底部视图
 */
public class DataDownloadBottomLayout extends LinearLayout implements View.OnClickListener{

    private LinearLayout listButton;
    private LinearLayout shareButton;
    private RedCircleView redCircle;

    private OnOperaListener listener;

    public DataDownloadBottomLayout(Context context) {
        this(context, null);
    }

    public DataDownloadBottomLayout(Context context, @Nullable AttributeSet attrs){
        this( context, attrs, 0 );
    }

    public DataDownloadBottomLayout(Context context, @Nullable AttributeSet attrs,
                                         int defStyleAttr){
        super( context, attrs, defStyleAttr );

        initView(context);
    }

    private void initView(Context context) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        listButton = findViewById(R.id.layout_data_download_bottom_ll_list);
        shareButton = findViewById(R.id.layout_data_download_bottom_ll_share);

        listButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        redCircle = findViewById(R.id.layout_data_download_bottom_red_circle);
        // The badge is hidden at the start until a caller supplies text.
        redCircle.hide();
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled; any other view that uses this listener does
        // nothing.
        switch (v.getId()){
            case R.id.layout_data_download_bottom_ll_list:
                if(listener != null){
                    listener.onListClick();
                }
                break;
            case R.id.layout_data_download_bottom_ll_share:
                if(listener != null){
                    listener.onShareClick();
                }
                break;
        }
    }

    /**
     * 隐藏分享按钮
     */
    public void hideShareButton(){
        // Only hides the button; its click listener stays attached.
        shareButton.setVisibility(GONE);
    }

    /**
     * 隐藏红色小圆点
     */
    public void resetRedCircle(){
        redCircle.hide();
    }

    /**
     * 设置红色小圆点的内容
     */
    public void setRedCircleText(String text){
        redCircle.setText(text);
    }

    public void setOnOperaListener(OnOperaListener listener){
        this.listener = listener;
    }

    //----------------------------------------------------------------------------------------
    // 操作的监听器

    public interface OnOperaListener{
        /**
         * Both callbacks run from onClick, on the UI thread.
         */
        void onShareClick();

        void onListClick();
    }

}
