/*
 * Lets the user pick a swim distance and a duration, shows the resulting pace, and saves that pace
 * as a workout goal. A two-handle seek circle and three edit fields hold the same two values. The
 * time handle uses progress 0–44 and the distance handle 56–100; calculateValue and updateText2
 * turn handle positions into minutes and distance, while calculateTimeProgres and
 * calculateProgresDistance go the other way. Focus flags pick the direction: handle moves rewrite
 * the fields only when no field is focused, and typing moves a handle only while its field has
 * focus. Pool length, unit and the distance range come from shared preferences, and validData
 * clamps or rounds typed values, with a dialog, when focus changes or the keyboard is closed.
 */
package com.lorrera.lorrera.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.lorrera.lorrera.UI.SeekCircleTwoSeparededPicker;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;

public class NewKeepInPaceActivity extends BaseActivity {
    /**
     * Pool length, read from preferences in setDistanceUnit and isValidDistance, plus 0.33 or 0.5
     * for fraction settings 2 and 3. The 25f start value is replaced before any view is filled.
     */
    private float poolDistance = 25f;
    /**
     * Each flag mirrors whether its field has focus. While any flag is true, seek-circle moves
     * leave the fields alone.
     */
    private boolean isFocusOnDistanceEditText = false;
    private boolean isFocusOnTimeHourEditText = false;
    private boolean isFocusOnTimeMinutesEditText = false;

    @InjectView(R.id.seek_circle)
    SeekCircleTwoSeparededPicker seekCircle;

    @InjectView(R.id.text_progress)
    EditTextCustomLightFont distanceField;

    @InjectView(R.id.cancel_button)
    RelativeLayout backButton;

    @InjectView(R.id.set_goal_button)
    RelativeLayout confirmButton;

    @InjectView(R.id.time_field)
    EditTextCustomLightFont timeFieldHours;

    @InjectView(R.id.time_field_min)
    EditTextCustomLightFont timeFieldMinutes;

    @InjectView(R.id.unit_text)
    TextViewCustomLightFont unitText;

    @InjectView(R.id.pace_text)
    TextViewCustomNormalFont paceText;

    @InjectView(R.id.unit)
    TextViewCustomNormalFont unit;

    @InjectView(R.id.min_tex)
    TextViewCustomLightFont minText;

    @InjectView(R.id.hour_tex)
    TextViewCustomLightFont hourText;

    @InjectView(R.id.time_field_2_line)
    TextViewCustomLightFont timeFileLine2;

