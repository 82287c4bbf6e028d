/*
 * A mood with a fixed name and integer type and a title that can be replaced later.
 */
package com.rz.pregnancy.tracker.models;

public class MoodItem {
    private String moodName;
    private String moodTitle;
    private int type;
    public MoodItem(String mn, String mt, int t){
        moodName = mn;
        moodTitle = mt;
        type = t;
    }

    public String getMoodName() {
        return moodName;
    }

    public String getMoodTitle() {
        return moodTitle;
    }

    /**
     * Only the title can change; the name and type stay as constructed.
     */
    public void setMoodTitle(String moodTitle) {
        this.moodTitle = moodTitle;
    }

    public int getType() {
        return type;
    }
}
