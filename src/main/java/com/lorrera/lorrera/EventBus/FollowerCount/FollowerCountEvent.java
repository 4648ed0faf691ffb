/*
 * Carries a follower count and a show flag. The constructor sets both, and setters can replace
 * them later.
 */
package com.lorrera.lorrera.EventBus.FollowerCount;

public class FollowerCountEvent {

    /**
     * Neither argument is checked, so a negative count is stored as given.
     */
    public FollowerCountEvent(int followerCount,boolean show) {
        this.followerCount = followerCount;
        this.show = show;
    }

    private int followerCount;

    private boolean show;

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
