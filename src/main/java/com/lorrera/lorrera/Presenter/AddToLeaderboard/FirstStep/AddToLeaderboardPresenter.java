/*
 * Drives the first step of adding people to a leaderboard. viewCreated builds the import options
 * (Facebook, when linked, and phonebook) and hands them with empty user lists to the adapter. It
 * then asks the view for a GPS permission check, and a grant calls downloadData, which starts two
 * Parse requests. Each callback marks its request finished, and only when both are done does
 * loadDataToView drop duplicate users, preselect everyone and reload the adapter. The button shows
 * Next while an import option is on, leading to the second step with the selected ids. Otherwise
 * it shows Save, which stores the selected users as friends and closes the screen.
 */
package com.lorrera.lorrera.Presenter.AddToLeaderboard.FirstStep;

import android.content.Context;
import android.location.Location;
import android.support.v4.content.ContextCompat;

import com.parse.ParseUser;
import com.parse.facebook.ParseFacebookUtils;
import com.lorrera.lorrera.App;
import com.lorrera.lorrera.EventBus.FollowerCount.FollowerCountEvent;
import com.lorrera.lorrera.Function.parse.IApiManager;
import com.lorrera.lorrera.Function.parse.IParseCallback;
import com.lorrera.lorrera.Model.Interactors.Facebook.IFacebookInteractor;
import com.lorrera.lorrera.Model.Models.Leaderboard.LeaderboardModel;
import com.lorrera.lorrera.Model.Models.Leaderboard.WhoIsUsingLorreraElemement;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;
import com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep.IAddToLeaderboardView;
import com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep.Recycler.AddToLeaderboardListElementType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddToLeaderboardPresenter implements IAddToLeaderboardPresenter {

    private IAddToLeaderboardView _addToLeaderBoardView;
    private IFacebookInteractor _facebookInteractor;
    private IApiManager _parseManager;
    private List<WhoIsUsingLorreraElemement> _importOptionsList;
    private List<LeaderboardModel> _peopleToFollowBack;
    private List<LeaderboardModel> _peopleAroundMe;

    /**
     * Together these two flags decide the button: either one true shows Next, both false shows
     * Save.
     */
    private boolean _importFbSelected = false;
    private boolean _importFromPhonebook = false;
    /**
     * Both are set false when their request starts and true when its callback reports data or an
     * error. loadDataToView waits for both.
     */
    private boolean _peopleToFollowBackRequestFinished;
    private boolean _peopleAroundMeRequestFinished;
    /**
     * Set true while Save is shown and false while Next is shown.
     */
    private boolean _ifSaveData = false;
    /**
     * Set only by a successful friend save; selectResultCode turns it into 200, otherwise -1.
     */
    private boolean _wasUpdated = false;
    /**
     * Static, so the phonebook row's position is shared by all instances and readable without one.
     * It is rewritten each time the options list is built: 0 without the Facebook row, 1 with it.
     */
    private static int _phoneBookOptionIndex;

    /**
     * Stays -1 while no Facebook row was added; selectDefaultValues checks for that.
     */
    private int _fbImportOptionsIndex = -1;
    /**
     * Ids to befriend: refilled with every shown user after each load, then edited by
     * addUserToFriend.
     */
    private List<String> _selectedUsers;
    /**
     * Ids already placed during one filtering round, used to skip duplicates across both lists.
     */
    private List<String> _idsList;

    public AddToLeaderboardPresenter(IAddToLeaderboardView addToLeaderboardView, IApiManager parseManager,
            IFacebookInteractor facebookInteractor) {
        _addToLeaderBoardView = addToLeaderboardView;
        _parseManager = parseManager;
        _facebookInteractor = facebookInteractor;
        _selectedUsers = new ArrayList<>();
        _idsList = new ArrayList<>();

        //this is default value
        _addToLeaderBoardView.showNextButton();

        // Both import flags are still false here, so this switches the button straight to Save
        // after the default showNextButton above.
        verifyNextButtonState();
    }

    public static int getImportFromPhoneBookPosition() {
        // Returns 0, the static default, until an options list has been built.
        return _phoneBookOptionIndex;
    }

    // Callbacks
    private IParseCallback _addToFriendsCallback = new IParseCallback() {
        @Override
        public void onSuccess() {
            // Set before closeScreen so that selectResultCode yields 200.
            _wasUpdated = true;
            _addToLeaderBoardView.hideIndicator();
            _addToLeaderBoardView.closeScreen(selectResultCode());
        }

        @Override
        public void onError() {
            // On failure the screen stays open. verifyNoConnection may then swap the button for
            // the offline notice.
            _addToLeaderBoardView.hideIndicator();
            _addToLeaderBoardView.showSaveFriendErrorMessage();
            verifyNoConnection();
        }

        @Override
        public void onDataLoaded(Object data) {
        }
    };

    private void showData() {
        loadDataToView();
    }

    private void clearStickyEvent() {
        // Removes any sticky FollowerCountEvent and posts a new sticky one with -1 and false, so
        // later subscribers get that value instead of the earlier one.
        EventBus.getDefault().removeStickyEvent(FollowerCountEvent.class);
        EventBus.getDefault().postSticky(new FollowerCountEvent(-1, false));
    }

    private IParseCallback _peopleAroundMeCallback = new IParseCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
            // An error still counts as finished, so loadDataToView is not left waiting. The list
            // then keeps its earlier contents, which are empty after initAdapter.
            _peopleAroundMeRequestFinished = true;
            showData();
            verifyNoConnection();
        }

        @Override
        public void onDataLoaded(Object data) {
            _peopleAroundMeRequestFinished = true;
            // The generic cast checks only that data is a List; its elements are assumed to be
            // LeaderboardModel.
            _peopleAroundMe = (List<LeaderboardModel>) data;
            showData();
        }
    };

    private IParseCallback _peopleToFollowBackCallback = new IParseCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
            _peopleToFollowBackRequestFinished = true;
            showData();
            verifyNoConnection();
        }

        @Override
        public void onDataLoaded(Object data) {
            _peopleToFollowBackRequestFinished = true;
            _peopleToFollowBack = (List<LeaderboardModel>) data;
            // Only a successful follow-back load resets the sticky follower-count event.
            clearStickyEvent();
            showData();
        }
    };

    @Override
    public void addUserToFriend(LeaderboardModel model, boolean selected) {
        // add does not check for an existing id, and remove drops only the first match. Selecting
        // an already selected user therefore stores the id twice, and one deselect leaves a copy.
        if (selected) {
            _selectedUsers.add(model.getUserId());
        } else {
            _selectedUsers.remove(model.getUserId());
        }
    }

    @Override
    public void friendImportOptionsSelected(AddToLeaderboardListElementType type, boolean selected) {
        // The Facebook row toggles its flag at once. Selecting phonebook only asks the view for a
        // contacts permission check, and its flag turns true in permissionForContatctsGranted.
        // Deselecting phonebook clears the flag, and any other type changes nothing but still
        // refreshes the button.
        if (type.equals(AddToLeaderboardListElementType.FB_LIST)) {
            _importFbSelected = selected;
        } else if (type.equals(AddToLeaderboardListElementType.PHONEBOOK_LIST) && selected) {
            _addToLeaderBoardView.initPermissionCheck();
        } else if (type.equals(AddToLeaderboardListElementType.PHONEBOOK_LIST) && !selected) {
            _importFromPhonebook = false;
        }

        verifyNextButtonState();
    }

    @Override
    public void addToLeaderboardNextButtonClick() {
        selectAction();
    }

    @Override
    public void viewCreated() {
        // Sets up the adapter with empty lists before the permission check can start a download.
        initAdapter();
        reloadDataWithCheckPermission();
    }

    private void downloadData() {
        // The indicator is hidden later, either by loadDataToView once both requests finish or by
        // verifyNoConnection on an error.
        _addToLeaderBoardView.showIndicator();

        getPeopleAroundMe();
        getPeopleToFollowBack();
    }

    @Override
    public void fragmentResumed() {
        // Re-runs the GPS permission check on every resume.
        reloadDataWithCheckPermission();
    }

    @Override
    public void retryClicked() {
        // Restores Next and hides the offline and GPS notices before downloading again.
        _addToLeaderBoardView.showAndEnableNextButton();
        _addToLeaderBoardView.hideNoInternetConnectionInfo();
        _addToLeaderBoardView.setNoGpsInfo(false);
        downloadData();
    }

    @Override
    public void gpsEnableEvent(Location location) {
        // A null location is ignored and the view stays as it is.
        if (location != null) {
            _addToLeaderBoardView.showRecycler();
            _addToLeaderBoardView.hideGpsPermissionInfoLabel();
            downloadData();
        }
    }

    @Override
    public void permissionForContatctsGranted() {
        _addToLeaderBoardView.hideGpsPermissionInfoLabel();
        // The phonebook flag becomes true only here, and the row is checked at the index stored
        // when the list was built.
        _importFromPhonebook = true;
        _addToLeaderBoardView.checkSelectedIndex(_phoneBookOptionIndex);
        verifyNextButtonState();
    }

    @Override
    public void permisionDenied() {
        // Unchecks only the phonebook row; neither import flag is changed.
        unselectConectOptions();
    }

    @Override
    public void permissionGpsGranted() {
        downloadData();
    }

    @Override
    public void permissionGpsDenied() {
        // Shows the no-GPS notice in place of the list and starts no download.
        _addToLeaderBoardView.hideRecycler();
        _addToLeaderBoardView.showNoGpsPermissionInfo();
        _addToLeaderBoardView.hideIndicator();
    }

    @Override
    public void retryGpsPermissionClicked() {
        reloadDataWithCheckPermission();
    }

    private void reloadDataWithCheckPermission() {
        _addToLeaderBoardView.hideGpsPermissionInfoLabel();
        _addToLeaderBoardView.initGpsCheckPermission();
    }

    private void unselectConectOptions() {
        _addToLeaderBoardView.uncheckSelectedIndex(_phoneBookOptionIndex);
    }

    private void getPeopleToFollowBack() {
        // Reset before the call so loadDataToView waits for this new response, even if an earlier
        // round had finished.
        _peopleToFollowBackRequestFinished = false;
        _parseManager.getPeopleToFollowBack(_peopleToFollowBackCallback);
    }

    private void getPeopleAroundMe() {
        _peopleAroundMeRequestFinished = false;
        _parseManager.getPeopleAroundMe(_peopleAroundMeCallback);
    }

    private void initAdapter() {
        // Building the options also sets _importFbSelected and both row indexes, which the next
        // two calls read. With a linked Facebook account the button therefore becomes Next.
        _importOptionsList = generateWhoIsUsingLorreraOptions();
        _peopleToFollowBack = new ArrayList<>();
        _peopleAroundMe = new ArrayList<>();

        _addToLeaderBoardView.setupAdapterWithImportOptions(_importOptionsList, _peopleToFollowBack, _peopleAroundMe);

        selectDefaultValues();
        verifyNextButtonState();
    }

    private void selectDefaultValues() {
        // Re-checks the Facebook row only when it exists and is selected.
        if (_importFbSelected && _fbImportOptionsIndex != -1) _addToLeaderBoardView.checkSelectedIndex(_fbImportOptionsIndex);
    }

    private int selectResultCode() {
        // Called only from the save success callback after _wasUpdated is set, so there it yields
        // 200.
        return _wasUpdated ? 200 : -1;
    }

    private List<WhoIsUsingLorreraElemement> generateWhoIsUsingLorreraOptions() {
        List<WhoIsUsingLorreraElemement> list = new ArrayList<>();
        Context context = _addToLeaderBoardView.getContext();
        WhoIsUsingLorreraElemement element;

        // The Facebook row is added only when the interactor reports a Facebook login and the
        // current Parse user is linked to Facebook. It then comes first and preselected, so
        // _fbImportOptionsIndex is 0 and the phonebook row is 1. Otherwise the list holds only the
        // phonebook row, at 0.
        if (_facebookInteractor.isUserLoggedUsingFb() && ParseFacebookUtils.isLinked(ParseUser.getCurrentUser())) {
            element = new WhoIsUsingLorreraElemement();

            element.setIcon(ContextCompat.getDrawable(context, R.drawable.icon_facebook));
            element.setLabel(context.getString(R.string.leaderboard_invite_friends_fb));
            element.setType(AddToLeaderboardListElementType.FB_LIST);
            element.setIsSelected(true);

            list.add(element);
            _importFbSelected = true;
            _fbImportOptionsIndex = list.indexOf(element);
        } else {
            _importFbSelected = false;
        }

        element = new WhoIsUsingLorreraElemement();
        element.setLabel(context.getString(R.string.leaderboard_invite_friends_phonebook));
        element.setIcon(ContextCompat.getDrawable(context, R.drawable.check_my_phone_contacts));
        element.setType(AddToLeaderboardListElementType.PHONEBOOK_LIST);
        element.setIsSelected(false);

        list.add(element);
        _phoneBookOptionIndex = list.indexOf(element);

        return list;
    }

    private void selectAction() {
        // The flags are cleared after moving to the second step, so this screen resumes with no
        // import chosen. The ArrayList cast holds because the constructor creates _selectedUsers
        // as an ArrayList.
        if (_importFbSelected || _importFromPhonebook) {
            _addToLeaderBoardView.switchToSecondStep(_importFbSelected, _importFromPhonebook,
                    (ArrayList<String>) _selectedUsers);

            _importFbSelected = false;
            _importFromPhonebook = false;

        } else {
            // With no import option, the selected ids are saved at once and the success callback
            // closes the screen.
            _addToLeaderBoardView.showIndicator();
            addCurrentUsersToFriends();
        }
    }

    private void addCurrentUsersToFriends() {
        _parseManager.addCurrentUsersToFriends(_selectedUsers, _addToFriendsCallback);
    }

    private void loadDataToView() {
        // Proceeds only once both requests have finished; the first callback to arrive returns
        // here without touching the view.
        if (_peopleAroundMeRequestFinished && _peopleToFollowBackRequestFinished) {

            // One shared id set covers both calls, and follow-back is filtered first. A user in
            // both lists therefore appears only under follow-back: follow-back [a,b] and around
            // [b,c] become [a,b] and [c].
            clearFilter();
            _peopleToFollowBack = filterList(_peopleToFollowBack);
            _peopleAroundMe = filterList(_peopleAroundMe);

            // Selections are rebuilt from scratch, so earlier manual choices are dropped and every
            // shown user starts selected.
            _selectedUsers.clear();

            selectAllByDefault(_peopleToFollowBack);
            selectAllByDefault(_peopleAroundMe);

            _addToLeaderBoardView.showRecycler();
            // Passes around-me before follow-back, the reverse of the order used in
            // setupAdapterWithImportOptions.
            _addToLeaderBoardView.reloadAdapterData(_peopleAroundMe, _peopleToFollowBack);
            _addToLeaderBoardView.hideIndicator();
        }
    }

    private void selectAllByDefault(List<LeaderboardModel> list) {
        for (LeaderboardModel leaderboardModel : list) {
            _selectedUsers.add(leaderboardModel.getUserId());
        }
    }

    private void clearFilter() {
        _idsList.clear();
    }

    /**
     * Keeps the first occurrence of each user id in list order, also skipping ids added by earlier
     * calls since the last clearFilter.
     */
    private List<LeaderboardModel> filterList(List<LeaderboardModel> list) {
        List<LeaderboardModel> elements = new ArrayList<>();
        for (LeaderboardModel leaderboardModel : list) {
            String userId = leaderboardModel.getUserId();
            if (!_idsList.contains(userId)) {
                _idsList.add(userId);
                elements.add(leaderboardModel);
            }
        }
        return elements;
    }

    private void verifyNextButtonState() {
        // Either import option shows Next; with neither, Save is shown and selectAction saves
        // directly.
        if (_importFromPhonebook || _importFbSelected) {
            _addToLeaderBoardView.showNextButton();
            _ifSaveData = false;
        } else {
            _addToLeaderBoardView.showSaveButton();
            _ifSaveData = true;
        }
    }

    private boolean verifyNoConnection() {
        boolean noInternetConnection = false;
        Context context = App.getContext();
        // The indicator is hidden whether or not a connection exists. Only when offline are Next
        // hidden and disabled and the offline notice shown.
        _addToLeaderBoardView.hideIndicator();

        if (!InternetConnectionHelper.checkForInternetConnection(context)) {
            _addToLeaderBoardView.hideIndicator();
            noInternetConnection = true;
            _addToLeaderBoardView.hideAndDisableNextButton();
            _addToLeaderBoardView.showNoInternetConnectionInfo();
        }

        return noInternetConnection;
    }
}
