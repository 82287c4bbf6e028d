/*
 * Describes an award for one activity, with gold, silver and bronze targets, the activity name and
 * type, and a unit. Everything except awardType is fixed at construction.
 */
package com.rz.pregnancy.tracker.models;

public class AwardItem {
    private String awardName;
    private String awardTitle;
    private int goldTarget;
    private int silverTarget;
    private int bronzeTarget;
    private String activityName;
    private String activityType;
    /**
     * Not a constructor argument; it stays "" until setAwardType is called, the only mutator in
     * the class.
     */
    private String awardType = "";
    private String unit;

    /**
     * Arguments come in the order name, title, gold, silver and bronze targets, activity name,
     * activity type, unit.
     */
    public AwardItem(String an, String at, int gt, int st, int bt, String actn, String actt, String u){
        awardName = an;
        awardTitle = at;
        goldTarget = gt;
        silverTarget = st;
        bronzeTarget = bt;
        activityName = actn;
        activityType = actt;
        unit = u;
    }

    public String getAwardName() {
        return awardName;
    }

    public String getAwardTitle() {
        return awardTitle;
    }

    public String getAwardType() {
        return awardType;
    }

    public void setAwardType(String awardType) {
        this.awardType = awardType;
    }

    public int getGoldTarget() {
        return goldTarget;
    }

    public int getSilverTarget() {
        return silverTarget;
    }

    public int getBronzeTarget() {
        return bronzeTarget;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityType() {
        return activityType;
    }
    public String getUnit() {return unit;}
}
