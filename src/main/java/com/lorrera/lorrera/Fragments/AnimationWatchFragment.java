/*
 * Plays a timed searching sequence and reports a cancel to the host activity. onViewCreated binds
 * the views, loads the reusable animations, starts the icon and header animations and two
 * counter-rotating circles, and then starts a 2000 ms timer. If that timer finishes while the
 * fragment is still added, the fragment switches to the jump-in-pool state: it shows the bottom
 * text, stops the circles, changes the header text and starts a second timer of timeOut ms. The
 * cancel button stops the first timer and calls onClose on the host, and onDestroy cancels the
 * second timer. Tapping the second circle shakes the header text.
 */
package com.lorrera.lorrera.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomBoldFont;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;

public class AnimationWatchFragment extends Fragment{

    @InjectView(R.id.circle2)
    ImageView circle1;

    @InjectView(R.id.circle4)
    ImageView circle2;

    @InjectView(R.id.cancel_search)
    LinearLayout cancelButton;

    @InjectView(R.id.small_text_bottom)
    TextViewCustomLightFont bottomText;

    @InjectView(R.id.root_title)
    TextViewCustomNormalFont rootext;

    @InjectView(R.id.root_title2)
    TextViewCustomNormalFont rootext2;

    @InjectView(R.id.center_title)
    TextViewCustomBoldFont centerTitle;

    @InjectView(R.id.center_image_empty)
    ImageView centerImageEmpty;

    @InjectView(R.id.center_image_icon)
    ImageView centerImageIcon1;

    /**
     * Loaded once in initialiseAnimations and then reused; iconAnimation1 and rootAnimation1 are
     * started again on other views in setJumpInPoolAnimation.
     */
    private Animation iconAnimation1;
    private Animation rootAnimation1;
    private Animation rootAnimation2;
    private Animation iconAnimation2;
    private Animation iconAnimation3;

    private CountDownTimer timer;
    private CountDownTimer closetimer;
    /**
     * Length of the second timer in milliseconds, here 10000 ms or ten seconds.
     */
    private int timeOut = 10000;

    private OnAnimationCloseListener callback;

    /**
     * Creates a new AnimationWatchFragment
     */
    public static AnimationWatchFragment newInstance() {
        return new AnimationWatchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_fake_connect_to_lorrera, container, false);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // The context is getActivity() in either case; only the resource depends on enter, with
        // show_alpha_animation on enter and scale_center_animation on exit.
        return AnimationUtils.loadAnimation(enter ? getActivity() : getActivity(),enter ? R.anim.show_alpha_animation : R.anim.scale_center_animation);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Injection happens here because onCreateView only inflates the layout; every step after
        // this one needs the bound views.
        ButterKnife.inject(this, view);

