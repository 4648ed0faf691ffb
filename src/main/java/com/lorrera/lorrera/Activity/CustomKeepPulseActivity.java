/*
 * Lets the user pick a heart-rate zone between 40 and 220 with a two-handle circular seek bar and
 * two number fields kept in sync, then saves it. The circle works in percent of the 40..220 span:
 * calculateProgres turns a number into a percent, and updateText turns the circle's percents back
 * into numbers. Focus decides which way the sync runs. While a field has focus, its text watcher
 * moves the circle and circle moves leave the texts alone; when neither field has focus, circle
 * moves rewrite the texts. Leaving a field or pressing Done swaps min and max if they are reversed
 * and then validates, and confirm validates again before saving.
 */
package com.lorrera.lorrera.Activity;

import android.content.Context;
import android.os.Bundle;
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

import com.parse.ParseUser;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.EditTextCustomLightFont;
import com.lorrera.lorrera.UI.SeekCircleTwoPicker;

public class CustomKeepPulseActivity extends BaseActivity {


    /**
     * Filled by ButterKnife.inject in onCreate and null until then, so each method below that
     * touches these views must run after that call.
     */
    @InjectView(R.id.seek_circle)
    SeekCircleTwoPicker seekCircle;
    @InjectView(R.id.text_progress_min)
    EditTextCustomLightFont textProgressMin;
    @InjectView(R.id.text_progress_max)
    EditTextCustomLightFont textProgressMax;
    @InjectView(R.id.cancel_button)
    RelativeLayout backButton;
    @InjectView(R.id.set_goal_button)
    RelativeLayout confirmButton;

    /**
     * Fixed top of the 40..HRmax scale that maps numbers to circle percent. It is not the
     * age-based value from initHRMax, which only picks the starting zone.
     */
    private int HRmax = 220;

    /**
     * True while the matching field has focus, and set only by the focus listeners. While either
     * is true, circle moves do not rewrite the texts, and the matching text watcher pushes typed
     * values to the circle.
     */
    private boolean isFocusOnEditTextViewMin = false;
    private boolean isFocusOnEditTextViewMax = false;

    /**
     * Set by changeMinMaxIfNeeded when it swaps reversed values, so both watchers move the circle
     * even when neither field has focus. Nothing here clears it, so from then on every text change
     * in either field moves the circle.
     */
    private boolean upadteCircle = false;

    @Override
    public void onBackPressed() {
        // Pops one fragment if any are stacked and otherwise finishes as usual; the slide
        // animation is applied in both cases.
        if(getSupportFragmentManager().getBackStackEntryCount()==0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_keep_pulse_in_zone);

        // Must come before the setup calls below, since they all use the injected views.
        ButterKnife.inject(this);

        setButtonAction();
        setOnEditTextChange();

        prepareSeekBar();
        prepareButtons();

        // The watchers are already attached, so the setText calls in initTextField reach them.
        // With no focus and upadteCircle false they leave the circle alone, and initTextField
        // places the handles directly.
        initTextField();
    }

