/*
 * Two-step contract for linking an external app: build its authorization parameters, then exchange
 * a code for tokens.
 */
package com.lorrera.lorrera.Model.Interactors.Integration;

import com.lorrera.lorrera.Utils.Integration.AppParms;

public interface IIntegrationInteractor {
    void setAppToIntegrate(int AppName,IntegractionCallBack view);
    void getToken(AppParms app, String code,IntegractionCallBack view);

}
