/*
 * Launch screen that waits one second and then picks the next screen from stored state. Without
 * the login flag, it goes to LoginScreen. A logged-in user without a due date goes to DueDate.
 * With a due date, getWeekNumber counts the pregnancy week from the stored start date: week 40 or
 * below goes to HomeScreen, and anything later shows a dialog that leads to ReportBirth. Every
 * route is taken through the interstitial-ad switch.
 */
package com.rz.pregnancy.tracker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Splash screen that routes the user to the next screen after a short delay.
 */
public class SplashScreen extends AppCompatActivity {

    Intent intent;
    SharedPreferenceManager spm;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        spm = new SharedPreferenceManager(this);

        // Handler() with no looper binds to the current (main) thread's looper, so the routing
        // below runs on the UI thread after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(spm.getBoolean(Constants.loginKey)) {
                    if(spm.getString(Constants.dueDateKey).length() > 0) {
                        int weekNum = getWeekNumber();
                        // For example, 40 weeks exactly gives week 40 and opens HomeScreen, while
                        // 40 weeks and 1 day gives week 41 and asks for a birth report.
                        if(weekNum <= 40) {
                            intent = new Intent(SplashScreen.this, HomeScreen.class);
                            Utils.switchActivityWithInterstitial(SplashScreen.this, SplashScreen.this, intent);
                        }
                        else {
                            showReportDialog();
                        }
                    } else {
                        intent = new Intent(SplashScreen.this, DueDate.class);
                        Utils.switchActivityWithInterstitial(SplashScreen.this, SplashScreen.this, intent);
                    }
                } else {
                    intent = new Intent(SplashScreen.this, LoginScreen.class);
                    Utils.switchActivityWithInterstitial(SplashScreen.this, SplashScreen.this, intent);
                }


            }
        }, 1000);
    }

    /**
     * Returns current week of pregnancy.
     */
    public int getWeekNumber() {
        // The start date is parsed with Constants.dateFormat2, so it must have been stored in that
        // format.
        Date startDate = DateTimeUtils.parse(Constants.dateFormat2, spm.getString(Constants.startDateKey));
        Date currDate = new Date();

        ArrayList<Integer> list = DateTimeUtils.calculateDifference(startDate, currDate);

        // Any partial week counts as the next week: 5 weeks 3 days gives 6, and 5 weeks 0 days
        // gives 5. With zero whole weeks, or a result that is not a two-element list, the week
        // stays 1.
        int currWeek = 1;
        if(list.size() == 2) {
            int numWeeks = list.get(0);
            int numDays = list.get(1);
            if(numWeeks > 0) {
                currWeek = numWeeks;
                if(numDays > 0)
                    currWeek += 1;
            }
        }
        return currWeek;
    }

    /**
     * Show dialog to report birth of the baby
     * if pregnancy week is above 40 weeks.
     */
    public void showReportDialog() {
        // The dialog cannot be cancelled and only offers OK, so the user has to move on to
        // ReportBirth.
        dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_baby_born);
        builder.setCancelable(false);
        builder.setMessage(R.string.str_report_baby);
        builder.setPositiveButton(R.string.str_okay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(SplashScreen.this, ReportBirth.class);
                Utils.switchActivityWithInterstitial(SplashScreen.this, SplashScreen.this, intent);
            }
        });
        dialog = builder.create();
        dialog.show();
    }
}
