/*
 * Builds one RecyclerView list out of three lists laid end to end: selectable options first, then
 * people to follow back, then people nearby. getItemCount, getItemViewType and onBindViewHolder
 * all map a position onto these sections using the same running sizes. The first row of each
 * section gets a header layout but is still bound as that section's first item. Each row's
 * clickable area carries its index within its own section as a tag. The matching click listener
 * flips the model's selected flag in place, reports it to the item click listener and redraws the
 * whole list, while a no-GPS flag adds one extra row after the sections.
 */
package com.lorrera.lorrera.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.lorrera.lorrera.Model.Models.Leaderboard.LeaderboardModel;
import com.lorrera.lorrera.Model.Models.Leaderboard.WhoIsUsingLorreraElemement;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.RoundedImage;
import com.lorrera.lorrera.Utils.StringUtils;
import com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep.Recycler.AddToLeaderboardViewHolder;
import com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep.Recycler.IAddToLeaderboardItemClickListener;
import com.lorrera.lorrera.View.Leaderboard.Recycler.LeaderboardViewholder;

import java.util.ArrayList;
import java.util.List;

public class AddToLeaderboardAdapter extends RecyclerView.Adapter<AddToLeaderboardViewHolder> {

    private static final int TYPE_OPTIONS_HEADER = 1;
    private static final int TYPE_OPTIONS_NORMAL = 2;
    private static final int TYPE_FOLLOWERS_HEADER = 3;
    private static final int TYPE_NEARBY_HEADER = 4;
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_NORMAL_END = 5;
    private static final int TYPE_NO_GPS = 6;

    private static final String CHECKBOX_TAG = "checkBox";

    /**
     * The lists are stored as the references passed to the constructor or setData, so selection
     * flags set here are visible through the caller's lists too.
     */
    private List<WhoIsUsingLorreraElemement> _whoIsUsingLorreraList = new ArrayList<>();
    private List<LeaderboardModel> _peopleToFollowBackList = new ArrayList<>();
    private List<LeaderboardModel> _peopleAroundMeList = new ArrayList<>();

    private IAddToLeaderboardItemClickListener _itemClickListener;

    private Context _context;
    /**
     * When true, getItemCount reports one more row than the three lists hold; getItemViewType
     * decides which layout that row gets.
     */
    private boolean _noGps = false;

    public AddToLeaderboardAdapter(Context c, List<WhoIsUsingLorreraElemement> whoIsUsingList, List<LeaderboardModel> peopleToFollowBackList, List<LeaderboardModel> peopleAroundMeList, IAddToLeaderboardItemClickListener itemClickListener) {
        _whoIsUsingLorreraList = whoIsUsingList;
        _peopleToFollowBackList = peopleToFollowBackList;
        _peopleAroundMeList = peopleAroundMeList;
        _context = c;
        _itemClickListener = itemClickListener;
    }

