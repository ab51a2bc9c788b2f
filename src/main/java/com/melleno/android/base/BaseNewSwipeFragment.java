/*
 * Deprecated base fragment built on BaseSwipeFragment. It keeps the host activity, a back listener
 * and a LoadingDialog, and it fills toolbar widgets found through findSwipeChildView. The dialog
 * is created in onCreate and released in onDetach. A finished swipe-out calls close, which lets
 * the superclass act first and then tells the back listener.
 */
package com.melleno.android.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.any.ui.fragment.BaseSwipeFragment;
import com.melleno.android.R;
import com.melleno.android.dialog.LoadingDialog;
import com.melleno.android.listener.BaseListener;

@Deprecated
public abstract class BaseNewSwipeFragment extends BaseSwipeFragment{

	/**
	 * Assigned in onAttach, which the fragment lifecycle runs before onCreate, so initDialogHelper
	 * can use it there.
	 */
	public Activity activity;
	public int containerId;
	public BaseListener backListener;

	public LoadingDialog loadingHelper;
	public Toolbar toolbar;

	public void setBackListener(BaseListener backListener) {
		this.backListener = backListener;
	}

	public void setContainerId(int containerId) {
		this.containerId = containerId;
	}

	/**
	 * Calling it again does nothing while a dialog already exists.
	 */
	public void initDialogHelper() {
		if (loadingHelper == null) {
			loadingHelper = new LoadingDialog(activity);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDialogHelper();
	}

	/**
	 * The dialog is released and cleared, so the onCreate that follows a later attach builds a new
	 * one for the new activity.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		backListener = null;
		if (loadingHelper != null) {
			loadingHelper.release();
			loadingHelper = null;
		}
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (Activity) context;
	}



    /**
     * Called when a swipe back has dragged the fragment out.
     */
    @Override
	public void close() {
		super.close();
		notifyBackClick();
	}

	/**
	 * Puts a half-swiped content back in place.
	 */
	public void resetBackState() {
		View content = getContentView();
		if (content != null) {
			// Offsets by minus the current left edge, so the view returns to 0: a content with
			// left 120 moves by -120.
			content.offsetLeftAndRight(-content.getLeft());
		}
	}

	public void notifyBackClick() {
		if (backListener != null) {
			backListener.onBaseAction();
		}
	}

	

	public void setTitleRes(@StringRes int titleRes, boolean showBack) {
		String title = getResources().getString(titleRes);
		setTitle(title, showBack);
	}
	
	/**
	 * Unlike BaseNewFragment, there are no null checks: the layout must contain toolbar_title and
	 * toolbar.
	 */
	public void setTitle(String title, boolean showBack) {
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		TextView tvTitle = (TextView) findSwipeChildView(R.id.toolbar_title);
		tvTitle.setText(title);
		// Found once and kept for the fragment's lifetime; nothing here clears it.
		if (toolbar == null) 
			toolbar = (Toolbar)findSwipeChildView(R.id.toolbar);

        if (showBack) {
            toolbar.setNavigationIcon(R.mipmap.ic_btn_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyBackClick();
                }
            });
        }
	}
	
	/**
	 * Requires a toolbar; the given listener replaces the notifyBackClick handler.
	 */
	public void setNavigationIcon(@DrawableRes int resId,View.OnClickListener listener) {
		if (toolbar == null)
			toolbar = (Toolbar)findSwipeChildView(R.id.toolbar);
		toolbar.setNavigationIcon(resId);
		toolbar.setNavigationOnClickListener(listener);
	}

	/**
	 * Requires toolbar_tv_left; a null or empty text is shown as an empty string.
	 */
	public void setLeftText(String title, View.OnClickListener clickListener){
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		TextView btnLeft = (TextView)findSwipeChildView(R.id.toolbar_tv_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(title);
		btnLeft.setOnClickListener(clickListener);
	}
	
	/**
	 * Requires toolbar_iv_right in the layout.
	 */
	public void setRightIcon(@DrawableRes int resId, View.OnClickListener clickListener) {
		ImageView btnRight = (ImageView) findSwipeChildView(R.id.toolbar_iv_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setImageResource(resId);
		btnRight.setOnClickListener(clickListener);
	}
	
	/**
	 * Requires toolbar_tv_right in the layout.
	 */
	public void setRightText(String title,View.OnClickListener clickListener){
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		TextView btnRight = (TextView)findSwipeChildView(R.id.toolbar_tv_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText(title);
		btnRight.setOnClickListener(clickListener);
	}
	
}
