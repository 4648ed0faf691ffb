/*
 * Declares host actions for a publish list: starting Google Fit integration, linking with
 * Facebook, showing per-service error toasts, and opening an activity for a clicked view id and
 * adapter position.
 */
package com.lorrera.lorrera.View.Integration;

public interface IPublishAdapterCallback {

    public void initGoogleFitIntegration();
    public void linkWithFacebook();
    public void showSwimmErrorToast();
    public void showEndomondoErrorToast();
    public void showTwitterErrorToast();
    public void openSelectedActivity(int view_id, Integer adapterPosition);
}
