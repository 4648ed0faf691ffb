/*
 * Shows the terms of use screen, which both its cancel button and the back key close with a slide
 * to the right.
 */
package com.lorrera.lorrera.Activity;

import android.os.Bundle;
import android.view.View;

import com.lorrera.lorrera.R;

/**
 * Shows the terms of use.
 */
public class TermsOfUseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);

        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the button and the back key leave the screen with
                // the same animation.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs right after the finish that super.onBackPressed starts, so the default exit
        // animation is replaced by the reverse slide.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
