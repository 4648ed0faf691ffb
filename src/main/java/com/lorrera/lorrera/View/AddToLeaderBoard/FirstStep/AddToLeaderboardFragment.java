/*
 * A fragment for the first step of adding people to a leaderboard. It shows import options and
 * users in a RecyclerView and passes clicks, permission results and GPS events to a presenter,
 * which drives the screen back through IAddToLeaderboardView. onCreateView binds views, hooks the
 * activity's next button, builds the presenter, sets the layout manager and then calls
 * viewCreated. The methods that touch _addToLeaderboardAdapter need setupAdapterWithImportOptions
 * to have run first. A shared no-internet flag decides whether the list or the GPS-permission
 * panel may appear.
 */
package com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorrera.lorrera.Activity.AddFollowersActivity;
import com.lorrera.lorrera.Adapters.AddToLeaderboardAdapter;
import com.lorrera.lorrera.EventBus.GpsDataEnableEvent;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.Model.Interactors.Facebook.FacebookInteractor;
import com.lorrera.lorrera.Model.Models.Leaderboard.LeaderboardModel;
import com.lorrera.lorrera.Model.Models.Leaderboard.WhoIsUsingLorreraElemement;
import com.lorrera.lorrera.Presenter.AddToLeaderboard.FirstStep.AddToLeaderboardPresenter;
import com.lorrera.lorrera.Presenter.AddToLeaderboard.FirstStep.IAddToLeaderboardPresenter;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.ProgressManager;
import com.lorrera.lorrera.UI.TextViewCustomBoldFont;
import com.lorrera.lorrera.Utils.LocationHelper;
import com.lorrera.lorrera.Utils.StringUtils;
import com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep.Recycler.AddToLeaderboardListElementType;
import com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep.Recycler.IAddToLeaderboardItemClickListener;
import com.lorrera.lorrera.View.Base.IAndroidMPermissionCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddToLeaderboardFragment extends Fragment implements IAddToLeaderboardView
{

    /**
     * Created once in initPresenter; the null check keeps the existing presenter if onCreateView
     * runs again.
     */
    private IAddToLeaderboardPresenter _presenter;

    @InjectView(R.id.add_to_leader_board_recycler_view)
    RecyclerView _addToLeaderboardRecyclerView;

    @InjectView(R.id.no_internet_label)
    View _noConnectionLabel;

    @InjectView(R.id.no_gps_permission_label)
    View _noGpsPermission;

    /**
     * This view lives in the hosting activity's layout, not the fragment's, so it is found through
     * getActivity() rather than ButterKnife.
     */
    private TextViewCustomBoldFont _nextOrDoneButtonTitle;

    private View _retryButton;

    /**
     * True while the no-internet label is shown; showRecycler and showNoGpsPermissionInfo check it
     * so that they never cover that label.
     */
    private boolean _noConnectionInfoVisible = false;

    /**
     * Last known contacts permission state, either PERMISSION_GRANTED or PERMISSION_DENIED, taken
     * from checkSelfPermission or from the request result.
     */
    protected int _permissionCheck;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int CONTACT_PERMISSIONS = 1;
    private boolean _wasPermissionCheked = false;

    /**
     * Told when the contacts dialog grants permission; it is null when the check starts from
     * initPermissionCheck.
     */
    private IAndroidMPermissionCallback _permissionCallback;

    /**
     * Set in onAttach and cleared in onDetach, so a null value means the fragment is detached.
     */
    private Context _context;

    private AddToLeaderboardAdapter _addToLeaderboardAdapter;

    @Override
    public void onResume() {
        super.onResume();
        _presenter.fragmentResumed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so onEvent receives GpsDataEnableEvent only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_to_leaderboard, container, false);
        // Fills the three @InjectView fields; setLayoutManager and any view calls the presenter
        // makes from viewCreated depend on them.
        ButterKnife.inject(this, root);

        initNextButton();
        initViews(root);

        // The presenter must exist before viewCreated is called on it below.
        initPresenter();

        setLayoutManager();

        _presenter.viewCreated();


        return root;
    }

    private void initViews(View root)
    {
        // Found across the whole root; the GPS-permission panel's retry button is looked up
        // separately inside _noGpsPermission.
        _retryButton = root.findViewById(R.id.retry_button);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initNextButton()
    {
        // This requires the activity's layout to already contain next_or_done_button_title, and
        // the cast assumes that view is a TextViewCustomBoldFont.
        _nextOrDoneButtonTitle = (TextViewCustomBoldFont) getActivity().findViewById(R.id.next_or_done_button_title);
        _nextOrDoneButtonTitle.setOnClickListener(_nextButtonClickListener);
    }

    private void initPresenter()
    {
        if (_presenter == null)
        {
            _presenter = new AddToLeaderboardPresenter(this, new ParseFunction(), new FacebookInteractor());
        }
    }

    private void setLayoutManager()
    {
        Context context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        _addToLeaderboardRecyclerView.setLayoutManager(layoutManager);
    }

    private void setAdapter(List<WhoIsUsingLorreraElemement> whoIsUsingLorreraData, List<LeaderboardModel> facebookData, List<LeaderboardModel> contactsData)
    {
        Context context = getContext();
        // Replaces any earlier adapter; row clicks reach _itemClickListener, which forwards them
        // to the presenter.
        _addToLeaderboardAdapter = new AddToLeaderboardAdapter(context, whoIsUsingLorreraData, facebookData, contactsData, _itemClickListener);
        _addToLeaderboardRecyclerView.setAdapter(_addToLeaderboardAdapter);
    }

    /**
     * Location counts as granted if the OS permission is granted or if
     * LocationHelper.getCurrentLocationFromParse() returns true. permissionGpsDenied is reached
     * only when both checks fail.
     */
    public void initGpsPermissionCheck(IAndroidMPermissionCallback callback)
    {
        if (LocationHelper.isLocationGranted(getActivity()))
        {
            Log.d(AddToLeaderboardFragment.class.getName(), "GpsEnabled event");
            _presenter.permissionGpsGranted();
        }
        else
        {
            if (LocationHelper.getCurrentLocationFromParse())
            {
                _presenter.permissionGpsGranted();
            }
            else
            {
                _presenter.permissionGpsDenied();
            }
        }
    }

    /**
     * If READ_CONTACTS is already granted, the presenter is told at once. Otherwise the fragment
     * asks for both read and write contact permissions under CONTACT_PERMISSIONS and reports
     * denial straight away, before the user answers. The user's answer arrives later through
     * onRequestPermissionsResult.
     */
    public void initContactsPermissionChecking(IAndroidMPermissionCallback callback)
    {

        _permissionCallback = callback;
        _permissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS);
        _wasPermissionCheked = false;

        if (!_wasPermissionCheked)
        {
            _wasPermissionCheked = true;
            switch (_permissionCheck)
            {
                case PackageManager.PERMISSION_GRANTED:
                    _presenter.permissionForContatctsGranted();
                    break;

                case PackageManager.PERMISSION_DENIED:
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                            CONTACT_PERMISSIONS);
                    // The presenter hears of denial while the dialog is still pending; a later
                    // grant reaches it through onRequestPermissionsResult as
                    // permissionForContatctsGranted.
                    _presenter.permisionDenied();
                    break;
            }
        }
    }

    @Override
    public void showNextButton()
    {
        // The field stays null until initNextButton runs in onCreateView.
        if (_nextOrDoneButtonTitle != null)
        {
            _nextOrDoneButtonTitle.setText(getString(R.string.forms_button_next));
        }
    }

    @Override
    public void showSaveButton()
    {
        if (_nextOrDoneButtonTitle != null)
        {
            _nextOrDoneButtonTitle.setText(getString(R.string.forms_button_save));
        }
    }

    @Override
    public void closeScreen(int resultCode)
    {
        // getActivity() returns null once the fragment is detached, so then nothing happens.
        if (getActivity() != null)
        {
            getActivity().setResult(resultCode);
            getActivity().finish();
        }
    }

    @Override
    public void showSaveFriendErrorMessage() {

    }

    @Override
    public void switchToSecondStep(boolean withFacebook, boolean withContacts, ArrayList<String> whoIsUsingLorreraSet)
    {
        // The cast assumes the host is AddFollowersActivity; any other host throws
        // ClassCastException.
        if (getActivity() != null)
        {
            ((AddFollowersActivity) getActivity()).handleAddFollowersSecondStage(withFacebook, withContacts, whoIsUsingLorreraSet);
        }
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public void setupAdapterWithImportOptions(List<WhoIsUsingLorreraElemement> whoIsUsingLorreraData, List<LeaderboardModel> facebookData, List<LeaderboardModel> contactsData) {
        setAdapter(whoIsUsingLorreraData, facebookData, contactsData);
    }

    @Override
    public void reloadAdapterData(List<LeaderboardModel> facebook, List<LeaderboardModel> contacts) {
        // Replaces the adapter's lists and redraws every row.
        _addToLeaderboardAdapter.setData(facebook, contacts);
        _addToLeaderboardAdapter.notifyDataSetChanged();
    }

    @Override
    public void showIndicator() {
        ProgressManager.showProgress(getContext());
    }

    @Override
    public void hideIndicator() {
        ProgressManager.hideProgress();
    }

    @Override
    public void checkSelectedIndex(int index) {
        _addToLeaderboardAdapter.checkItemWithIndex(index);
    }

    @Override
    public void showNoInternetConnectionInfo() {
        // Hides the list and sets the flag, so later showRecycler calls keep it hidden until
        // hideNoInternetConnectionInfo clears the flag; retry clicks then go to
        // presenter.retryClicked.
        _noConnectionInfoVisible = true;
        _addToLeaderboardRecyclerView.setVisibility(View.GONE);
        _noConnectionLabel.setVisibility(View.VISIBLE);
        _retryButton.setOnClickListener(_retryClickListener);
    }

    @Override
    public void hideNoInternetConnectionInfo() {
        _noConnectionInfoVisible = false;
        _noConnectionLabel.setVisibility(View.GONE);
        // Removing the listener makes retry do nothing; the list stays hidden until showRecycler
        // is called.
        _retryButton.setOnClickListener(null);
    }

    @Override
    public void showNoLocationInfo() {

    }

    @Override
    public void showRecycler() {
        if (!_noConnectionInfoVisible) {
            _addToLeaderboardRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setNoGpsInfo(boolean isAreActiveGpsData) {
        // The adapter takes the flag and every row is redrawn.
        _addToLeaderboardAdapter.setNoGpsState(isAreActiveGpsData);
        _addToLeaderboardAdapter.notifyDataSetChanged();
    }

    @Override
    public void initPermissionCheck() {
        // Passes a null callback, so a grant from the dialog reaches only the presenter.
        initContactsPermissionChecking(null);
    }

    public void onEvent(GpsDataEnableEvent event)
    {
        Log.d(AddToLeaderboardFragment.class.getName(), "GpsEnabled event");
        _presenter.gpsEnableEvent(event.getLocation());
    }

    /**
     * Only the first result is checked, which is READ_CONTACTS because it comes first in the
     * requested array. For example, {GRANTED, DENIED} counts as granted, while an empty array
     * counts as denied.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode) {
            case CONTACT_PERMISSIONS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    _permissionCheck = PackageManager.PERMISSION_GRANTED;

                    if (_permissionCallback != null)
                    {
                        _permissionCallback.permissionsAcceptted();
                    }

                    _presenter.permissionForContatctsGranted();
                }
                else
                {
                    _permissionCheck = PackageManager.PERMISSION_DENIED;
                    _presenter.permisionDenied();
                }
                return;
            }
        }
    }

    /**
     * User rows go to addUserToFriend and import-option rows go to friendImportOptionsSelected,
     * each with the row's new selected state.
     */
    private IAddToLeaderboardItemClickListener _itemClickListener = new IAddToLeaderboardItemClickListener()
    {
        @Override
        public void onAddToLeaderboardUserItemClicked(LeaderboardModel element, boolean isSelected)
        {
            _presenter.addUserToFriend(element, isSelected);

        }

        @Override
        public void onAddToLeaderboardListItemClicked(AddToLeaderboardListElementType elementType, boolean isSelected) {
            _presenter.friendImportOptionsSelected(elementType, isSelected);
        }
    };

    private View.OnClickListener _nextButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            _presenter.addToLeaderboardNextButtonClick();

        }
    };

    private View.OnClickListener _retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _presenter.retryClicked();
        }
    };

   /**
    * Attached in showNoGpsPermissionInfo to the retry button inside the GPS-permission panel.
    */
   private View.OnClickListener _retryPermissionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _presenter.retryGpsPermissionClicked();
        }
    };


    @Override
    public void uncheckSelectedIndex(int index)
    {
        _addToLeaderboardAdapter.uncheckSelectedIndex(index);
    }

    @Override
    public void hideRecycler()
    {
        _addToLeaderboardRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        _context = null;
    }

    @Override
    public void showNoGpsPermissionInfo() {
        // Nothing happens when the fragment is detached or the no-internet label is up, so the
        // connectivity message takes precedence. Otherwise the list and the next button are
        // hidden, the label is filled from two strings, and the panel is shown.
        if (_context != null && !_noConnectionInfoVisible) {
            hideRecycler();
            _nextOrDoneButtonTitle.setVisibility(View.INVISIBLE);
            String message = StringUtils.setLabelWithPermission(_context.getString(R.string.problems_access_error_permission_gps), _context.getString(R.string.problems_access_error));
            ((TextView)_noGpsPermission.findViewById(R.id.error_gps_permission_label)).setText(message);
            _noGpsPermission.findViewById(R.id.retry_button).setOnClickListener(_retryPermissionClickListener);
            _noGpsPermission.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideGpsPermissionInfoLabel() {
        // Undoes the button and panel changes made by showNoGpsPermissionInfo; the list is not
        // shown again here.
        _nextOrDoneButtonTitle.setVisibility(View.VISIBLE);
        _noGpsPermission.setVisibility(View.GONE);
    }

    @Override
    public void initGpsCheckPermission() {
        initGpsPermissionCheck(null);
    }

    @Override
    public void hideAndDisableNextButton()
    {
        _nextOrDoneButtonTitle.setVisibility(View.INVISIBLE);
        // showAndEnableNextButton puts back the same listener that initNextButton set.
        _nextOrDoneButtonTitle.setOnClickListener(null);
    }

    @Override
    public void showAndEnableNextButton()
    {
        _nextOrDoneButtonTitle.setOnClickListener(_nextButtonClickListener);
        _nextOrDoneButtonTitle.setVisibility(View.VISIBLE);
    }
}
