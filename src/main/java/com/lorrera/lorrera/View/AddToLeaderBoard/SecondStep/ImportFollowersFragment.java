/*
 * Shows friends imported from Facebook and the phonebook in one list so the user can pick whom to
 * add, acting as the passive view that an ImportFollowersPresenter drives. onCreateView injects
 * the views, creates the presenter if none was registered, and binds an adapter built from the two
 * static lists. The presenter later replaces either list through displayUsersFrom*, which rebuilds
 * the adapter with both. Item toggles, retry and save clicks are forwarded to the presenter.
 * Contact access is checked once per instance, and a grant, either already held or reported later
 * through onRequestPermissionsResult, is passed on with permissionForContatctsGranted.
 */
package com.lorrera.lorrera.View.AddToLeaderBoard.SecondStep;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorrera.lorrera.Adapters.ImportedFriendsAdapter;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.Model.Interactors.Facebook.FacebookInteractor;
import com.lorrera.lorrera.Model.Interactors.PhoneBook.PhonbookInteractor;
import com.lorrera.lorrera.Model.Models.Leaderboard.LeaderboardModel;
import com.lorrera.lorrera.Presenter.AddToLeaderboard.SecondStep.IImportFollowersPresenter;
import com.lorrera.lorrera.Presenter.AddToLeaderboard.SecondStep.ImportFollowersPresenter;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.ProgressManager;
import com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep.Recycler.AddToLeaderboardListElementType;
import com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep.Recycler.IAddToLeaderboardItemClickListener;
import com.lorrera.lorrera.View.Base.IAndroidMPermissionCallback;

import java.util.ArrayList;
import java.util.List;

public class ImportFollowersFragment extends Fragment implements IImportFollowersView {

    public static final String ARG_IMPORT_FROM_PHONEBOOK = "importFromPhoneBookArg";
    public static final String ARG_IMPORT_FROM_FB = "importFromFbArg";
    public static final String ARG_SELECTED_ELEMENTS = "selectedUsersList";
    /**
     * Last READ_CONTACTS status seen, as a PackageManager constant; updated on each check and on
     * each permission result.
     */
    protected int _permissionCheck;

