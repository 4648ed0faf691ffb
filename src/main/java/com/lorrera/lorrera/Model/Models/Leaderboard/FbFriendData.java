package com.lorrera.lorrera.Model.Models.Leaderboard;

/**
 * Gson model of one element of the Facebook friends list; only the id is used.
 */
public class FbFriendData {
    /**
     * Filled from the JSON "id" key. Other keys are ignored.
     */
    private String id;

    public String getId() {
        return id;
    }
}
