/*
 * Collects every email address stored in the device contacts and reports them to an
 * IFriendsImportCallback. doInBackground reads the contacts provider off the main thread and keeps
 * the result in emailsList; onPostExecute then runs on the main thread and hands that list, or an
 * error, to the callback. Reading the contacts provider needs the READ_CONTACTS permission.
 */
package com.lorrera.lorrera.Model.Interactors.PhoneBook;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.lorrera.lorrera.App;
import com.lorrera.lorrera.Model.Interactors.IFriendsImportCallback;

import java.util.ArrayList;
import java.util.List;

public class PhonebookAsyncTask extends AsyncTask<Void, Void, Void> {

    private final IFriendsImportCallback _callback;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask orders those two, so no extra
     * locking is used.
     */
    private List<String> emailsList;

    public PhonebookAsyncTask(IFriendsImportCallback _callback) {
        this._callback = _callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        getEmailsAsync();
        return null;
    }

    private void getEmailsAsync() {
        emailsList = importPhoneContacts();
    }

    private void verifyList(List<String> list) {

        // An empty phone book or contacts without emails yield an empty list and so onError, not
        // an empty onDataLoaded.
        if (list != null && !list.isEmpty()) {
            _callback.onDataLoaded(list);
        } else {
            _callback.onError();
        }
    }

    public ArrayList<String> importPhoneContacts() {
        ArrayList<String> RequestEmailsList = new ArrayList<>();

        ContentResolver cr = App.getContext().getContentResolver();
        // Walks all contacts, then runs one email query per contact id; a contact with three
        // addresses adds three entries.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                while (emailCur.moveToNext()) {
                    String Name = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                    Log.d("Name :", String.valueOf(Name));
                    String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    Log.d("Email", String.valueOf(email));
                    // Rows without an address are dropped; duplicates across contacts are kept, in
                    // contact-cursor order.
                    if (email != null) {
                        RequestEmailsList.add(email);
                    }
                }
                // Each per-contact cursor is closed inside the loop so cursors do not pile up
                // across many contacts.
                emailCur.close();
            }
        }
        cur.close();
        return RequestEmailsList;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Runs on the main thread, so the callback is invoked there too.
        verifyList(emailsList);
    }
}
