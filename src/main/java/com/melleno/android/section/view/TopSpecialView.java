/*
 * The top special-topic header shows an image scaled to screen width, a source-name line, and a
 * tag list laid out by MyLayoutViewGroup. Child views are looked up once inflation finishes, and
 * setData fills them from a NewsDetailResult and passes the tag click listener down.
 */
package com.melleno.android.section.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.news.fragment.model.NewsDetailResult;
import com.melleno.android.view.banner.AspectRatio;

/**
 * @{description 顶部专题锚点 View
 */
public class TopSpecialView extends LinearLayout {
    private ImageView imageView;
    private TextView topicView;
    private MyLayoutViewGroup layoutGroup;
    public TopSpecialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation completes, so the lookups cannot run in the
        // constructor.
        bindViews();
    }
    private void bindViews(){
        imageView =  findViewById(R.id.item_top_special_img_iv);
        topicView = findViewById(R.id.item_top_special_topic_tv);
        layoutGroup = findViewById(R.id.item_top_special_layoutvg_vg);
        scaleImage();
    }
    /**
     * 按屏幕宽度和图片比例自适应图片高度
     */
    private void scaleImage() {
        // 图片比例
        float sourceRatio = AspectRatio.getRatio8By3();
        float initWidth = getResources().getDisplayMetrics().widthPixels;
        // Height is the screen width divided by the ratio; if the ratio were 2, a 1080 px screen
        // would give 540 px. These new params replace any set for the image in XML.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) initWidth, (int) (initWidth / sourceRatio));
        this.imageView.setLayoutParams(params);
    }

    public void setData(NewsDetailResult data, MyLayoutViewGroup.OnItemClickListener listener) {
        if(data==null){
            // A null result leaves the previous content unchanged.
            return;
        }

        // Without special data, the image and topic keep the visibility and content from an
        // earlier bind, but the tags are still replaced.
        if(data.special!=null){
            // A null or empty image list hides the image.
            if(data.special.images!=null && !data.special.images.isEmpty()){
                imageView.setVisibility(VISIBLE);
                // Only the first image's detailUrl is loaded.
                ImageLoader.loadImage(imageView,data.special.images.get(0).detailUrl);
            }
            else{
                imageView.setVisibility(GONE);
            }

            if(TextUtils.isEmpty(data.special.sourceName)){
                topicView.setVisibility(GONE);
            }
            else{
                topicView.setVisibility(VISIBLE);
                topicView.setText(data.special.sourceName);
            }
        }

        // Null tagNames clears the tags, because setItems removes all views before it returns.
        layoutGroup.setItems(data.tagNames,listener);
    }
}
