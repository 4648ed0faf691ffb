/*
 * Shows one row per integration from three parallel lists of titles, icon drawable ids and
 * connected flags, all read at the same position. Each row's layout carries its position as a tag.
 * A tap first checks for an internet connection, and with none it posts an event on the default
 * EventBus instead of acting. Otherwise the position picks the action: the first three rows go to
 * Facebook, Twitter and Google Fit handling, and later rows are matched by title. The Twitter path
 * links through Parse and asks the owner to refresh the list when the attempt ends.
 */
package com.lorrera.lorrera.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.twitter.ParseTwitterUtils;
import com.lorrera.lorrera.Activity.ShareSettings;
import com.lorrera.lorrera.EventBus.Application.UserBus;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;
import com.lorrera.lorrera.View.Integration.IPublishAdapterCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ConnectPublishAdapter extends RecyclerView.Adapter<ConnectPublishAdapter.ViewHolder> {

    /**
     * These are fixed row positions, so the lists must put these three integrations first, in this
     * order.
     */
    private static final int FB_POSITION = 0;
    private static final int TWITTER_POSITION = 1;
    private static final int GOOGLE_FIT_POSITION = 2;


    /**
     * Shared by every row; the tag set in setOnItemClick supplies the row position.
     */
    private View.OnClickListener _itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            if (!InternetConnectionHelper.checkForInternetConnection(activity)) {
                EventBus.getDefault().post(new UserBus().new InternetFragment());
            } else {
                selectAction(index);
            }
        }
    };

    /**
     * Receives the actions this adapter does not carry out itself, such as Facebook and Google Fit
     * linking, opening a selected integration, and the error toasts.
     */
    private IPublishAdapterCallback _publishActivityCallback;


    public class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.share_name)
        public TextViewCustomNormalFont text;
        @InjectView(R.id.icon)
        public ImageView icon;
        @InjectView(R.id.connected)
        public TextViewCustomLightFont connectText;
        @InjectView(R.id.main_layout)
        public RelativeLayout mainLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    // Adapter data
    private ArrayList<String> namesList;
    /**
     * Drawable resource ids, used for the row icon and passed on when a selected integration is
     * opened.
     */
    private ArrayList<Integer> icons;
    /**
     * Connected flag per row. getItemCount uses the size of namesList, so icons and connected must
     * be at least as long.
     */
    private ArrayList<Boolean> connected;
    private Activity activity;
    /**
     * Called after each Twitter link attempt so the owner can rebuild the list.
     */
    private OnListRefresh callback;

    public ConnectPublishAdapter(Activity activity, ArrayList<String> namesList,
                                 ArrayList<Integer> icons, ArrayList<Boolean> connected, OnListRefresh callback, IPublishAdapterCallback publishActivityCallback) {
        this.namesList = namesList;
        this.icons = icons;
        this.connected = connected;
        this.activity = activity;
        this.callback = callback;
        this._publishActivityCallback = publishActivityCallback;
    }

    private void selectAction(int position) {
        switch (position) {
            case FB_POSITION:
                _publishActivityCallback.linkWithFacebook();
                break;
            case TWITTER_POSITION:
                linkUnlinkTwitter();
                break;
            case GOOGLE_FIT_POSITION:
                _publishActivityCallback.initGoogleFitIntegration();
                break;

            default:
                selectClickedElement(position);
                break;

        }
    }

    public void setInactive(int position) {
        // Removing and then inserting at the same index replaces the flag in place and leaves
        // other rows' indices unchanged. A position past the end throws, and no refresh is
        // triggered.
        Boolean removedValue = connected.remove(position);
        connected.add(position, false);
    }

    /**
     * Same replace-in-place as setInactive, storing true instead.
     */
    public void setActive(int position) {
        Boolean removedValue = connected.remove(position);
        connected.add(position, true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        String name = namesList.get(position);
        Integer icon = icons.get(position);
        Boolean connect = connected.get(position);

        holder.text.setText(name);
        holder.connectText.setText(getConnectedName(connect));
        // icon is a drawable resource id, resolved against the activity.
        holder.icon.setImageDrawable(ContextCompat.getDrawable(activity, icon));
        setOnItemClick(position, holder.mainLayout);
    }

    @Override
    public int getItemCount() {
        return namesList.size();
    }

    /**
     * Maps the flag to the localized connected or not-connected label.
     */
    private String getConnectedName(boolean connected) {
        if (connected)
            return activity.getString(R.string.settings_integrations_state_connected);
        else
            return activity.getString(R.string.settings_integrations_state_not_connected);
    }

    private void setOnItemClick(int position, View item) {
        item.setTag(position);
        item.setOnClickListener(_itemClickListener);
    }


    private void linkUnlinkTwitter() {
        // If the account is already linked, this opens the share settings screen with an action
        // extra naming Twitter instead of linking again.
        if (ParseTwitterUtils.isLinked(ParseUser.getCurrentUser())) {
            Intent intent = new Intent(activity, ShareSettings.class);
            intent.putExtra("action", GlobalConstant.TWITTER);
            activity.startActivity(intent);

        } else {
            ParseTwitterUtils.link(ParseUser.getCurrentUser(), activity, new SaveCallback() {
                @Override
                public void done(ParseException ex) {
                    // A failure whose trimmed, lower-cased message contains "another" is treated
                    // as the account being linked elsewhere. Cookies are cleared, the link is
                    // undone in the background, and an alert names Twitter by replacing the #name#
                    // placeholder.
                    if (ex != null && ex.getMessage() != null && ex.getMessage().trim().toLowerCase().contains("another")) {
                        CookieManager.getInstance().removeAllCookie();
                        ParseTwitterUtils.unlinkInBackground(ParseUser.getCurrentUser());
                        AppFunction.showInfoAlert(activity, "", ResourceStringFormat.format(activity.getString(R.string.validation_account_already_linked), new String[]{"#name#"}, new String[]{activity.getString(R.string.settings_integrations_twitter)}), activity.getString(R.string.forms_button_ok));

                    } else if (ex != null) {
                        _publishActivityCallback.showTwitterErrorToast();
                        Log.d("ConnectPublishAdapter", String.valueOf(ex.getMessage()));
                    }
                    // Runs on success and on either kind of failure, so the list is refreshed
                    // whatever the outcome.
                    callback.refreshList();
                }
            });
        }
    }

    private void selectClickedElement(int position) {
        // Titles are compared case-insensitively with two resource strings. Those two integrations
        // only show an error toast; every other row opens its screen with its position and icon.
        String titleName = namesList.get(position);
        String endomondoName = activity.getResources().getString(R.string.settings_integrations_endomondo);
        String swimmName = activity.getResources().getString(R.string.settings_integrations_swim_com);

        if (titleName.toLowerCase().equals(endomondoName.toLowerCase())) {
            _publishActivityCallback.showEndomondoErrorToast();
        } else if (titleName.toLowerCase().equals(swimmName.toLowerCase())) {
            _publishActivityCallback.showSwimmErrorToast();
        } else {
            _publishActivityCallback.openSelectedActivity(position, icons.get(position));
        }
    }

    /**
     * Expires each Twitter site cookie by writing its name with an empty value and a past expiry.
     * The change is then persisted through CookieSyncManager before API 21, and through flush from
     * 21 on.
     */
    private void clearTwitterData() {

        CookieManager manager = CookieManager.getInstance();

        if (android.os.Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(activity);
        }

        String getCookie = manager.getCookie("https://twitter.com");
        // Pairs are split on ";" and then on "=", and only the trimmed cookie name is kept.
        String[] cookies = getCookie.split(";");
        for (String cookie : cookies) {
            String[] cookieparts = cookie.split("=");
            manager.setCookie("https://twitter.com", cookieparts[0].trim() + "=; Expires=Wed, 31 Dec 2000 23:59:59 GMT");
        }

        if (android.os.Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            manager.flush();
        }
    }

    /**
     * Implemented by the owner of the list; refreshList is called after a Twitter link attempt
     * finishes.
     */
    public interface OnListRefresh {
        void refreshList();
    }
}
