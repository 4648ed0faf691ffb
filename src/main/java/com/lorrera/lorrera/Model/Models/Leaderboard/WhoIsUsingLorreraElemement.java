/*
 * Holds one mutable row of the "who is using" list. It is built empty and filled by setters, so
 * until they run the icon, label and type are null and the row is unselected. Any screen that
 * shows a row must set its type as well, because the type records which contact list the row
 * stands for.
 */
package com.lorrera.lorrera.Model.Models.Leaderboard;

import android.graphics.drawable.Drawable;

import com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep.Recycler.AddToLeaderboardListElementType;

/**
 * One row of the "who is using" list: icon, label, which contact list it stands for, and whether
 * it is selected.
 */
public class WhoIsUsingLorreraElemement {
    private Drawable icon;
    private String label;
    private AddToLeaderboardListElementType type;
    /**
     * Read by isSelected and changed only through setIsSelected.
     */
    private boolean isSelected;

    public WhoIsUsingLorreraElemement() {
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public AddToLeaderboardListElementType getType() {
        return type;
    }

    public void setType(AddToLeaderboardListElementType type) {
        this.type = type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
