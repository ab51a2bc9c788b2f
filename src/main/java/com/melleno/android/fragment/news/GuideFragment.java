/*
 * Shows a single guide page image, with the page index and image resource set from outside before
 * the fragment's data is bound. The page at index 2 makes the image clickable, and a click opens
 * the ad activity and finishes the current one.
 */
package com.melleno.android.fragment.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.utils.ActivityNavigator;

public class GuideFragment extends BaseNewFragment {

    private ImageView image;
    private int position;
    private int imageRes;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_guide, container, false);
    }

    /**
     * This must be called before initData, which reads it to decide on the click handler.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    @Override
    public void initViews() {
        image = findView(R.id.fragment_guide_img);
    }

    @Override
    public void initData() {
        ImageLoader.loadImage(image, imageRes);
        // Only the third page reacts to clicks
        if (position + 1 == 3) {
            image.setOnClickListener(finishListener);
        }
    }

    View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityNavigator.openAdActivity(activity);
            // The activity is finished after navigating, so going back does not return to the
            // guide.
            activity.finish();
        }
    };
}
