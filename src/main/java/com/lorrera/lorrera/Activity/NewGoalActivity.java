package com.lorrera.lorrera.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrera.lorrera.R;

/**
 * Goal-type chooser opened from the "add goal" row: each row opens the screen that sets that goal.
 */
public class NewGoalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_goal);

        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setGoalClick(R.id.goal_distance_button, NewSwimDistanceActivity.class);
        setGoalClick(R.id.goal_calories_button, NewSwimBurnCaloriesActivity.class);
        setGoalClick(R.id.goal_time_button, NewSwimForGivenTimeActivity.class);
        setGoalClick(R.id.goal_pace_button, NewKeepInPaceActivity.class);
        setGoalClick(R.id.goal_pulse_button, NewKeepPulseInZoneActivity.class);
    }

    private void setGoalClick(int buttonId, final Class<?> goalActivity) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewGoalActivity.this, goalActivity));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The update prompt may have put the watch operation on the back stack; it is closed first.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
