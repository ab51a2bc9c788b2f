/*
 * Process-wide stack of BaseSwipeFragment pages added to an activity container. pushFragment adds
 * a fragment through a transaction and appends it to the list. removeFragment takes it out of both
 * the FragmentManager and the list. popFragment asks the last entry to swipe itself back. The list
 * lives only in memory and is not tied to a particular activity.
 */
package com.bratevel.any.ui.fragment;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.bratevel.any.myswipeback.SwipebackAnimations;

import java.util.LinkedList;

/**
 * 管理Fragment栈
 */
public class SwipeFragmentStack {
    private static SwipeFragmentStack instance;

    private LinkedList<BaseSwipeFragment> fragments = new LinkedList<BaseSwipeFragment>();

    private SwipeFragmentStack() {
    }

    /**
     * Created lazily, without locking.
     */
    public static SwipeFragmentStack getInstance() {
        if (null == instance) {
            instance = new SwipeFragmentStack();
        }

        return instance;
    }

    /**
     * @return 栈中有Fragment时返回true
     */
    public boolean popFragment() {
        // Returns true whenever the stack is non-empty, even if handleSwipeBack declined; the top
        // entry stays in the list here.
        if (fragments.isEmpty()) {
            return false;
        }
        fragments.getLast().handleSwipeBack();
        return true;
    }

    public void pushFragment(FragmentActivity activity, @IdRes int idResid,
                             Fragment fragment, boolean useAnim) {

        FragmentTransaction trans = activity.getSupportFragmentManager()
                .beginTransaction();

        /**
         * inject slide animation
         */
        if (useAnim) {
            trans.setCustomAnimations(
                    SwipebackAnimations.Anim.slide_in_right,
                    SwipebackAnimations.Anim.scale_boss_out);
        }
        trans.add(idResid, fragment);
        // commitAllowingStateLoss lets the push go ahead even after the activity has saved its
        // state, at the cost of losing the change on restore.
        trans.commitAllowingStateLoss();

        // Fragments must extend BaseSwipeFragment: the cast throws otherwise, after the
        // transaction has already been committed.
        fragments.add((BaseSwipeFragment) fragment);
    }

    public void removeFragment(FragmentActivity activity, Fragment fragment,
                               boolean useAnim) {
        FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction();
        if (useAnim) {
            ft.setCustomAnimations(SwipebackAnimations.Anim.slide_in_left,
                    SwipebackAnimations.Anim.slide_out_right);
        }
        ft.remove(fragment);
        ft.commitAllowingStateLoss();

        // Fragment equality is identity, so only the same instance is removed; nothing happens if
        // it was never pushed.
        fragments.remove(fragment);
    }
}
