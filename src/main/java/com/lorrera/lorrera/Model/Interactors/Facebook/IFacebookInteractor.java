/*
 * Contract for loading Facebook friend ids and checking whether a Facebook session exists.
 */
package com.lorrera.lorrera.Model.Interactors.Facebook;

import com.lorrera.lorrera.Model.Interactors.IFriendsImportCallback;

public interface IFacebookInteractor {

    void getMyFriendsIdList(IFriendsImportCallback _importCallback);

    boolean isUserLoggedUsingFb();
}
