/*
 * Loads the current user's Facebook friend IDs and phonebook emails through two interactors, asks
 * the Parse manager which of them belong to app users, and shows both result lists in the view
 * once every requested source has answered. The constructor reads the screen arguments and starts
 * the loads. Each source answers in a callback that stores its list, clears its wait flag and
 * calls loadDataToView, which renders only when no requested source is still pending. Found users
 * are selected by default, and the view toggles selections through addUserToFriend.
 * saveSelectedUsersAsFriends sends the selected IDs and closes the screen with a result code.
 */
package com.lorrera.lorrera.Presenter.AddToLeaderboard.SecondStep;

import android.os.Bundle;

import com.lorrera.lorrera.App;
import com.lorrera.lorrera.Function.parse.IParseCallback;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.Model.Interactors.Facebook.IFacebookInteractor;
import com.lorrera.lorrera.Model.Interactors.IFriendsImportCallback;
import com.lorrera.lorrera.Model.Interactors.PhoneBook.IPhonebookInteractor;
import com.lorrera.lorrera.Model.Models.Leaderboard.LeaderboardModel;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;
import com.lorrera.lorrera.View.AddToLeaderBoard.SecondStep.IImportFollowersView;

import java.util.ArrayList;
import java.util.List;

public class ImportFollowersPresenter implements IImportFollowersPresenter {

    private IImportFollowersView _importImportFollowersView;
    private List<LeaderboardModel> _lorreraUsersFromFacebook;
    private List<LeaderboardModel> _lorreraUsersFromPhonebook;
    /**
     * Which sources the screen arguments asked for; a source that was not requested never blocks
     * rendering.
     */
    private boolean _importFriendsFromPhonebook;
    private boolean _importFriendsFromFb;
    /**
     * User IDs to be saved as friends: seeded from the arguments, extended by every loaded user,
     * then edited by the view.
     */
    private List<String> _selectedUsersIds;
    private ParseFunction _parseManager;
    /**
     * True while a requested source's lookup is in flight; set when its load starts and cleared by
     * its success or error callback.
     */
    private boolean _waitForPhonebookList = false;
    private boolean _waitForFbList = false;
    /**
     * Set by a successful save and read by selectResultCode.
     */
    private boolean _wasUpdated = false;
    private IPhonebookInteractor _phonebookInteractor;
    private IFacebookInteractor _facebookInteractor;
    private IFriendsImportCallback _fbFriendsCallback = new IFriendsImportCallback() {
        @Override
        public void onDataLoaded(Object list) {
            // The interactor delivers the Facebook IDs as an Object, so a List<String> is assumed
            // here; the IDs are then matched against app users before anything is shown.
            List<String> facebookIdList = (List<String>) list;
            findIfIdsExistInApi(facebookIdList);
        }

        @Override
        public void onError() {
            // A failed Facebook load clears its wait flag, so the other source's results can
            // still be shown.
            _waitForFbList = false;
            _lorreraUsersFromFacebook = new ArrayList<>();
            loadDataToView();
            verifyNoConnection();
        }
    };

    private IFriendsImportCallback _phonebookCallback = new IFriendsImportCallback() {
        @Override
        public void onDataLoaded(Object list) {
            // Phonebook emails are only the input to the API lookup; only the users it matches end
            // up in the list.
            List<String> emails = (List<String>) list;
            findIfEmailsExistInApi(emails);
        }

        @Override
        public void onError() {
            // As for Facebook, a phonebook failure clears its wait flag, so the other source's
            // results can still be shown.
            _waitForPhonebookList = false;
            _lorreraUsersFromPhonebook = new ArrayList<>();
            loadDataToView();
        }
    };

    private IParseCallback _findUserListWithEmailCallback = new IParseCallback() {

        @Override
        public void onError() {
            // The wait flag is cleared even on failure so the Facebook list is not held back; the
            // phonebook list keeps its previous content.
            _waitForPhonebookList = false;
            loadDataToView();
        }

        @Override
        public void onDataLoaded(Object list) {
            // Found users are stored and preselected before rendering, so the view draws them
            // already checked.
            _lorreraUsersFromPhonebook = (List<LeaderboardModel>) list;
            _waitForPhonebookList = false;
            selectAllByDefault(_lorreraUsersFromPhonebook);
            loadDataToView();
        }

        @Override
        public void onSuccess() {

        }
    };

