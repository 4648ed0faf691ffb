package com.lorrera.lorrera.View.CustomView.TimePeriodPicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for use inside another scrolling view: it measures itself tall enough for all of its
 * rows, so it never scrolls by itself and the parent scrolls it as a whole.
 */
public class NestedListView extends ListView {

    public NestedListView(Context context) {
        super(context);
    }

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can carry, with AT_MOST, lets every row be measured.
        int allRows = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec is passed on unchanged. Every row is measured on each pass, so the cost
        // grows with the number of items.
        super.onMeasure(widthMeasureSpec, allRows);
    }
}
