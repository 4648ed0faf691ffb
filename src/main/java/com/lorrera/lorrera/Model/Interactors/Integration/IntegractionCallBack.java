/*
 * Receives the integration steps' results: parameters for the authorization page, the token pair,
 * or an error text.
 */
package com.lorrera.lorrera.Model.Interactors.Integration;

import com.lorrera.lorrera.Utils.Integration.AppParms;

public interface IntegractionCallBack {
    void setUrlForCode(AppParms app);
    void onTokenSuccess(String accessToken, String refreshToken);
    void onTokenError(String message);
}