    private IParseCallback _findUserListWithFbIdsCallback = new IParseCallback() {

        @Override
        public void onError() {
            _waitForFbList = false;
            loadDataToView();
            // The offline notice appears only when the device has no connection; any other lookup
            // failure just renders whatever has loaded.
            verifyNoConnection();
        }

        @Override
        public void onDataLoaded(Object list) {
            _lorreraUsersFromFacebook = (List<LeaderboardModel>) list;
            selectAllByDefault(_lorreraUsersFromFacebook);
            _waitForFbList = false;
            loadDataToView();

        }

        @Override
        public void onSuccess() {

        }
    };


    private IParseCallback _newFriendsAddedCallback = new IParseCallback() {
        @Override
        public void onSuccess() {
            _importImportFollowersView.hideIndicator();
            // Set before selectResultCode runs, so the screen closes with 200.
            _wasUpdated = true;
            _importImportFollowersView.closeScreen(selectResultCode());
        }

        @Override
        public void onError() {
            // A failed save leaves the screen open with the indicator hidden, and shows the
            // offline notice if there is no connection.
            _wasUpdated = false;
            _importImportFollowersView.hideIndicator();
            verifyNoConnection();
        }

        @Override
        public void onDataLoaded(Object list) {
            _importImportFollowersView.hideIndicator();
        }
    };

    public ImportFollowersPresenter(IImportFollowersView importFollowersView,
                                    IPhonebookInteractor phonebookInteractor,
                                    ParseFunction parseManager,
                                    IFacebookInteractor facebookInteractor) {

        _importImportFollowersView = importFollowersView;
        _parseManager = parseManager;
        _phonebookInteractor = phonebookInteractor;
        _facebookInteractor = facebookInteractor;

        // The view gets the presenter before getArguments starts any load. The three lists are
        // created before loading, so callbacks and the argument seeding always find non-null
        // lists.
        _importImportFollowersView.registerPresenter(this);
        _selectedUsersIds = new ArrayList<>();
        _lorreraUsersFromFacebook = new ArrayList<>();
        _lorreraUsersFromPhonebook = new ArrayList<>();

        getArguments();
    }

    /**
     * Adds every loaded user's ID to the selection, first removing one existing copy, so an ID
     * seeded from the arguments or found by both sources appears once. Example: selection [a] and
     * loaded [a, b] gives [a, b].
     */
    private void selectAllByDefault(List<LeaderboardModel> list) {
        for (LeaderboardModel model : list) {
            removeDuplicates(_selectedUsersIds, model);
            _selectedUsersIds.add(model.getUserId());

        }
    }

    private void removeDuplicates(List<String> selectedUsersIds, LeaderboardModel model) {
        if (selectedUsersIds.contains(model.getUserId())) {
            selectedUsersIds.remove(model.getUserId());
        }
    }

    /**
     * Renders only when verifyAllDataAreReady holds, so with both sources requested the first
     * answer is held until the second arrives. The no-data notice is hidden first and shown again
     * by checkIfDataSetsAreEmpty only if both lists are empty.
     */
    private void loadDataToView() {
        if (verifyAllDataAreReady()) {
            _importImportFollowersView.hideNoDataInfo();
            _importImportFollowersView.setListAdapter(_lorreraUsersFromPhonebook, _lorreraUsersFromFacebook);
            _importImportFollowersView.hideIndicator();
            checkIfDataSetsAreEmpty();
        }
    }

    private void checkIfDataSetsAreEmpty() {
        if (_lorreraUsersFromPhonebook.isEmpty() && _lorreraUsersFromFacebook.isEmpty()) {
            _importImportFollowersView.showNoDataInfo();
        }
    }

    private void verifyNoConnection() {
        if (!InternetConnectionHelper.checkForInternetConnection(App.getContext())) {
            _importImportFollowersView.hideIndicator();
            _importImportFollowersView.showNoInternetConnectionInfo();
        }
    }

