package com.lorrera.lorrera.Model.Models.Workout.Type;

/**
 * This holds the distance target of one swim-distance workout type.
 */
public class SwimDistanceModel {
    private int type;
    /**
     * A plain int with no unit or range check. It is 0 until setDistance runs.
     */
    private int distance;

    public SwimDistanceModel(){}

    public void setType(int type) {
        this.type = type;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

}
