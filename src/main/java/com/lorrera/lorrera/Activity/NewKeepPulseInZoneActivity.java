/*
 * Offers four heart-rate zone presets plus a custom option, and saves the chosen zone as a workout
 * goal. On create the layout is bound and the back button is wired. Each of the four labels gets
 * its bounds in beats from getMinMax, and each of the five buttons gets a listener that carries
 * its index. Presets 0 to 3 pass percentage bounds from getMinMaxPercent to
 * ParseFunction.saveWorkouts with type 22, while index 4 opens CustomKeepPulseActivity. The two
 * lookup tables must stay in step so that a label shows the same band that gets saved.
 */
package com.lorrera.lorrera.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;

import java.util.List;

public class NewKeepPulseInZoneActivity extends BaseActivity {

    @InjectView(R.id.cancel_button)
    RelativeLayout backButton;
    @InjectViews({R.id.pulse_no_1,R.id.pulse_no_2,R.id.pulse_no_3,R.id.pulse_no_4,R.id.pulse_no_5})
    List<RelativeLayout> buttons;
    @InjectViews({R.id.pulse_1_text,R.id.pulse_2_text,R.id.pulse_3_text,R.id.pulse_4_text})
    List<TextViewCustomLightFont> textsTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keep_pulse_in_zone);
        // Must run after setContentView and before the setup calls, since those dereference the
        // injected fields.
        ButterKnife.inject(this);

        setClickButtonAction();
        setCustomText();
        prepareOnClickButton();
    }

    @Override
    public void onBackPressed() {
        // Pops a fragment when one is stacked and otherwise closes the activity; the slide-back
        // animation runs in both cases.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        }
        else {
            getSupportFragmentManager().popBackStack();
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void setClickButtonAction()
    {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    private void setCustomText()
    {
        // Each label fills the goals_pulse_option template, replacing #minValue# and #maxValue#
        // with the getMinMax pair. For example, label 1 shows the results of
        // getPercentageOfMaxHR(60) and getPercentageOfMaxHR(70).
        if(textsTitle != null)
        {
            int []minMax = getMinMax(0);
            textsTitle.get(0).setText(ResourceStringFormat.format(
                    getResources().getString(R.string.goals_pulse_option),
                    new String[] {"#minValue#","#maxValue#"},
                    new String [] {String.valueOf(minMax[0]),String.valueOf(minMax[1])}));

            minMax = getMinMax(1);
            textsTitle.get(1).setText(ResourceStringFormat.format(
                    getResources().getString(R.string.goals_pulse_option),
                    new String[] {"#minValue#","#maxValue#"},
                    new String [] {String.valueOf(minMax[0]),String.valueOf(minMax[1])}));

            minMax = getMinMax(2);
            textsTitle.get(2).setText(ResourceStringFormat.format(
                    getResources().getString(R.string.goals_pulse_option),
                    new String[] {"#minValue#","#maxValue#"},
                    new String [] {String.valueOf(minMax[0]),String.valueOf(minMax[1])}));

            minMax = getMinMax(3);
            textsTitle.get(3).setText(ResourceStringFormat.format(
                    getResources().getString(R.string.goals_pulse_option),
                    new String[] {"#minValue#","#maxValue#"},
                    new String [] {String.valueOf(minMax[0]),String.valueOf(minMax[1])}));
        }
    }

    private void prepareOnClickButton()
    {
        // The index passed here is what onClick branches on, so it must match the list order from
        // pulse_no_1 to pulse_no_5.
        buttons.get(0).setOnClickListener(onClick(0));
        buttons.get(1).setOnClickListener(onClick(1));
        buttons.get(2).setOnClickListener(onClick(2));
        buttons.get(3).setOnClickListener(onClick(3));
        buttons.get(4).setOnClickListener(onClick(4));
    }

    /**
     * Builds one listener per button, with position captured as final so that each listener keeps
     * its own index.
     */
    private View.OnClickListener onClick(final int position)
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(position == 4)
                {//custom
                    setCustomData();
                }
                else
                {
                    updateWatch(position);
                }

            }
        };
    }

    /**
     * Converts a preset index into beat bounds by applying AppFunction.getPercentageOfMaxHR to
     * ten-point bands starting at 50 percent; any other index yields {-1,-1}.
     */
    private int []getMinMax(int position)
    {
        switch (position)
        {
            case 0:
                return new int[] {AppFunction.getPercentageOfMaxHR(50),AppFunction.getPercentageOfMaxHR(60)};
            case 1:
                return new int[] {AppFunction.getPercentageOfMaxHR(60),AppFunction.getPercentageOfMaxHR(70)};
            case 2:
                return new int[] {AppFunction.getPercentageOfMaxHR(70),AppFunction.getPercentageOfMaxHR(80)};
            case 3:
                return new int[] {AppFunction.getPercentageOfMaxHR(80),AppFunction.getPercentageOfMaxHR(90)};
        }
        return new int[] {-1,-1};
    }

    /**
     * Uses the same bands as getMinMax, but as raw percentages. For example, position 2 gives
     * {70,80}, and any other index yields {-1,-1}.
     */
    private int []getMinMaxPercent(int position)
    {
        switch (position)
        {
            case 0:
                return new int[] {50,60};
            case 1:
                return new int[] {60,70};
            case 2:
                return new int[] {70,80};
            case 3:
                return new int[] {80,90};
        }
        return new int[] {-1,-1};
    }

    private void updateWatch(int position)
    {
        int []minMax = getMinMaxPercent(position);
        // Saves a type 22 workout with the lower and upper percentages, so position 0 sends 50 and
        // 60.
        ParseFunction.saveWorkouts(this, 22, minMax[0], minMax[1], getSupportFragmentManager());
    }

    private void setCustomData()
    {
        // The slide animation here is the mirror image of the one used on back press.
        startActivity(new Intent(this,CustomKeepPulseActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
