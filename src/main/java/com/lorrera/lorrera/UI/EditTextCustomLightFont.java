package com.lorrera.lorrera.UI;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText in the light face of the app font. It reports the keyboard being closed with BACK, so
 * a form can check the value the way it does when editing ends with DONE.
 */
public class EditTextCustomLightFont extends EditText {

    public interface EditTextImeBackListener {
        void onImeBack(EditTextCustomLightFont ctrl, String text);
    }

    private EditTextImeBackListener onImeBack;

    public EditTextCustomLightFont(Context context) {
        super(context);
        setFont();
    }

    public EditTextCustomLightFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public EditTextCustomLightFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont();
    }

    private void setFont() {
        // In the layout editor preview the asset font is skipped and the default face is kept.
        if (!isInEditMode()) {
            // The file name must match the asset exactly, spaces included. The typeface is loaded
            // again on every construction.
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/Gentona Light.otf"));
        }
    }

    /**
     * Holds one listener. A new one replaces the old, and null stops the notifications.
     */
    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        onImeBack = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP notifies, so one BACK press calls the listener once. The event still goes
        // to super, so the keyboard closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onImeBack != null) {
            onImeBack.onImeBack(this, getText().toString());
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
