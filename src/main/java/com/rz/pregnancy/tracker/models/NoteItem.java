/*
 * Holds a note's name, display title and icon, an Android drawable resource id that
 * NotesListAdapter passes to setImageResource.
 */
package com.rz.pregnancy.tracker.models;

public class NoteItem {
    private String name;
    private String title;
    private int icon;

    public NoteItem(String n, String t, int i) {
        name = n;
        title = t;
        icon = i;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
