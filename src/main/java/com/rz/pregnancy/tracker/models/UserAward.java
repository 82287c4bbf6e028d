/*
 * Holds one award a user has earned: the user id, the award name and type, and the date it was
 * earned. All four are set once in the constructor and read through getters. The date is kept as a
 * string and is never parsed or checked.
 */
package com.rz.pregnancy.tracker.models;

public class UserAward {

    private int userId;
    private String awardName;
    private String awardType;
    private String dateEarned;

    public UserAward(int userId, String awardName, String awardType, String dateEarned) {
        this.userId = userId;
        this.awardName = awardName;
        this.awardType = awardType;
        this.dateEarned = dateEarned;
    }

    public int getUserId() {
        return userId;
    }

    public String getAwardName() {
        return awardName;
    }

    public String getAwardType() {
        return awardType;
    }

    public String getDateEarned() {
        return dateEarned;
    }
}
