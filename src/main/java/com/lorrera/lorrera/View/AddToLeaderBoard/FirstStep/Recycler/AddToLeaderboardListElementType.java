/*
 * Two constants that tag which list a list-level click refers to.
 */
package com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep.Recycler;

public enum AddToLeaderboardListElementType {
    FB_LIST,
    PHONEBOOK_LIST,
}
