/*
 * Base for screens that build their view in a fixed order: onCreateView asks getView for the
 * layout, then runs initView on it and initProperty after that. The host activity is held in act
 * from attach until detach. canBack and gotoNext pass straight through to the listener when one is
 * set and do nothing when it is null.
 */
package com.bratevel.media.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.media.ifc.ICommonOperaListener;

public abstract class BaseFragment extends Fragment {
	public Activity act;
	public ICommonOperaListener mICommonOperaListener;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		act = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view=getView(inflater,container);
		initView(view);
		initProperty();
		return view;
	}

	public void setICommonOperaListener(ICommonOperaListener l) {
		mICommonOperaListener = l;
	}

	/**
	 * Subclasses that inflate against the container override this form; by default it falls back
	 * to the one-argument form, which gives null unless overridden.
	 */
	public View getView(LayoutInflater inflater, ViewGroup container) {
		return getView(inflater);
	}

	/** The screens that don't need the container give their view here. */
	public View getView(LayoutInflater inflater) {
		return null;
	}

	public abstract void initView(View v);

	public abstract void initProperty();

	public void canBack() {
		if (mICommonOperaListener != null){
			mICommonOperaListener.canBack();
		}
	}

	public void gotoNext(Object obj) {
		if (mICommonOperaListener != null){
			mICommonOperaListener.gotoNext(obj);
		}
	}


}
