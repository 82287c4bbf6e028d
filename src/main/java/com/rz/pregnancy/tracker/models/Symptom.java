/*
 * A symptom with name, title, description, cause and cure text that implements Parcelable so it
 * can be sent through a Parcel. writeToParcel writes the five strings in a fixed order. CREATOR
 * rebuilds the object through the private Parcel constructor, which reads them back in that same
 * order.
 */
package com.rz.pregnancy.tracker.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Symptom implements Parcelable {
    private String symptomName;
    private String symptomTitle;
    private String symptomDesc;
    private String symptomCause;
    private String symptomCure;
    public Symptom (String sn, String st, String sd, String sc, String scu) {
        symptomName = sn;
        symptomTitle = st;
        symptomDesc = sd;
        symptomCause = sc;
        symptomCure = scu;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; swapping two reads
     * would put the wrong text in each field.
     */
    private Symptom (Parcel in){
        this.symptomName = in.readString();
        this.symptomTitle = in.readString();
        this.symptomDesc = in.readString();
        this.symptomCause = in.readString();
        this.symptomCure = in.readString();
    }

    public String getSymptomName() {
        return symptomName;
    }

    public String getSymptomTitle() {
        return symptomTitle;
    }

    public String getSymptomDesc() {
        return symptomDesc;
    }

    public String getSymptomCause() {
        return symptomCause;
    }

    public String getSymptomCure() {
        return symptomCure;
    }

    /**
     * The flags argument is ignored; only the five strings are written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(symptomName);
        parcel.writeString(symptomTitle);
        parcel.writeString(symptomDesc);
        parcel.writeString(symptomCause);
        parcel.writeString(symptomCure);
    }

    @Override
    public int describeContents() {
        // 0 tells Parcelable that no file descriptors are inside.
        return 0;
    }

    /**
     * Android finds this through a public static final field named CREATOR, so the name and
     * modifiers must stay.
     */
    public static final Parcelable.Creator<Symptom> CREATOR = new Parcelable.Creator<Symptom>() {
        @Override
        public Symptom createFromParcel(Parcel parcel) {
            return new Symptom(parcel);
        }

        @Override
        public Symptom[] newArray(int i) {
            // Returns an array of nulls of the requested length, for the framework to fill.
            return new Symptom[i];
        }
    };
}
