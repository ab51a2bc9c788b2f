/*
 * Wraps an inflated layout that holds a MyNewImageView and a loading ProgressBar. It forwards the
 * page number, bitmap, swipe listener and scalable state to the image view, and shows or hides the
 * bar.
 */
package com.melleno.android.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melleno.android.R;

public class MyRelativeLayout extends RelativeLayout {
    private MyNewImageView imageView;
    private ProgressBar progressBar;
    public MyRelativeLayout(Context context) {
        super(context);
        initViews(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    public void setIRedraw(MyNewImageView.PageSwipeListener l) {
        imageView.setIRedraw(l);
    }

    public void initViews(Context context) {
        // The layout is inflated with no parent, so its root layout parameters are ignored;
        // addView supplies them.
        View v = LayoutInflater.from(context).inflate(R.layout.fragment_imge ,null);
        // -1 is MATCH_PARENT for both width and height, so the inflated content fills this layout.
        addView(v, -1, -1);

        imageView = (MyNewImageView) v.findViewById(R.id.fg_mynewimge);
        progressBar =v.findViewById(R.id.fg_loading_bar);
    }


    public void setLoading(boolean b) {
        if (b) {
            progressBar.setVisibility(View.VISIBLE);

        }else {
            // GONE rather than INVISIBLE means the hidden bar takes no space in the layout.
            progressBar.setVisibility(View.GONE);
        }
    }

    public int getMPage (){
        return imageView.getPage();
    }

    public void setMPage(int page){
        imageView.setPage(page);
    }

    public void setBitmap(Bitmap bitmap) {
        imageView.setBitmap(bitmap);
    }


    public boolean isImageScalable() {
        return imageView.isScalable();
    }
    public MyNewImageView getMyNewImageView (){
        return imageView;
    }
}
