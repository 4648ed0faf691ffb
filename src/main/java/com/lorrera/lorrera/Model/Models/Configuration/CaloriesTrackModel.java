package com.lorrera.lorrera.Model.Models.Configuration;

/**
 * The user data the watch needs to count calories: gender, age and weight in kg, stored as raw
 * ints with no range checks.
 */
public class CaloriesTrackModel {
    private int gender;
    private int age;
    private int weight;

    /**
     * All three fields stay 0 until their setters run. Nothing checks that each was set.
     */
    public CaloriesTrackModel() {
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
