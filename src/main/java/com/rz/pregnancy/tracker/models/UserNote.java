/*
 * Holds one user note with its date, title, detail, type and image reference. All of them are
 * fixed in the constructor and read through getters only. The date and the image stay plain
 * strings and are never parsed.
 */
package com.rz.pregnancy.tracker.models;

public class UserNote {

    private int userId;
    private String noteDate;
    private String noteTitle;
    private String noteDetail;
    private String noteType;
    private String noteImage;

    /**
     * Five string parameters follow one another, so swapping two of them still compiles without
     * error; call sites must keep this exact order.
     */
    public UserNote(int userId, String noteDate, String noteTitle, String noteDetail, String noteType, String noteImage) {
        this.userId = userId;
        this.noteDate = noteDate;
        this.noteTitle = noteTitle;
        this.noteDetail = noteDetail;
        this.noteType = noteType;
        this.noteImage = noteImage;
    }

    public int getUserId() {
        return userId;
    }

    public String getNoteDate() {
        return noteDate;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public String getNoteDetail() {
        return noteDetail;
    }

    public String getNoteType() {
        return noteType;
    }

    public String getNoteImage() {
        return noteImage;
    }
}
