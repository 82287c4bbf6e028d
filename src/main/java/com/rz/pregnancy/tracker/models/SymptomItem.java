/*
 * A symptom entry with a fixed name and type and a title that can be replaced.
 */
package com.rz.pregnancy.tracker.models;

public class SymptomItem {
    private String symptomName;
    private String symptomTitle;
    private String symptomType;

    public SymptomItem(String sn, String st, String type) {
        symptomName = sn;
        symptomTitle = st;
        symptomType = type;
    }

    public String getSymptomName() {
        return symptomName;
    }

    public String getSymptomTitle() {
        return symptomTitle;
    }

    /**
     * The only setter; name and type stay as constructed.
     */
    public void setSymptomTitle(String symptomTitle) {
        this.symptomTitle = symptomTitle;
    }

    public String getSymptomType() {
        return symptomType;
    }
}