    private void prepareButtons() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timeDistance gives seconds per 2 laps or per 100 units; the fraction is cut off
                // before saving.
                int time = (int) timeDistance();
                ParseFunction.saveWorkouts(NewKeepInPaceActivity.this, 20, time, -1,getSupportFragmentManager());

            }
        });
    }

    private void setDistanceUnit(){
        // Defaults are pool length 1, unit 0 and fraction 0 when nothing is stored, and a water
        // watch ignores the fraction setting.
        poolDistance = SharePreferencesHelper.getInstance(getApplicationContext()).getInt(GlobalConstant.DISTANCE_UNIT_LENGHT, 1);
        distanceUnit = SharePreferencesHelper.getInstance(getApplicationContext()).getInt(GlobalConstant.DISTANCE_UNIT, 0);
        distanceFrag = SharePreferencesHelper.getInstance(getApplicationContext()).getInt(GlobalConstant.DISTANCE_UNIT_FRAG, 0);
        if (WatchCommunicationsService.getInstance().isWaterWatch()){
            distanceFrag = 0;
        }
        if(distanceFrag == 2)
            poolDistance+=0.33f;
        else if(distanceFrag == 3)
            poolDistance+=0.5f;
        unitText.setText(getDistanceUnit());

        // Unit 0 (laps) uses a fixed 4–400 range; other units scale with pool length and
        // calculateZ. For example, a 25 pool gives z 4, min round(25*4) = 100 and max
        // round(25*400) = 10000.
        if (distanceUnit == 0) {
            max = 400;
            min = 4;
        } else {
            max = (int) Math.round(poolDistance * (calculateZ() * 100));
            min = (int) Math.round(poolDistance * (calculateZ()));
        }
        String unitShort = AppFunction.getShortUnitByType(this,distanceUnit);
        // The label reads per 2 laps or per 100 units, matching the divisor timeDistance uses.
        if (distanceUnit == 0) {
            unit.setText("2"+unitShort);
        } else {
            unit.setText("100"+unitShort);
        }
        unitText.setText(unitShort);
    }

    private float timeDistance() {

        // Debug log only; its values do not feed the returned pace.
        Log.d("text", calculateValue() + " " + selectValue + " " + calculateValue() * 100 / selectValue);
        if (distanceUnit == 0) {
            // Integer arithmetic on total minutes and the typed distance. For example, 65 min over
            // 2500 gives 3900*100/2500 = 156 seconds per 100 units, and any remainder is dropped
            // before the float is returned.
            return (getTimeProgressText() * 60) * 2 / getProgressText();
        } else {
            return (getTimeProgressText() * 60) * 100 / getProgressText();
        }
    }

    /**
     * Formats whole seconds for the pace label; the float is truncated, not rounded.
     */
    private String timeFromMinuteDevideByDot(float time) {
        String timeText = AppFunction.getMinAndSecFromSecound(this,(int)time);

        return timeText;
    }

    /**
     * selectValue is read only by the debug log in timeDistance. max and min are replaced in
     * setDistanceUnit before use.
     */
    int selectValue = 100;
    int distanceUnit = 0;
    int distanceFrag = 0;

    int max = 10000;
    int min = 100;

    private void prepareSeekBar() {
        // 65 minutes maps to time progress 23: after subtracting 10, 55 falls in the 50–110 band,
        // so (55-50)*11/60+22 ≈ 22.9, which rounds to 23. calculateValue later reads 23 back as 70
        // minutes, because it snaps to 10-minute steps.
        seekCircle.setProgress(calculateTimeProgres(65));
        // Pool lengths 25, 33 and 50 start at 475, and other lengths at 19 pool lengths. With min
        // 100 and max 10000, 475 gives ((475-100)/2400+0.01)*0.5*44+56 ≈ 59.66.
        if (poolDistance == 25 || poolDistance == 33 || poolDistance == 50)
            seekCircle.setProgress(calculateProgresDistance(475));
        else
            seekCircle.setProgress(calculateProgresDistance((int)(poolDistance * 19)));
        // The listener is attached after the initial positions are set, and onCreate calls
        // updateText itself to fill the fields.
        seekCircle.setOnSeekCircleChangeListener(new SeekCircleTwoSeparededPicker.OnSeekCircleChangeListener() {
            @Override
            public void onProgressChanged(SeekCircleTwoSeparededPicker seekCircle, float progress, boolean fromUser) {
                // Skipped while any field has focus, so progress changes that happen during typing
                // do not overwrite what the user is entering.
                if(!isFocusOnDistanceEditText && !isFocusOnTimeHourEditText && !isFocusOnTimeMinutesEditText) {
                    updateText();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekCircleTwoSeparededPicker seekCircle) {
                // Clearing focus fires each field's focus listener, which resets its flag and runs
                // validData. The keyboard is then hidden so the drag starts from validated values.
                if(distanceField.hasFocus() || isFocusOnTimeHourEditText || isFocusOnTimeMinutesEditText) {
                    distanceField.clearFocus();
                    timeFieldMinutes.clearFocus();
                    timeFieldHours.clearFocus();
                    InputMethodManager imm = (InputMethodManager) distanceField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(distanceField.getWindowToken(), 0);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekCircleTwoSeparededPicker seekCircle) {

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
        // calculateValue returns minutes in steps of 10, split here into hours and zero-padded
        // minutes. For example, 70 shows as "1" and "10", and 60 as "1" and "00".
        int time = (int) calculateValue();
        if (timeFieldHours != null && seekCircle != null) {
            timeFieldHours.setText(time / 60 + "");
        }
        if (timeFieldMinutes != null && seekCircle != null) {
            timeFieldMinutes.setText(time % 60 < 10 ? "0" + (time % 60) : (time % 60) + "");
        }

        if (distanceField != null && seekCircle != null) {
            updateText2();
        }
        // Pace is computed from the field texts written just above, so it must come after both
        // updates.
        paceText.setText(timeFromMinuteDevideByDot(timeDistance()));
    }

    private void setTimeField(int hours, int minutes) {

        if (timeFieldHours != null && seekCircle != null) {
            timeFieldHours.setText(hours + "");
        }
        if (timeFieldMinutes != null && seekCircle != null) {
            // Minutes below 10 get a leading zero, so 4:00 shows as "4" and "00".
            timeFieldMinutes.setText(minutes < 10 ? "0" + minutes : minutes + "");
        }

    }

    /**
     * Maps the time handle's progress 0–44 to minutes in three bands of different resolution. 0–22
     * gives 10–60, 22–33 gives 60–120 and 33–44 gives 120–240, each in steps of 10, capped at 240.
     */
    private float calculateValue() {
        float minPorogress = seekCircle.getMinPorogress();
        float komN = 20;
        if (minPorogress < 22) {
            komN = Math.round(minPorogress / 4.4f) * 10 + 10;
        } else if (minPorogress < 33) {
            minPorogress = minPorogress - 22;
            // For example, progress 23 gives round(1/(11/6)) = round(0.55) = 1, so 1*10+60 = 70
            // minutes.
            komN = Math.round(minPorogress / (11f / 6f)) * 10 + 60;
        } else {
            minPorogress = minPorogress - 33;
            komN = Math.round(minPorogress / (11f / 12f)) * 10 + 120;
            komN = komN > 240 ? 240 : komN;
        }
        return komN;
    }


    /**
     * Turns the distance handle's progress 56–100 into a fraction 0–1 and splits it into three
     * bands. The position within a band becomes a count of pool lengths, which is then multiplied
     * by the pool length.
     */
    private void updateText2() {

        distanceUnit = SharePreferencesHelper.getInstance(getApplicationContext()).getInt(GlobalConstant.DISTANCE_UNIT, 0);
        if (distanceField != null && seekCircle != null) {
            float maxProgres = 44;
            float minPorogress = seekCircle.getProgress() - 56;
            minPorogress = minPorogress * 100 / maxProgres;
            minPorogress = minPorogress / 100;
            float komN = 1;
            int k = 1;
            int z = calculateZ();
            if (minPorogress < 0.5) {
                komN = 0.24f;
                minPorogress = minPorogress / 0.5f;
                k = z;
            } else if (minPorogress < 0.75) {
                komN = 0.25f;
                minPorogress = (minPorogress - 0.5f) / 0.25f;
                k = (int) (z * 0.25f * 100);
            } else {
                komN = 1f;
                // This band divides by 0.5 over a range only 0.25 wide, so its position tops out
                // at 0.5. The base k is z*50 lengths.
                minPorogress = (minPorogress - 0.75f) / 0.5f;
                k = (int) (z * 0.5f * 100);
            }
            int value = 0;
            // With a 25 pool (z 4): progress 56 gives 0+4 = 4 lengths = 100. Progress 78 is
            // fraction 0.5, giving 0+100 = 100 lengths = 2500. Progress 100 gives
            // ceil(400*0.5)+200 = 400 lengths = 10000, which equals max.
            int value2 = (int) (Math.ceil((z * 100) * komN * minPorogress) + k);
            value = Math.round(value2 * poolDistance);
            // Only the lower bound is applied here.
            value = (value < min) ? min : value;
            distanceField.setText(value + "");
        }
    }

    /**
     * Returns 3 for a length exactly equal to 33.33f, 2 for 50 and 4 for anything else. For 25,
     * 33.33 and 50 this keeps z*poolDistance at about 100.
     */
    private int calculateZ() {
        if (poolDistance == 33.33f || poolDistance == 50)
            return poolDistance == 33.33f ? 3 : 2;
        else
            return 4;
    }

    private void setOnEditTextChange() {
        // Selecting all on focus lets a new number replace the old one in one step.
        distanceField.setSelectAllOnFocus(true);
        distanceField.setOnEditTextImeBackListener(new EditTextCustomLightFont.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextCustomLightFont ctrl, String text) {
                distanceField.clearFocus();
                validData();
            }
        });
        distanceField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    validData();
                }
                // Returning false leaves the Done action to the default handling.
                return false;
            }
        });
        distanceField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs both when the field gains focus and when it loses it.
                isFocusOnDistanceEditText = hasFocus;
                validData();
            }
        });
        distanceField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the user's typing moves the handle; setText calls made while the field is
                // unfocused leave it where it is.
                if(isFocusOnDistanceEditText){
                    int progres ;
                    progres = getProgressText();
                    seekCircle.setProgress(calculateProgresDistance(progres));
                }
            }
        });
    }

    private void initTimeField() {
        // Placeholders are replaced with empty strings, so only the surrounding label text
        // remains.
        timeFileLine2.setText(ResourceStringFormat.format(getString(R.string.goals_pace_value_line2), new String[]{"#value#"}, new String[]{""}));
        minText.setText(ResourceStringFormat.format(getString(R.string.duration_mm_only), new String[]{"#MM#"}, new String[]{""}));
        hourText.setText(ResourceStringFormat.format(getString(R.string.duration_hh_only), new String[]{"#HH#"}, new String[]{""}));
        timeFieldHours.setOnEditTextImeBackListener(new EditTextCustomLightFont.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextCustomLightFont ctrl, String text) {
                timeFieldHours.clearFocus();
                validData();
            }
        });
        timeFieldHours.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    validData();
                }
                return false;
            }
        });
        timeFieldMinutes.setOnEditTextImeBackListener(new EditTextCustomLightFont.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextCustomLightFont ctrl, String text) {
                timeFieldMinutes.clearFocus();
                validData();
            }
        });
        timeFieldMinutes.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    validData();
                }
                return false;
            }
        });
        timeFieldHours.setSelectAllOnFocus(true);
        timeFieldHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                isFocusOnTimeHourEditText = hasFocus;
                validData();
            }
        });
        timeFieldMinutes.setSelectAllOnFocus(true);
        timeFieldMinutes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                isFocusOnTimeMinutesEditText = hasFocus;
                validData();
            }
        });
        timeFieldHours.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hours and minutes are combined into total minutes before the handle moves. For
                // example, "1" and "30" give 90, which becomes round((80-50)*11/60+22) =
                // round(27.5) = 28.
                if(isFocusOnTimeHourEditText) {
                    int progres = getTimeProgressText();
                    seekCircle.setProgress(calculateTimeProgres(progres));
                }
            }
        });

        timeFieldMinutes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(isFocusOnTimeMinutesEditText) {
                    int progres = getTimeProgressText();
                    seekCircle.setProgress(calculateTimeProgres(progres));
                }
            }
        });


    }

    /**
     * Inverse of updateText2. Values up to a quarter of max fill the first half of the handle
     * range, values up to half of max the next quarter, and the rest the last quarter; the 0–1
     * fraction then becomes progress 56–100. With min 100 and max 10000, 2500 gives
     * (2400/2400+0.01)*0.5 = 0.505, so progress ≈ 78.2.
     */
    private float calculateProgresDistance(int value){
        double minPorogress_;
        if(value <= max * 0.25){
            minPorogress_ = value - min;
            minPorogress_ = (minPorogress_ / ((max * 0.25) - min) + 0.01) * 0.5;
        }else if(value <= max * 0.5){
            minPorogress_ = (value - (max * 0.25)) / (max * 0.25) * 0.25 + 0.5;
        }else{
            minPorogress_ = (value - (max * 0.5)) / (max * 0.5) * 0.25 + 0.75;
        }
        float progress = (float) (minPorogress_ * 44.0) + 56f;

       return progress;

    }

    private int getProgressText() {
        int progres ;
        try {
            // Empty text, non-numeric text or a number too large for an int all make this return
            // 0.
            progres = Integer.valueOf(String.valueOf(distanceField.getText()));
        } catch (Exception e) {
            progres = 0;
        }
        return progres;
    }

    /**
     * Inverse of calculateValue. After subtracting 10, minutes 0–50 map at 0.44 each, 50–110 at
     * 11/60 from 22, and 110–230 at 11/120 from 33. 240 minutes and above give 44, and durations
     * below 10 minutes give a negative result.
     */
    private int calculateTimeProgres(int value) {
        value = value - 10;
        double minPorogress_;
        float w = 1;
        float k = 0;
        int start = 0;

        if (value < 50f) {
            k = 0;
            w = 0.44f;
            start = 0;
        } else if (value < 110) {
            k = 22;
            w = 11f / 60f;
            start = 50;
        } else {
            k = 33;
            w = 11f / 120f;
            start = 110;
        }
        if (value < 230)
            minPorogress_ = (value - start) * w + k;
        else
            return 44;
        return (int) Math.round(minPorogress_);

    }

    private int getTimeProgressText() {
        int timeHoure;
        int timeMinutes;
        try {
            // An empty hours field counts as 0 hours. A parse failure in either field makes the
            // total 0, so "1" and "" give 0 rather than 60.
            if (timeFieldHours.getText().length() > 0) {
                timeHoure = Integer.valueOf(String.valueOf(timeFieldHours.getText()));
                timeMinutes = Integer.valueOf(String.valueOf(timeFieldMinutes.getText()));
            } else {
                timeMinutes = Integer.valueOf(String.valueOf(timeFieldMinutes.getText()));
                timeHoure = 0;
            }

        } catch (Exception e) {
            return 0;
        }
        return (timeHoure * 60) + timeMinutes;
    }

    private void validData() {
        // Distance is checked first; when it has to be corrected, the time check is skipped for
        // this call.
        boolean isDistanceCorrect;
        isDistanceCorrect = isValidDistance();
        if (!isDistanceCorrect) {
            validDistance();
        }
        else {
            boolean isTimeCorrect = isValidTime();
            if(!isTimeCorrect)
                validTime();
        }
        // Pace is refreshed on every call, whether or not anything was corrected.
        paceText.setText(timeFromMinuteDevideByDot(timeDistance()));
    }

    private boolean isValidDistance(){
        // Re-reads the same preferences as setDistanceUnit, but min and max keep the values
        // setDistanceUnit gave them.
        poolDistance = SharePreferencesHelper.getInstance(getApplicationContext()).getInt(GlobalConstant.DISTANCE_UNIT_LENGHT, 1);
        distanceUnit = SharePreferencesHelper.getInstance(getApplicationContext()).getInt(GlobalConstant.DISTANCE_UNIT, 0);
        distanceFrag = SharePreferencesHelper.getInstance(getApplicationContext()).getInt(GlobalConstant.DISTANCE_UNIT_FRAG, 0);
        if (WatchCommunicationsService.getInstance().isWaterWatch()){
            distanceFrag = 0;
        }
        if(distanceFrag == 2)
            poolDistance+=0.33f;
        else if(distanceFrag == 3)
            poolDistance+=0.5f;
        // Valid only inside min..max, and only when AppFunction.roundToVolue, given
        // (int)poolDistance (33 for 33.33), returns the value unchanged.
        return valueOutOfRange() < 0 && AppFunction.roundToVolue(getProgressText(),(int)poolDistance,min,max) == getProgressText();
    }

    private boolean isValidTime(){
        int timeDistance = getTimeProgressText();
        // The duration must be within 10–240 minutes, inclusive.
        boolean isTimeCorrect = timeDistance >= 10 && timeDistance <= 240
                && (AppFunction.roundToVolue(getProgressText(), 1, min, max) == timeDistance);
        return isTimeCorrect;
    }

    private void validTime() {
        int timeDistance = getTimeProgressText();
        // Out-of-range durations are set to the nearest limit, 4:00 or 0:10, and the message shows
        // both limits.
        if (timeDistance > 240 || timeDistance < 10) {
            String message = ResourceStringFormat.format(getString(R.string.validation_goal_out_of_range), new String[]{"#min#", "#max#"}, new String[]{AppFunction.getMinAndSecFromSecound(getApplicationContext(),10*60), AppFunction.getMinAndSecFromSecound(getApplicationContext(),240*60)});
            if (timeDistance > 240) {
                setTimeField(4, 0);
            } else {
                setTimeField(0, 10);
            }
            showAlertDialog(message);
        } else {
            int correctTime = AppFunction.roundToVolue(timeDistance, 1, min, max);
            if (correctTime != timeDistance) {
                setTimeField(correctTime / 60, correctTime % 60);
                showAlertDialog(ResourceStringFormat.format(getString(R.string.validation_goal_rounded),
                        new String[]{"#value#", "#metric#"},
                        new String[]{AppFunction.getMinAndSecFromSecound(getApplicationContext(),correctTime*60), ""}));
            }
            else
            {
                // Reached only after getTimeProgressText has already parsed the minutes, so this
                // parse succeeds. A minute count of 60 or more is normalized; for example, 0 h 75
                // min is rewritten as "1" and "15".
                if ((Integer.valueOf(String.valueOf(timeFieldMinutes.getText())) >= 60)) {
                    setTimeField(correctTime / 60, correctTime % 60);
                }
            }
        }
    }

    private void showAlertDialog(String message) {
        // Pace is refreshed first because callers have just rewritten a field.
        paceText.setText(timeFromMinuteDevideByDot(timeDistance()));
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyleCompat)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.forms_button_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Not shown once the activity is finishing, since its window may be going away.
        if(!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Returns 1 above max, 0 below min and -1 inside, the codes that validDistance and
     * getMinMaxValue expect.
     */
    private int valueOutOfRange() {
        if(getProgressText() > max) {
            return 1;
        } else if(getProgressText() < min) {
            return 0;
        } else {
            return -1;
        }
    }


    private void validDistance() {
        int valueOutOfRangeId = valueOutOfRange();
        // Codes 0 and 1 both mean out of range; getMinMaxValue turns 1 into max and 0 into min.
        if(valueOutOfRangeId >= 0) {
            String message = ResourceStringFormat.format(getString(R.string.validation_goal_out_of_range), new String[]{"#min#", "#max#"}, new String[]{String.valueOf(min), String.valueOf(max)});
            int correctValue = getMinMaxValue(valueOutOfRangeId);
            distanceField.setText(String.valueOf(correctValue));
            showAlertDialog(message);
        } else {
            // In range but changed by roundToVolue: the field takes the returned value, and the
            // dialog names it with the unit.
            int correctValue = AppFunction.roundToVolue(getProgressText(),(int)poolDistance,min,max);
            if(correctValue != getProgressText()) {
                distanceField.setText(String.valueOf(correctValue));
                showAlertDialog(ResourceStringFormat.format(getString(R.string.validation_goal_rounded), new String[]{"#value#", "#metric#"}, new String[]{String.valueOf(correctValue), getDistanceUnit()}));
            }
        }
    }

    private int getMinMaxValue(int negativeOrPositive) {
        if (negativeOrPositive > 0 ) {
            return max;
        } else {
            return min;
        }
    }

    /**
     * Unit 2 is meters, 1 is yards and every other code is laps.
     */
    private String getDistanceUnit() {
        if (distanceUnit == 2) {
            return getString(R.string.metrics_meters);
        } else if(distanceUnit == 1) {
            return getString(R.string.metrics_yards);
        } else {
            return getString(R.string.metrics_laps);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keep_pace);
        // Views must be injected before any of the setup below touches them.
        ButterKnife.inject(this);
        // Sets poolDistance, min and max, which prepareSeekBar and updateText rely on, so it runs
        // before them.
        setDistanceUnit();
        setButtonAction();
        setOnEditTextChange();
        initTimeField();
        prepareSeekBar();
        prepareButtons();
        updateText();


    }

    @Override
    public void onBackPressed() {
        // Pops a fragment first if one is on the back stack; the slide animation plays in either
        // case.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
