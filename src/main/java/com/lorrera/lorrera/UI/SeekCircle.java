package com.lorrera.lorrera.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ProgressCircle the user can drag: a touch on the ring moves the picker to the touched angle
 * and the listener hears about it, like a SeekBar. Changes made in code (setProgress) are
 * reported too, with fromUser false.
 */
public class SeekCircle extends ProgressCircle {

    public interface OnSeekCircleChangeListener {
        void onProgressChanged(SeekCircle seekCircle, float progress, boolean fromUser);

        void onStartTrackingTouch(SeekCircle seekCircle);

        void onStopTrackingTouch(SeekCircle seekCircle);
    }

    private OnSeekCircleChangeListener mListener;
    /**
     * True only inside trackTouch, so touches report fromUser true and every other change reports
     * false.
     */
    private boolean mFromUser;

    public SeekCircle(Context context) {
        super(context);
    }

    public SeekCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSeekCircleChangeListener(OnSeekCircleChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean updateProgress(float progress) {
        // The listener hears only real changes, and gets mProgress as stored after the update, not
        // the raw argument.
        boolean changed = super.updateProgress(progress);
        if (changed && mListener != null) {
            mListener.onProgressChanged(this, mProgress, mFromUser);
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
                // A cancelled gesture leaves the picker where the last move put it; only a real
                // lift sets a value.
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
        updateProgress(progressAt(event.getX(), event.getY(), mCenterX, mCenterY, startAngle, spaceAnge, mMaxProgress));
        // Reset so a later setProgress is reported as not from the user.
        mFromUser = false;
    }

    /**
     * Progress under a touch point of a ring centred at (centerX, centerY). The ring runs clockwise
     * from startAngle (degrees from 12 o'clock) over 360 - gap degrees; a touch in the empty gap goes
     * to the nearer end. The two-picker seek circles use it too.
     */
    static float progressAt(float x, float y, float centerX, float centerY, int startAngle, float gap, int max) {
        // Screen y grows downward, so atan2(dx, -dy) gives degrees clockwise from 12 o'clock:
        // right of centre 90, below 180, left -90.
        double angle = Math.toDegrees(Math.atan2(x - centerX, centerY - y));
        // Java's % keeps the sign, so +720 keeps the result in 0..360 for startAngle up to 540:
        // angle -90, start 0 gives 270.
        float fromStart = (float) ((angle - startAngle + 720) % 360);
        float ringAngle = 360 - gap;
        if (fromStart > ringAngle) {
            // The first half of the gap snaps to max, the second to 0: gap 60, ring 300, fromStart
            // 320 gives max, 350 gives 0.
            return fromStart - ringAngle < gap / 2 ? max : 0;
        }
        // Linear along the ring: fromStart 150 over a ring of 300 with max 100 gives 50.
        return fromStart / ringAngle * max;
    }
}
