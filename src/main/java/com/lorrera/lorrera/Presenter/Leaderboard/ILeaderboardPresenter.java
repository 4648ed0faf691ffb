package com.lorrera.lorrera.Presenter.Leaderboard;

public interface ILeaderboardPresenter {

    /**
     * selectedValue is a period value from the picker; -1 means no period.
     */
    void timePeriodSelected(String label, float selectedValue);

    void onItemClick(int position);

    void usersUpdateExpected();

    /**
     * Check status of the internet connection
     */
    void onStart();
    /**
     * Retry button clicked. Reset connection state and start loading data
     */
    void retryClicked();
}
