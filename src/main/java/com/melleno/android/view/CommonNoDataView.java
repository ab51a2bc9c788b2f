/*
 * An empty-state panel with an image and a line of text. Each show method passes a numeric type to
 * setImageByType, which picks the image. The children are found in onFinishInflate, so setText and
 * the show methods need inflation first. Only the comment type also resizes the image, to a 200 dp
 * square; the other types leave the size as it is. A view that has once shown the comment state
 * therefore keeps that square size.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.utils.ScreenUtils;

/**
 * 通用的暂无数据
 */

public class CommonNoDataView extends LinearLayout {
    /**
     * Kept for the dp-to-pixel conversion in setImageByType.
     */
    private Context context;

    private ImageView imageView;
    private TextView contentText;

    public CommonNoDataView(Context context) {
        this(context, null, 0);
    }

    public CommonNoDataView(Context context, @Nullable AttributeSet attrs){
        this( context, attrs, 0 );
    }

    public CommonNoDataView(Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr){
        super( context, attrs, defStyleAttr );
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = findViewById(R.id.dialog_search_iv_no_data);
        contentText = findViewById(R.id.dialog_search_tv_no_data_content);
    }

    /**
     * The text is set apart from the image; the show methods never change it.
     */
    public void setText(String content){
        contentText.setText(content);
    }

    public void showCommentEmpty(){
        setImageByType(6);
    }

    public void showNormalEmpty(){
        setImageByType(1);
    }

    public void showSearchEmpty(){
        setImageByType(3);
    }

    public void showTopicEmpty() {

        setImageByType(4);
    }

    public void showNetEmpty(){
        setImageByType(5);
    }

    /**
     * Type codes used: 3 search, 4 topic, 5 network, 6 comment. Any other value, including the 1
     * from showNormalEmpty, loads the normal image.
     */
    private void setImageByType(int type){
        try{
            switch (type){
                case 3:
                    ImageLoader.loadImage(imageView, R.mipmap.ic_no_data_search);
                    break;
                case 4:
                    ImageLoader.loadImage(imageView, R.mipmap.ic_no_data_topic);
                    break;
                case 5:
                    ImageLoader.loadImage(imageView, R.mipmap.ic_no_data_net);
                    break;
                case 6:
                    ImageLoader.loadImage(imageView, R.mipmap.ic_no_data_comment);

                    // 高度 = 宽度
                    int width = ScreenUtils.dip2px(context, 200);
                    // The 200 dp value is converted once and used for both sides, which keeps the
                    // image square. The cast needs the image's parent to be a LinearLayout.
                    LinearLayout.LayoutParams lps = (LayoutParams) imageView.getLayoutParams();
                    lps.width = width;
                    lps.height = width;

                    imageView.setLayoutParams(lps);
                    break;
                default:
                    ImageLoader.loadImage(imageView, R.mipmap.ic_no_data_normal);
                    break;
            }
        }catch (OutOfMemoryError e){
            // OutOfMemoryError is an Error and not an Exception, so it needs its own catch. Both
            // kinds are printed and not rethrown, and the caller never learns the load failed.
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
