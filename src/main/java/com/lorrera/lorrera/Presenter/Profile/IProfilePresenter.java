/*
 * Contract for the profile screen's presenter, which the view calls on navigation, unfollow,
 * readiness and picker changes.
 */
package com.lorrera.lorrera.Presenter.Profile;

public interface IProfilePresenter {

    void onBackPressed();

    void unfollowButtonClicked();

    void viewReady();

    void timePeriodSelected(String value, float val);

    void chartTypeSelected(float value);
}
