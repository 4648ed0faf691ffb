/*
 * Lets the user pick male, female or none and hands the choice back to the host activity. The
 * starting value comes from the "gender" argument and is shown by ticking one row. Each row click
 * retints the ticks and labels and updates the stored gender code, and selectItem keeps the
 * matching display label in genderName. Save passes both values to the activity through
 * OnSaveGender, and tapping the outer layout pops the back stack. The host must implement
 * OnSaveGender, which onAttach checks.
 */
package com.lorrera.lorrera.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;

import java.util.List;

public class GenderPickerFragment extends Fragment {
    @InjectView(R.id.main_layout)
    RelativeLayout mainLayout;
    @InjectView(R.id.male_button)
    RelativeLayout maleButton;
    @InjectView(R.id.female_button)
    RelativeLayout femaleButton;
    @InjectView(R.id.none_button)
    RelativeLayout noneButton;
    @InjectView(R.id.save_button)
    RelativeLayout saveButton;
    @InjectViews({R.id.male_tick, R.id.female_tick, R.id.none_tick})
    List<ImageView> ticks;
    @InjectViews({R.id.text_male, R.id.text_female, R.id.text_none})
    List<TextViewCustomLightFont> texts;

    /**
     * Set in onAttach to the host activity and used only by the save button.
     */
    private OnSaveGender callback;

    private final String MALE = "male";
    private final String FEMALE = "female";
    private final String NONE = "none";
    /**
     * The code sent on save: the raw argument until a row is clicked, then one of MALE, FEMALE or
     * NONE.
     */
    private String gender;
    /**
     * The localized label of the ticked row, kept in step by selectItem.
     */
    private String genderName;

    public GenderPickerFragment() {
        gender = "";
        genderName = "";
    }

    public static GenderPickerFragment newInstance(String gender) {
        GenderPickerFragment fragment = new GenderPickerFragment();
        Bundle args = new Bundle();
        args.putString("gender", gender);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gender, container, false);
        ButterKnife.inject(this, view);
        initSelectedGender();
        setClickButton();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        // The cast runs before super.onAttach, so a host without OnSaveGender fails at attach time
        // with this message.
        try {
            callback = (OnSaveGender) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Must implement callback!");
        }
        super.onAttach(context);
    }

    private void initSelectedGender() {
        // A missing "gender" key defaults to "none".
        gender = getArguments().getString("gender", "none");
        getGenderByName();
    }

    private void getGenderByName() {

        // Matching ignores case, and anything unrecognized, including an empty string, ticks the
        // none row. Example: "Female" ticks row 1, but gender keeps "Female" until a row is
        // clicked.
        if (gender.equalsIgnoreCase(MALE)) {
            selectItem(0);
        } else if (gender.equalsIgnoreCase(FEMALE)) {
            selectItem(1);
        } else {
            selectItem(2);
        }

    }

    private void setClickButton() {
        maleButton.setOnClickListener(onClick(0));
        femaleButton.setOnClickListener(onClick(1));
        noneButton.setOnClickListener(onClick(2));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                // This listener only reports the choice; it does not close the picker.
                callback.onSave(gender, genderName);
            }
        });
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                closeFragment();
            }
        });
    }

    private void closeFragment(){
        // Synchronously pops whatever entry is on top of the activity's back stack.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    private View.OnClickListener onClick(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                // The display is updated first and the code second; both use the same position, so
                // the ticks, genderName and gender agree.
                selectItem(position);
                gender = setGender(position);
            }
        };
    }

    /**
     * Positions 0 and 1 tick male and female; any other value ticks none, matching setGender's
     * default.
     */
    private void selectItem(int pI) {
        switch (pI) {
            case 0:
                changeItem(ticks.get(0), texts.get(0), true);
                changeItem(ticks.get(1), texts.get(1), false);
                changeItem(ticks.get(2), texts.get(2), false);
                genderName = getResources().getString(R.string.forms_field_gender_male);
                break;
            case 1:
                changeItem(ticks.get(0), texts.get(0), false);
                changeItem(ticks.get(1), texts.get(1), true);
                changeItem(ticks.get(2), texts.get(2), false);
                genderName = getResources().getString(R.string.forms_field_gender_female);
                break;
            default:
                changeItem(ticks.get(0), texts.get(0), false);
                changeItem(ticks.get(1), texts.get(1), false);
                changeItem(ticks.get(2), texts.get(2), true);
                genderName = getResources().getString(R.string.forms_field_gender_none);
                break;
        }
    }

    /**
     * Active rows get the filled tick and light blue text; inactive rows get the inactive tick and
     * black text.
     */
    private void changeItem(ImageView pImageView, TextViewCustomLightFont pTextView, boolean pActive) {
        if (pActive) {
            pImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.tick_gender));
            pTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_blue));
        } else {
            pImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tick_gender_inactive));
            pTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        }
    }

    private String setGender(int gender) {
        switch (gender) {
            case 0:
                return MALE;
            case 1:
                return FEMALE;
            default:
                return NONE;
        }

    }

    public interface OnSaveGender {
        void onSave(String gender, String genderName);
    }
}
