/*
 * Lets the user set a calorie goal between 80 and 2400 using a circular seek control and an
 * editable number that follow each other. The isFocusOnEditTextView flag sets the direction. While
 * the text field lacks focus, seek changes rewrite the text through updateText; while it has
 * focus, typing moves the circle through calculateProgress. Confirming, pressing Done or backing
 * out of the keyboard runs validData, which clamps out-of-range values, rounds through
 * AppFunction.roundToVolue and reports changes in a dialog. Only the confirm path saves, through
 * ParseFunction.saveWorkouts with type 18.
 */
package com.lorrera.lorrera.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.EditTextCustomLightFont;
import com.lorrera.lorrera.UI.SeekCircle;

public class NewSwimBurnCaloriesActivity extends BaseActivity {

    @InjectView(R.id.seek_circle)
    SeekCircle seekCircle;
    @InjectView(R.id.text_progress)
    EditTextCustomLightFont textProgress;
    @InjectView(R.id.cancel_button)
    RelativeLayout backButton;
    @InjectView(R.id.set_goal_button)
    RelativeLayout confirmButton;

    /**
     * These bounds drive validation and the out-of-range message. validData passes 80 and 2400 to
     * roundToVolue as literals, so changing these fields alone leaves the rounding bounds
     * unchanged.
     */
    int min = 80;
    int max = 2400;
    /**
     * Mirrors the text field's focus and decides which control drives the other, so the two
     * listeners do not feed each other in a loop.
     */
    private boolean isFocusOnEditTextView = false;

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        }
        else {
            getSupportFragmentManager().popBackStack();
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_burn_calories);
        // Injection must come before the setup calls. updateText runs last so the text reflects
        // the circle position set in prepareSeekBar.
        ButterKnife.inject(this);

        setButtonAction();
        setOnEditTextChange();
        prepareSeekBar();
        prepareButtons();
        updateText();
    }

    private void prepareButtons()
    {
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Passing true makes this the only path that saves, either directly or from the
                // rounding dialog's OK.
                validData(true);
            }
        });
    }

    private void addWorkout(int calories)
    {
        // Saves with type 18, using the calories as the first value and -1 as the second.
        ParseFunction.saveWorkouts(this, 18, calories, -1, getSupportFragmentManager());
    }

    private void prepareSeekBar()
    {
        // Starts at 369 kcal: calculateProgress gives (int)(289 / 552 * 50) = 26, which updateText
        // then shows as 360.
        seekCircle.setProgress(calculateProgress(369));

        seekCircle.setOnSeekCircleChangeListener(new SeekCircle.OnSeekCircleChangeListener() {


            @Override
            public void onStopTrackingTouch(SeekCircle seekCircle) {

            }

            @Override
            public void onStartTrackingTouch(SeekCircle seekCircle) {
                // Dragging takes focus from the field and hides the keyboard. The focus listener
                // then clears isFocusOnEditTextView, so the circle drives the text again.
                if(textProgress.hasFocus())
                {//disable focus on edit text
                    textProgress.clearFocus();
                    InputMethodManager imm = (InputMethodManager) textProgress.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textProgress.getWindowToken(), 0);
                }
            }

            @Override
            public void onProgressChanged(SeekCircle seekCircle, float progress, boolean fromUser) {
                // Skipped while typing, so circle moves caused by afterTextChanged do not
                // overwrite what the user is entering.
                if(!isFocusOnEditTextView)
                    updateText();
            }
        });
    }

    private void setButtonAction()
    {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    private void setOnEditTextChange()
    {
        textProgress.setSelectAllOnFocus(true);
        textProgress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                isFocusOnEditTextView = hasFocus;
            }
        });

        // Leaving the keyboard with back drops focus and validates without saving.
        textProgress.setOnEditTextImeBackListener(new EditTextCustomLightFont.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextCustomLightFont ctrl, String text) {
                textProgress.clearFocus();
                validData(false);
            }
        });

        textProgress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                // Done validates without saving; returning false leaves the action unconsumed.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    validData(false);
                }
                return false;
            }
        });
        textProgress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each setText here re-enters this watcher. Stripping one leading zero per pass
                // turns 007 into 07 and then into 7, and it stops once the length is 1.
                if(isFocusOnEditTextView)
                    seekCircle.setProgress(calculateProgress(getProgressText()));
                if(textProgress.getText().length() > 1 &&
                        String.valueOf(textProgress.getText()).startsWith("0"))
                    textProgress.setText(String.valueOf(textProgress.getText()).substring(1));
            }
        });

    }

    private void validData(boolean shouldAddWorkout)
    {
        // Empty or unparsable text reads as 0, so it falls into the out-of-range branch, which
        // writes 80.
        int progress = getProgressText();
        if(progress <= max && progress >= min)
        {//is between min max, check if is correct to deviding by 40 without reminder
            // The value is kept only if roundToVolue returns it unchanged. Otherwise the rounded
            // value replaces the text, and the dialog's OK saves it when shouldAddWorkout is set.
            int value = AppFunction.roundToVolue(getProgressText(),40,80,2400);
            if(value == getProgressText())
            {//no rounded
                if(shouldAddWorkout)
                    addWorkout(value);
            }
            else
            {
                // Through afterTextChanged, this setText moves the circle only if the field still
                // has focus.
                textProgress.setText(String.valueOf(value));
                showAlertDialog(value, ResourceStringFormat.format(getString(R.string.validation_goal_rounded),
                        new String[]{"#value#", "#metric#"},
                        new String[]{String.valueOf(value),getString(R.string.goals_calories_value_line2)}),shouldAddWorkout);
            }
        }
        else
        {//out of range
            String message = ResourceStringFormat.format(getString(R.string.validation_goal_out_of_range),
                    new String[]{"#min#", "#max#"}, new String[]{String.valueOf(min), String.valueOf(max)});
            // Clamps to the nearer bound, so 3000 becomes 2400 and anything below 80 becomes 80;
            // the dialog's OK then only dismisses.
            if(getProgressText() > max)
                textProgress.setText(String.valueOf(max));
            else
                textProgress.setText(String.valueOf(min));
            showAlertDialog(progress, message, false);
        }
    }

    private void showAlertDialog(final int value,String message, final boolean addWorkout)
    {
        // The dialog is not cancelable, so the user must press OK. With addWorkout set, OK saves
        // value instead of dismissing.
        AlertDialog.Builder builder = new AlertDialog.Builder(NewSwimBurnCaloriesActivity.this,R.style.AlertDialogStyleCompat);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.forms_button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(addWorkout)
                            addWorkout(value);
                        else
                            dialog.dismiss();

                    }
                });
        // Not shown once the activity is finishing.
        if(!isFinishing())
            builder.show();
    }

    private int getProgressText()
    {
        try
        {
            // Any parse failure, including empty text or a number beyond int range, returns 0.
            return Integer.valueOf(String.valueOf(textProgress.getText()));
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    private void updateText()
    {
        if(textProgress != null && seekCircle != null)
        {
            // Splits progress on a 0 to 100 scale into three bands, in units worth 40 kcal each.
            // Below 50 maps to 1 to about 15 units, 50 to 75 maps to 15 to 30, and above 75 maps
            // to 30 to 60. For example, 25 gives ceil(0.23*60*0.5) = 7, plus 1 is 8, times 40 is
            // 320; 100 gives 60*40 = 2400.
            float percentProgress = seekCircle.getProgress()/(float)100.0;
            float minMaxPercent = (float)1/(float)4;
            float minutesInHour = (float)60;

            float procent = 0;
            float multiple = 1;
            int startMinute = 0;

            if(percentProgress < 2 * minMaxPercent)
            {
                multiple = (float)0.23;
                procent = percentProgress / (2 * minMaxPercent);
                startMinute = 1;
            }
            else if(percentProgress < 3 * minMaxPercent)
            {
                multiple = (float)0.25;
                procent = (percentProgress - 2 * minMaxPercent) / minMaxPercent;
                startMinute = 15;
            }
            else
            {
                procent = (percentProgress - 3 * minMaxPercent) / (2 * minMaxPercent);
                startMinute = 30;
            }

            float timeInMinutes = multiple * minutesInHour * procent;
            int roundMinute = (int)(Math.ceil(timeInMinutes) + startMinute);
            roundMinute *= 40;

            // Progress 0 yields 1*40 = 40, so the floor of 80 applies.
            roundMinute = roundMinute < 80 ? 80 : roundMinute;
            textProgress.setText(String.valueOf(roundMinute));
        }
    }

    /**
     * Maps kcal back onto the progress scale band by band. 80 to 599 maps onto 0 to 50 over a 552
     * kcal span, 600 to 1199 onto 50 to 75, and 1200 and up onto 75 to 100. For example, 600 gives
     * 50 and 2400 gives (1200/2400)*50+75 = 100.
     */
    private int calculateProgress(int kcal)
    {
        int progress;
        float step = 0;
        int kcalStep = 0;
        int percentageStep = 0;

        if(kcal < 600)
        {
            step = (float)0.23;
            percentageStep = 0;
            kcalStep = 80;
        }
        else if(kcal < 1200)
        {
            step = (float)0.5;
            percentageStep = 50;
            kcalStep = 600;
        }
        else
        {
            step = (float)1;
            percentageStep = 75;
            kcalStep = 1200;
        }

        // kcal - kcalStep is an integer, but the float divisor makes the division fractional. The
        // cast truncates, so 1199 gives 24+50 = 74.
        progress = (int)((kcal - kcalStep) / (step * (float)2400.0) * (float)50.0) + percentageStep;
        return progress;
    }

}
