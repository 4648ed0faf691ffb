/*
 * Holds one leaderboard row as Gson parses it from JSON: a user's id, display name, photo URL,
 * rank, rank movement and points, plus a local selection flag. The FIELD_ constants hold the JSON
 * keys, so the mapping can be changed in one place and reused by code that builds or reads the
 * same keys.
 */
package com.lorrera.lorrera.Model.Models.Leaderboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LeaderboardModel {

    /**
     * Same key string as ParseLorreraUser.FIELD_PHOTO_URL, so leaderboard JSON and user records
     * use one name for the photo.
     */
    public static final String FIELD_PHOTO_URL = "fbPhotoUrl";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_RANK = "rank";
    public static final String FIELD_RANK_CHANGE = "rankChange";
    public static final String FIELD_USER_ID = "userId";
    public static final String FIELD_RANK_POINTS = "rankPoints";

    /**
     * The Java field is bPhotoUrl but the JSON key is fbPhotoUrl, so renaming the field does not
     * change the key.
     */
    @SerializedName(FIELD_PHOTO_URL)
    @Expose
    private String bPhotoUrl;
    @SerializedName(FIELD_NAME)
    @Expose
    private String name;
    @SerializedName(FIELD_RANK)
    @Expose
    private Integer rank;
    @SerializedName(FIELD_RANK_CHANGE)
    @Expose
    private Integer rankChange;
    @SerializedName(FIELD_USER_ID)
    @Expose
    private String userId;
    @SerializedName(FIELD_RANK_POINTS)
    @Expose
    private Integer rankPoints;

    private Boolean isSelected;

    /**
     * 
     * @return
     *     The bPhotoUrl
     */
    public String getBPhotoUrl() {
        return bPhotoUrl;
    }

    /**
     * 
     * @param bPhotoUrl
     *     The bPhotoUrl
     */
    public void setBPhotoUrl(String bPhotoUrl) {
        this.bPhotoUrl = bPhotoUrl;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     The rank
     */
    public Integer getRank() {
        return rank;
    }

    /**
     * 
     * @param rank
     *     The rank
     */
    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /**
     * 
     * @return
     *     The rankChange
     */
    public Integer getRankChange() {
        return rankChange;
    }

    /**
     * 
     * @param rankChange
     *     The rankChange
     */
    public void setRankChange(Integer rankChange) {
        this.rankChange = rankChange;
    }

    /**
     * 
     * @return
     *     The rankPoints
     */
    public Integer getRankPoints() {
        return rankPoints;
    }

    /**
     * 
     * @param rankPoints
     *     The rankPoints
     */
    public void setRankPoints(Integer rankPoints) {
        this.rankPoints = rankPoints;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Treats an unset flag as selected. The first read stores true, so a freshly parsed row reads
     * true until setIsSelected(false). Setting null brings the default back on the next read.
     */
    public Boolean isSelected() {
        if (isSelected == null)
            isSelected = true;
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }
}
