/*
 * Lets the user pick a swim distance goal with a circular seek control and a numeric field that
 * show the same value, each kept in step with the other, then validates it and saves a workout.
 * onCreate loads pool length, unit and fraction from preferences, which fixes poolDistance, min
 * and max before the circle is placed and the text filled. Circle moves rewrite the text through
 * updateText unless the field has focus, and typing moves the circle through calculateProgres.
 * Validation clamps out-of-range values to min or max, applies pool-length rounding, and reports
 * either change in a dialog.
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

import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Services.WatchCommunicationsService;
import com.lorrera.lorrera.UI.EditTextCustomLightFont;
import com.lorrera.lorrera.UI.SeekCircle;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;

public class NewSwimDistanceActivity extends BaseActivity {

    @InjectView(R.id.seek_circle) SeekCircle seekCircle;
    @InjectView(R.id.text_progress) EditTextCustomLightFont textProgress;

    @InjectView(R.id.cancel_button) RelativeLayout backButton;
    @InjectView(R.id.set_goal_button) RelativeLayout confirmButton;

    @InjectView(R.id.unit_text) TextViewCustomLightFont unitText;

    /**
     * Mirrors the field's focus; while true, circle callbacks leave the text alone and text edits
     * drive the circle, so neither overwrites the other.
     */
    private boolean isFocusOnEditTextView = false;
    /**
     * Replaced in setDistanceUnit by the stored length plus any fraction.
     */
    private float poolDistance = 25f;
    int distanceUnit = 0;
    int distanceFrag = 0;
    /**
     * Both bounds are recomputed in setDistanceUnit and feed calculateProgres and the range check
     * in validData.
     */
    int max = 10000;
    int min = 100;

    @Override
    public void onBackPressed() {
        // Pops a fragment if the back stack has one rather than leaving the screen; the slide
        // transition runs either way.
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
        setContentView(R.layout.activity_new_swim_distance);
        // Views are bound here, so every call below may use them; setDistanceUnit must precede
        // prepareSeekBar and updateText, which read poolDistance, min and max.
        ButterKnife.inject(this);

        setDistanceUnit();

        setButtonAction();
        prepareSeekBar();

        setOnEditTextChange();

        prepareButtons();

        // Needed because the circle listener is attached only after prepareSeekBar sets the
        // initial progress.
        updateText();
    }

    private void setDistanceUnit(){
        poolDistance = SharePreferencesHelper.getInstance(getApplicationContext()).getInt(GlobalConstant.DISTANCE_UNIT_LENGHT, 1);
        distanceUnit = SharePreferencesHelper.getInstance(getApplicationContext()).getInt(GlobalConstant.DISTANCE_UNIT, 0);
        distanceFrag = SharePreferencesHelper.getInstance(getApplicationContext()).getInt(GlobalConstant.DISTANCE_UNIT_FRAG, 0);

        // A water watch never uses a fractional pool length.
        if(WatchCommunicationsService.getInstance().isWaterWatch()) {
            distanceFrag = 0;
        }

        // Fraction 2 adds a third and 3 a half, so a stored 33 with fraction 2 gives about 33.33,
        // the length calculateZ treats as a third-of-100 pool.
        if(distanceFrag == 2){
            poolDistance += 0.333333f;
        }
        else if(distanceFrag == 3){
            poolDistance += 0.5f;
        }

        unitText.setText(getDistanceUnit());

        // Laps use a fixed 4 to 400; other units scale with the pool, e.g. pool 25 gives z 4, max
        // round(25 × 400) = 10000 and min round(25 × 4) = 100.
        if(distanceUnit == 0){
            max = 400;
            min = 4;
        }
        else{
            max = Math.round(poolDistance * (calculateZ() * 100));
            min = Math.round(poolDistance * calculateZ());
        }
    }

    private String getDistanceUnit(){
        // Code 2 is meters, 1 yards, anything else laps.
        if(distanceUnit == 2) {
            return getString(R.string.goals_distance_value_line2_meters);
        }
        else if(distanceUnit == 1){
            return getString(R.string.goals_distance_value_line2_yards);
        }
        else{
            return getString(R.string.goals_distance_value_line2_laps);
        }
    }

    private void prepareButtons() {

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true lets a valid or rounded value be saved; the field's own paths pass
                // false and only correct the text.
                validData(true);
            }
        });
    }

    private void validData(boolean addWorkout){
        int validation = valueOutOfRange();

        // validation is 1 above max, 0 below min, -1 in range; an out-of-range value is replaced
        // by the crossed bound, and this dialog never saves because it gets false.
        if (validation >= 0) {

            String message = ResourceStringFormat.format(getString(R.string.validation_goal_out_of_range), new String[]{"#min#", "#max#"}, new String[]{String.valueOf(min), String.valueOf(max)});
            int value = getMinMaxValue(validation);
            textProgress.setText(String.valueOf(value));

            showAlertDialog(value, message, false);
        }
        else {
            // A result equal to the typed value saves directly; a different one is written back
            // and announced, and saving then waits for OK.
            int value = AppFunction.roundToVolue(getProgressText(), poolDistance, min, max);

            if(value == getProgressText()){
                if (addWorkout){
                    addWorkout(value);
                }
            }
            else{
                textProgress.setText(String.valueOf(value));
                String message = ResourceStringFormat.format(getString(R.string.validation_goal_rounded), new String[]{"#value#", "#metric#"}, new String[]{String.valueOf(value), getDistanceUnit()});
                showAlertDialog(value, message, addWorkout);
            }
        }
    }

    /**
     * Empty or unparsable text reads as 0 and so counts as below min.
     */
    private int valueOutOfRange(){
        if(getProgressText() > max){
            return 1;
        }
        else if(getProgressText() < min){
            return 0;
        }
        else{
            return -1;
        }
    }

    private int getMinMaxValue(int validation){
        // Only 1 is produced above zero, picking max; 0 picks min.
        if(validation > 0){
            return max;
        }
        else{
            return min;
        }
    }

    private void addWorkout(int value){
        // The quotient is rounded to the nearest whole length, e.g. 133 / 33.33 gives 4, not 3.
        int lengths = Math.round(value/poolDistance);
        ParseFunction.saveWorkouts(this, 17, lengths, -1, getSupportFragmentManager());
    }

    private void showAlertDialog(final int value, String message, final boolean addWorkout) {
        // The dialog cannot be cancelled, so OK is the only way out, and it saves only when
        // addWorkout is true.
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this, R.style.AlertDialogStyleCompat);
        builderSingle.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.forms_button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if(addWorkout) {
                            addWorkout(value);
                        }
                        else{
                            dialog.dismiss();
                        }
                    }
                });
        // A finishing activity gets no dialog, so none is attached to a window that is going away.
        if(!isFinishing()) {
            builderSingle.show();
        }
    }

    private void prepareSeekBar() {

        // Standard pools start at 500, others at 20 lengths; e.g. pool 25, min 100, max 10000:
        // ((500 − 100) / (2500 − 100) + 0.01) × 0.5 ≈ 0.088, progress 8.
        if(poolDistance == 25f || poolDistance == 33.333332f || poolDistance == 50f) {
            seekCircle.setProgress(calculateProgres(500));
        }
        else{
            seekCircle.setProgress(calculateProgres((int)(poolDistance * 20)));
        }

        seekCircle.setOnSeekCircleChangeListener(new SeekCircle.OnSeekCircleChangeListener() {
            @Override
            public void onProgressChanged(SeekCircle seekCircle, float progress, boolean fromUser) {
                // While the field has focus the circle is being moved by afterTextChanged, and
                // rewriting the text here would clobber the user's typing.
                if (!isFocusOnEditTextView) {
                    updateText();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekCircle seekCircle) {
                // Dropping focus clears isFocusOnEditTextView through the focus listener, so the
                // drag then drives the text, and the keyboard is hidden.
                if (textProgress.hasFocus()) {
                    textProgress.clearFocus();
                    InputMethodManager imm = (InputMethodManager) textProgress.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textProgress.getWindowToken(), 0);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekCircle seekCircle) {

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

    // Maps the circle progress onto three segments of the distance range.
    private void updateText() {

        if (textProgress != null && seekCircle != null) {
            int value = 0;
            // In lengths, the first half of the circle spans z to 25z, the next quarter 25z to
            // 50z, the last 50z to 100z; the third branch divides by 0.5, so its scaled progress
            // ends at 0.5, giving 50z + 50z. With pool 25 a full circle is 400 lengths, 10000.
            float progress = seekCircle.getProgress() / 100f;
            int zValue = calculateZ();
            int base;
            float decile;

            if (progress < 0.5f) {
                decile = 0.24f;
                progress = (progress / 0.5f);
                base = zValue;
            }
            else if (progress < 0.75f) {
                decile = 0.25f;
                progress = (progress - 0.5f) / 0.25f;
                base = (int) (zValue * 100 * 0.25f);
            }
            else {
                decile = 1f;
                progress = (progress - 0.75f) / 0.5f;
                base = (int) (zValue * 100 * 0.5f);
            }

            // Example: progress 8 gives 0.16 of the first segment; ceil(4 × 100 × 0.24 × 0.16) =
            // 16, plus base 4 is 20 lengths, 500 at pool 25.
            int valueProgress = (int)(Math.ceil(zValue * 100 * decile * progress) + base);
            value = Math.round(valueProgress * poolDistance);

            // Only the lower bound is clamped here.
            if (value < min){
                value = min;
            }
            textProgress.setText(String.valueOf(value));
        }
    }

    private void setOnEditTextChange(){

        // Selecting everything on focus makes typing replace the shown value.
        textProgress.setSelectAllOnFocus(true);

        textProgress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done validates without saving; returning false leaves the action unconsumed so
                // the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validData(false);
                }
                return false;
            }
        });

        // Closing the keyboard with back validates the same way.
        textProgress.setOnEditTextImeBackListener(new EditTextCustomLightFont.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextCustomLightFont editTextCustomLightFont, String text) {
                validData(false);
            }
        });

        textProgress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                isFocusOnEditTextView = b;
            }
        });

        textProgress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Text written by updateText arrives while the field lacks focus and is skipped,
                // so the two updates do not feed each other.
                if (isFocusOnEditTextView) {
                    seekCircle.setProgress(calculateProgres(getProgressText()));
                }

                // setText re-enters this watcher, so leading zeros go one per pass, e.g. 007 → 07
                // → 7; a lone 0 stays.
                if (textProgress.getText().length() > 1 && String.valueOf(textProgress.getText()).startsWith("0")) {
                    textProgress.setText(String.valueOf(textProgress.getText()).substring(1));
                }
            }
        });
    }


    // Inverse of updateText: turns a distance value back into circle progress.
    private int calculateProgres(int value) {
        double progress;

        // Each branch inverts one updateText segment: up to a quarter of max fills the first half
        // (with a 0.01 offset), up to half the next quarter, the rest the last; value max gives
        // 1.0, progress 100.
        if(value <= max * .25){
            progress = (((value - min) / ((max * .25) - (min * 1d))) + 0.01) * .5;
        }
        else if(value <= max * .50){
            progress = ((value - (max * .25)) / (max * .25)) * .25 + .5;
        }
        else{
            progress = ((value - (max * .50)) / (max * .50)) * .25 + .75;
        }

        // Truncated rather than rounded.
        return (int) (progress * 100);
    }


    private int calculateZ() {
        // Gives 3 for a third-of-100 pool, 2 for 50 and 4 otherwise, so z lengths of each standard
        // pool make about 100 units.
        return poolDistance == 33.333332f || poolDistance == 50f ? poolDistance == 33.333332f ? 3 : 2 : 4;
    }

    private int getProgressText() {
        // Empty, non-numeric or overflowing text makes Integer.valueOf throw, and any exception
        // yields 0.
        try {
            return Integer.valueOf(String.valueOf(textProgress.getText()));
        } catch (Exception e) {
            return 0;
        }
    }
}
