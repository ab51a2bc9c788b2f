/*
 * Abstract base for support-library fragments. It builds its content view through a subclass hook,
 * then fills the toolbar title, back arrow and side buttons, which it finds by id inside that
 * view. Setup runs in a fixed order: onAttach stores the host Activity and calls afterAttach,
 * onCreateView calls createContentView and then initViews, and onActivityCreated calls initData.
 * Toolbar back clicks go to notifyBackClick, which forwards them to a BaseListener set from
 * outside. A LoadingDialog is created on first use and dismissed in onDestroy.
 */
package com.melleno.android.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.dialog.LoadingDialog;
import com.melleno.android.listener.BaseListener;
import com.zhy.http.okhttp.HttpMethodInterface;

import java.lang.reflect.Field;

public abstract class BaseNewFragment extends Fragment implements
		HttpMethodInterface {
	/**
	 * Holds the view returned by createContentView; findView searches only inside it and returns
	 * null while it is unset.
	 */
	public View rootView;
	/**
	 * Assigned in onAttach by casting the Context, so getLoadingHelper and setTitleRes need the
	 * fragment to be attached first.
	 */
	public Activity activity;
	public BaseListener backListener;
	/**
	 * Stored by setContainerId; nothing in this class reads it.
	 */
	public int containerId;

	/**
	 * Created only by getLoadingHelper, so it can still be null when onDestroy passes it to
	 * LoadingDialog.dismiss.
	 */
	private LoadingDialog loadingHelper;
	/**
	 * Cached by the toolbar setters and cleared in each onCreateView, so a recreated view never
	 * reuses the toolbar of a destroyed one.
	 */
	public Toolbar toolbar;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		toolbar = null;
		// Exceptions and OutOfMemoryError from inflation are printed and end the host activity
		// instead of crashing. initViews is still called afterwards, so on a first creation that
		// fails, subclasses see findView return null.
		try {
			rootView = createContentView(inflater, container);
		} catch (Exception e) {
			e.printStackTrace();
			getActivity().finish();
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
			getActivity().finish();
		}
		// A null view from createContentView is treated like a failure and also ends the activity.
		if (rootView == null) {
			getActivity().finish();
		}
		initViews();

		return rootView;
	}

	/**
	 * Must return the root view; its result becomes rootView, and null finishes the host activity.
	 */
	public abstract View createContentView(LayoutInflater inflater, ViewGroup container);
	/**
	 * Runs inside onCreateView right after rootView is set, so findView works here.
	 */
	public abstract void initViews();
	/**
	 * Runs from onActivityCreated, after initViews, so the views already exist.
	 */
	public abstract void initData();

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}
	
	@SuppressWarnings("unchecked")
	protected final <E extends View> E findView(@IdRes int id) {
		if (rootView == null) {
			return null;
		}
		return (E) rootView.findViewById(id);
	}

	public void setBackListener(BaseListener backListener) {
		this.backListener = backListener;
	}

	public void setContainerId(int containerId) {
		this.containerId = containerId;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener is dropped after the dialog is dismissed, so a late toolbar click cannot
		// reach it.
		LoadingDialog.dismiss(loadingHelper);
		backListener = null;
	}
	
	protected LoadingDialog getLoadingHelper(){
		if (loadingHelper == null) {
			// Uses activity, so the first call must come after onAttach.
			loadingHelper = new LoadingDialog(activity);
		}
		return loadingHelper;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the fragment is attached to a Context that is not an
		// Activity.
		activity = (Activity) context;
		// Empty hook that runs once activity is available and before any view exists.
		afterAttach();
	}

    protected void afterAttach() {
	}

    /**
     * Does nothing when no listener was set or after onDestroy cleared it.
     */
    public void notifyBackClick() {
		if (backListener != null) {
			backListener.onBaseAction();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// 通过反射置空 mChildFragmentManager
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setTitleRes(@StringRes int titleRes, boolean showBack) {
		// Resolves the string through activity, so this needs an attached fragment.
		String title = activity.getResources().getString(titleRes);
		setTitle(title, showBack);
	}
	
	public void setTitle(String title, boolean showBack) {
		// A null or empty title is shown as an empty string.
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		TextView tvTitle = findView(R.id.toolbar_title);
		if (tvTitle != null) {
            tvTitle.setText(title);
        }
		// The toolbar is looked up once per view and cached; later calls reuse it.
		if (toolbar == null) {
			toolbar = findView(R.id.toolbar);
		}

        // The back arrow is only ever added here; passing false leaves an arrow that an earlier
        // call installed.
        if (toolbar != null && showBack) {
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
	 * Changes only the title text and leaves the toolbar and its navigation icon untouched.
	 */
	public void setTitleText(String title) {
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		TextView tvTitle = findView(R.id.toolbar_title);
		if (tvTitle != null) {
            tvTitle.setText(title);
        }
	}

	public void setBackButtonEnabled(boolean showBack) {
		if (toolbar == null) {
			toolbar = findView(R.id.toolbar);
		}
		if (toolbar != null && showBack) {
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
	 * The caller's listener replaces the notifyBackClick handler that setTitle or
	 * setBackButtonEnabled may have installed.
	 */
	public void setNavigationIcon(@DrawableRes int resId,View.OnClickListener listener) {
		if (toolbar == null)
			toolbar = findView(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setNavigationIcon(resId);
			toolbar.setNavigationOnClickListener(listener);
		}
	}

	public void setLeftText(String title, View.OnClickListener clickListener){
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		// Unlike setTitle, there is no null check, so the layout must contain toolbar_tv_left.
		TextView btnLeft = findView(R.id.toolbar_tv_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(title);
		btnLeft.setOnClickListener(clickListener);
	}
	
	/**
	 * Skips silently when the layout has no toolbar_iv_right.
	 */
	public void setRightIcon(@DrawableRes int resId, View.OnClickListener clickListener) {
		ImageView btnRight = findView(R.id.toolbar_iv_right);
		if (btnRight != null) {
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setImageResource(resId);
			btnRight.setOnClickListener(clickListener);
		}
	}
	/**
	 * Requires toolbar_iv_right; GONE also frees the icon's space in the layout.
	 */
	public void setRightIconVisible(boolean visible){
		((ImageView) findView(R.id.toolbar_iv_right)).setVisibility(visible ? View.VISIBLE:View.GONE);
	}
	/**
	 * Requires toolbar_iv_right and leaves its click listener unchanged.
	 */
	public void setRightIconResource(@DrawableRes int resId){
		ImageView v = findView(R.id.toolbar_iv_right);
		v.setVisibility(View.VISIBLE);
		v.setImageResource(resId);
	}
	/**
	 * Requires toolbar_tv_right to be present in the layout.
	 */
	public void setRightText(String title,View.OnClickListener clickListener){
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		TextView btnRight = findView(R.id.toolbar_tv_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText(title);
		btnRight.setOnClickListener(clickListener);
	}
	/**
	 * Requires toolbar_iv_title to be present in the layout.
	 */
	public void setTitleIcon(@DrawableRes int resId){
		ImageView img = findView(R.id.toolbar_iv_title);
		img.setVisibility(View.VISIBLE);
		img.setImageResource(resId);
	}
}
