package com.lorrera.lorrera.Model.Models.Workout.Type;

/**
 * This holds one of the default workout types, which carry no parameters.
 */
public class DefaultWorkoutModel {
    private int type;

    /**
     * The type is the only field and is fixed at construction.
     */
    public DefaultWorkoutModel(int type){
        this.type = type;
    }

}
