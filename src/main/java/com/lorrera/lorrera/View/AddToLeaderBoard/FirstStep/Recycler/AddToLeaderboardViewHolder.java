/*
 * Holds the child views of one add-to-leaderboard row so the adapter can bind a user's photo,
 * name, distance and checked state, plus a section header with up to three titles, without
 * repeated lookups. The fields are public so the binding code can set them directly.
 */
package com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep.Recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;

public class AddToLeaderboardViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout addToLeaderboardItemRootLayout;
    public ImageView profilePhoto;
    public ImageView checkedOrUncheckedImageView;
    public RelativeLayout whoToFollowTipLayout;
    public TextViewCustomNormalFont profileNameSurname;
    public TextViewCustomLightFont profileTotalDistance;
    public ImageView profilePhotoBottomLine;
    /**
     * clickableField is the profile_layout view, not the whole row.
     */
    public View clickableField;
    public View topPadding;
    public LinearLayout section;
    public TextViewCustomLightFont sectionTitle0;
    public TextViewCustomLightFont sectionTitle1;
    public TextViewCustomLightFont sectionTitle2;

    /**
     * Looks each view up once by ID and casts it, so a layout that uses a different view class
     * fails here with a ClassCastException. addToLeaderboardItemRootLayout, whoToFollowTipLayout,
     * profilePhotoBottomLine and topPadding are not looked up here and stay null.
     */
    public AddToLeaderboardViewHolder(View itemView) {
        super(itemView);
        section             = (LinearLayout) itemView.findViewById(R.id.section);
        sectionTitle0       = (TextViewCustomLightFont) itemView.findViewById(R.id.section_title_0);
        sectionTitle1       = (TextViewCustomLightFont) itemView.findViewById(R.id.section_title_1);
        sectionTitle2       = (TextViewCustomLightFont) itemView.findViewById(R.id.section_title_2);

        profilePhoto                = (ImageView) itemView.findViewById(R.id.profile_photo);
        profileNameSurname          = (TextViewCustomNormalFont) itemView.findViewById(R.id.profile_name_surname);
        profileTotalDistance        = (TextViewCustomLightFont) itemView.findViewById(R.id.profile_total_distance);
        checkedOrUncheckedImageView = (ImageView) itemView.findViewById(R.id.checked_or_unchecked_image_view);
        clickableField              = itemView.findViewById(R.id.profile_layout);

    }

}
