/*
 * Starts a new PhonebookAsyncTask per request to gather contact emails and report them to the
 * given callback.
 */
package com.lorrera.lorrera.Model.Interactors.PhoneBook;

import com.lorrera.lorrera.Model.Interactors.IFriendsImportCallback;

public class PhonbookInteractor extends Thread implements IPhonebookInteractor {

    @Override
    public void getPhoneBookEmailList(IFriendsImportCallback importCallback) {
        // A fresh task is needed each time because an AsyncTask instance can be executed only
        // once.
        new PhonebookAsyncTask(importCallback).execute();
    }


}
