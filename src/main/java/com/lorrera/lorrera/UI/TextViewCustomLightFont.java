/*
 * Every constructor calls setFont after super, so the light face is set whether the view is built
 * in code or inflated from a layout.
 */
package com.lorrera.lorrera.UI;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the light face of the app font (assets/font/Gentona Light.otf).
 */
public class TextViewCustomLightFont extends TextView {

    public TextViewCustomLightFont(Context context) {
        super(context);
        setFont();
    }

    public TextViewCustomLightFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public TextViewCustomLightFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont();
    }

    private void setFont() {
        // The layout editor runs in edit mode, and skipping the asset load there leaves the
        // default face in its preview.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/Gentona Light.otf"));
        }
    }
}
