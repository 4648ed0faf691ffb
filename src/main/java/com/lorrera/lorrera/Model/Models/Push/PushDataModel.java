package com.lorrera.lorrera.Model.Models.Push;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the push payload (the "com.parse.Data" extra). An unknown pushType is read as
 * null. alert is the localizable form, whose loc-args carry the values for the message.
 */
public class PushDataModel {
    private PushType pushType;
    /**
     * Boxed, so it is null when the payload has no followersCount. Check for null before unboxing.
     */
    private Integer followersCount;
    private String title;
    private Alert alert;

    public PushType getPushType() {
        return pushType;
    }

    public Integer getFollowersCount() {
        return followersCount;
    }

    public String getTitle() {
        return title;
    }

    public Alert getAlert() {
        return alert;
    }

    public static class Alert {
        /**
         * The hyphenated JSON key needs this mapping to reach a Java field.
         */
        @SerializedName("loc-args")
        private List<String> locArgs;

        public List<String> getLocArgs() {
            return locArgs;
        }
    }
}
