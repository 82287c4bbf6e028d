/*
 * A community question with its id, author id and name, date and text, fixed at construction. The
 * list of answers is attached later.
 */
package com.rz.pregnancy.tracker.models;

import java.util.ArrayList;

public class CommunityPost {
    private int postId;
    private int userId;
    private String userName;
    private String date;
    private String question;
    /**
     * Null until setAnswers is called, so callers must check it before iterating.
     */
    private ArrayList<CommunityAnswer> answers;

    public CommunityPost(int pId, int uId, String un, String d, String q){
        postId = pId;
        userId = uId;
        userName = un;
        date = d;
        question = q;
    }

    public int getPostId() {
        return postId;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getDate() {
        return date;
    }

    public String getQuestion() {
        return question;
    }

    public ArrayList<CommunityAnswer> getAnswers() {
        return answers;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getAnswers.
     */
    public void setAnswers(ArrayList<CommunityAnswer> answers) {
        this.answers = answers;
    }
}
