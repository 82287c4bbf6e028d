/*
 * Read-only description of one pregnancy week: its number and name, text about the mother and the
 * baby, suggestions, and the baby's length, weight and size as display strings. An integer image
 * id completes it. Every value comes from the constructor, and there are no setters.
 */
package com.rz.pregnancy.tracker.models;

public class PregnancyWeek {
    private int weekNumber;
    private String weekName;
    private String momState;
    private String babyState;
    private String weekSuggestions;
    private String babyLength;
    private String babyWeight;
    private String babySize;
    /**
     * Stored exactly as passed in as imageId; the class does no lookup with it.
     */
    private int babySizeImage;

    /**
     * Arguments come in the order week number, name, mom state, baby state, suggestions, length,
     * weight, size, image id.
     */
    public PregnancyWeek(int wn, String wName, String ms, String bs, String suggestions, String bl, String bw, String size, int imageId) {
        this.weekNumber = wn;
        this.weekName = wName;
        this.momState = ms;
        this.babyState = bs;
        this.weekSuggestions = suggestions;
        this.babyLength = bl;
        this.babyWeight = bw;
        this.babySize = size;
        this.babySizeImage = imageId;

    }

    public int getWeekNumber() {
        return weekNumber;
    }

    public String getWeekName() {
        return weekName;
    }

    public String getMomState() {
        return momState;
    }

    public String getBabyState() {
        return babyState;
    }

    public String getWeekSuggestions() {
        return weekSuggestions;
    }

    public String getBabyLength() {
        return babyLength;
    }

    public String getBabyWeight() {
        return babyWeight;
    }

    public String getBabySize() {
        return babySize;
    }

    public int getBabySizeImage() {
        return babySizeImage;
    }
}
