/*
 * Posts a status with an image to Twitter off the main thread, then reports back to a history
 * fragment. The caller runs the task with a Bitmap. doInBackground posts it through twitter4j,
 * using credentials taken from ParseTwitterUtils, and records the outcome in failed. onPostExecute
 * then runs on the UI thread; it shows a confirmation and pops the fragment's back stack only if
 * the fragment is still attached.
 */
package com.lorrera.lorrera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.parse.ParseUser;
import com.parse.twitter.ParseTwitterUtils;
import com.lorrera.lorrera.Fragments.SingleHistoryMenuFragment;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.ResourceStringFormat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterStatusUpdater extends AsyncTask<Bitmap, String, Void> {
    /**
     * Weak, so a running task does not keep the fragment alive after it is gone.
     */
    private final WeakReference<SingleHistoryMenuFragment> mainFragmentWeakRef;
    private String twitterStatus;
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask makes background results
     * visible to onPostExecute.
     */
    private boolean failed;

    public TwitterStatusUpdater(SingleHistoryMenuFragment singleHistoryMenuFragment, String twitterStatus) {
        super();
        this.mainFragmentWeakRef = new WeakReference<>(singleHistoryMenuFragment);
        this.twitterStatus = twitterStatus;
    }

    @Override
    protected Void doInBackground(Bitmap... params) {
        // Only the first Bitmap is used, and execute must pass at least one.
        failed = !updateTwitterStatus(params[0], twitterStatus);
        return null;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Void result) {
        Activity activity;
        // The fragment must still be attached for getActivity and getString to be usable.
        if (this.mainFragmentWeakRef.get() != null && this.mainFragmentWeakRef.get().isAdded()){
            activity = this.mainFragmentWeakRef.get().getActivity();
            // updateTwitterStatus returns true when no account is linked, so this second link
            // check keeps the message from showing when nothing was posted.
            if (!failed && ParseTwitterUtils.isLinked(ParseUser.getCurrentUser())) {
                AppFunction.showInfoAlert(activity, null,
                        ResourceStringFormat.format(
                                activity.getString(R.string.trainingcard_options_share_posted),
                                new String[]{"#service#"},
                                new String[]{
                                        activity.getString(R.string.settings_integrations_twitter)
                                }),
                        activity.getString(R.string.forms_button_ok));
                // The back stack is popped only while the activity is not finishing.
                if (activity != null && !activity.isFinishing()) {
                    this.mainFragmentWeakRef.get().getFragmentManager().popBackStackImmediate();
                }
            }
        }
    }

    private static boolean updateTwitterStatus(Bitmap bitmap, String twitterStatus) {

        // Without a linked Twitter account nothing is posted. After a TwitterException, which is
        // printed, false is returned.
        if (ParseTwitterUtils.isLinked(ParseUser.getCurrentUser())) {
            // A new client is built on each call from the current Parse-held credentials.
            TwitterFactory factory = new TwitterFactory(
                    getConfigurationBuilder().build());
            Twitter twitter = factory.getInstance();
            StatusUpdate status = new StatusUpdate(twitterStatus);
            // The image is attached under the name "chart".
            status.setMedia("chart", convertBitmapIntoInputStream(bitmap));
            try {
                twitter.updateStatus(status);
            } catch (TwitterException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }


    /**
     * All four OAuth values come from the Twitter session held by ParseTwitterUtils.
     */
    private static ConfigurationBuilder getConfigurationBuilder() {
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setDebugEnabled(true)
                .setOAuthConsumerKey(
                        ParseTwitterUtils.getTwitter().getConsumerKey())
                .setOAuthConsumerSecret(
                        ParseTwitterUtils.getTwitter().getConsumerSecret())
                .setOAuthAccessToken(
                        ParseTwitterUtils.getTwitter().getAuthToken())
                .setOAuthAccessTokenSecret(
                        ParseTwitterUtils.getTwitter().getAuthTokenSecret());
        return builder;
    }

    private static ByteArrayInputStream convertBitmapIntoInputStream(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 has no effect; the whole encoded image is
        // kept in memory.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        byte[] byteArray = stream.toByteArray();
        ByteArrayInputStream is = new ByteArrayInputStream(byteArray);
        return is;
    }



}
