package com.lorrera.lorrera.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ProgressCircleTwoSeparededPicker the user can drag: a touch on the lower half of the ring
 * moves the lower picker, a touch on the upper half the upper one, and the listener hears about
 * it. Changes made in code through setProgress are reported too, with fromUser false.
 */
public class SeekCircleTwoSeparededPicker extends ProgressCircleTwoSeparededPicker {

    public interface OnSeekCircleChangeListener {
        void onProgressChanged(SeekCircleTwoSeparededPicker seekCircle, float progress, boolean fromUser);

        void onStartTrackingTouch(SeekCircleTwoSeparededPicker seekCircle);

        void onStopTrackingTouch(SeekCircleTwoSeparededPicker seekCircle);
    }

    private OnSeekCircleChangeListener mListener;
    private boolean mFromUser;

    public SeekCircleTwoSeparededPicker(Context context) {
        super(context);
    }

    public SeekCircleTwoSeparededPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekCircleTwoSeparededPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSeekCircleChangeListener(OnSeekCircleChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean updateProgress(float progress) {
        // The lower value before the update is the only way to tell which picker the superclass
        // moved.
        float oldMin = mProgressMin;
        boolean changed = super.updateProgress(progress);
        // lastMoved: 0 when the lower picker moved, 1 for the upper one
        setLastMoved(mProgressMin != oldMin ? 0 : 1);
        // A call that moves nothing still sets lastMoved to 1.
        if (changed && mListener != null) {
            // Reports the value of the picker that moved, not the argument.
            mListener.onProgressChanged(this, lastMoved == 0 ? mProgressMin : mProgress, mFromUser);
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the ring reacts; a touch in the middle is left to the views under it.
                if (Math.hypot(event.getX() - mCenterX, event.getY() - mCenterY) < mRadius / 2) {
                    // Returning false on ACTION_DOWN means the rest of this gesture is not sent to
                    // this view.
                    return false;
                }
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the drag away once it has started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture leaves the pickers where the last move put them.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    trackTouch(event);
                }
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void trackTouch(MotionEvent event) {
        mFromUser = true;
        // Uses SeekCircle's angle mapping, so all the circles read a touch the same way.
        updateProgress(SeekCircle.progressAt(event.getX(), event.getY(), mCenterX, mCenterY, startAngle, spaceAnge, mMaxProgress));
        // Reset so a later setProgress is reported as not from the user.
        mFromUser = false;
    }
}
