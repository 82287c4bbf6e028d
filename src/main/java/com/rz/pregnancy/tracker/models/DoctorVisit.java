/*
 * A doctor appointment for a user: date, time, reminder, doctor type and note, fixed at
 * construction. The list of tests is attached later through setTests.
 */
package com.rz.pregnancy.tracker.models;

import java.util.ArrayList;

public class DoctorVisit {
    private int userId;
    private String appointmentDate;
    private String appointmentTime;
    private String reminder;
    private String doctorType;
    private String note;
    /**
     * Null until setTests is called; the constructor does not create a list.
     */
    private ArrayList<UserTest> tests;

    public DoctorVisit(int uId, String ad, String at, String rem, String dt, String n) {
        this.userId = uId;
        this.appointmentDate = ad;
        this.appointmentTime = at;
        this.reminder = rem;
        this.doctorType = dt;
        this.note = n;
    }

    public int getUserId() {
        return userId;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public String getReminder() {
        return reminder;
    }

    public String getDoctorType() {
        return doctorType;
    }

    public String getNote() {
        return note;
    }

    public ArrayList<UserTest> getTests() {
        return tests;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list are visible through getTests.
     */
    public void setTests(ArrayList<UserTest> tests) {
        this.tests = tests;
    }
}
