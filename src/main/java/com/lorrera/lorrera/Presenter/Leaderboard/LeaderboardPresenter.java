/*
 * Loads leaderboard entries for a date taken from the selected time-period picker entry and pushes
 * them to the view. Requests go through the API manager, and `_downloadDataCallback` filters the
 * result, picks the empty or filled UI state, and hands items to the view together with freshly
 * built picker elements. `_items` keeps the filtered list so item clicks can be resolved later.
 * `_noInternetConnection` makes sure the no-connection label is shown once until `retryClicked`
 * resets it.
 */
package com.lorrera.lorrera.Presenter.Leaderboard;

import com.parse.ParseUser;
import com.lorrera.lorrera.App;
import com.lorrera.lorrera.Function.parse.IApiManager;
import com.lorrera.lorrera.Function.parse.IParseCallback;
import com.lorrera.lorrera.Model.Models.Leaderboard.LeaderboardModel;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Utils.DateUtils;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;
import com.lorrera.lorrera.View.CustomView.TimePeriodPicker.TimePeriodElement;
import com.lorrera.lorrera.View.CustomView.TimePeriodPicker.TimePeriodPickerUtils;
import com.lorrera.lorrera.View.Leaderboard.ILeaderboardView;

import java.util.Date;
import java.util.List;

public class LeaderboardPresenter implements ILeaderboardPresenter {
    private static final String LOG_TAG = "LeaderboardPresenter";
    private ILeaderboardView _leaderboardView;
    private List<LeaderboardModel> _items;
    private String[] _periodPickerValues;
    /**
     * Set when the no-connection label is shown and cleared only by `retryClicked`, so repeated
     * checks do not show it again.
     */
    private boolean _noInternetConnection = false;

    //region parse callbacks
    private IParseCallback _downloadDataCallback = new IParseCallback() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onError() {
            // Clears both the full-screen progress and the smaller indicator, because a request
            // can be started from either path.
            logMe("error while downloading data");
            _leaderboardView.hideProgress();
            _leaderboardView.hideIndicator();
            if (!verifyInternetConnection()) {
                _leaderboardView.showNoDataInfo();
            }
        }

        @Override
        public void onDataLoaded(Object data) {
            // The filtered list is stored, so click positions refer to the list without the lone
            // current-user entry.
            _items = filterOnlyMe((List<LeaderboardModel>) data);

            // Null items reach setDataToAdapter below, which checks for null before calling isEmpty.
            if (_items == null || _items.isEmpty()) {
                _leaderboardView.showHideSnippet(true);
                _leaderboardView.showNoDataInfo();
            } else {
                _leaderboardView.showHideSnippet(false);
                _leaderboardView.hideNoDataInfo();
            }
            setDataToAdapter(_items);
            _leaderboardView.setupTimePeriodPicker(null);
            _leaderboardView.hideProgress();
            _leaderboardView.hideIndicator();
        }
    };

    //endregion

    public LeaderboardPresenter(ILeaderboardView leaderboardView, IApiManager parseManager) {
        _leaderboardView = leaderboardView;
        _parseManager = parseManager;
        _leaderboardView.registerPresenter(this);
    }


    /**
     * Removes the entry only when the list holds exactly one item and it belongs to the logged-in
     * user. For example, [me] becomes [], which then shows the no-data info, while [me, other] is
     * returned unchanged. The passed list is changed in place, so it must support `remove`.
     */
    private List<LeaderboardModel> filterOnlyMe(List<LeaderboardModel> items) {
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (items != null && currentUser != null) {
            if (items.size() == 1) {
                if (items.get(0).getUserId().equals(currentUser.getObjectId())) {
                    items.remove(0);
                }
            }
        }

        return items;
    }

    private IApiManager _parseManager;

    private List<TimePeriodElement> initPeriodPicker() {
        // Labels come from one resource array and values from another. The helper pairs them by
        // position, so both arrays must line up.
        String[] pickerVAlues = App.getContext().getResources().getStringArray(R.array.period_picker_item_labels);
        loadPeriodValues();

        return TimePeriodPickerUtils.generateTimePeriodElemtsList(pickerVAlues, _periodPickerValues);
    }

    private void loadPeriodValues() {
        // Loaded once, then reused for both the picker and `loadData`.
        if (_periodPickerValues == null) {
            _periodPickerValues = App.getContext().getResources().getStringArray(R.array.period_picker_values);
        }
    }

    private void downloadDataForCurrentUser(String dateString) {
        _parseManager.getLeaderboard(dateString, _downloadDataCallback);
    }

    private void setDataToAdapter(List<LeaderboardModel> items) {
        // The no-internet and empty-title views are hidden only when there is data.
        // `loadItemsToView` still runs for null or empty lists, with newly built picker elements.
        if (items != null && !items.isEmpty()) {
            _leaderboardView.hideNoInternetConnection();
            _leaderboardView.hideEmptyLeaderboardTitle();
        }

        _leaderboardView.loadItemsToView(items, initPeriodPicker());
    }


    @Override
    public void timePeriodSelected(String label, float selectedValue) {
        // Only the numeric value decides the date. This path shows the indicator, not the full
        // progress view.
        String dateString = getDateForCurrentValue(selectedValue);
        _leaderboardView.showIndicator();
        downloadDataForCurrentUser(dateString);
    }

    @Override
    public void onItemClick(int position) {
        // The position must index the same filtered list stored by the download callback.
        LeaderboardModel leaderboardModel = _items.get(position);
        _leaderboardView.openUserProfileActivity(leaderboardModel.getUserId(),
                leaderboardModel.getName(), leaderboardModel.getBPhotoUrl()
        );
    }

    @Override
    public void usersUpdateExpected() {
        loadData();
    }

    private void loadData() {
        _leaderboardView.showProgress();

        loadPeriodValues();
        // A null index, -1, or an index past the values array leaves -1, which means no date
        // filter. Otherwise the entry is parsed. For example, if the entry at that index is "7",
        // the value is 7.0.
        Integer selectedIndex = _leaderboardView.getCurrentlySelectedTimePeriodPickerIndex();
        float pickerValue = -1;

        if (selectedIndex != null && selectedIndex != -1 && selectedIndex < _periodPickerValues.length) {
            pickerValue = Float.parseFloat(_periodPickerValues[selectedIndex]);
        }

        String dateString = getDateForCurrentValue(pickerValue);
        downloadDataForCurrentUser(dateString);
    }

    @Override
    public void onStart() {
        verifyInternetConnection();
    }

    @Override
    public void retryClicked() {
        // Clearing the flag first lets the no-connection label appear again if the retry also
        // finds no connection.
        _noInternetConnection = false;
        _leaderboardView.hideNoInternetConnection();
        loadData();

    }

    private boolean verifyInternetConnection() {
        // The label and progress change happen only on the first failed check after a reset.
        if (!InternetConnectionHelper.checkForInternetConnection(App.getContext())) {
            if (!_noInternetConnection) {
                _leaderboardView.hideProgress();
                _leaderboardView.showNoConnectionLabel();
                _noInternetConnection = true;
            }
        }
        return false;
    }

    private String getDateForCurrentValue(float currentValue) {
        String dateString = "";
        // -1 serves as "no period selected" and gives an empty date string. Any other value
        // becomes a date from the picker utility, formatted by `DateUtils`.
        if (currentValue != -1) {
            Date dateForTimePeriod = TimePeriodPickerUtils.getDateForTimePeriod(currentValue);
            dateString = DateUtils.getStringFromDate(dateForTimePeriod);
        }
        return dateString;
    }

    private void logMe(String msg) {
    }
}
