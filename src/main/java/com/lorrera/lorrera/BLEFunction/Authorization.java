/*
 * Runs password authorization against the watch. writePassword sends the password, onWrite answers
 * any finished write by requesting the authorization status, and onRead turns the first byte of
 * that status into one callback outcome.
 */
package com.lorrera.lorrera.BLEFunction;

import android.util.Log;

import com.lorrera.lorrera.Model.Models.BLEComunication.ResponseBLE;

public class Authorization {
    AsyncAuthorization callback;

    public Authorization(AsyncAuthorization callback) {
        this.callback = callback;
    }

    public void writePassword(String password) {
        AuthorizationCharacteristic.setPassword(password);
    }

    public void onRead(ResponseBLE val){
        if(val.getValues()!=null) {
            // A first byte of 0 means the password was rejected, 1 means no password is set, and
            // any other value counts as authorized. A null value array fires no callback at all.
            if(val.getValues()[0]==0){
                callback.onAuthorizedFail();
            }else if(val.getValues()[0]==1){
                callback.onPasswordNotSet();
            }else{
                callback.onAuthorized();
            }
        }
    }

    public void onWrite(ResponseBLE val) {
        Log.d("ResponseStatus", " status:"+val.getStatus());
        AuthorizationCharacteristic.readAuthorizationStatus();
    }

    public interface AsyncAuthorization {
        void onAuthorized();

        void onAuthorizedFail();

        void onPasswordNotSet();

        void onFail(String reason);
    }
}
