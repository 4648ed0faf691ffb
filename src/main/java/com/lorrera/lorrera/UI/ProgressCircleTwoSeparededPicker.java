/*
 * Draws a ring of bars split into two halves by an unlit gap near the middle, each half with its
 * own picker: the lower half lights from its start up to mProgressMin and the upper half from just
 * past the gap up to mProgress, each with its own color gradient. updateDimensions fixes the
 * geometry that onDraw reuses on every frame. setProgress routes a value to one half by which side
 * of the midpoint it falls on, ignores values inside the gap, and calls invalidate so onDraw
 * repaints from the shared fields.
 */
package com.lorrera.lorrera.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lorrera.lorrera.R;

public class ProgressCircleTwoSeparededPicker extends View {

    Bitmap icon;
    Rect src;
    protected float mRadius;
    protected float mCenterX;
    protected float mCenterY;
    protected float mSectionHeight;
    private RectF mSectionRect = new RectF();
    RectF rectF = new RectF();
    protected int mMaxProgress = 100;
    /**
     * Starts at 60, inside the upper half; initAttributes reapplies the same value for the
     * AttributeSet constructors.
     */
    protected float mProgress  = 60;
    protected float mProgressMin  = 0;
    private Paint mPaint = new Paint();
    private int mColor1, mColor2;
    private int mInactiveColor;
    int startAngle;
    float spaceAnge;
    private float mRingBias = 0.18f;
    private float mSectionRatio = 5f;
    protected int lastMoved;

    public ProgressCircleTwoSeparededPicker(Context context) {
        super(context);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mColor1 = Color.parseColor("#ff33b5e5");
        mColor2 = Color.parseColor("#ffff5900");
        mInactiveColor = Color.parseColor("#ff404040");
        mPaint.setColor(mColor1);

        startAngle = 191;
        spaceAnge = 28;
    }

    public ProgressCircleTwoSeparededPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mColor1 = Color.parseColor("#ff33b5e5");
        mColor2 = Color.parseColor("#ffff5900");
        mInactiveColor = Color.parseColor("#ff404040");
        mPaint.setColor(mColor1);

        startAngle = 191;
        spaceAnge = 28;

