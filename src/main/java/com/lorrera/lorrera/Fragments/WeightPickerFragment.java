/*
 * Shows a weight picker and a kg/lb unit picker and hands the chosen pair to the host activity.
 * newInstance stores the starting weight and unit as arguments. onCreateView binds the views,
 * reads those arguments, sets the pickers' ranges and values, and wires the listeners. The
 * listeners keep the weight and unit fields in step with the pickers. Save passes both fields to
 * the OnSaveWeight host, while a tap on the main layout pops the fragment off the back stack.
 */
package com.lorrera.lorrera.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.R;

public class WeightPickerFragment extends Fragment {
    /**
     * Fallback values, used only when the arguments bundle lacks the matching key.
     */
    private String unit = "kg";
    private int weight = 70;

    /**
     * Set in onAttach from the host context and used by the save button; it is never cleared here.
     */
    private OnSaveWeight callback;

    /**
     * Creates the fragment through arguments, which getValueDefault reads later, so the values are
     * restored when the system re-creates the fragment.
     */
    public static WeightPickerFragment newInstance(int weight, String weightUnit) {
        WeightPickerFragment fragment = new WeightPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("weight", weight);
        bundle.putString("weightUnit", weightUnit);
        fragment.setArguments(bundle);
        return fragment;
    }

    public WeightPickerFragment() {
    }

    @InjectView(R.id.weight_picker) NumberPicker weightPicker;
    @InjectView(R.id.unit_picker) NumberPicker unitPicker;
    @InjectView(R.id.weight_main_layout) RelativeLayout weightMainLayout;
    @InjectView(R.id.save_button) RelativeLayout saveButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_weight_picker, container, false);

        // Must come before the prepare calls below, because they all use the bound picker fields.
        ButterKnife.inject(this, rootView);

        // Order matters: the arguments must be read first, so that both pickers start from the
        // passed unit and weight rather than the defaults.
        getValueDefault();
        prepareUnitPicker();
        prepareWeightPickerBounds(unit);
        setPickerLister();
        setOnClickLister();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // The host activity must implement OnSaveWeight, or attaching fails with a
        // ClassCastException.
        try {
            callback = (OnSaveWeight) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException("Must implement callback!");
        }
        super.onAttach(context);
    }

    /**
     * Relies on arguments set by newInstance; getArguments returns null for a fragment created any
     * other way, and this line would then fail.
     */
    private void getValueDefault() {
        Bundle bundle = getArguments();
        unit = bundle.getString("weightUnit", unit);
        weight = bundle.getInt("weight", weight);
    }

    /**
     * The unit picker has two positions, 0 and 1, labelled with the lb string and the kg string;
     * weightUnitToInt chooses the start position from the unit string.
     */
    private void prepareUnitPicker() {
        unitPicker.setMinValue(0);
        unitPicker.setMaxValue(1);

        unitPicker.setDividerDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.arrow_szara));
        unitPicker.setDisplayedValues(new String[] {getResources().getString(R.string.forms_field_weight_lb), getResources().getString(R.string.forms_field_weight_kg)});
        unitPicker.setValue(AppFunction.weightUnitToInt(unit));
        AppFunction.setDividerColor(unitPicker, ContextCompat.getColor(getActivity() ,R.color.transparent));
    }

    /**
     * Compares case-insensitively with "kg"; every other string, including "lb" or an unknown
     * value, gets the LBS range. The parameter shadows the unit field, which callers set
     * themselves.
     */
    private void prepareWeightPickerBounds(String unit) {
        if (unit.equalsIgnoreCase("kg")) {
            weightPicker.setMinValue(GlobalConstant.minWeightKG);
            weightPicker.setMaxValue(GlobalConstant.maxWeightKG);
        } else {
            weightPicker.setMinValue(GlobalConstant.minWeightLBS);
            weightPicker.setMaxValue(GlobalConstant.maxWeightLBS);
        }

        // Runs after the bounds are set, so a weight outside the new unit's range is limited to
        // that range by NumberPicker; the stored weight field is updated to match.
        weightPicker.setValue(weight);
        weight = weightPicker.getValue();
        AppFunction.setDividerColor(weightPicker, ContextCompat.getColor(getContext(), R.color.transparent));
    }

    /**
     * Save only reports weight and unit to the host and leaves the fragment open; whether it
     * closes is up to the callback.
     */
    private void setOnClickLister() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSaveWeight(weight, unit);
            }
        });

        weightMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });
    }

    /**
     * Pops the top entry of the activity's back stack straight away, which is expected to be this
     * picker.
     */
    private void closeFragment() {
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * A unit change stores the new unit and resets the weight range. The weight number itself is
     * not converted: 70 stays 70 in the new unit unless the new range clamps it.
     */
    private void setPickerLister() {
        unitPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                String newUnit = AppFunction.weightUnitToString(newVal);
                unit = newUnit;
                prepareWeightPickerBounds(newUnit);
            }
        });

        weightPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Keeps the field current, so save sends whatever the picker last showed.
                weight = newVal;
            }
        });
    }

    /**
     * Must be implemented by the activity that hosts this fragment, as onAttach enforces.
     */
    public interface OnSaveWeight {
        void onSaveWeight(int weight, String unit);
    }
}
