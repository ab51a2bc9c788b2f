/*
 * Host fragment that keeps its own stack of child screens inside one container. onCreateView
 * builds the view, empties the stack and puts the root fragment in the container by replace.
 * pushFragment then adds screens on top and hides the one below, while popFragment and
 * clearFragments remove them and show what lies beneath. The root fragment is not held in the
 * stack, and getCurrentFragment falls back to it when the stack is empty.
 */
package com.melleno.android.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melleno.android.R;

import statusbar.lib.util.StatusBarUtils;

import java.util.LinkedList;

public abstract class BaseMainFragment extends BaseNewFragment {

    // 内部打开的fragment栈
    public LinkedList<Fragment> fragmentStack = new LinkedList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        System.gc();
        rootView = createContentView(inflater, container);
        initViews();
        // The stack is emptied before the root is shown, because a rebuilt view starts from the
        // root.
        fragmentStack.clear();
        replaceFragment(getRootFragment());  // 默认为主页面
        return rootView;
    }

    /**
     * 返回true:代表该方法内部已消费点击事件
     */
    public boolean handleBackPress() {
        if (fragmentStack.isEmpty()) {
            return false;
        } else {
            // Every stacked fragment must be a BaseNewSwipeFragment, or the cast throws
            // ClassCastException. Returns true whenever the stack is non-empty, though nothing is
            // popped here.
            if (fragmentStack.size() == 1) {
                ((BaseNewSwipeFragment) getCurrentFragment()).notifyBackClick();
            } else {
                ((BaseNewSwipeFragment) getCurrentFragment()).resetBackState();
            }
            return true;
        }
    }

    /**
     * 判断当前mainFragment内部栈结构是否为空
     */
    public boolean isStackEmpty() {
        return fragmentStack.isEmpty();
    }

    /**
     * 返回true: 代表该方法内部已消费点击事件
     */
    public boolean popFragment() {
        if (fragmentStack.isEmpty()) {
            return false;
        }

        // Read before popping, since popAndGetPrevious drops it from the stack. Example: stack [A,
        // B] removes B and shows A; stack [A] removes A and shows the root fragment.
        Fragment lastFragment = getCurrentFragment();
        Fragment previous = popAndGetPrevious();
        switchFragment(lastFragment, previous == null ? getRootFragment() : previous);

        return true;
    }

    /**
     * 获取当前显示的最顶层fragment
     */
    public Fragment getCurrentFragment() {
        if (fragmentStack.isEmpty()) {
            return getRootFragment();
        } else {
            return fragmentStack.getLast();
        }
    }

    /**
     * 更新当前fragment，同时获取之前最顶层的fragment
     */
    private Fragment popAndGetPrevious() {
        if (fragmentStack.isEmpty()) {
            return null;
        } else {
            fragmentStack.removeLast();

            if (fragmentStack.isEmpty()) {
                return null;
            } else {
                return fragmentStack.getLast();
            }
        }
    }

    /**
     * 用于外部需要一键退出所有fragment
     */
    public void clearFragments() {
        if (fragmentStack.isEmpty()) {
            return;
        }
        clearStackTransaction();
        fragmentStack.clear();
    }

    /**
     * 清除内部所有已打开的fragment
     */
    private void clearStackTransaction() {
        // Removes every stacked fragment in one transaction; clearFragments then empties the list.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fade_no, R.anim.right_out_anim);
        for (Fragment mFragment : fragmentStack) {
            ft.remove(mFragment);
        }
        ft.show(getRootFragment());
        ft.commitAllowingStateLoss();
    }

    /**
     * 当外部打开新Fragment界面时，使用
     * 会支持stack入栈操作
     */
    public void pushFragment(Fragment newFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.right_in_anim, R.anim.fade_no);
        transaction.add(getContainerId(), newFragment);

        // Taken before the new fragment joins the stack, so it is the screen below: the previous
        // top, or the root when the stack was empty.
        Fragment lastFragment = getCurrentFragment();
        if (lastFragment != null) {
            transaction.hide(lastFragment);
        }

        fragmentStack.add(newFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 替换fragment界面
     */
    public void replaceFragment(Fragment newFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Not recorded in fragmentStack, so pop and clear never remove it.
        transaction.replace(getContainerId(), newFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 关闭当前fragment，同时显示之前打开的fragment
     */
    public void switchFragment(Fragment fromFragment, Fragment toFragment) {
        FragmentTransaction trx = getFragmentManager().beginTransaction();
        trx.setCustomAnimations(R.anim.fade_no, R.anim.right_out_anim);
        trx.remove(fromFragment);
        if (toFragment != null) {
            trx.show(toFragment);
        }
        trx.commitAllowingStateLoss();
    }

    /**
     * 适用沉浸式状态栏
     */
    protected void applyStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && rootView != null) {
            int height = StatusBarUtils.getHeight(activity);
            // Pads the top by the status bar height on API 19 and later only, so the content
            // starts below the status bar.
            rootView.setPadding(0, height, 0, 0);
        }
    }

    /**
     * 初始化主页面内容器的id
     */
    public abstract int getContainerId();

    /**
     * 主 Fragment 要显示的内容实例
     */
    public abstract Fragment getRootFragment();

    /**
     * 加载数据
     */
    public abstract void loadData();
}
