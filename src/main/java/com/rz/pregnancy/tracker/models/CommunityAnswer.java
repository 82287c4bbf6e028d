/*
 * Holds one answer to a community post as given to the constructor: post id, author id, author
 * name, date string and answer text; only the three strings can be read back.
 */
package com.rz.pregnancy.tracker.models;

public class CommunityAnswer {
    private int postId;
    private int userId;
    private String userName;
    private String date;
    private String answer;

    public CommunityAnswer(int pId, int uId, String un, String d, String a) {
        postId = pId;
        userId = uId;
        userName = un;
        date = d;
        answer = a;
    }

    public String getUserName() {
        return userName;
    }

    public String getDate() {
        return date;
    }

    public String getAnswer() {
        return answer;
    }
}
