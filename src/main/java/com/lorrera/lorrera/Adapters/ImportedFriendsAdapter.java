/*
 * Shows imported Facebook friends followed by phone-book contacts as one RecyclerView list of
 * selectable rows, each with a name, rank points, a rounded avatar and a check icon. Adapter
 * positions below the Facebook list size map to that list, and the rest map to contacts at an
 * offset. getItemViewType picks a header, normal or end layout from the same positions. Tapping a
 * row flips the model's selection flag, reports it to the item listener and rebinds every row. The
 * lists and the context are static, so all instances share them and each constructor call replaces
 * them.
 */
package com.lorrera.lorrera.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.lorrera.lorrera.Model.Models.Leaderboard.LeaderboardModel;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.RoundedImage;
import com.lorrera.lorrera.Utils.StringUtils;
import com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep.Recycler.IAddToLeaderboardItemClickListener;
import com.lorrera.lorrera.View.AddToLeaderBoard.SecondStep.Recycler.ImportedFriendsToFollowViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ImportedFriendsAdapter extends RecyclerView.Adapter<ImportedFriendsToFollowViewHolder> {

    /**
     * Fixed tag put on the check image at every bind.
     */
    private static final String CHECKBOX_TAG = "checkBox";
    /**
     * View type values only select a layout in onCreateViewHolder; TYPE_FB_NORMAL has no case
     * there and gets the default normal layout.
     */
    private static final int TYPE_FB_NORMAL = 1;
    private static final int TYPE_PHONEBOOK_HEADER = 3;
    private static final int TYPE_FB_HEADER_END = 7;
    private static final int TYPE_FB_HEADER = 2;
    private static final int TYPE_END = 6;
    private static final int TYPE_PHONEBOOK_WHITOUT_SNIPPET_HEADER = 5;
    private static final int TYPE_NORMAL = 4;
    /**
     * Static and shared by all instances; binds use it for Picasso and string lookups.
     */
    private static Context _context;
    /**
     * Static, so a later constructor call replaces these lists for every existing adapter. Rows
     * bind by index into them, so their sizes must match what the list was last notified about.
     */
    private static List<LeaderboardModel> _facebookFriends = new ArrayList<>();
    private static List<LeaderboardModel> _phonebookContacts = new ArrayList<>();
    private IAddToLeaderboardItemClickListener _itemClickListener;

    public ImportedFriendsAdapter(Context context,
                                  List<LeaderboardModel> facebookFriends,
                                  List<LeaderboardModel> phonebookContacts,
                                  IAddToLeaderboardItemClickListener itemListener) {
        _facebookFriends = facebookFriends;
        _phonebookContacts = phonebookContacts;
        // Keeps the application context so the static field does not hold on to the caller's
        // context, such as an activity.
        _context = context.getApplicationContext();
        _itemClickListener = itemListener;
    }

    /**
     * The tag is the row's index in _facebookFriends, which equals its adapter position. The
     * listener gets the new state before the model is updated, so isSelected() still returns the
     * old value during the callback.
     */
    private View.OnClickListener _facebookFriendClickListener = new View
            .OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            LeaderboardModel facebookFriendSelected = _facebookFriends.get
                    (pos);
            boolean friendSelected = !facebookFriendSelected.isSelected();
            _itemClickListener.onAddToLeaderboardUserItemClicked(
                    facebookFriendSelected, friendSelected);
            facebookFriendSelected.setIsSelected(friendSelected);
            // Rebinding every row redraws the check icon from the updated flag.
            notifyDataSetChanged();
        }
    };
    /**
     * The tag is the index in _phonebookContacts, that is, the adapter position minus the Facebook
     * count. Here the model is updated before the listener call, so the callback already sees the
     * new value.
     */
    private View.OnClickListener _phoneBookItemClick = new View
            .OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            LeaderboardModel phoneFriendSelected = _phonebookContacts.get
                    (pos);
            boolean friendSelected = !phoneFriendSelected.isSelected();
            phoneFriendSelected.setIsSelected(friendSelected);
            _itemClickListener.onAddToLeaderboardUserItemClicked(
                    phoneFriendSelected, friendSelected);
            notifyDataSetChanged();
        }
    };

    /**
     * Maps each type from getItemViewType to its row layout, and every layout uses the same holder
     * class. Types without a case, including TYPE_FB_NORMAL, get the normal item layout.
     */
    @Override
    public ImportedFriendsToFollowViewHolder onCreateViewHolder(ViewGroup
                                                                        parent, int viewType) {
        View itemView;
        switch (viewType) {
            case TYPE_FB_HEADER:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.imported_fb_header_item, parent, false);
                break;
            case TYPE_PHONEBOOK_HEADER:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.imported_phonebook_header_item,
                                parent, false);
                break;
            case TYPE_NORMAL:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.imported_normal_item, parent, false);
                break;
            case TYPE_PHONEBOOK_WHITOUT_SNIPPET_HEADER:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.imported_phonebook_no_snippet_header_item, parent, false);
                break;
            case TYPE_END:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.imported_normal_end_item, parent, false);
                break;
            case TYPE_FB_HEADER_END:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.imported_fb_header_end_item, parent, false);
                break;
            default:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.imported_normal_item, parent, false);
                break;
        }
        return new ImportedFriendsToFollowViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ImportedFriendsToFollowViewHolder holder, int
            position) {
        String profileName;
        String profileTotalPoints;
        String bPhotoUrl;
        // Example with 3 friends and 2 contacts: position 1 binds friend 1, and position 4 binds
        // contact 4 - 3 = 1.
        if (position < _facebookFriends.size()) {
            profileName = _facebookFriends.get(position).getName();
            profileTotalPoints = _facebookFriends.get(position).getRankPoints
                    ().toString();
            bPhotoUrl = _facebookFriends.get(position).getBPhotoUrl();
            setCheckIcon(holder, _facebookFriends.get(position).isSelected());
            // The tag and listener are set again on each bind, because a recycled holder may come
            // from a row of the other list.
            holder.itemRootLayout.setTag(position);
            holder.itemRootLayout.setOnClickListener(_facebookFriendClickListener);
        } else {
            int newListPosition = position - _facebookFriends.size();
            profileName = _phonebookContacts.get(newListPosition).getName();
            profileTotalPoints = _phonebookContacts.get(newListPosition)
                    .getRankPoints().toString();
            bPhotoUrl = _phonebookContacts.get(newListPosition).getBPhotoUrl();
            setCheckIcon(holder, _phonebookContacts.get(newListPosition)
                    .isSelected());
            // Stores the contact-list index, not the adapter position, because _phoneBookItemClick
            // indexes _phonebookContacts directly.
            holder.itemRootLayout.setTag(newListPosition);
            holder.itemRootLayout.setOnClickListener(_phoneBookItemClick);
        }
        holder.profileNameSurname.setText(profileName);
        setProfileTotalPoints(holder, profileTotalPoints);
        setIcon(holder, bPhotoUrl);
        holder.checkedOrUncheckedImageView.setTag(CHECKBOX_TAG);
    }

    /**
     * Joins the points with the short-values label through StringUtils. For null or empty points
     * the text view is left as it was.
     */
    private void setProfileTotalPoints(ImportedFriendsToFollowViewHolder
                                               holder, String profileTotalPoints) {
        if (profileTotalPoints != null && !profileTotalPoints.isEmpty()) {
            String points = StringUtils.setLabelWithValue
                    (profileTotalPoints, _context.getString(R.string
                            .shortvalues_swimflow));
            holder.profileTotalPoints.setText(points);
        }
    }

    /**
     * Picasso shows the placeholder while loading and on error, and rounds the image. A null or
     * empty URL sets the placeholder directly, so a recycled holder does not keep the previous
     * row's photo.
     */
    private void setIcon(ImportedFriendsToFollowViewHolder holder, String
            iconUrl) {
        if (iconUrl != null && !iconUrl.isEmpty()) {
            Picasso.with(_context).load(iconUrl)
                    .placeholder(R.drawable.avatar_placeholder)
                    .error(R.drawable.avatar_placeholder)
                    .transform(new RoundedImage(false, 0))
                    .into(holder.profilePhoto);
        } else {
            holder.profilePhoto.setImageResource(R.drawable.avatar_placeholder);
        }
    }

    private void setCheckIcon(ImportedFriendsToFollowViewHolder holder, boolean
            isSelected) {
        if (isSelected) {
            holder.checkedOrUncheckedImageView.setImageResource(R.drawable
                    .icon_checked);
        } else {
            holder.checkedOrUncheckedImageView.setImageResource(R.drawable
                    .icon_unchecked);
        }
    }

    /**
     * Headers add no items: the first row of a section both shows a person and uses a header
     * layout.
     */
    @Override
    public int getItemCount() {
        return _facebookFriends.size() + _phonebookContacts.size();
    }

    /**
     * Checks run in order and the first match wins. With 3 friends and 2 contacts (count 5): 0 is
     * TYPE_FB_HEADER, 1 and 2 are TYPE_FB_NORMAL, 3 is TYPE_PHONEBOOK_WHITOUT_SNIPPET_HEADER and 4
     * is TYPE_END. With no friends and 3 contacts: 0 is TYPE_PHONEBOOK_HEADER, 1 falls to the last
     * return as TYPE_NORMAL, and 2 is TYPE_END. With 2 friends and no contacts the last row stays
     * TYPE_FB_NORMAL, because the friend check comes before the end check.
     */
    @Override
    public int getItemViewType(int position) {
        // True only for a list of exactly one friend and no contacts, where the single row is both
        // first and last.
        if (position == 0 && position == getItemCount() - 1 && !_facebookFriends.isEmpty()) {
            return TYPE_FB_HEADER_END;
        }else if (position == 0 && !_facebookFriends.isEmpty()) {
            return TYPE_FB_HEADER;
        } else if (position == 0 && !_phonebookContacts.isEmpty()) {
            return TYPE_PHONEBOOK_HEADER;
        } else if (!_facebookFriends.isEmpty() && position < _facebookFriends.size()) {
            return TYPE_FB_NORMAL;
        } else if (!_phonebookContacts.isEmpty() && !_facebookFriends.isEmpty() && position == _facebookFriends.size()){
            return TYPE_PHONEBOOK_WHITOUT_SNIPPET_HEADER;
        }else if ((!_phonebookContacts.isEmpty() && position > _facebookFriends.size()) && position > _phonebookContacts.size() && position != getItemCount() - 1){
            return TYPE_NORMAL;
        }else if (position == getItemCount()-1){
            return TYPE_END;
        }
        return TYPE_NORMAL;
    }

}
