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

/**
 * Ring of mMaxProgress small bars with a picker bitmap marking the current progress; two extra
 * leading positions hold only the picker.
 */
public class ProgressCircle extends View {

    Bitmap icon;
    Rect src;
    protected float mRadius;
    protected float mCenterX;
    protected float mCenterY;

    /* Fraction of radius used as the ring width */
    private float mRingBias = 0.18f;
    private float mSectionRatio = 5f;

    protected float mSectionHeight;
    private RectF mSectionRect = new RectF();
    RectF rectF = new RectF();

    /**
     * maximum progress this view can show. must be greater than 0. default=100
     */
    protected int mMaxProgress = 100;

    /**
     * current progress, can be 0 to maxProgress. Default=0
     */
    protected float mProgress  = 0;

    private Paint mPaint = new Paint();

    private int mColor1, mColor2;
    private int mInactiveColor;

    /**
     * start angle of the first section, in degrees
     */
    int startAngle;

    /**
     * angle in degrees left empty between the end and the start of the ring
     */
    float spaceAnge;

    public ProgressCircle (Context context) {
        super(context);

        // enable anti-aliasing drawing
        mPaint.setAntiAlias(true);
        // set the drawing style (FILL or STROKE) . Use FILL to draw rectangles
        mPaint.setStyle(Paint.Style.FILL);

        mColor1 = Color.parseColor("#ff33b5e5");
        mColor2 = Color.parseColor("#ffff5900");
        mInactiveColor = Color.parseColor("#ff404040");
        mPaint.setColor(mColor1);

        // The ring starts at 191 degrees and leaves a 28 degree gap, so bars share 332 degrees.
        startAngle = 191;
        spaceAnge = 28;
    }

    public ProgressCircle (Context context, AttributeSet attrs) {
        super(context, attrs);
        // enable anti-aliasing drawing
        mPaint.setAntiAlias(true);
        // set the drawing style (FILL or STROKE) . Use FILL to draw rectangles
        mPaint.setStyle(Paint.Style.FILL);

        mColor1 = Color.parseColor("#ff33b5e5");
        mColor2 = Color.parseColor("#ffff5900");
        mInactiveColor = Color.parseColor("#ff404040");
        mPaint.setColor(mColor1);

        startAngle = 191;
        spaceAnge = 28;

        initAttributes(context, attrs);
    }

    public ProgressCircle (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // enable anti-aliasing drawing
        mPaint.setAntiAlias(true);
        // set the drawing style (FILL or STROKE) . Use FILL to draw rectangles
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
        // Always yields 100 and progress 0; the attribute set is not read.
        mMaxProgress = Math.max(100, 1 /*min*/);
        mProgress = Math.max(Math.min(0, mMaxProgress), 0 /*min*/);
    }

    private void updateDimensions(int width, int height) {
        mCenterX = width/2f;
        mCenterY = height/2f;

        // The bitmap is decoded again on every measure and size change.
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.picker);
        src = new Rect(0, 0, icon.getWidth() - 1, icon.getHeight() - 1);


        // Integer division: a 101 by 101 view gives radius 50, ring width 9, bar width 1.8.
        float radius = Math.min(width,height)/2;
        float ringWidth = mRingBias*radius;
        float sectionWidth = ringWidth/mSectionRatio;
        mRadius = radius - ringWidth/2;
        // Bar rectangle sits just outside the radius, offset 5 pixels; it is narrower than the
        // picker rectangle.
        mSectionRect.set(-sectionWidth/3, ringWidth - ringWidth/2 + 5, sectionWidth/3 , ringWidth/3.5f + (ringWidth + 5));
        rectF.set (-sectionWidth/2, -ringWidth/2, sectionWidth*3, +ringWidth/2);
        Log.d("Picker", String.valueOf(-sectionWidth/2)+" "+String.valueOf(-ringWidth/2)+" "+String.valueOf(sectionWidth/2)+" "+String.valueOf(+ringWidth/2));
        mSectionHeight = ringWidth;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The smaller side is passed as both specs to get a square view.
        if (MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec)) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }

        // update dimensions for this new view size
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

        // Move the center to the center of the view, so that we\re not
        // drawing from the corner of our parents view.
        canvas.translate(mCenterX, mCenterY);

        // number of sections to draw
        int sectionNum = mMaxProgress;
        // With the default 100 sections each step is 3.32 degrees.
        float degreeStepPerSection = (360-spaceAnge)/sectionNum;
        // Starts at -2 so the picker can sit two steps before the first bar.
        for (int section = -2; section < sectionNum; section ++) {
            canvas.save();

            float localAngle = (section + 2) * degreeStepPerSection + startAngle;
            canvas.rotate( localAngle );
            // now that our canvas is rotated, draw a simple rectangle
            canvas.translate(0, -mRadius);

            // the first two positions hold no section, only the picker
            if (section >= 0) {

                // Equivalent to section < round(progress); progress 3 lights bars 0 to 2.
                if (section+2 < (Math.round(mProgress)+2)) {
                    // With max 100 the last bar gets fraction 101/99, slightly past the end
                    // colour.
                    float fts = ((section + 2) / (float) (mMaxProgress - 1));
                    int color = interpolateColor(mColor1, mColor2, fts);
                    mPaint.setColor( color );
                    canvas.drawRect(mSectionRect, mPaint);
                } else {
                    mPaint.setColor( mInactiveColor );
                    canvas.drawRect(mSectionRect, mPaint);
                }
            }
            // The picker is drawn two positions before the rounded progress, at the end of the lit
            // bars.
            if (Math.round(mProgress)-2 == section) {
                canvas.drawBitmap(icon, src, rectF, mPaint);
            }

            // restore the counter-rotation to normal
            canvas.restore();
        }

        // consumated all previous draw() calls by invoking super's
        super.onDraw(canvas);
    }

    /**
     * @param fraction 0-1.0
     */
    private int interpolateColor(int color1, int color2, float fraction) {

        float[] hsv1 = new float[3];
        Color.colorToHSV(color1, hsv1);
        float[] hsv2 = new float[3];
        Color.colorToHSV(color2, hsv2);

        float[] hsvResult = new float[3];
        hsvResult[0] = interpolate(hsv1[0], hsv2[0], fraction);
        hsvResult[1] = interpolate(hsv1[1], hsv2[1], fraction);
        hsvResult[2] = interpolate(hsv1[2], hsv2[2], fraction);

        // In the layout editor the first colour is returned unmixed.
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
        // Max is kept at least 1 so the step angle never divides by zero.
        int newMax = Math.max(max, 1 /*min*/);
        if (newMax != mMaxProgress) {
            mMaxProgress = newMax;
        }
        // Re-clamps the progress to the new max.
        updateProgress(mProgress);  // clamp to maxProgress
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        updateProgress(progress);
    }

    /**
     * change progress of this progress bar.
     * @param progress progress to try to set.
     * @return true if progress changed on this circle
     */
    protected boolean updateProgress(float progress) {
        // Returns false and skips redraw when the clamped value equals the current one.
        float newProgress = Math.max(0, Math.min(mMaxProgress, progress));
        if (newProgress != mProgress) {
            mProgress = newProgress;
            // redraw
            invalidate();
            return true;
        }
        return false;
    }


}
