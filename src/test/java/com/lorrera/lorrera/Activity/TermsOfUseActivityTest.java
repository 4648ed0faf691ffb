/*
 * Checks the terms-of-use screen with a Robolectric controller: setup brings it to resumed, the
 * test compares the text view with the string resource, then clicks cancel, and the @After hook
 * tears the controller down.
 */
package com.lorrera.lorrera.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The terms screen shows the terms of use and its back arrow leaves it. */
public class TermsOfUseActivityTest extends AppTest {

    private ActivityController<TermsOfUseActivity> controller;

    @After
    public void closeScreen() {
        // JUnit runs a subclass's @After methods before AppTest's closeApp, so this screen is
        // destroyed before the app-wide reset; it needs the test to have assigned controller
        // first.
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheTermsAndGoesBack() {
        controller = Robolectric.buildActivity(TermsOfUseActivity.class).setup();
        TermsOfUseActivity activity = controller.get();

        TextView terms = (TextView) activity.findViewById(R.id.terms_of_use_text);
        assertEquals(activity.getString(R.string.terms_of_use_text), terms.getText().toString());

        activity.findViewById(R.id.cancel_button).performClick();
        // The click only requests a finish, so isFinishing turns true while the activity is still
        // alive; the destroy happens in closeScreen.
        assertTrue(activity.isFinishing());
    }
}