    @InjectView(R.id.who_to_follow_recycler_view)
    RecyclerView _whoToFollowRecyclerView;
    @InjectView(R.id.no_internet_label)
    View _noConnectionLabel;
    @InjectView(R.id.confirm_tip)
    View _tip;
    public static final int CONTACT_PERMISSIONS = 1;
    private Context context;
    /**
     * Static, so the last lists shown survive fragment recreation and are shared by all instances.
     * onCreateView builds its first adapter from them, and displayUsersFrom* swap the references
     * rather than copying into them.
     */
    private static List<LeaderboardModel> _facebookFriends = new ArrayList<>();
    private static List<LeaderboardModel> _phonebookContacts = new ArrayList<>();
    private View _retryButton;
    private View _noDataView;
    private IImportFollowersPresenter _presenter;
    private View _saveButton;
    /**
     * Lets the permission check act only once per fragment instance.
     */
    private boolean _wasPermissionCheked = false;
    /**
     * Optional callback told about a grant before the presenter is; it is null when the check is
     * started through initPermissionCheck.
     */
    private IAndroidMPermissionCallback _permissionCallback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_who_to_follow, container, false);
        // Must run before anything touches the injected views, such as setLayoutManager and
        // setAdapter below.
        ButterKnife.inject(this, view);
        initPresenter();
        initViews(view);
        // setLayoutManager and setAdapter both read context, so it has to be set before they run.
        context = getContext();
        setLayoutManager();
        setAdapter(_facebookFriends, _phonebookContacts);
        initNextButton();
        return view;
    }



    /**
     * Retry is wired only while the offline label is visible; hideNoInternetConnectionInfo removes
     * the listener, so clicks then do nothing. The no-data view is hidden so the offline message
     * takes its place.
     */
    @Override
    public void showNoInternetConnectionInfo() {
        _noConnectionLabel.setVisibility(View.VISIBLE);
        _retryButton.setOnClickListener(_retryClickListener);
        _noDataView.setVisibility(View.GONE);
    }

    @Override
    public void hideNoInternetConnectionInfo() {
        _noConnectionLabel.setVisibility(View.GONE);
        _retryButton.setOnClickListener(null);
    }

    private void initViews(View view) {
        _retryButton = view.findViewById(R.id.retry_button);
        _noDataView = view.findViewById(R.id.no_data_info);
    }

    /**
     * The save button is looked up in the hosting activity's layout, not this fragment's, so an
     * activity without next_or_done_button_title makes setOnClickListener throw a
     * NullPointerException.
     */
    private void initNextButton(){
        _saveButton = getActivity().findViewById(R.id.next_or_done_button_title);
        _saveButton.setOnClickListener(_saveButtonClickListener);
    }

    @Override
    public Bundle getInputArguments() {
        return getArguments();
    }

    @Override
    public void displayUsersFromPhonebook(List<LeaderboardModel> users) {
        // Replaces only the phonebook list and rebuilds the adapter, so the Facebook list already
        // held stays on screen.
        _phonebookContacts = users;
        setAdapter(_facebookFriends, _phonebookContacts);
    }

    @Override
    public void displayUsersFromFacebook(List<LeaderboardModel> users) {
        _facebookFriends = users;
        setAdapter(_facebookFriends, _phonebookContacts);
    }

    /**
     * INVISIBLE rather than GONE, so the button keeps its place in the layout.
     */
    @Override
    public void disableSaveButton() {
        _saveButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void enableSaveButton() {
        _saveButton.setVisibility(View.VISIBLE);
    }

    /**
     * getActivity() is null once the fragment is detached; in that case the result is dropped and
     * nothing finishes.
     */
    @Override
    public void closeScreen(int result) {
        if(getActivity() != null) {
            getActivity().setResult(result);
            getActivity().finish();
        }
    }

    @Override
    public void showIndicator() {
        ProgressManager.showProgress(getContext());
    }

    /**
     * The view contract lists phonebook users first while setAdapter takes Facebook first, so the
     * arguments are swapped here. These lists are not stored in the static fields, so a recreated
     * fragment shows the lists last passed to displayUsersFrom* instead.
     */
    @Override
    public void setListAdapter(List<LeaderboardModel> phonebookUsers, List<LeaderboardModel> facebookUsers) {
        setAdapter(facebookUsers, phonebookUsers);
    }

    @Override
    public void hideIndicator() {
        ProgressManager.hideProgress();
    }

    @Override
    public void showNoDataInfo() {
        // The list is hidden but keeps its layout space; hideNoDataInfo reverses all three
        // changes.
        _whoToFollowRecyclerView.setVisibility(View.INVISIBLE);
        _noDataView.setVisibility(View.VISIBLE);
        _tip.setVisibility(View.VISIBLE);
    }

    @Override
    public void initPermissionCheck() {
        initPermissionChecking(null);
    }

    /**
     * Keeps a presenter already handed in through registerPresenter; otherwise it builds one wired
     * to the phonebook, Parse and Facebook interactors.
     */
    private void initPresenter() {
        if(_presenter == null)
            _presenter = new ImportFollowersPresenter(this, new PhonbookInteractor(), new ParseFunction(), new FacebookInteractor());
    }

    private void setLayoutManager() {
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(context);
        _whoToFollowRecyclerView.setLayoutManager(recyclerViewLayoutManager);
    }

    /**
     * A new adapter is built on every call instead of updating the old one, so each list change
     * rebinds the whole RecyclerView.
     */
    private void setAdapter(List<LeaderboardModel> facebookFriends, List<LeaderboardModel> phonebookContacts) {
        ImportedFriendsAdapter adapter = new ImportedFriendsAdapter(context, facebookFriends, phonebookContacts, _itemClickListener);
        _whoToFollowRecyclerView.setAdapter(adapter);
    }

    /**
     * Field initialisers run before onCreateView, but _presenter is read only at click time, after
     * initPresenter has set it.
     */
    private IAddToLeaderboardItemClickListener _itemClickListener = new IAddToLeaderboardItemClickListener() {
        @Override
        public void onAddToLeaderboardUserItemClicked(LeaderboardModel user, boolean isUserEnabled) {
            _presenter.addUserToFriend(user, isUserEnabled);
        }

        @Override
        public void onAddToLeaderboardListItemClicked(AddToLeaderboardListElementType listTag, boolean isShown) {
            // since this view has no lists, its not necessary to implement this method
        }
    };

    private View.OnClickListener _retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _presenter.retryClicked();
        }
    };

    private View.OnClickListener _saveButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _presenter.saveSelectedUsersAsFriends();
        }
    };

    @Override
    public void registerPresenter(ImportFollowersPresenter importFollowersPresenter) {
        _presenter = importFollowersPresenter;
    }

    /**
     * Public so a host can supply a callback; initPermissionCheck calls it with null.
     */
    public void initPermissionChecking(IAndroidMPermissionCallback callback) {
        _permissionCallback = callback;

        //checking by init
        _permissionCheck = ContextCompat
                .checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS);

        // Only the first call asks or notifies; later calls just refresh the stored callback and
        // _permissionCheck.
        if(_wasPermissionCheked){
            //ignore
        } else {
            _wasPermissionCheked = true;
            switch (_permissionCheck) {
                case PackageManager.PERMISSION_DENIED:
                    // Asks for read and write contacts under request code CONTACT_PERMISSIONS (1).
                    // Because the request goes through the activity, the answer reaches the
                    // activity's onRequestPermissionsResult, which has to pass it on to this
                    // fragment's method.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, CONTACT_PERMISSIONS);
                    break;
                case PackageManager.PERMISSION_GRANTED:
                    // Already granted: no dialog is shown, and the presenter is told at once.
                    _presenter.permissionForContatctsGranted();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code is ignored.
        switch (requestCode) {
            case CONTACT_PERMISSIONS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    _permissionCheck = PackageManager.PERMISSION_GRANTED;
                    // Only grantResults[0], the READ_CONTACTS entry, decides the outcome. An empty
                    // array from a cancelled request counts as denied, and on denial the presenter
                    // is not told. On a grant the callback is notified before the presenter.
                    if(_permissionCallback != null)
                        _permissionCallback.permissionsAcceptted();
                    _presenter.permissionForContatctsGranted();
                } else {
                    // permission denied
                    _permissionCheck = PackageManager.PERMISSION_DENIED;
                }
                return;
            }
        }
    }

    @Override
    public void hideNoDataInfo() {
        _tip.setVisibility(View.GONE);
        _noDataView.setVisibility(View.GONE);
        _whoToFollowRecyclerView.setVisibility(View.VISIBLE);

    }
}
