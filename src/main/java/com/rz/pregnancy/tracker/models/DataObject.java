/*
 * Pairs a name with a display title; both are fixed by the constructor.
 */
package com.rz.pregnancy.tracker.models;

public class DataObject {
    private String name;
    private String title;

    public DataObject(String n, String t) {
        name = n;
        title = t;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
