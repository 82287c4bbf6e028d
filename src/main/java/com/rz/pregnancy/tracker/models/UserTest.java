/*
 * Pairs a fixed test name with a title that setTestTitle can replace. toString returns the name,
 * so any widget that renders items through toString shows the name and not the title.
 */
package com.rz.pregnancy.tracker.models;

import androidx.annotation.NonNull;

public class UserTest {

    private String testName;
    private String testTitle;

    public UserTest(String testName, String testTitle) {
        this.testName = testName;
        this.testTitle = testTitle;
    }

    public String getTestName() {
        return this.testName;
    }

    public String getTestTitle() {
        return this.testTitle;
    }

    public void setTestTitle(String testTitle) {
        this.testTitle = testTitle;
    }

    @NonNull
    @Override
    public String toString() {
        return this.testName;
    }
}
