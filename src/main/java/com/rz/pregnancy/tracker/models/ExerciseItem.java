/*
 * Describes one exercise by name and title, plus a duration in hours and minutes that starts at 0
 * and is changed only through the setters.
 */
package com.rz.pregnancy.tracker.models;

public class ExerciseItem {
    private String exerciseName;
    private String exerciseTitle;
    private int hours;
    private int minutes;

    public ExerciseItem(String en, String et) {
        exerciseName = en;
        exerciseTitle = et;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public String getExerciseTitle() {
        return exerciseTitle;
    }

    public int getHours() {
        return hours;
    }

    /**
     * Values are stored as given, with no range check on either field.
     */
    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }
}
