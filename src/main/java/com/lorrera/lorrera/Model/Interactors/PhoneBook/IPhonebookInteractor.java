/*
 * Contract for collecting phone-book email addresses and reporting them via a callback.
 */
package com.lorrera.lorrera.Model.Interactors.PhoneBook;

import com.lorrera.lorrera.Model.Interactors.IFriendsImportCallback;

public interface IPhonebookInteractor {
    void getPhoneBookEmailList(IFriendsImportCallback _importCallback);

}
