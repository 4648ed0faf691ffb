/*
 * Result channel shared by the friend importers: loaded data or a bare failure.
 */
package com.lorrera.lorrera.Model.Interactors;

public interface IFriendsImportCallback {


    void onDataLoaded(Object object);

    void onError();
}
