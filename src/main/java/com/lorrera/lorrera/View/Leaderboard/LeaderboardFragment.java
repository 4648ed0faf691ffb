/*
 * Hosts the leaderboard screen: it inflates the layout, binds views, installs a vertical list and
 * creates the presenter, then carries out the presenter's display commands. Period choices from
 * the list header, row taps and the retry button each reach the presenter through a listener
 * field. A flag records whether the offline label is up, so the empty-data message cannot cover
 * it. The add-followers and profile screens are started for a result, and a returned
 * RESULT_USERS_UPDATED makes the presenter reload.
 */
package com.lorrera.lorrera.View.Leaderboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorrera.lorrera.Activity.AddFollowersActivity;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.Model.Models.Leaderboard.LeaderboardModel;
import com.lorrera.lorrera.Presenter.Leaderboard.ILeaderboardPresenter;
import com.lorrera.lorrera.Presenter.Leaderboard.LeaderboardPresenter;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.ProgressManager;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.Utils.ShowHideTutorialEvent;
import com.lorrera.lorrera.View.CustomView.TimePeriodPicker.IOptionsSelectedListener;
import com.lorrera.lorrera.View.CustomView.TimePeriodPicker.TimePeriodElement;
import com.lorrera.lorrera.View.CustomView.TimePeriodPicker.TimePeriodPickerView;
import com.lorrera.lorrera.View.Leaderboard.Recycler.IOnLeaderboardItemClickListener;
import com.lorrera.lorrera.View.Leaderboard.Recycler.LeaderBoardAdapter;
import com.lorrera.lorrera.View.Profile.ProfileActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LeaderboardFragment extends Fragment implements ILeaderboardView {

    /**
     * Request code for both child screens; onActivityResult ignores it and checks only the result
     * code.
     */
    public static final int REQUEST_CODE_USERS_UPDATED = 99;
    public static final int RESULT_USERS_UPDATED = 200;
    private Context context;
    @InjectView(R.id.leader_board_recycler_view)
    RecyclerView _leaderBoardRecyclerView;
    @InjectView(R.id.empty_leader_board_title)
    TextViewCustomLightFont _emptyLeaderBoardTitle;
    @InjectView(R.id.progress_view)
    View _progressView;
    @InjectView(R.id.no_internet_label)
    View _noConnectionLabel;
    private LeaderBoardAdapter _leaderBoardAdapter;
    private ILeaderboardPresenter _presenter;
    private TimePeriodPickerView _timePeriodPickerView;
    private View _retryButton;
    /**
     * True between showNoConnectionLabel and hideNoInternetConnection; while set, showNoDataInfo
     * does nothing.
     */
    private boolean _noConnectionLabelVisible = false;

    /**
     * The picker index is dropped; only the label and hours reach the presenter.
     */
    private IOptionsSelectedListener _timePeriodSelectedListener = new IOptionsSelectedListener() {
        @Override
        public void timePeriodSelected(int i, String label, float hours) {
            _presenter.timePeriodSelected(label, hours);
        }
    };

    /**
     * Only the item index is forwarded, not the model.
     */
    private IOnLeaderboardItemClickListener _onItemClickListener = new IOnLeaderboardItemClickListener() {
        @Override
        public void onItemClick(int position, LeaderboardModel leaderboardModel) {
            _presenter.onItemClick(position);
        }
    };

    /**
     * Attached to the retry button only while the offline label is shown.
     */
    private View.OnClickListener _retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            _presenter.retryClicked();
        }
    };

    public LeaderboardFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Order matters: views must be bound before initViews and setLayoutManager use them, and
        // the presenter comes last so usersUpdateExpected runs against a fully set-up view.
        View rootView = inflater.inflate(
                R.layout.fragment_leaderboard, container, false);
        ButterKnife.inject(this, rootView);

        context = getActivity();
        initViews(rootView);
        setLayoutManager();
        showHideSnippet(true);
        initPresenter();

        return rootView;
    }

    private void initViews(View rootView) {
        _retryButton = rootView.findViewById(R.id.retry_button);
    }

    /**
     * Posts a ShowHideTutorialEvent on the default EventBus; showing or hiding the snippet is left
     * to its subscribers.
     */
    public void showHideSnippet(boolean show) {
        EventBus.getDefault().post(new ShowHideTutorialEvent(show));
    }

    @Override
    public void showNoDataInfo() {
        // The offline label takes precedence: while it is shown, an empty result leaves the views
        // as the offline state set them.
        if (!_noConnectionLabelVisible) {
            _leaderBoardRecyclerView.setVisibility(View.GONE);
            _emptyLeaderBoardTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideNoDataInfo() {
        _leaderBoardRecyclerView.setVisibility(View.VISIBLE);
        _emptyLeaderBoardTitle.setVisibility(View.GONE);
    }

    @Override
    public void showNoConnectionLabel() {
        // Sets the flag first so a later showNoDataInfo cannot replace this state, then hides the
        // title, snippet and list and arms the retry button.
        _noConnectionLabelVisible = true;
        _emptyLeaderBoardTitle.setVisibility(View.GONE);
        _noConnectionLabel.setVisibility(View.VISIBLE);
        showHideSnippet(false);
        _leaderBoardRecyclerView.setVisibility(View.GONE);

        _retryButton.setOnClickListener(_retryClickListener);
    }

    @Override
    public void showProgress() {
        _progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        _progressView.setVisibility(View.GONE);
    }

    @Override
    public void hideNoInternetConnection() {
        // Clears the flag and detaches the retry listener; the list and title are left for the
        // presenter to restore.
        _noConnectionLabelVisible = false;
        _noConnectionLabel.setVisibility(View.GONE);
        _retryButton.setOnClickListener(null);
    }

    private void initPresenter() {
        // Creates the presenter once per fragment instance, so a recreated view, or one registered
        // through registerPresenter, keeps its presenter; a new one starts by requesting a user
        // update.
        if (_presenter == null) {
            _presenter = new LeaderboardPresenter(this, new ParseFunction());
            _presenter.usersUpdateExpected();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        _leaderBoardRecyclerView.setLayoutManager(mLayoutManager);
    }

    public void addToLeaderBoardClicked() {
        openLeaderBoardActivity();
    }

    private void openLeaderBoardActivity() {
        context = getActivity();
        Intent intent = new Intent(context, AddFollowersActivity.class);
        startActivityForResult(intent, REQUEST_CODE_USERS_UPDATED);
        getActivity().overridePendingTransition(R.anim.show_alpha_animation, R.anim.scale_center_animation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode only, so either child screen returning RESULT_USERS_UPDATED
        // triggers a reload; other results, including a cancel, are ignored.
        switch (resultCode) {
            case RESULT_USERS_UPDATED:
                _presenter.usersUpdateExpected();
                break;
            default:
                break;
        }
    }

    @Override
    public void registerPresenter(LeaderboardPresenter presenter) {
        _presenter = presenter;
    }

    @Override
    public void loadItemsToView(List<LeaderboardModel> items, List<TimePeriodElement> timePeriodElements) {

        // Builds a new adapter on every call, so the header and its picker are recreated and an
        // earlier picker reference goes stale.
        _leaderBoardAdapter = new LeaderBoardAdapter(context, timePeriodElements, _timePeriodSelectedListener);
        _leaderBoardAdapter.setData(items);
        _leaderBoardAdapter.setOnItemClickListener(_onItemClickListener);

        _leaderBoardRecyclerView.setAdapter(_leaderBoardAdapter);
        _leaderBoardRecyclerView.setHasFixedSize(true);
        _leaderBoardAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRecycler() {
        _leaderBoardRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyLeaderboardTitle() {
        _emptyLeaderBoardTitle.setVisibility(View.GONE);
    }

    @Override
    public void setupTimePeriodPicker(List<TimePeriodElement> timePeriodElements) {
        // Takes the picker from the adapter's header; it is null until the header row has been
        // created, and the passed elements are not used here.
        _timePeriodPickerView = _leaderBoardAdapter.getPeriodPicker();
    }

    @Override
    public int getCurrentlySelectedTimePeriodPickerIndex() {
        // Reads the stored selection through the picker's static helper, so it works before the
        // header exists.
        int result = TimePeriodPickerView.getPreviouslySelectedIndex(context, null);
        return result;
    }

    @Override
    public void showIndicator() {
        ProgressManager.showProgress(context);
    }

    @Override
    public void hideIndicator() {
        ProgressManager.hideProgress();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter already exists here because onCreateView, which creates it, runs before
        // onStart.
        _presenter.onStart();
    }

    @Override
    public void openUserProfileActivity(String userId, String bName, String bPhotoUrl) {
        Intent i = new Intent(context, ProfileActivity.class);
        i.putExtra("userId", userId);
        i.putExtra("userName", bName);
        i.putExtra("avatarUrl", bPhotoUrl);
        // Started for a result so a profile screen returning RESULT_USERS_UPDATED reloads the
        // list.
        startActivityForResult(i, REQUEST_CODE_USERS_UPDATED);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
