/*
 * Lets the user pick a percentage on a NumberPicker and hands it to the host activity. newInstance
 * stores the starting value in the arguments. onCreateView injects the views, loads that value,
 * sets the picker range from GlobalConstant.minPercent to GlobalConstant.maxPercent, and attaches
 * listeners. The value listener keeps the percent field current. The save button passes percent to
 * the host's OnSavePercent, while a tap on the main layout pops the back stack without saving. The
 * host must implement OnSavePercent, or onAttach throws.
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

public class PercentPickerFragment extends Fragment {
    OnSavePercent callback;
    @InjectView(R.id.percent_picker)
    NumberPicker percentPicker;
    @InjectView(R.id.save_button)
    RelativeLayout saveButton;
    @InjectView(R.id.main_layout)
    RelativeLayout mainLayout;
    /**
     * Used when the arguments carry no "percent" key.
     */
    private int percent = 10;

    public static PercentPickerFragment newInstance(int value) {
        PercentPickerFragment f = new PercentPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("percent", value);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_percent_picker, container, false);
        // Must run before the setup calls below, since they use the picker and both layouts.
        ButterKnife.inject(this, view);
        preapreAgeBounds();
        setPickerLister();
        setOnClickLister();
        return view;
    }

    private void closeFragment() {
        // Pops the top back-stack entry at once; if the back stack is empty, nothing is removed.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onAttach(Context activity) {
        try {
            callback = (OnSavePercent) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Must implement callback!");
        }
        super.onAttach(activity);
    }

    private void setOnClickLister() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving does not close the picker; any closing is left to the host callback.
                callback.onSavePercent(percent);
            }
        });

        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });

    }

    private void preapreAgeBounds() {
        Bundle bundle = getArguments();
        // Arguments exist only when the fragment was made through newInstance. A value outside the
        // range is clamped by NumberPicker.setValue.
        percent = bundle.getInt("percent", percent);
        percentPicker.setMinValue(GlobalConstant.minPercent);
        percentPicker.setMaxValue(GlobalConstant.maxPercent);
        percentPicker.setValue(percent);
        AppFunction.setDividerColor(percentPicker, ContextCompat.getColor(getContext(), R.color.transparent));

    }

    private void setPickerLister() {
        percentPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only picker changes update percent. Saving without touching the picker sends the
                // starting value.
                percent = newVal;
            }
        });

    }

    public interface OnSavePercent {
        void onSavePercent(int percent);
    }

}
