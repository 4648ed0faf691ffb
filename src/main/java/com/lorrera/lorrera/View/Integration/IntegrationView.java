/*
 * Declares the calls a presenter makes on the integration screen: starting or ending the web
 * login, switching between login and connected states, confirming disconnection, applying switch
 * state, handling token results, and toggling the save button and spinner.
 */
package com.lorrera.lorrera.View.Integration;

import com.lorrera.lorrera.Utils.Integration.AppParms;

public interface IntegrationView {

    public void setWebViewURL(AppParms appParms);
    public void hideWebView();
    public void close();
    public void disableGoogleFit();
    public void showConfirmationDialog(String app);
    public void showTokenError(String result);
    public void getReceivedToken(String token, String refreshToken);
    public void setLoginView();
    public void setIntegrationView();
    public void setSwitch(boolean isChecked);
    public void hideSaveButton();
    public void showSaveButton();
    public void showIndicator();
    public void hideIndicator();
}
