/*
 * Loads the current user's workout history (records with no deletedAt, newest workoutStartedAt
 * first) from Parse in pages of 1000 and shows it in a list. It reads from the server, or from the
 * local datastore when offline or after a server error. An empty result clears a stored flag and
 * posts a refresh event; a non-empty result is shown, and when online it is pinned locally and
 * then checked against every locally stored record, re-saving those records when counts or ids
 * differ. The trainings list is shared by the loader, the item click listener and the sync step.
 * The views must be bound before loading starts.
 */
package com.lorrera.lorrera.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.lorrera.lorrera.Activity.HistorySingleTrainingActivity;
import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.Adapters.HistoryTrainingAdapter;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.EventBus.Application.UserBus;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {

    /**
     * Set only by newInstance and holds the last instance it made; creating the fragment any other
     * way leaves this untouched.
     */
    public static HistoryFragment fragment;
    @InjectView(R.id.history_list_view)
    ListView workoutListView;
    @InjectView(R.id.new_history_progress)
    RelativeLayout progressBar;

    /**
     * Stays null until a page loads. The first page replaces it with the list the query returned,
     * and later pages are appended to that same list.
     */
    List<UserHistory> trainings = null;
    HistoryTrainingAdapter adapter;

    public static HistoryFragment newInstance() {
        fragment = new HistoryFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_history, container, false);
        // Binding has to come first because getAllTraining touches progressBar straight away and
        // the click listener is set on workoutListView.
        ButterKnife.inject(this, view);
        getAllTraining(0, false);
        setOnItem();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after a non-empty load has gone through prepareList.
        if (adapter != null) {
            adapter.notifyDataSetChanged();

        }
    }

    private void setOnItem() {
        workoutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used as an index into trainings, which is safe because the
                // adapter is built over that same list.
                if (getActivity() instanceof RootActivity &&
                        trainings != null && trainings.size() > 0) {

                    Intent intent = new Intent(getActivity(), HistorySingleTrainingActivity.class);

                    // A record that has never been saved has no object id, so its hashCode is sent
                    // instead. The first record's hash is only logged.
                    if (trainings.get(position).getObjectId() != null) {
                        intent.putExtra("id", trainings.get(position).getObjectId());
                    } else {
                        int id_old = trainings.get(0).hashCode();
                        intent.putExtra("hashCode", trainings.get(position).hashCode());
                        Log.d("Hash", id_old + " ");
                    }

                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
    }

    /**
     * skip is the number of records already loaded, and isLocal forces the local datastore. For
     * example, 2500 records load at skip 0 (1000 returned), then skip 1000 (1000), then skip 2000
     * (500), and the last page ends the recursion.
     */
    private void getAllTraining(final int skip, final boolean isLocal) {
        showProgressBar();
        ParseQuery<UserHistory> query = ParseQuery.getQuery("UserHistory");
        query.whereEqualTo("userId", ParseUser.getCurrentUser());
        query.whereDoesNotExist("deletedAt");
        query.orderByDescending("workoutStartedAt");
        query.setLimit(1000);
        query.setSkip(skip);
        // An offline device reads locally even on the first call, while isLocal is still false.
        if (!InternetConnectionHelper.checkForInternetConnection(getActivity())
                || isLocal){
            query.fromLocalDatastore();
        }
        query.findInBackground(new FindCallback<UserHistory>() {
            @Override
            public void done(List<UserHistory> li, ParseException e) {
                if (e == null && li != null) {
                    // The first page becomes the list itself, replacing one an earlier view
                    // loaded; later pages are appended. A full page of 1000 fetches the next.
                    if (skip == 0) {
                        trainings = li;
                    } else {
                        trainings.addAll(li);
                    }
                    if (li.size() == 1000) {
                        getAllTraining(trainings.size(), isLocal);
                        return;
                    }

                    // An empty result counts as "no history" only when the device is online or the
                    // read was forced local. When offline with isLocal still false, an empty list
                    // falls to the else branch and an empty list is shown. The return leaves the
                    // progress bar visible.
                    if ((trainings == null || trainings.size() == 0)
                            && (InternetConnectionHelper.checkForInternetConnection(getActivity()) || isLocal)) {
                        SharePreferencesHelper.getInstance(getActivity()).setBoolean(GlobalConstant.IS_HISTORY, false);
                        EventBus.getDefault().post(new UserBus().new RefreshViewPager());
                        return;
                    } else {

                        hideProgressBar();
                        prepareList();
                        // Pinning runs only online, and so does the sync that follows it.
                        if (InternetConnectionHelper.checkForInternetConnection(
                                getActivity())) {
                            Log.d("PIN", "To pin: " + String.valueOf(trainings.size()));
                            ParseObject.pinAllInBackground(trainings, new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null) {
                                        Log.d("PIN", "Done");
                                        List<UserHistory> offlineWorkouts = new ArrayList<UserHistory>();
                                        // The sync starts only after pinning succeeds, so the
                                        // local datastore already holds the records just loaded.
                                        // It begins with a new empty accumulator at skip 0.
                                        HistoryFragment.this.syncOfflineToOnline(offlineWorkouts,0);
                                    } else {
                                        Log.d("PIN", e.getMessage());
                                    }
                                }
                            });
                        }
                    }

                } else {
                    // On an error or a null list, the load is retried once from the local
                    // datastore, starting again at skip 0 even if the failure came mid-paging. If
                    // that local read fails too, nothing more happens and the progress bar stays
                    // shown.
                    if (!isLocal)
                        getAllTraining(0, true);
                }
            }

        });


    }

    /**
     * offlineWorkouts gathers every local page across the recursive calls, and each next skip
     * equals its current size.
     */
    private void syncOfflineToOnline(final List<UserHistory> offlineWorkouts, int skip) {

        // When offline, it returns without logging anything more than this and without retrying
        // later.
        if (!InternetConnectionHelper.checkForInternetConnection(getActivity())) {
            Log.d("SyncOfflineToOnline", "No Internet Connection");
            return;
        }

        ParseQuery<UserHistory> query = ParseQuery.getQuery("UserHistory");
        query.whereEqualTo("userId", ParseUser.getCurrentUser());
        query.whereDoesNotExist("deletedAt");
        query.orderByDescending("workoutStartedAt");
        query.setLimit(1000);
        query.setSkip(skip);
        query.fromLocalDatastore();

        query.findInBackground(new FindCallback<UserHistory>() {
            @Override
            public void done(List<UserHistory> li, ParseException e) {
                if (e == null && li != null) {
                    offlineWorkouts.addAll(li);
                    if (li.size() == 1000) {
                        syncOfflineToOnline(offlineWorkouts, offlineWorkouts.size());
                        return;
                    } else {
                        // The ids of the records loaded by getAllTraining are compared with the
                        // local ids using List.contains, which is a linear scan per local record.
                        List<String> onlineIds = new ArrayList<>();
                        for (int i=0; i < trainings.size(); i++){
                            onlineIds.add(trainings.get(i).getObjectId());
                        }
                        Log.d("SyncOfflineToOnline", "onlineIds = " + onlineIds);
                        List<String> offlineIds = new ArrayList<>();
                        for (int i=0; i<offlineWorkouts.size(); i++){
                            offlineIds.add(offlineWorkouts.get(i).getObjectId());
                            // A local record whose id is not among the loaded ones is refetched in
                            // the background. Its result is not awaited before the save loop
                            // below.
                            if (!onlineIds.contains(offlineWorkouts.get(i).getObjectId())){
                                /** Refetch if can't find it on server */
                                offlineWorkouts.get(i).fetchInBackground();
                            }
                        }
                        Log.d("SyncOfflineToOnline", "offlineIds = " + offlineIds);
                        // What remains is the local ids missing from the loaded set; a null id of
                        // an unsaved record remains unless some loaded record also has a null id.
                        offlineIds.removeAll(onlineIds);
                        Log.d("SyncOfflineToOnline", "offlineIds.removeAll(onlineIds) = " + offlineIds);
                        Log.d("SyncOfflineToOnline", "offlineIds.size() = " + offlineIds.size());



                        /**Sync local with remote*/
                        int offlineLength = offlineWorkouts.size();
                        int onlineLength = trainings.size();
                        // Sync is skipped only when the counts match and every local id was
                        // loaded. For example, 10 local and 10 loaded records, one of them local
                        // with a null id, leave offlineIds as [null], so all 10 are saved.
                        if (offlineLength == onlineLength && offlineIds.size() == 0){
                            Log.d("SyncOfflineToOnline", "Sizes Match, Sync Not Needed, Length = " + offlineLength);
                        } else {
                            Log.d("SyncOfflineToOnline", "Sizes Don't Match, Offline = " + offlineLength +
                                    "; Online = " + onlineLength +
                                    "; Sync Processing...");
                            // Every local record is saved, not only the ones that differ. Each
                            // save runs on its own, and the callbacks may finish in any order.
                            for (int i=0; i<offlineLength; i++){
                                final int offlineWorkoutsCurrent = i;
                                final UserHistory history = offlineWorkouts.get(i);

                                history.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            // After a successful save, records marked deleted are
                                            // removed from the local datastore and all others are
                                            // pinned again.
                                            if (history.getDeletedAt() == null) {
                                                Log.d("SyncOfflineToOnline", "Record #" + offlineWorkoutsCurrent + " saved - id #" + history.getObjectId() + " - pin");
                                                history.pinInBackground();
                                            } else {
                                                Log.d("SyncOfflineToOnline", "Record #" + offlineWorkoutsCurrent + " saved - id #" + history.getObjectId() + " - deleted, unpin");
                                                history.unpinInBackground();
                                            }
                                        } else {
                                            Log.d("SyncOfflineToOnline", "Record #" + offlineWorkoutsCurrent + " failed: " + e.toString());
                                            // The error message is matched as an exact string. Any
                                            // other failure is only logged, and the record stays
                                            // pinned, so the next sync saves it again.
                                            if ("Duplicate UserHistory object!".equals(e.getMessage())){
                                                Log.d("SyncOfflineToOnline", "Record #" + offlineWorkoutsCurrent + " unpin");
                                                history.unpinInBackground();
                                            } else {
                                                Log.d("SyncOfflineToOnline", "Record #" + offlineWorkoutsCurrent + " to retry");
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }

        });

    }

    private void prepareList() {
        if (trainings != null) {
            // A new adapter is built on each load and wraps the trainings list object itself, not
            // a copy made here.
            adapter = new HistoryTrainingAdapter(getActivity(), trainings, false);
            workoutListView.setAdapter(adapter);
        }

    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }



}