    /**
     * prepare confirm button and set listener
     */
    private void prepareButtons() {
        //confirm button change goal action listener
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves only when validData passes; on failure validData has already shown its
                // alert. The min and max values are read from the fields at click time.
                if (validData()) {
                    ParseFunction.saveWorkouts(CustomKeepPulseActivity.this, 19, getProgressmMin(), getProgressText(),getSupportFragmentManager());
                }
            }
        });
    }

    /**
     * prepare seek bar and set listener on progress change
     */
    private void prepareSeekBar() {
        seekCircle.setOnSeekCircleChangeListener(new SeekCircleTwoPicker.OnSeekCircleChangeListener() {
            @Override
            public void onProgressChanged(SeekCircleTwoPicker seekCircle, float progress, boolean fromUser) {
                // Text is synced from the circle only while the user is not typing, so a move
                // never overwrites a number being entered.
                if (!isFocusOnEditTextViewMax && !isFocusOnEditTextViewMin) {
                    updateText();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekCircleTwoPicker seekCircle) {
                // Starting a drag takes focus from a field and hides the keyboard. The focus
                // listener then clears its flag and runs changeMinMaxIfNeeded, so the drag's later
                // updates reach the texts.
                if (textProgressMin.hasFocus()) {
                    textProgressMin.clearFocus();
                    InputMethodManager imm = (InputMethodManager) textProgressMin.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textProgressMin.getWindowToken(), 0);
                }
                if (textProgressMax.hasFocus()) {
                    textProgressMax.clearFocus();
                    InputMethodManager imm = (InputMethodManager) textProgressMax.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textProgressMax.getWindowToken(), 0);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekCircleTwoPicker seekCircle) {
                if (!isFocusOnEditTextViewMax && !isFocusOnEditTextViewMin) {
                    updateText();
                }
            }
        });
    }

    /**
     * set listener for button backButton press
     */
    private void setButtonAction() {
        // The cancel button behaves like the system back key, including the fragment pop and the
        // animation.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initTextField() {
        // The start zone is 50% to 90% of the age-based maximum, truncated to whole numbers. For
        // age 25, initHRMax gives 172, so min is 86 and max is 154 (172 * 0.9 = 154.8). These sit
        // at about 25.6% and 63.3% of the 40..220 circle.
        seekCircle.updateProgressMinMax(calculateProgres((int) (initHRMax() * 0.5f)), calculateProgres((int) (initHRMax() * 0.9f)));

        textProgressMin.setText("" + (int) (initHRMax() * 0.5f));
        textProgressMax.setText("" + (int) (initHRMax() * 0.9f));
    }

    private int initHRMax() {

        // Falls back to age 25 when the user has no age, or an age outside 1..120.
        int age = 25;
        if (((ParseLorreraUser) ParseUser.getCurrentUser()).getAge() != null) {
            age = ((ParseLorreraUser) ParseUser.getCurrentUser()).getAge();
        }

        if (age < 1 || age > 120) {
            age = 25;
        }

        // Age-based estimate minus 17, rounded. For age 25: 205.8 - 17.125 - 17 = 171.675, which
        // rounds to 172.
        return Math.round(205.8f - (float) age * 0.685f - 17);
    }

    private void updateText() {

        //min HR = 40, max HR = HRMAX

        if (textProgressMin != null && seekCircle != null) {
            // Inverse of calculateProgres: the percent of the 180-wide span, truncated, plus 40.
            // So 50% gives 90 + 40 = 130, 0% gives 40, and 100% gives 220.
            textProgressMin.setText("" + ((int) ((seekCircle.getMinPorogress() / 100f) * (HRmax - 40)) + 40));
        }

        if (textProgressMax != null && seekCircle != null) {
            textProgressMax.setText("" + ((int) ((seekCircle.getProgress() / 100f) * (HRmax - 40)) + 40));
        }

    }

    /**
     * set listener for editTexts number change
     */
    private void setOnEditTextChange() {
        TextWatcher textWatcherMin = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //mast be here empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //mast be here empty
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Moves only the min handle and keeps the current max percent. The gate stops text
                // written by updateText during a circle move from feeding back into the circle.
                if (isFocusOnEditTextViewMin||upadteCircle) {
                    seekCircle.updateProgressMinMax(calculateProgres(getProgressmMin()), seekCircle.getProgress());
                }
                // Drops one leading zero per pass. setText fires this watcher again, so "007"
                // becomes "07" and then "7"; a lone "0" is kept.
                if (textProgressMin.getText().length() > 1 && String.valueOf(textProgressMin.getText()).startsWith("0")) {
                    textProgressMin.setText(String.valueOf(textProgressMin.getText()).substring(1));
                }
            }
        };
        TextWatcher textWatcherMax = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //mast be here empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //mast be here empty
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFocusOnEditTextViewMax||upadteCircle) {
                    // Mirror of the min watcher: moves only the max handle and keeps the current
                    // min percent.
                    seekCircle.updateProgressMinMax(seekCircle.getMinPorogress(), calculateProgres(getProgressText()));
                }
                if (textProgressMax.getText().length() > 1 && String.valueOf(textProgressMax.getText()).startsWith("0")) {
                    textProgressMax.setText(String.valueOf(textProgressMax.getText()).substring(1));
                }
            }
        };

        // Closing the keyboard with back clears focus. That resets the focus flag and, through the
        // focus listener, runs changeMinMaxIfNeeded.
        textProgressMin.setOnEditTextImeBackListener(new EditTextCustomLightFont.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextCustomLightFont ctrl, String text) {
                textProgressMin.clearFocus();
            }
        });

        textProgressMin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validData();
                }
                return false;
            }
        });

        textProgressMax.setOnEditTextImeBackListener(new EditTextCustomLightFont.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextCustomLightFont ctrl, String text) {
                textProgressMax.clearFocus();
            }
        });

        textProgressMax.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validData();
                }
                return false;
            }
        });


        // Focus changes set the direction of the sync (see the flags), and losing focus puts the
        // pair back in order.
        textProgressMin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isFocusOnEditTextViewMin = hasFocus;
                if (!hasFocus) {
                    changeMinMaxIfNeeded();
                }
            }
        });

        textProgressMax.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isFocusOnEditTextViewMax = hasFocus;
                if (!hasFocus) {
                    changeMinMaxIfNeeded();
                }
            }
        });

        // On Done this runs swap-and-validate. Returning false leaves the event unconsumed, so the
        // platform's default Done handling still happens.
        textProgressMax.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    changeMinMaxIfNeeded();
                }
                return false;
            }
        });

        textProgressMin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    changeMinMaxIfNeeded();
                }
                return false;
            }
        });


        textProgressMin.addTextChangedListener(textWatcherMin);
        textProgressMax.addTextChangedListener(textWatcherMax);

        // Focusing a field selects its number, so typing replaces it instead of appending digits.
        textProgressMin.setSelectAllOnFocus(true);
        textProgressMax.setSelectAllOnFocus(true);
    }

    private void changeMinMaxIfNeeded() {
        // Example with min 150 and max 120: tmp keeps 150 because the first setText overwrites
        // min. Min is set to 120 and its watcher moves the min handle; then max is set to 150 and
        // its watcher moves the max handle. upadteCircle makes both watchers act even when the
        // fields lack focus.
        if(getProgressmMin() > getProgressText()){
            upadteCircle = true;

            int tmp = getProgressmMin();

            textProgressMin.setText("" + getProgressText());
            textProgressMax.setText("" + tmp);

        }
        // Validation runs whether or not a swap happened, so leaving a field that holds an
        // out-of-range value shows the alert.
        validData();

    }


    /**
     * Returns false and shows an alert when max is above 220 or below 40, min is below 40, or min
     * is above max. Only one field is corrected: max when it is too high, min when it is too low.
     */
    private boolean validData() {
        int valueToReturnMin;
        int valueToReturnMax;
        valueToReturnMax = getProgressText();
        valueToReturnMin = getProgressmMin();

        // An empty field parses as 0, so an empty min or an empty max fails here.
        if (valueToReturnMax > 220 || valueToReturnMin < 40 || valueToReturnMax < 40
                || valueToReturnMin > valueToReturnMax) {

            // The alert text fills its #min# and #max# placeholders with the fixed bounds 40 and
            // 220.
            String validationString = getString(R.string.validation_goal_out_of_range);
            String[] keys = {"#min#", "#max#"};
            String[] values = {"" + 40, "" + 220};
            validationString = ResourceStringFormat.format(validationString, keys, values);

            // Example: max 250 with min 60 is reset to 220. Max 90 with min 100 fails on order
            // alone, and neither field is changed. The setText here fires the field's watcher like
            // any other edit.
            if (getProgressText() > 220) {
                textProgressMax.setText("" + 220);
            } else if (valueToReturnMin < 40) {
                textProgressMin.setText("" + 40);
            }

            AppFunction.showInfoAlert(this, "", validationString, getString(R.string.forms_button_ok));
            return false;

        }
        return true;
    }

    private float calculateProgres(int value) {
        // Maps a number on the 40..HRmax scale to a percent: 130 gives (90 / 180) * 100 = 50.
        // Numbers outside the scale give values outside 0..100, such as -22.2 for an empty field
        // read as 0.
        return ((float) (value - 40) / (float) (HRmax - 40)) * 100.0f;
    }

    private int getProgressmMin() {
        int valueToReturn;
        try { // this try-catch block is made for case that the field will remain empty
            valueToReturn = Integer.valueOf(String.valueOf(textProgressMin.getText()));
        } catch (Exception e) {
            // Any parse failure yields 0, not only empty text; non-digits and numbers beyond int
            // range also end up here.
            valueToReturn = 0;
        }
        return valueToReturn;
    }

    private int getProgressText() {
        // Reads the max field with the same 0 fallback as getProgressmMin, and validData rejects
        // that 0 as below 40.
        int valueToReturn;
        try { // this try-catch block is made for case that the field will remain empty
            valueToReturn = Integer.valueOf(String.valueOf(textProgressMax.getText()));
        } catch (Exception e) {
            valueToReturn = 0;
        }
        return valueToReturn;
    }
}