    /**
     * Handles taps on option rows, where the tag is the options-list index set by
     * setupWhoIsUsingOptions. The flag is flipped before the callback, so the listener receives
     * the new state, and the full refresh redraws the check icon.
     */
    private View.OnClickListener _whoIsUsingItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            WhoIsUsingLorreraElemement itemModel = _whoIsUsingLorreraList.get(index);
            boolean isSelected = !itemModel.isSelected();
            itemModel.setIsSelected(isSelected);
            _itemClickListener.onAddToLeaderboardListItemClicked(itemModel.getType(), isSelected);
            AddToLeaderboardAdapter.this.notifyDataSetChanged();
        }
    };

    /**
     * Same toggle as for options, but the tag is an index into the follow-back list (position
     * minus the option count), and the callback receives the whole model.
     */
    private View.OnClickListener _peopleToFollbackItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            LeaderboardModel itemModel = _peopleToFollowBackList.get(index);
            boolean isSelected = !itemModel.isSelected();
            itemModel.setIsSelected(isSelected);
            _itemClickListener.onAddToLeaderboardUserItemClicked(itemModel, isSelected);
            AddToLeaderboardAdapter.this.notifyDataSetChanged();
        }
    };

    /**
     * The tag here is the position minus both earlier section sizes, which is an index into the
     * nearby list.
     */
    private View.OnClickListener _peopleAroundMeItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            LeaderboardModel itemModel = _peopleAroundMeList.get(index);
            boolean isSelected = !itemModel.isSelected();
            itemModel.setIsSelected(isSelected);
            _itemClickListener.onAddToLeaderboardUserItemClicked(itemModel, isSelected);
            AddToLeaderboardAdapter.this.notifyDataSetChanged();
        }
    };

    /**
     * Called on each bind of an option or person row, so a recycled holder shows this row's state
     * rather than the previous row's.
     */
    private void setCheckIcon(AddToLeaderboardViewHolder holder, boolean isSelected) {
        if (isSelected) {
            holder.checkedOrUncheckedImageView.setImageResource(R.drawable.icon_checked);
        } else {
            holder.checkedOrUncheckedImageView.setImageResource(R.drawable.icon_unchecked);
        }
    }

    @Override
    public AddToLeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // TYPE_NORMAL (0) has no case of its own and falls to the default plain item layout, as
        // does any unlisted type.
        switch (viewType) {

            case TYPE_OPTIONS_HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_to_leaderboard_options_header_item, parent, false);
                break;

            case TYPE_OPTIONS_NORMAL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_to_leaderboard_option_normal_item, parent, false);
                break;

            case TYPE_FOLLOWERS_HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_to_leaderboard_followers_header_item, parent, false);
                break;

            case TYPE_NEARBY_HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_to_leaderboard_nearby_header_item, parent, false);
                break;

            case TYPE_NORMAL_END:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_to_leaderboard_normal_end_item, parent, false);
                break;

            case TYPE_NO_GPS:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_to_leaderboard_nearby_header_no_gps_item, parent, false);
                break;

            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_to_leaderboard_normal_item, parent, false);

        }
        return new AddToLeaderboardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AddToLeaderboardViewHolder holder, int position) {

        // Each branch must use the same boundaries as getItemCount; in no-GPS state option and
        // follow-back rows are bound and the extra trailing row keeps its inflated layout unchanged.
        if (position < _whoIsUsingLorreraList.size()) {
            setupWhoIsUsingOptions(holder, position);
            holder.checkedOrUncheckedImageView.setTag(CHECKBOX_TAG);
        } else if (position < _whoIsUsingLorreraList.size() + _peopleToFollowBackList.size()) {
            setupPeopleToFollowBack(holder, position);
            holder.checkedOrUncheckedImageView.setTag(CHECKBOX_TAG);
        } else if (!_noGps) {
            setupPeopleAroundMeListItem(holder, position);
            holder.checkedOrUncheckedImageView.setTag(CHECKBOX_TAG);
        }
    }

    private void setupPeopleAroundMeListItem(AddToLeaderboardViewHolder holder, int position) {
        // Example: with 3 options and 2 follow-back rows, position 7 gives index 7 - 3 - 2 = 2 in
        // the nearby list.
        int index = position - _whoIsUsingLorreraList.size() - _peopleToFollowBackList.size();
        LeaderboardModel item = _peopleAroundMeList.get(index);
        setProfileNameSurname(holder, index, item);
        setProfileTotalPoints(holder, index, item);
        setProfilePhoto(item.getBPhotoUrl(), holder, index);
        setCheckIcon(holder, item.isSelected());
        holder.clickableField.setTag(index);
        holder.clickableField.setOnClickListener(_peopleAroundMeItemClick);
    }

    private void setupPeopleToFollowBack(AddToLeaderboardViewHolder holder, int position) {
        // Example: with 3 options, position 4 gives follow-back index 1.
        int index = position - _whoIsUsingLorreraList.size();
        LeaderboardModel item = _peopleToFollowBackList.get(index);
        setProfileNameSurname(holder, index, item);
        setProfileTotalPoints(holder, index, item);
        setProfilePhoto(item.getBPhotoUrl(), holder, index);
        setCheckIcon(holder, item.isSelected());
        holder.clickableField.setTag(index);
        holder.clickableField.setOnClickListener(_peopleToFollbackItemClick);
    }

    private void setupWhoIsUsingOptions(AddToLeaderboardViewHolder holder, int position) {
        // Options occupy positions from 0, so the position is already the list index.
        WhoIsUsingLorreraElemement item = _whoIsUsingLorreraList.get(position);
        holder.profileNameSurname.setText(item.getLabel());
        Drawable icon = _whoIsUsingLorreraList.get(position).getIcon();
        holder.profilePhoto.setImageDrawable(icon);
        setCheckIcon(holder, item.isSelected());
        holder.clickableField.setTag(position);
        holder.clickableField.setOnClickListener(_whoIsUsingItemClick);
    }

    /**
     * Joins the value with the short unit label from resources through
     * StringUtils.setLabelWithValue and shows it in the given leaderboard holder's points view.
     */
    private void setPoints(LeaderboardViewholder viewholder, String totalDistance) {
        String resultString = StringUtils.setLabelWithValue(totalDistance, _context.getString(R.string.shortvalues_swimflow));
        viewholder.userPoints.setText(resultString);
    }

    private void setProfilePhoto(String photoUrl, AddToLeaderboardViewHolder v, int position) {
        // A null or empty URL shows the placeholder directly. Otherwise Picasso shows the same
        // placeholder while loading and if loading fails, and applies the RoundedImage transform
        // to the loaded image.
        if (photoUrl == null || photoUrl.isEmpty()) {
            v.profilePhoto.setImageResource(R.drawable.avatar_placeholder);
        } else {
            Picasso.with(_context).load(photoUrl).placeholder(R.drawable.avatar_placeholder).error(R.drawable.avatar_placeholder).transform(new RoundedImage(false, 0)).into(v.profilePhoto);

        }
    }

    private void setProfileNameSurname(AddToLeaderboardViewHolder v, int position, LeaderboardModel item) {
        String profileNameSurname = item.getName();
        v.profileNameSurname.setText(profileNameSurname);
    }

    private void setProfileTotalPoints(AddToLeaderboardViewHolder v, int position, LeaderboardModel item) {
        // With no rank points, the distance text view is left as it was and is not cleared on this
        // path.
        if (item.getRankPoints() != null) {
            String entryDistance = StringUtils.setLabelWithValue(item.getRankPoints().toString(), _context.getString(R.string.shortvalues_swimflow));
            v.profileTotalDistance.setText(entryDistance);
        }
    }

    @Override
    public int getItemCount() {
        int ww = _whoIsUsingLorreraList.size();
        int fb = _peopleToFollowBackList.size();
        int loc = _peopleAroundMeList.size();

        // Example: 3 options, 2 follow-back and 4 nearby give 9 rows, or 10 when no GPS is
        // flagged.
        int num = ww + fb + loc;
        if (_noGps) {
            return num + 1;
        }
        return num;
    }

    @Override
    public int getItemViewType(int position) {

        int whoIsUsingListSize = _whoIsUsingLorreraList.size();
        int peopleToFollowListSize = _peopleToFollowBackList.size();
        int numItems = this.getItemCount();

        // Checks run in order and the first match wins. With 3 options, 2 follow-back and 4 nearby
        // and GPS available, the layouts are: 0 options header, 1–2 option rows, 3 followers
        // header, 4 plain, 5 nearby header, 6–7 plain, 8 end row. Position 0 always gets the
        // options header layout.
        if (position == 0) {
            return TYPE_OPTIONS_HEADER;
        } else if (position > 0 && position < whoIsUsingListSize) {
            return TYPE_OPTIONS_NORMAL;
        } else if (!_peopleToFollowBackList.isEmpty() && position == whoIsUsingListSize) {
            return TYPE_FOLLOWERS_HEADER;
        } else if (!_peopleToFollowBackList.isEmpty() && position > whoIsUsingListSize && position < whoIsUsingListSize + peopleToFollowListSize) {
            return TYPE_NORMAL;
        } else if (position == whoIsUsingListSize + peopleToFollowListSize && _peopleAroundMeList.isEmpty() && _noGps) {
            return TYPE_NO_GPS;
        } else if (!_peopleAroundMeList.isEmpty() && position == whoIsUsingListSize + peopleToFollowListSize) {
            return TYPE_NEARBY_HEADER;
        } else if (position == (numItems - 1)) {
            return TYPE_NORMAL_END;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Replaces the two people lists without notifying, so the caller must refresh the adapter for
     * the new rows to show. The options list is kept.
     */
    public void setData(List<LeaderboardModel> peopleAroundMeList, List<LeaderboardModel> peopleToFollowBackList) {
        _peopleAroundMeList = peopleAroundMeList;
        _peopleToFollowBackList = peopleToFollowBackList;
    }

    /**
     * Marks an option selected and redraws, without calling the item click listener as a tap does.
     */
    public void checkItemWithIndex(int index) {
        WhoIsUsingLorreraElemement model = _whoIsUsingLorreraList.get(index);
        model.setIsSelected(true);
        notifyDataSetChanged();
    }

    /**
     * Changes the row count that getItemCount reports, but triggers no refresh by itself.
     */
    public void setNoGpsState(boolean noGps) {
        _noGps = noGps;
    }

    /**
     * Clears an option's selection and redraws, without calling the item click listener as a tap
     * does.
     */
    public void uncheckSelectedIndex(int index) {
        WhoIsUsingLorreraElemement model = _whoIsUsingLorreraList.get(index);
        model.setIsSelected(false);
        notifyDataSetChanged();
        notifyDataSetChanged();
    }
}
