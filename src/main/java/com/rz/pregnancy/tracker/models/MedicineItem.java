/*
 * A medicine with a fixed name and title and a mutable integer dose.
 */
package com.rz.pregnancy.tracker.models;

public class MedicineItem {
    private String medicineName;
    private String medicineTitle;
    /**
     * Not set by the constructor, so it reads 0 until setDose is called.
     */
    private int dose;
    public MedicineItem (String mn, String mt){
        medicineName = mn;
        medicineTitle = mt;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public String getMedicineTitle() {
        return medicineTitle;
    }

    public int getDose() {
        return dose;
    }

    public void setDose(int dose) {
        this.dose = dose;
    }
}
