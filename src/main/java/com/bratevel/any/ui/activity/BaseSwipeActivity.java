/*
 * Base activity that wraps the window content in a SwipebackFGLayout so the page can be dragged
 * away to go back. onCreate builds the layout and registers the page with SwipebackUtils. Both
 * setContentView overloads make the window and layout backgrounds transparent. onPostCreate runs
 * after the subclass has set its content: it lifts the decor view's first child into the layout,
 * then lets SwipebackUtils finish setup. Back presses and the SwipeBackable callbacks go through
 * the same layout and SwipebackUtils state.
 */
package com.bratevel.any.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.any.myswipeback.SwipebackFGLayout;
import com.bratevel.any.myswipeback.SwipebackUtils;
import com.bratevel.any.myswipeback.SwipeBackable;

/**
 * Activity基类,使用时继承该Activity
 */
public abstract class BaseSwipeActivity extends AppCompatActivity implements
		SwipeBackable {

	private SwipebackFGLayout swipeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before any setContentView call can run, because both overloads touch the
		// layout and would throw on null.
		swipeLayout = new SwipebackFGLayout(this);
		SwipebackUtils.onCreate(this);
		SwipebackUtils.getPage(this)
		.setSwipeEnabled(true)
		.setSensitivity(1.0f)
		.setThreshold(0.1f)
		.setRelateEnabled(true);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Must run before SwipebackUtils.onPostCreate, and after the subclass has set its content
		// in onCreate, so the layout already holds the content when setup finishes.
		moveContentToSwipeLayout();
		SwipebackUtils.onPostCreate(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SwipebackUtils.onDestroy(this);
	}

	/**
	 * 设置背景透明
	 */
	@Override
	public void setContentView(int layoutResID) {
		// setBackground exists from API 16; older releases only have the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			swipeLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
		} else {
			swipeLayout.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// The window background is cleared too, so nothing opaque sits behind the swipe layout.
		getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		super.setContentView(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			swipeLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
		} else {
			swipeLayout.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		super.setContentView(view);
	}

	/**
	 * 将窗口内容移入swipeLayout
	 */
	private void moveContentToSwipeLayout() {
		ViewGroup parent = (ViewGroup) getWindow().getDecorView();
		ViewGroup content = (ViewGroup) parent.getChildAt(0);
		// The decor view's first child holds the window content; its layout params are kept so the
		// swipe layout takes its place with the same size and position.
		ViewGroup.LayoutParams params = content.getLayoutParams();
		// Removed first because a view that already has a parent cannot be added to another one.
		parent.removeView(content);
		swipeLayout.addView(content);
		parent.addView(swipeLayout, params);
	}

	@Override
	public View getContentView() {
		// Index 0 is the content moved in by moveContentToSwipeLayout; this is null before
		// onPostCreate has run.
		return swipeLayout.getChildAt(0);
	}

	@Override
	public void close() {
		finish();
	}

	@Override
	public boolean isContentDetached() {
		// An activity's content is never detached, unlike a fragment's.
		return false;
	}

	/**
	 * 设置可以开始滑动返回的左边缘宽度 (dp)
	 */
	public void setSwipeEdgeSize(int size) {
		swipeLayout.setEdgeSize(size);
	}

	@Override
	public SwipebackFGLayout getSwipeLayout() {
		return swipeLayout;
	}

	@Override
	public void onBackPressed() {
		// When a swipe is possible, back animates the page off screen instead of finishing at
		// once.
		if (SwipebackUtils.canSwipeBack()) {
			getSwipeLayout().scrollToFinish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public boolean isSwipeBackEnabled() {
		return SwipebackUtils.isSwipeBackEnabled(BaseSwipeActivity.this);
	}
}
