/*
 * Lets the user set one duration by dragging a SeekCircle or by typing into two fields, keeps the
 * two in step, and saves the value as a workout. The total is read from the fields as first * 60 +
 * second. updateText maps dial progress to a total of 10 to 240 in steps of 10, and
 * calculateProgres maps a total back to progress. Two focus flags set the direction of sync: a
 * focused field drives the dial, otherwise the dial rewrites the fields, so no update echoes back.
 * validData clamps or rounds the total, explains the change in a dialog and saves on confirm.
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
import com.lorrera.lorrera.UI.TextViewCustomLightFont;

public class NewSwimForGivenTimeActivity extends BaseActivity {
    @InjectView(R.id.seek_circle)
    SeekCircle seekCircle;
    @InjectView(R.id.text_progress_hour)
    EditTextCustomLightFont textProgressHour;
    @InjectView(R.id.text_progress)
    EditTextCustomLightFont textProgressMin;
    @InjectView(R.id.cancel_button)
    RelativeLayout backButton;
    @InjectView(R.id.set_goal_button)
    RelativeLayout confirmButton;
    @InjectView(R.id.unit_text)
    TextViewCustomLightFont unitText;

    /**
     * True while the matching field has focus, and set only by the focus listeners. While either
     * flag is true, onProgressChanged leaves the fields alone, and each text watcher moves the
     * dial only under its own flag.
     */
    private boolean isFocusOnEditTextHour = false;
    private boolean isFocusOnEditTextMin = false;

    /**
     * Inclusive bounds for the total, 240 and 10. updateText yields exactly 10 at progress 0 and
     * 240 at progress 100, and validData clamps typed totals to these bounds.
     */
    int maxValue = 4 * 60;
    int minValue = 10;
    /**
     * Last split of the total, overwritten by updateText and getProgressText but not by
     * setTextViewValue, which uses its own locals.
     */
    int min = 0;
    int sec = 10;

    @Override
    public void onBackPressed() {
        // Pops a fragment if the back stack has one, else closes the activity; the slide animation
        // runs either way, and the cancel button routes here too.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();

        } else {
            getSupportFragmentManager().popBackStack();
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_swim_for_time);
        // Views must be injected before the helpers below dereference them. The dial gets its
        // first progress before its listener exists, so the final updateText call is what first
        // fills the fields.
        ButterKnife.inject(this);

        initField();
        setButtonAction();
        setOnEditTextChange();
        prepareSeekBar();
        prepareButtons();
        updateText();
    }

    private void initField() {
        unitText.setText(getString(R.string.goals_duration_value_line2));
    }

    private void prepareButtons() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validData(true);
            }
        });
    }

    private void prepareSeekBar() {
        // Starts at a total of 61. calculateProgres subtracts 10 to get 51, which is below 60, so
        // progress = (int)(51 / 57.5 * 50) = 44.
        seekCircle.setProgress(calculateProgres(1 * 60 + 1));

        seekCircle.setOnSeekCircleChangeListener(new SeekCircle.OnSeekCircleChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekCircle seekArc) {
                // Starting a drag clears focus and hides the keyboard. The focused field's
                // listener then resets its flag and validates, so the drag is free to rewrite the
                // fields.
                if (textProgressHour.hasFocus() || textProgressMin.hasFocus()) {
                    textProgressHour.clearFocus();
                    textProgressMin.clearFocus();
                    InputMethodManager imm = (InputMethodManager) textProgressHour.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textProgressHour.getWindowToken(), 0);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekCircle seekArc) {

            }

            @Override
            public void onProgressChanged(SeekCircle seekArc, float progress, boolean fromUser) {

                if (!isFocusOnEditTextHour && !isFocusOnEditTextMin
                        ) {
                    updateText();

                }
            }
        });
    }

    private void setButtonAction() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void updateText() {
        if (textProgressHour != null && seekCircle != null) {

            float offset = 0.0f;
            float max = 1.0f;
            float value = seekCircle.getProgress() / 100f;
            // Progress 0..100 falls into three tiers, each with its own slope and offset: below 50
            // gives 10..60, 50 up to 75 gives 70..120, and the rest gives 130..240. Truncating
            // before * 10 + 10 keeps the total a multiple of 10. Example: progress 30 gives 0.6,
            // then 23 * 0.25 * 0.6 = 3.45, truncated to 3, for a total of 40, shown as "0" and
            // "40".
            if (value < 0.5f) {
                max = 0.25f;
                offset = 0;
                value = value / 0.5f;
            } else if (value < 0.75) {
                offset = 6;
                max = 0.5f;
                value = (value - 0.5f) / 0.5f;
            } else {
                offset = 12;
                value = (value - 0.75f) / 0.5f;
            }
            int hourMin = (int) (23f * max * value + offset) * 10 + 10;


            min = hourMin / 60;
            sec = hourMin % 60;

            String minuteValue = min < 1 ? "0" : String.valueOf(min);
            String secondsValue = sec < 10 ? "0" + String.valueOf(sec) : String.valueOf(sec);

            textProgressHour.setText(String.valueOf(minuteValue));
            textProgressMin.setText(String.valueOf(secondsValue));
        }
    }

    /**
     * IME back, the Done action and any focus change on either field all run validData(false),
     * which corrects the text but never saves.
     */
    private void setOnEditTextChange() {
        textProgressHour.setOnEditTextImeBackListener(new EditTextCustomLightFont.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextCustomLightFont ctrl, String text) {
                textProgressHour.clearFocus();
                validData(false);
            }
        });

        textProgressHour.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validData(false);
                }
                return false;
            }
        });

        textProgressMin.setOnEditTextImeBackListener(new EditTextCustomLightFont.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextCustomLightFont ctrl, String text) {
                textProgressMin.clearFocus();
                validData(false);
            }
        });

        textProgressMin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validData(false);
                }
                return false;
            }
        });


        textProgressHour.setSelectAllOnFocus(true);
        textProgressHour.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isFocusOnEditTextHour = hasFocus;
                validData(false);
            }
        });

        textProgressMin.setSelectAllOnFocus(true);
        textProgressMin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isFocusOnEditTextMin = hasFocus;
                validData(false);
            }
        });

        textProgressHour.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only changes made while this field has focus move the dial, so updateText
                // writing the fields from the dial does not loop back.
                if (isFocusOnEditTextHour) {
                    seekCircle.setProgress(calculateProgres(getProgressText()));
                }
            }
        });


        textProgressMin.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFocusOnEditTextMin) {
                    seekCircle.setProgress(calculateProgres(getProgressText()));
                }
            }
        });
    }

    private void validData(boolean isAddWorkout) {
        int value = getProgressText();
        // Outside 10..240 the fields are set to the bound that was crossed, and a dialog names
        // both bounds, formatted from bound * 60; this path never saves. A failed parse reads as 0
        // and therefore snaps to 10.
        if (value > maxValue || value < minValue) {

            String validationMsg = ResourceStringFormat.format(getString(R.string.validation_goal_out_of_range), new String[]{"#min#", "#max#"},
                    new String[]{AppFunction.getMinAndSecFromSecound(getApplicationContext(), minValue * 60),
                            AppFunction.getMinAndSecFromSecound(getApplicationContext(), maxValue * 60)});

            if (getProgressText() > maxValue) {
                setTextViewValue(maxValue);
            } else {
                setTextViewValue(minValue);
            }
            showAlertDialog(validationMsg, false);

        } else {
            // roundToVolue gets the total, 10, 10 and maxValue. If its result differs from the
            // total, the result is written back and announced, and with isAddWorkout the dialog's
            // OK saves it.
            int roundValue = AppFunction.roundToVolue(getProgressText(), 10, 10, maxValue);
            if (roundValue != getProgressText()) {
                setTextViewValue(roundValue);
                // Value is not a multiple of 10: show the rounded value
                String validationMsg = ResourceStringFormat.format(getString(R.string.validation_goal_rounded), new String[]{"#value#", "#metric#"},
                        new String[]{AppFunction.getMinAndSecFromSecound(getApplicationContext(), roundValue * 60),
                                ""});
                showAlertDialog(validationMsg, isAddWorkout);

            } else {
                // A total that needs no rounding can still have a second field of 60 or more. For
                // example, 0 and 70 (a total of 70) is rewritten as 1 and 10 before any save.
                int textSecond = Integer.valueOf(String.valueOf(textProgressMin.getText()));
                if (textSecond >= 60) setTextViewValue(roundValue);
                if (isAddWorkout) addWorkout();
            }
        }
    }

    private void showAlertDialog(String msg, final boolean goal) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyleCompat);
        // The dialog is not cancelable, so OK is the only way out; with goal true, OK saves
        // instead of dismissing. Nothing is shown once the activity is finishing.
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.forms_button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        if (goal) addWorkout();
                        else dialog.dismiss();
                    }
                });

        if (!this.isFinishing()) {
            builder.show();
        }
    }

    private void addWorkout() {
        // Passes the total times 60, so 90 becomes 5400, together with the fixed arguments 21 and
        // -1.
        ParseFunction.saveWorkouts(this, 21, getProgressText() * 60, -1, getSupportFragmentManager());
    }

    /**
     * Writes total / 60 and total % 60 into the fields, so 130 shows as "2" and "10".
     */
    private void setTextViewValue(int value) {
        int sec = value % 60;
        int min = value / 60;

        String minuteValue = min < 1 ? "0" : String.valueOf(min);
        String secondsValue = sec < 10 ? "0" + String.valueOf(sec) : String.valueOf(sec);

        textProgressHour.setText(String.valueOf(minuteValue));
        textProgressMin.setText(String.valueOf(secondsValue));
    }

    /**
     * An empty first field counts as 0. An empty or non-numeric second field, or any other parse
     * error, makes the whole result 0. Example: "1" and "30" give 90. The method also overwrites
     * the min and sec fields.
     */
    private int getProgressText() {
        int value = 0;

        try {
            if (textProgressHour.getText().length() > 0) {
                min = Integer.valueOf(String.valueOf(textProgressHour.getText()));
                sec = Integer.valueOf(String.valueOf(textProgressMin.getText()));
            } else {
                min = 0;
                sec = Integer.valueOf(String.valueOf(textProgressMin.getText()));
            }

            value = sec + min * 60;
            return value;

        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Works on total - 10 in three tiers: below 60 the progress starts at 0, below 120 at 50, and
     * otherwise at 75. It then adds (value - offset) / (230 * max) * 50, truncated. Above 230 (a
     * total over 240) it returns 100, and any result under 1 is raised to 1. Example: a total of
     * 100 gives 90, which is tier two, so progress is 50 + (int)(30 / 115 * 50) = 63.
     */
    private int calculateProgres(int value) {
        value -= 10;
        int progress = 0;
        int offset = 0;
        float max = 1.0f;

        if (value < 60) {
            offset = 0;
            max = 0.25f;
        } else if (value < 120) {
            offset = 60;
            progress = 50;
            max = 0.5f;
        } else {
            offset = 120;
            progress = 75;
            max = 1.0f;
        }

        if (value > ((23 * 10))) {
            return 100;
        } else {
            progress = progress + (int) ((value - offset) / (23f * 10f * max) * 50);

            if (progress < 1) progress = 1;
        }

        return progress;
    }
}