        initAttributes(context, attrs);
    }

    public ProgressCircleTwoSeparededPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mColor1 = Color.parseColor("#ff33b5e5");
        mColor2 = Color.parseColor("#ffff5900");
        mInactiveColor = Color.parseColor("#ff404040");
        mPaint.setColor(mColor1);

        startAngle = 191;
        spaceAnge = 28;

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        mMaxProgress = Math.max(100, 1 /*min*/);
        mProgress = Math.max(Math.min(60, mMaxProgress), 0 /*min*/);
    }

    private void updateDimensions(int width, int height) {
        mCenterX = width/2f;
        mCenterY = height/2f;

        icon = BitmapFactory.decodeResource(getResources(), R.drawable.picker);
        src = new Rect(0, 0, icon.getWidth() - 1, icon.getHeight() - 1);

        // Integer division, then fixed proportions: a 400-pixel square gives ringWidth 36 and
        // mRadius 182.
        float radius = Math.min(width,height)/2;
        float ringWidth = mRingBias*radius;
        float sectionWidth = ringWidth/mSectionRatio;
        mRadius = radius - ringWidth/2;
        mSectionRect.set(-sectionWidth/3, ringWidth - ringWidth/2 + 5, sectionWidth/3 , ringWidth/3.5f + (ringWidth + 5));
        rectF.set (-sectionWidth/2, -ringWidth/2, sectionWidth*3, +ringWidth/2);
        Log.d("Picker", String.valueOf(-sectionWidth/2)+" "+String.valueOf(-ringWidth/2)+" "+String.valueOf(sectionWidth/2)+" "+String.valueOf(+ringWidth/2));
        mSectionHeight = ringWidth;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec)) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
        updateDimensions(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // update dimensions for this new view size
        updateDimensions(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.translate(mCenterX, mCenterY);

        int sectionNum = mMaxProgress;
        // Default step is 3.32 degrees over max + 2 slots starting at 191 degrees; sections -2 and
        // -1 hold no bar.
        float degreeStepPerSection = (360-spaceAnge)/sectionNum;
        for (int section = -2; section < sectionNum; section ++) {
            canvas.save();

            float localAngle = (section + 2) * degreeStepPerSection + startAngle;
            canvas.rotate( localAngle );
            canvas.translate(0, -mRadius);

            // sections around the middle of the range are left out to separate the two halves
            if ((section <= mMaxProgress/2 + 3) && (section >= mMaxProgress/2 - 5) || (section < 0)) {

            } else {
                // Bars 45 through 53 (for max 100) and the two leading slots are skipped above.
                // The lower half lights sections 0 to round(mProgressMin) and the upper half
                // sections 54 to round(mProgress) - 1; with min 20 and max value 60 that is 0-20
                // and 54-59.
                if ((section+2 > 0) && (section+2 < (Math.round(mProgressMin+3))) || (section+2 > Math.round(mMaxProgress/2 + 5)) && (section+2 <= (Math.round(mProgress)+1))) {
                    // Each half has its own gradient scale of 45 steps with max 100: lower bar 20
                    // gets 22/45, about 0.49; in the upper half bar 54 gets (54 - 47)/45, about
                    // 0.16.
                    float fts = ((section + 2) / (float) (mMaxProgress/2 - 5));
                    if (section > mMaxProgress/2 + 3)
                        fts =  (float) (section-mMaxProgress/2+3)/ (float) (mMaxProgress/2 - 5);

                    int color = interpolateColor(mColor1, mColor2, fts);
                    mPaint.setColor( color );
                    canvas.drawRect(mSectionRect, mPaint);
                } else {
                    mPaint.setColor( mInactiveColor );
                    canvas.drawRect(mSectionRect, mPaint);
                }
            }

            // Picker slots: mProgress 60 draws at section 58 and mProgressMin 20 at section 19,
            // whether or not that section is in the gap.
            if ((Math.round(mProgress)-2 == section) || (Math.round(mProgressMin)-1 == section)){
                canvas.drawBitmap(icon, src, rectF, mPaint);
            }

            canvas.restore();
        }

        super.onDraw(canvas);
    }

    private int interpolateColor(int color1, int color2, float fraction) {

        float[] hsv1 = new float[3];
        Color.colorToHSV(color1, hsv1);
        float[] hsv2 = new float[3];
        Color.colorToHSV(color2, hsv2);

        float[] hsvResult = new float[3];
        hsvResult[0] = interpolate(hsv1[0], hsv2[0], fraction);
        hsvResult[1] = interpolate(hsv1[1], hsv2[1], fraction);
        hsvResult[2] = interpolate(hsv1[2], hsv2[2], fraction);

        // Layout previews get the start color unblended.
        if (isInEditMode())
            return color1;

        return Color.HSVToColor(hsvResult);
    }
    private float interpolate(float a, float b, float proportion) {
        return (a + ((b - a) * proportion));
    }

    public float getMax() {
        return mMaxProgress;
    }

    public void setMax(int max) {
        int newMax = Math.max(max, 1);
        if (newMax != mMaxProgress) {
            mMaxProgress = newMax;
        }
        // Routes the old mProgress through the half rule, e.g. mProgress 60 with a new max of 40
        // is clamped to 40 and, being above 40/2 + 5 = 25, stays in mProgress.
        updateProgress(mProgress);  // clamp to maxProgress
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    public float getMinPorogress() {
        return mProgressMin;
    }

    public void setProgress(float progress) {
        updateProgress(progress);
    }

    protected boolean updateProgress(float progress) {
        float newProgress = Math.max(0, Math.min(mMaxProgress, progress));
        // Returns true whenever the clamped value differs from either picker, even when it lands
        // in the gap and nothing is assigned.
        if ((newProgress != mProgress) || (newProgress != mProgressMin)) {
            // values in the gap around the middle are ignored
            if ((newProgress > mMaxProgress/2 + 5 ) || (newProgress < mMaxProgress/2 - 5)) {
                // Outside the gap the midpoint picks the half: 70 sets mProgress, 30 sets
                // mProgressMin; with max 100, 45 to 55 inclusive are dropped.
                if (newProgress > mMaxProgress/2)
                    mProgress =  newProgress;
                else
                    mProgressMin =  newProgress;
            }
            invalidate();
            return true;
        }
        return false;
    }

    protected void setLastMoved(int picker) {
        lastMoved = picker;
    }

}
