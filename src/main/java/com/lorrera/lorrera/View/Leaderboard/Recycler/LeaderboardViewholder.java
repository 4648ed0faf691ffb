/*
 * Holds the views of one leaderboard row, looked up once by id when the holder is created so
 * binding can set them directly. The header row uses this holder too; for any id its layout lacks,
 * the matching field is null, and the adapter binds no header fields.
 */
package com.lorrera.lorrera.View.Leaderboard.Recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomBoldFont;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;

public class LeaderboardViewholder extends RecyclerView.ViewHolder {
    public ImageView profilePhoto;
    public TextViewCustomNormalFont title;
    public TextViewCustomBoldFont userRankingPosition;
    public TextViewCustomLightFont userPoints;
    public ImageView positionChangeIcon;
    public View itemContainer;

    public LeaderboardViewholder(View itemView) {
        super(itemView);

        profilePhoto = (ImageView) itemView.findViewById(R.id.profile_photo);
        userRankingPosition = (TextViewCustomBoldFont) itemView.findViewById(R.id.user_ranking_position);
        title = (TextViewCustomNormalFont) itemView.findViewById(R.id.user_name_surname);
        positionChangeIcon = (ImageView) itemView.findViewById(R.id.position_icon);
        userPoints = (TextViewCustomLightFont) itemView.findViewById(R.id.user_points);
        // Root of the clickable row area the adapter attaches its shared click listener to.
        itemContainer = itemView.findViewById(R.id.leader_board_item_container);
    }
}
