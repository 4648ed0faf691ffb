package com.lorrera.lorrera.Model.Models.GlobalModel;

/**
 * Gson model of the best-times snapshot that AchievementsFragment keeps in preferences:
 * {"a100":{"date":..,"value":..},"a400":{..},"a1000":{..}}. An empty slot holds "0" in both
 * fields; otherwise value is "<seconds> <unit>".
 */
public class AchievementsDistance {

    /**
     * A slot whose key is missing from the stored JSON is left null by Gson.
     */
    private BestTime a100;
    private BestTime a400;
    private BestTime a1000;

    public BestTime getA100() {
        return a100;
    }

    public BestTime getA400() {
        return a400;
    }

    public BestTime getA1000() {
        return a1000;
    }

    /**
     * Both fields stay strings, so "0" marks an empty slot and value must be split on the space.
     */
    public static class BestTime {
        private String date;
        private String value;

        public String getDate() {
            return date;
        }

        public String getValue() {
            return value;
        }
    }
}
