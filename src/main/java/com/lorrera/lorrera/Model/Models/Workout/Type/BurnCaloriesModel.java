package com.lorrera.lorrera.Model.Models.Workout.Type;

/**
 * This holds the calorie target of one burn-calories workout type.
 */
public class BurnCaloriesModel {
    private int type;
    private int calories;

    /**
     * Both fields are 0 until set. calories has no range check.
     */
    public BurnCaloriesModel(){}

    public void setType(int type) {
        this.type = type;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

}
