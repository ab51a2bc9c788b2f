/*
 * For one layout change, RecyclerView first calls animateRemove, animateMove and animateAdd, which
 * only queue holders, and then calls runPendingAnimations, which starts the whole batch with
 * delays that stagger the phases. Each started holder stays in the running list until a
 * VpaListener sees its animation end. The animator reports that everything has finished only when
 * the three queues and the running list are all empty. endAnimation and endAnimations cut this
 * short: they dispatch the finish of queued holders themselves and cancel what is in motion.
 */
package com.melleno.android.recyclerview.anim;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator whose subclasses draw how a row is removed and added (animateRemoveImpl,
 * preAnimateAddImpl, animateAddImpl) and end those animations with DefaultRemoveVpaListener and
 * DefaultAddVpaListener. Removals run first, then moved rows slide to their new place, then the
 * added rows come in; a changed row is not animated.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    /**
     * Null leaves the animators on their default timing curve.
     */
    protected Interpolator interpolator;

    /**
     * Filled by the animate calls and emptied by runPendingAnimations; a holder still queued when
     * endAnimation runs is finished without ever animating.
     */
    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingMoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    /**
     * Holders whose animation has started; they leave only through finish(), called from a
     * VpaListener's onAnimationEnd, so subclasses must end their animations with the default
     * listeners.
     */
    private final List<RecyclerView.ViewHolder> running = new ArrayList<>();
    /**
     * When the additions of the current batch start, after its removals and moves.
     */
    private long addDelay;

    /**
     * Starts the holder's remove animation, which must end through DefaultRemoveVpaListener.
     */
    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    /**
     * Runs while the add is only queued, so a subclass can give the row its starting pose before
     * the batch runs.
     */
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
    }

    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    protected long getRemoveDelay(RecyclerView.ViewHolder holder) {
        return 0;
    }

    /**
     * The current batch's start time for additions, set in runPendingAnimations before any
     * animateAddImpl call.
     */
    protected long getAddDelay(RecyclerView.ViewHolder holder) {
        return addDelay;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // An earlier pending or running animation of the same row is finished before the row is
        // queued again.
        endAnimation(holder);
        ViewStateReset.resetView(holder.itemView);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        ViewStateReset.resetView(holder.itemView);
        preAnimateAddImpl(holder);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // The row's current offset is added so a row caught mid-slide starts where it is drawn:
        // fromY 100 with translationY -20 and toY 200 gives deltaY 120.
        fromX += (int) ViewCompat.getTranslationX(view);
        fromY += (int) ViewCompat.getTranslationY(view);
        // The offset is read first because endAnimation cancels the running slide.
        endAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // A row that does not move is reported finished at once, and false means nothing is
        // pending for it.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        // The row is laid out at its new place already; it starts drawn at the old one.
        ViewCompat.setTranslationX(view, -deltaX);
        ViewCompat.setTranslationY(view, -deltaY);
        pendingMoves.add(holder);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        // When old and new content share one holder, only the move is animated.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        // Both holders are reported finished at once, so a change never waits for
        // runPendingAnimations.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        boolean removals = !pendingRemovals.isEmpty();
        boolean moves = !pendingMoves.isEmpty();
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            // Added to running before the subclass starts its animation, so isRunning stays true
            // until the listener takes it out.
            running.add(holder);
            dispatchRemoveStarting(holder);
            animateRemoveImpl(holder);
        }
        pendingRemovals.clear();

        // Moves wait for removals: with a remove duration of 120 ms, moves start at 120, and with
        // no removals at 0.
        long moveDelay = removals ? getRemoveDuration() : 0;
        for (final RecyclerView.ViewHolder holder : pendingMoves) {
            running.add(holder);
            dispatchMoveStarting(holder);
            ViewCompat.animate(holder.itemView)
                    .translationX(0)
                    .translationY(0)
                    .setDuration(getMoveDuration())
                    .setStartDelay(moveDelay)
                    .setListener(new MoveVpaListener(holder))
                    .start();
        }
        pendingMoves.clear();

        // With remove 120 ms and move 250 ms, adds start at 370; with only moves, at 250; with
        // neither, at 0.
        addDelay = moveDelay + (moves ? getMoveDuration() : 0);
        for (RecyclerView.ViewHolder holder : pendingAdditions) {
            running.add(holder);
            dispatchAddStarting(holder);
            animateAddImpl(holder);
        }
        pendingAdditions.clear();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // Cancelling a running animation ends it through its listener.
        ViewCompat.animate(holder.itemView).cancel();
        // A queued holder never got a listener, so its finish is dispatched here.
        if (pendingRemovals.remove(holder)) {
            ViewStateReset.resetView(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            ViewStateReset.resetView(holder.itemView);
            dispatchAddFinished(holder);
        }
        if (pendingMoves.remove(holder)) {
            ViewStateReset.resetView(holder.itemView);
            dispatchMoveFinished(holder);
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        // Copied first, because endAnimation removes holders from these lists while the loop runs.
        List<RecyclerView.ViewHolder> all = new ArrayList<>(pendingRemovals);
        all.addAll(pendingMoves);
        all.addAll(pendingAdditions);
        all.addAll(running);
        for (RecyclerView.ViewHolder holder : all) {
            endAnimation(holder);
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !pendingMoves.isEmpty()
                || !pendingAdditions.isEmpty() || !running.isEmpty();
    }

    /**
     * Checked after each single finish; the overall end is dispatched only when nothing is queued
     * or running.
     */
    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * True the first time a running holder ends, so a cancel followed by an end reports once.
     */
    private boolean finish(RecyclerView.ViewHolder holder) {
        return running.remove(holder);
    }

    private abstract class VpaListener implements ViewPropertyAnimatorListener {
        final RecyclerView.ViewHolder holder;

        VpaListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationCancel(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            ViewStateReset.resetView(view);
            // The view is reset on every end, but the finish is dispatched only by the call that
            // takes the holder out of running.
            if (finish(holder)) {
                onFinished(holder);
                dispatchFinishedWhenDone();
            }
        }

        abstract void onFinished(RecyclerView.ViewHolder holder);
    }

    /**
     * Without this listener the holder would never leave running and isRunning would stay true.
     */
    protected class DefaultAddVpaListener extends VpaListener {
        public DefaultAddVpaListener(RecyclerView.ViewHolder holder) {
            super(holder);
        }

        @Override
        void onFinished(RecyclerView.ViewHolder holder) {
            dispatchAddFinished(holder);
        }
    }

    protected class DefaultRemoveVpaListener extends VpaListener {
        public DefaultRemoveVpaListener(RecyclerView.ViewHolder holder) {
            super(holder);
        }

        @Override
        void onFinished(RecyclerView.ViewHolder holder) {
            dispatchRemoveFinished(holder);
        }
    }

    private class MoveVpaListener extends VpaListener {
        MoveVpaListener(RecyclerView.ViewHolder holder) {
            super(holder);
        }

        @Override
        void onFinished(RecyclerView.ViewHolder holder) {
            dispatchMoveFinished(holder);
        }
    }
}