        // Must run before setSearchingLorreraAnimation, which sets offsets on iconAnimation1 and
        // rootAnimation1 and would hit null fields otherwise.
        initialiseAnimations();
        setSearchingLorreraAnimation();
        startLoadAnimation();
        startCountDown();
        setCancelButton();
        setShakeAnimation();

    }

    private void initialiseAnimations(){
        iconAnimation1 = AnimationUtils.loadAnimation(getActivity(),R.anim.go_up_icon_animation);
        rootAnimation1 = AnimationUtils.loadAnimation(getActivity(),R.anim.root_text_animation_down);
        iconAnimation2 = AnimationUtils.loadAnimation(getActivity(),R.anim.go_up_even_higher_icon_animation);
        rootAnimation2 = AnimationUtils.loadAnimation(getActivity(),R.anim.root_text_animation_up);
        iconAnimation3 = AnimationUtils.loadAnimation(getActivity(),R.anim.fade_out_icon_animation);
    }

    @Override
    public void onAttach(Context context) {
        try {
            // The host must implement OnAnimationCloseListener, or attaching fails with a
            // ClassCastException.
            callback = (OnAnimationCloseListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Must implement callback!");
        }
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // closetimer is still null if the first timer never reached onFinish, for example after an
        // early cancel or destroy.
        if (closetimer != null) {
            closetimer.cancel();
        }
    }

    /**
     * Lorrera icon and root text animation
     */
    private void setSearchingLorreraAnimation(){

        // Both animations wait 200 ms before they start. The offset stays set on these shared
        // objects when they are reused later.
        iconAnimation1.setStartOffset(200);
        rootAnimation1.setStartOffset(200);

        centerImageIcon1.setAlpha(1.0f);
        centerImageIcon1.startAnimation(iconAnimation1);
        rootext.setAlpha(1.0f);
        rootext.startAnimation(rootAnimation1);

    }

    /**
     * Jump in pool animation
     */

    private void setJumpInPoolAnimation(){

        // Reuses iconAnimation1 and rootAnimation1 on centerTitle and rootext2, so those views
        // also get the 200 ms offset set earlier.
        centerImageIcon1.startAnimation(iconAnimation2);
        rootext.startAnimation(rootAnimation2);
        changeCenterText();

        centerTitle.setAlpha(1.0f);
        centerTitle.startAnimation(iconAnimation1);
        rootext2.setAlpha(1.0f);
        rootext2.startAnimation(rootAnimation1);

    }

    /**
     * Start the circle animation iteration
     */

    private void startLoadAnimation(){

        // A separate Animation is loaded for each circle, so the two views spin independently, one
        // left and one right.
        Animation rotation = AnimationUtils.loadAnimation(getActivity(),R.anim.rotation_left);
        circle1.startAnimation(rotation);

        rotation = AnimationUtils.loadAnimation(getActivity(),R.anim.rotation_right);
        circle2.startAnimation(rotation);

    }

    /**
     * Stop load animation
     */
    private void stopLoadAnimation(){
        // Stops the two rotations started in startLoadAnimation.
        circle1.clearAnimation();
        circle2.clearAnimation();
    }

    /**
     * Set the cancel click
     */
    private void setCancelButton(){

        cancelButton.setOnClickListener(setOnCancelClick());

    }

    /**
     * On Cancel click listener
     */
    private View.OnClickListener setOnCancelClick(){

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(timer != null){
                    // Cancelling keeps onFinish from switching to the jump-in-pool state after the
                    // host has been told to close.
                    timer.cancel();
                }

                // The fragment does not remove itself here; closing is left to the host's onClose.
                callback.onClose();

            }
        };

    }

    /**
     * Start countdown
     */

    private void startCountDown(){

        // Runs for 2000 ms with 500 ms ticks. onTick is empty, so only onFinish has an effect.
        timer = new CountDownTimer(2000, 500) {

            @Override
            public void onTick(long millisUntilFinished) {


            }

            @Override
            public void onFinish() {

                // The isAdded check skips the state change if the timer finishes after the
                // fragment has been detached, when getString and getResources would throw.
                if(isAdded()) {
                    setJumpInPoolAnimation();
                    showTextOnButon();
                    stopLoadAnimation();
                    changeHeaderText();
                    closeFragment();

                }
            }
        }.start();

    }

    /**
     * Start the timeout timer
     */
    private void closeFragment(){

        // Starts a timer of timeOut ms whose tick and finish handlers are both empty, and removes
        // nothing. The reference is kept so onDestroy can cancel the timer.
        closetimer = new CountDownTimer(timeOut, 500) {

            @Override
            public void onTick(long millisUntilFinished) {


            }

            @Override
            public void onFinish() {

            }
        }.start();

    }


    private void changeCenterImage(){
        centerImageEmpty.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.empty_circle));
    }

    private void changeCenterText(){
        // Called from setJumpInPoolAnimation before centerTitle is faded in with iconAnimation1.
        centerTitle.setText(getResources().getString(R.string.syncing_ready_go_swim));
    }

    private void showTextOnButon(){
        bottomText.setVisibility(View.VISIBLE);
    }

    private void changeHeaderText(){
        rootext.setText(getString(R.string.syncing_ready_headline));
    }

    private void setShakeAnimation(){
        circle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new shake animation is loaded on each tap, so repeated taps restart it on
                // rootext.
                Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.shake_animation);
                rootext.startAnimation(shakeAnimation);

            }
        });
    }


    /**
     * Callback listener for activity
     */

    public interface OnAnimationCloseListener{
        /**
         * Called only from the cancel click; the host decides how the fragment goes away.
         */
        void onClose();
    }


}
