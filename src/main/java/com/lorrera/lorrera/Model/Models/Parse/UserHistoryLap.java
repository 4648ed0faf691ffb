/*
 * Models one lap of a recorded workout as a Parse object, reading and writing each column through
 * a string literal key and casting on read. Each lap links to its workout through the historyId
 * pointer, while lapNo and lapLast hold its position and the final-lap flag.
 */
package com.lorrera.lorrera.Model.Models.Parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName(UserHistoryLap.PARSE_CLASS_NAME)
public class UserHistoryLap extends ParseObject {

    public static final String PARSE_CLASS_NAME = "UserHistoryLap";

    public Integer getDataCalories() {
        return (Integer) get("dataCalories");
    }
    public Integer getDataDuration() {
        return (Integer) get("dataDuration");
    }
    public Integer getDataPulseAvg() {
        return (Integer) get("dataPulseAvg");
    }
    public Integer getDataPulseMax() {
        return (Integer) get("dataPulseMax");
    }
    public Integer getDataPulseMin() {
        return (Integer) get("dataPulseMin");
    }
    /**
     * Returns the linked UserHistory pointer, whose own fields can be read only if the query
     * included historyId or the object was fetched.
     */
    public UserHistory getHistoryId() {return (UserHistory) get("historyId"); }
    public Integer getLapNo() {
        return (Integer) get("lapNo");
    }
    /**
     * Reads the column lapLast, not lastLap, and setLastLap writes the same key.
     */
    public Boolean getLastLap() {
        return (Boolean) get("lapLast");
    }


    public void setDataCalories(Integer param) {
        put("dataCalories", param);
    }
    public void setDataDuration(Integer param) {
        put("dataDuration", param);
    }
    public void setDataPulseAvg(Integer param) {
        put("dataPulseAvg", param);
    }
    public void setDataPulseMax(Integer param) {
        put("dataPulseMax", param);
    }
    public void setDataPulseMin(Integer param) {
        put("dataPulseMin", param);
    }
    public void setHistoryId(UserHistory param) {
        put("historyId", param);
    }
    public void setLapNo(Integer param) {
        put("lapNo", param);
    }
    public void setLastLap(Boolean param) {
        put("lapLast", param);
    }
}
