/*
 * Shows one page of a three-page guide: setStep picks the page, initView hides the action button,
 * and initData loads the image for that page, showing the button only on the last page (step 2).
 */
package com.melleno.android.fragment.topic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.util.DensityUtil;

public class GuideFragment extends BaseNewFragment {

	private int step;
	private ImageView guideImage;
	private TextView actionButton;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.view_guide_image, container, false);
	}

	public void setStep(int step) {
		this.step = step;
	}

	@Override
	public void initView() {
		actionButton = findView(R.id.guide_button);
		guideImage = findView(R.id.guide_image);
		actionButton.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initData() {
		// Any step outside 0 to 2 matches no case, so the image stays unset and the button stays
		// hidden.
		switch(step) {
		case 0:
			guideImage.setImageResource(R.drawable.new_guide_one);
			break;
		case 1:
			guideImage.setImageResource(R.drawable.new_guide_two);
			break;
		case 2:
			guideImage.setImageResource(R.drawable.new_guide_three);
			
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setOnClickListener(clickListener);
			// The button is half the screen width, e.g. 540 px on a 1080 px screen, and the cast
			// requires the button's parent to be a RelativeLayout.
			int width = DensityUtil.getScreenWidth(activity) / 2;
			RelativeLayout.LayoutParams actionParams = (RelativeLayout.LayoutParams) actionButton.getLayoutParams();
			actionParams.width = width;
			actionButton.setLayoutParams(actionParams);
			break;
		}
	}

	View.OnClickListener clickListener = new GuideClickListener(this);
}
