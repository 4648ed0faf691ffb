/*
 * Holds the row views for one imported friend in a RecyclerView list. It looks each view up by id
 * once in the constructor, so binding code can read the public fields directly with no further
 * findViewById calls. itemRootLayout can also be filled by the ButterKnife injector, which reads a
 * different id than the constructor does.
 */
package com.lorrera.lorrera.View.AddToLeaderBoard.SecondStep.Recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;

public class ImportedFriendsToFollowViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout section;
    public TextViewCustomLightFont sectionTitle1;
    public TextViewCustomLightFont sectionTitle2;
    public LinearLayout whoToFollowTipLayout;
    public ImageView profilePhoto;
    public TextViewCustomNormalFont profileNameSurname;
    public TextViewCustomLightFont profileTotalPoints;
    public ImageView checkedOrUncheckedImageView;

    @InjectView(R.id.who_to_follow_item_root_layout)
    public View itemRootLayout;

    public ImportedFriendsToFollowViewHolder(View v) {
        super(v);
        section = (LinearLayout) v.findViewById(R.id.section);
        sectionTitle1 = (TextViewCustomLightFont) v.findViewById(R.id.section_title_1);
        sectionTitle2 = (TextViewCustomLightFont) v.findViewById(R.id.section_title_2);
        profilePhoto = (ImageView) v.findViewById(R.id.profile_photo);
        profileNameSurname = (TextViewCustomNormalFont) v.findViewById(R.id.profile_name_surname);
        profileTotalPoints = (TextViewCustomLightFont) v.findViewById(R.id.profile_total_distance);
        checkedOrUncheckedImageView =(ImageView) v.findViewById(R.id.checked_or_unchecked_image_view);
        // This fills the @InjectView field with the clickable_section view, so whichever of this
        // line and the injector runs last decides which view itemRootLayout holds.
        itemRootLayout = v.findViewById(R.id.clickable_section);
    }
}
