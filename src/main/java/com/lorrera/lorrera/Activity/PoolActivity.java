/*
 * Lets the user pick a pool length as a whole number, a fraction and a unit on three
 * NumberPickers, and hands the choice back to the calling activity. onCreate reads the incoming
 * values from the intent and shows them in the labels. It then sets up the pickers, and only after
 * that attaches listeners that keep the labels in step. Fractions use two encodings: picker
 * indices 0 to 3, and the codes 0, 2, 3 and 4 carried in intents, converted by getFractionValue
 * and getFractionValue2. Confirm returns the picker values with RESULT_OK, while cancel and back
 * set no result.
 */
package com.lorrera.lorrera.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.R;

// Activity where user can select pool length
// User can choose between different values


public class PoolActivity extends BaseActivity {
    @InjectView(R.id.confirm_button)
    RelativeLayout confirmButton;
    @InjectView(R.id.pool_length_value)
    TextView poolLengthValue;
    @InjectView(R.id.pool_unit)
    TextView poolUnit;
    @InjectView(R.id.length_picker)
    NumberPicker lengthPicker;
    @InjectView(R.id.fraction_picker)
    NumberPicker fractionPicker;
    @InjectView(R.id.unit_picker)
    NumberPicker unitPicker;
    @InjectView(R.id.cancel_button)
    RelativeLayout cancelButton;

    // Pool Length
    private int length = 25;
    /**
     * The incoming fraction is a code: 0, 2, 3 or 4. After the fraction picker changes, this field
     * holds the picker index instead, but only the startup code reads it.
     */
    private int fraction = 0;
    /**
     * 1 stands for yards and 2 for meters, matching the unit picker's range.
     */
    private int unit = 1;    // "yd"

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pool);
        ButterKnife.inject(this);

        setButtons();
        // Must run before setValues and the prepare calls, because they show the incoming values.
        getPoolLength();
        setValues();

        // Initialize spinner values
        prepareFractionPicker();
        prepareLengthPicker();
        prepareUnitPicker();

        // Update pool values on list actions
        setOnValueChangeListeners();

        // Set color of text for the three spinners to white
        AppFunction.setNumberPickerTextColor(lengthPicker, Color.WHITE);
        AppFunction.setNumberPickerTextColor(fractionPicker, Color.WHITE);
        AppFunction.setNumberPickerTextColor(unitPicker, Color.WHITE);
    }

    @Override
    public void onBackPressed() {
        // Pops a fragment if one is on the back stack. Otherwise it closes the activity with no
        // result set, which the caller receives as cancelled.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // Set Actions for the two buttons
    private void setButtons() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }

    private void saveData() {
        setResult();
    }

    private void setResult() {
        // Returns the picker values, not the fields: "distance" and "unit" as picked, and "frag"
        // as the code from getFractionValue. So 25 and 1/2 on meters sends 25, 2 and 3.
        Intent returnIntent = new Intent();

        returnIntent.putExtra("distance", lengthPicker.getValue());
        returnIntent.putExtra("unit", unitPicker.getValue());
        returnIntent.putExtra("frag", getFractionValue());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    // Get all the set values from the view which called this one
    private void getPoolLength() {
        // Each extra falls back to the current field value, so an intent without extras opens at
        // 25, fraction 0 and yards.
        length = getIntent().getIntExtra("distance", length);
        fraction = getIntent().getIntExtra("fraction", fraction);
        unit = getIntent().getIntExtra("unit", unit);
    }

    private String getUnit(int value) {
        String notice;
        // Any value other than 1 shows meters.
        if (value == 1) {
            notice = getString(R.string.metrics_yards);
        } else {
            notice = getString(R.string.metrics_meters);
        }
        return notice;
    }

    // Update values
    private void setValues() {
        // The fraction code is turned into a picker index and then into a suffix, so length 25
        // with code 3 shows "25.5".
        poolLengthValue.setText(Integer.toString(length) + getFraction(getFractionValue2(fraction)));
        poolUnit.setText(getUnit(unit));
    }

    private void prepareLengthPicker() {
        lengthPicker.setMinValue(GlobalConstant.minLength);
        lengthPicker.setMaxValue(GlobalConstant.maxLength);
        lengthPicker.setValue(length);
        AppFunction.setDividerColor(lengthPicker, ContextCompat.getColor(this, R.color.transparent));
    }

    private void prepareFractionPicker() {
        // NumberPicker needs one label for each value in min..max, so these four labels match
        // 0..3. The incoming code is converted to an index before it is set.
        String[] fractionArray = {"0", "1/3", "1/2", "2/3"};
        fractionPicker.setMinValue(0);
        fractionPicker.setMaxValue(3);
        fractionPicker.setWrapSelectorWheel(true);
        fractionPicker.setDisplayedValues(fractionArray);
        fractionPicker.setValue(getFractionValue2(fraction));
        AppFunction.setDividerColor(fractionPicker, ContextCompat.getColor(this, R.color.transparent));
    }

    private void prepareUnitPicker() {
        // Value 1 shows yards and 2 shows meters, the same numbering that unit and getUnit use.
        unitPicker.setMinValue(1);
        unitPicker.setMaxValue(2);
        unitPicker.setWrapSelectorWheel(true);
        String[] unitArray = {getString(R.string.metrics_yards), getString(R.string.metrics_meters)};
        unitPicker.setDisplayedValues(unitArray);
        unitPicker.setValue(unit);
        AppFunction.setDividerColor(unitPicker, ContextCompat.getColor(this, R.color.transparent));
    }

    // Update spinner elements OnChanged Listeners
    private void setOnValueChangeListeners() {
        lengthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                // Each listener updates only its own field and label; the length label takes its
                // suffix straight from the fraction picker.
                length = newValue;
                poolLengthValue.setText(Integer.toString(length) + getFraction2());
            }
        });

        fractionPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                fraction = newValue;
                poolLengthValue.setText(Integer.toString(length) + getFraction2());
            }
        });


        unitPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                unit = newValue;
                poolUnit.setText(getUnit(unit));
            }
        });
    }

    /**
     * Maps the picker index to the label suffix: 1 gives ".3", 2 gives ".5", 3 gives ".6", and
     * anything else gives ".0".
     */
    private String getFraction2() {
        int value = fractionPicker.getValue();
        String notice = ".0";
        if (value == 1) {
            notice = ".3";
        } else if (value == 2) {
            notice = ".5";
        } else if (value == 3) {
            notice = ".6";
        }
        return notice;
    }

    /**
     * Converts an index to its intent code: 1 becomes 2, 2 becomes 3, 3 becomes 4, and 0 stays 0.
     * getFractionValue2 reverses this for these four values.
     */
    private int getFractionValue() {
        int value = fractionPicker.getValue();
        int notice = 0;
        if (value == 1) {
            notice = 2;
        } else if (value == 2) {
            notice = 3;
        } else if (value == 3) {
            notice = 4;
        }
        return notice;
    }

    /**
     * Uses the same suffix table as getFraction2, but for an index passed in rather than read from
     * the picker.
     */
    private String getFraction(int value) {
        String notice = ".0";
        if (value == 1) {
            notice = ".3";
        } else if (value == 2) {
            notice = ".5";
        } else if (value == 3) {
            notice = ".6";
        }
        return notice;
    }

    /**
     * Converts an intent code to a picker index. Any other code, including 1, falls to index 0.
     */
    private int getFractionValue2(int _fraction) {
        int notice = 0;
        if (_fraction == 2) {
            notice = 1;
        } else if (_fraction == 3) {
            notice = 2;
        } else if (_fraction == 4) {
            notice = 3;
        }
        return notice;
    }
}
