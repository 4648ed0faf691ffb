/*
 * Feeds the leaderboard RecyclerView: adapter position 0 is a header holding the time-period
 * picker, and each later position p shows item p-1 of the data list. View types choose one of
 * three layouts, with the signed-in Parse user's row drawn in its own layout. Binding fills name,
 * rank, points, a rank-change icon and a Picasso-loaded avatar, and tags the row with its item
 * index so one shared click listener can report the tapped model. setData only swaps the list, so
 * the caller must notify changes.
 */
package com.lorrera.lorrera.View.Leaderboard.Recycler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseUser;
import com.squareup.picasso.Picasso;
import com.lorrera.lorrera.Model.Models.Leaderboard.LeaderboardModel;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.RoundedImage;
import com.lorrera.lorrera.Utils.StringUtils;
import com.lorrera.lorrera.View.CustomView.TimePeriodPicker.IOptionsSelectedListener;
import com.lorrera.lorrera.View.CustomView.TimePeriodPicker.TimePeriodElement;
import com.lorrera.lorrera.View.CustomView.TimePeriodPicker.TimePeriodPickerView;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderboardViewholder> {
    /**
     * View types; TYPE_HEADER is only returned for HEADER_POSITION.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_ME = 1;
    private static final int TYPE_HEADER = 2;
    private static final int HEADER_POSITION = 0;
    /**
     * Rank-change values recognised by selectPositionChangeIcon; any other value yields a null
     * icon.
     */
    private static final int POSITION_UP = 1;
    private static final int POSITION_DOWN = -1;
    private static final int POSITION_SAME = 0;
    /**
     * Number of rows before the first item; every item index is the adapter position minus this.
     */
    private static final int HEADER_SIZE = 1;
    private final List<TimePeriodElement> _timePeriodElements;
    private List<LeaderboardModel> _items;
    private IOnLeaderboardItemClickListener _itemClickListener;
    private TimePeriodPickerView _timePeriodPickerViewHeader;
    private IOptionsSelectedListener _timePeriodSelectedListener;
    private Context context;

    public LeaderBoardAdapter(Context context, List<TimePeriodElement> timePeriodElements, IOptionsSelectedListener timePeriodSelectedListener) {
        this.context = context;
        _timePeriodElements = timePeriodElements;
        _timePeriodSelectedListener = timePeriodSelectedListener;
        // Starts empty, so getItemCount is 1, the header alone, before setData.
        _items = new ArrayList<>();
    }

    public void setData(List<LeaderboardModel> items) {
        // Keeps the caller's list itself; later changes to it show on the next bind.
        _items = items;
    }

    @Override
    public LeaderboardViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;

        switch (viewType) {
            case TYPE_ME:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leaderboard_you, parent, false);
                break;
            case TYPE_HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leaderboard_header, parent, false);
                // Remembers the newest header's picker; it exists only once the header holder is
                // inflated, so getPeriodPicker returns null before that.
                _timePeriodPickerViewHeader = (TimePeriodPickerView) v.findViewById(R.id.time_period_picker_header);
                initTimePeriodPicker(_timePeriodElements);
                break;
            case TYPE_NORMAL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leaderboard, parent, false);
                break;
        }

        return new LeaderboardViewholder(v);
    }

    @Override
    public void onBindViewHolder(LeaderboardViewholder holder, int posThis) {

        // Skips the header: the test holds for any position of 1 or more, e.g. position 3 binds
        // item 2.
        if (posThis + 1 > HEADER_SIZE) {
            int itemPosition = posThis - 1;
            LeaderboardModel leaderboarModel = _items.get(itemPosition);

            String userBname = leaderboarModel.getName();
            String bPhotoUrl = leaderboarModel.getBPhotoUrl();

            int rankPosition = leaderboarModel.getRank();
            Integer rankPositionPoints = leaderboarModel.getRankPoints();
            int rankChange = leaderboarModel.getRankChange();

            holder.title.setText(userBname);
            holder.userRankingPosition.setText(Integer.toString(rankPosition));
            // Points are shown joined with the short unit label from resources.
            setPoints(holder, rankPositionPoints.toString());
            holder.positionChangeIcon.setImageDrawable(selectPositionChangeIcon(rankChange));


            // Both tags hold the item index, not the adapter position; the click handler reads it
            // back to look up the model.
            holder.profilePhoto.setTag(itemPosition);
            loadImage(holder, bPhotoUrl);

            //set click listener
            holder.itemContainer.setTag(itemPosition);
            holder.itemContainer.setOnClickListener(_itemViewClick);
        }
    }

    private void setPoints(LeaderboardViewholder holder, String rankPositionPoints) {
        String labelWithValue = StringUtils.setLabelWithValue(rankPositionPoints, context.getString(R.string.shortvalues_swimflow));
        holder.userPoints.setText(labelWithValue);
    }

    private Drawable selectPositionChangeIcon(int rankChange) {
        Drawable drawable = null;
        switch (rankChange) {
            case POSITION_DOWN:
                drawable = ContextCompat.getDrawable(context, R.drawable.label_down);
                break;
            case POSITION_SAME:
                drawable = ContextCompat.getDrawable(context, R.drawable.label_none);
                break;
            case POSITION_UP:
                drawable = ContextCompat.getDrawable(context, R.drawable.label_up);
                break;
        }

        return drawable;
    }

    private void loadImage(LeaderboardViewholder holder, String bPhotoUrl) {
        if (bPhotoUrl != null && !bPhotoUrl.isEmpty()) {
            Picasso.with(context)
                    .load(bPhotoUrl)
                    .placeholder(R.drawable.avatar_placeholder)
                    .error(R.drawable.avatar_placeholder)
                    .transform(new RoundedImage(false, 0))
                    .into(holder.profilePhoto);
        } else {
            // With no URL, any pending Picasso load into this recycled view is cancelled first so
            // it cannot overwrite the placeholder later.
            Picasso.with(context).cancelRequest(holder.profilePhoto);
            holder.profilePhoto.setImageResource(R.drawable.avatar_placeholder);
        }
    }

    private View.OnClickListener _itemViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the item index stored during binding; setOnItemClickListener must have been
            // called before rows are tapped.
            int position = (int) v.getTag();
            LeaderboardModel leaderboarModel = _items.get(position);
            _itemClickListener.onItemClick(position, leaderboarModel);
        }
    };

    @Override
    public int getItemCount() {
        // One more than the data size because of the header; 3 items give 4 rows.
        return _items.size() + HEADER_SIZE;
    }

    @Override
    public int getItemViewType(int position) {
        boolean isOtherThisUser = false;
        int rViewType = TYPE_NORMAL;
        if (position == HEADER_POSITION) {
            rViewType = TYPE_HEADER;
        } else {
            int headerOffset = position - HEADER_SIZE;
            LeaderboardModel item = _items.get(headerOffset);
            // Compares the row's user id with the current Parse user's object id; a match selects
            // the TYPE_ME layout, so a signed-in user is required here.
            isOtherThisUser = item.getUserId().equals(ParseUser.getCurrentUser().getObjectId());
            if (isOtherThisUser) rViewType = TYPE_ME;
        }

        return rViewType;
    }

    public TimePeriodPickerView getPeriodPicker() {
        return _timePeriodPickerViewHeader;
    }

    public void setOnItemClickListener(IOnLeaderboardItemClickListener onLeaderBoardItemClickListener) {
        _itemClickListener = onLeaderBoardItemClickListener;
    }

    private void initTimePeriodPicker(List<TimePeriodElement> timePeriodElements) {
        // Wires the listener before the picker is filled with the period options.
        _timePeriodPickerViewHeader.setOnOptionsSelectedListener(_timePeriodSelectedListener);
        _timePeriodPickerViewHeader.setupDefaultAdapter();
        _timePeriodPickerViewHeader.setItems(timePeriodElements);
    }
}