    private void findIfEmailsExistInApi(List<String> emails) {
        _parseManager.findUsersWithEmails(emails, _findUserListWithEmailCallback);
    }

    private void findIfIdsExistInApi(List<String> ids) {
        _parseManager.findUsersWithFbIds(ids, _findUserListWithFbIdsCallback);
    }


    /**
     * Runs from the constructor: it shows the loading indicator, reads which sources to import and
     * any preselected IDs, then starts the requested loads. A missing flag defaults to false.
     */
    private void getArguments() {
        _importImportFollowersView.showIndicator();
        Bundle arguments = _importImportFollowersView.getInputArguments();
        _importFriendsFromFb = arguments.getBoolean("importFromFbArg", false);
        _importFriendsFromPhonebook = arguments.getBoolean("importFromPhoneBookArg", false);
        List<String> list = arguments.getStringArrayList("selectedUsersList");
        // A null or empty preselected list leaves the selection empty until users load.
        if (list != null && !list.isEmpty()) {
            _selectedUsersIds.addAll(list);
        }
        verifyDataImportsPermission();
    }

    /**
     * Each requested source sets its wait flag before its request starts; with both requested,
     * both loads run and rendering waits for both.
     */
    private void verifyDataImportsPermission() {
        if (_importFriendsFromFb) {
            importDataFromFb();
        }
        if (_importFriendsFromPhonebook) {
            importDataFromPhonebook();
        }
    }

    private void importDataFromPhonebook() {
        _waitForPhonebookList = true;
        getContacts();
    }

    private void importDataFromFb() {
        _waitForFbList = true;
        _facebookInteractor.getMyFriendsIdList(_fbFriendsCallback);
    }

    /**
     * Called by the view on each checkbox change; deselecting removes one copy of the ID.
     */
    @Override
    public void addUserToFriend(LeaderboardModel user, boolean selected) {
        if (selected) {
            _selectedUsersIds.add(user.getUserId());
        } else {
            _selectedUsersIds.remove(user.getUserId());
        }
    }

    /**
     * A source blocks only when it was requested and is still waiting. Example: both requested,
     * Facebook has answered and the phonebook is still waiting gives phonebook=false, so nothing
     * renders yet.
     */
    private boolean verifyAllDataAreReady() {
        boolean phonebook = !_importFriendsFromPhonebook || !_waitForPhonebookList;
        boolean fb = !(_importFriendsFromFb && _waitForFbList);
        return phonebook && fb;
    }

    /**
     * With nothing selected, no request is made and the screen closes at once with the code from
     * selectResultCode. Otherwise the indicator stays until _newFriendsAddedCallback answers.
     */
    @Override
    public void saveSelectedUsersAsFriends() {
        _importImportFollowersView.showIndicator();
        if (!_selectedUsersIds.isEmpty()) {
            addCurrentSelectedUsers();
        } else {
            _importImportFollowersView.hideIndicator();
            _importImportFollowersView.closeScreen(selectResultCode());
        }
    }

    /**
     * Repeats only the phonebook email request, without changing the wait flag set when the import
     * started.
     */
    @Override
    public void permissionForContatctsGranted() {
        getContacts();
    }

    private void getContacts() {
        _phonebookInteractor.getPhoneBookEmailList(_phonebookCallback);
    }

    /**
     * Clears the offline notice and restarts every requested source, setting its wait flag again
     * so rendering waits for the fresh answers.
     */
    @Override
    public void retryClicked() {
        _importImportFollowersView.hideNoInternetConnectionInfo();
        _importImportFollowersView.showIndicator();
        verifyDataImportsPermission();
    }

    /**
     * Returns 200 after a successful save, otherwise -1.
     */
    private int selectResultCode() {
        if (_wasUpdated) {
            return 200;
        } else {
            return -1;
        }
    }

    /**
     * Sends the whole selection, including IDs seeded from the arguments, in one request.
     */
    private void addCurrentSelectedUsers() {
        _parseManager.addCurrentUsersToFriends(_selectedUsersIds, _newFriendsAddedCallback);
    }
}
