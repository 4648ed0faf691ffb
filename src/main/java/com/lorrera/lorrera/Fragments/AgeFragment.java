/*
 * Lets the user pick an age on a NumberPicker and passes the chosen value to the host activity.
 * newInstance puts the starting age in the arguments. onCreateView binds the views, loads that age
 * into a picker bounded by GlobalConstant.minAge and maxAge, and wires the listeners. The picker
 * listener keeps the age field current, the save button sends it through OnSaveAge, and a tap on
 * the main layout pops the back stack. callback is set only in onAttach, so attaching must succeed
 * before any save click.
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

public class AgeFragment extends Fragment{

    @InjectView(R.id.age_picker)
    NumberPicker agePicker;

    @InjectView(R.id.save_button)
    RelativeLayout saveButton;

    @InjectView(R.id.main_layout)
    RelativeLayout mainLayout;

    /**
     * Used as the fallback when the arguments have no "age" key; preapreAgeBounds overwrites it
     * before the picker is shown.
     */
    private int age = 20;
    OnSaveAge callback;

    public static AgeFragment newInstance(int age){

        AgeFragment fragment = new AgeFragment();
        Bundle args = new Bundle();
        args.putInt("age", age);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_age_picker, container, false);

        // Must come before the three setup calls, because each of them uses the injected fields.
        ButterKnife.inject(this, view);

        preapreAgeBounds();
        setPickerLister();
        setOnClickLister();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        try {
            // The host context must implement OnSaveAge; if it does not, the cast failure is
            // rethrown with a short message and the fragment cannot attach.
            callback = (OnSaveAge) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Must implement callback!");
        }
        super.onAttach(context);
    }

    private void setOnClickLister(){

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onSaveAge(age);
            }
        });

        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFragment();
            }
        });
    }

    private void closeFragment(){
        // Pops the newest back-stack entry right away rather than queuing the pop.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    private void preapreAgeBounds(){

        // Example: newInstance(35) stores 35 under "age", so age becomes 35; when the key is
        // absent, age stays at 20.
        age = getArguments().getInt("age", age);

        agePicker.setMinValue(GlobalConstant.minAge);
        agePicker.setMaxValue(GlobalConstant.maxAge);
        agePicker.setValue(age);

        AppFunction.setDividerColor(agePicker, ContextCompat.getColor(getContext(), R.color.transparent));
    }

    /**
     * Picker value listerners
     */

    private void setPickerLister(){

        agePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i2) {
                // i2 is the new value and the old value i is ignored, so age follows each change
                // the user makes on the picker.
                age = i2;
            }
        });

    }

    /**
     * Implemented by the hosting context; it receives the age held when save is tapped.
     */
    public interface OnSaveAge{
        void onSaveAge(int age);
    }

}
