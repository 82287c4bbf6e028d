/*
 * Lets the user enter a baby name plus either the first day of the last period or the due date.
 * Picking one date derives the other by a fixed 287-day offset and shows how far along the
 * pregnancy is. Each date is kept twice: one string in Constants.dateFormat for display and
 * reparsing, and one in Constants.dateFormat2 that is sent to BabyManager.addBaby and saved in
 * preferences. After a successful add it schedules a weekly repeating broadcast, stores the baby
 * id, name and dates, and switches to HomeScreen. If a due date is already stored when the screen
 * opens, it also switches to HomeScreen.
 */
package com.rz.pregnancy.tracker;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.rz.pregnancy.tracker.helpers.BabyManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DueDate extends AppCompatActivity {

    Button btnContinue;
    EditText edBabyName;
    TextView edDueDate, edLastPeriod, txtDuration;
    /**
     * Display-format dates. They are reparsed for calculations, and dueDate must be non-empty
     * before Continue will submit.
     */
    String startDate, dueDate;
    Toolbar toolbar;
    /**
     * Read from preferences in onCreate and passed unchanged to BabyManager.addBaby.
     */
    int userId = 0;
    SharedPreferenceManager spm;
    Dialog dialog;
    AlarmManager alarmMgr;
    /**
     * The dateFormat2 copies of the two dates. These are the values sent to the server and
     * persisted; they stay null until one of the pickers sets a date.
     */
    String serverStartDate, serverDueDate;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_due_date);
        alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        spm = new SharedPreferenceManager(this);
        userId = spm.getInt(Constants.userIdKey);
        // Starts as the stored due date. That value is written in onBabyAdded once a baby has been
        // added.
        dueDate = spm.getString(Constants.dueDateKey);
        // A non-empty stored due date means setup has already been done, so the screen forwards to
        // HomeScreen. The rest of onCreate still runs and builds the views.
        if (dueDate.length() > 0) {
            Utils.switchActivityWithInterstitial(DueDate.this, DueDate.this, new Intent(DueDate.this, HomeScreen.class));
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        edBabyName = findViewById(R.id.edBabyName);
        edLastPeriod = findViewById(R.id.edLastPeriod);
        edLastPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStartDate();
            }
        });
        edDueDate = findViewById(R.id.edDueDate);
        edDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDueDate();
            }
        });
        txtDuration = findViewById(R.id.txtDuration);
        btnContinue = findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String name = edBabyName.getText().toString();
                // Either picker always fills dueDate, directly or through calculateDueDate, so
                // picking any date plus entering a name is enough to submit.
                if (name.length() > 0 && dueDate.length() > 0) {
                    sendDueDate(name);
                } else {
                    Utils.makeToast(DueDate.this, R.string.str_plz_enter);
                }
            }
        });
        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);
    }
    /**
     * Opens a date picker preset to today. On selection it stores the last-period date, derives
     * the due date, fills both fields and refreshes the duration text.
     */
    public void setStartDate() {
        dialog = null;
        final Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);
        dialog = new DatePickerDialog(DueDate.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                // The month is zero-based, as the picker supplies it. The time of day stays at the
                // current moment from getInstance.
                c.set(year, month, dayOfMonth);
                long timestamp = c.getTimeInMillis();
                startDate = DateTimeUtils.formatDate(Constants.dateFormat, timestamp);
                serverStartDate = DateTimeUtils.formatDate(Constants.dateFormat2, timestamp);
                edLastPeriod.setText(startDate);
                // The date is parsed back from the display string, so later steps see only what
                // Constants.dateFormat keeps of the picked moment.
                Date sDate = DateTimeUtils.parse(Constants.dateFormat, startDate);
                // Sets dueDate and serverDueDate; the next line then shows dueDate in the field.
                calculateDueDate(sDate);
                edDueDate.setText(dueDate);
                printDifference(sDate, new Date());
            }
        }, mYear, mMonth, mDay);
        dialog.show();
    }
    /**
     * Mirror of setStartDate: the user picks the due date, and the last-period date is derived
     * backwards from it.
     */
    public void setDueDate() {
        dialog = null;
        final Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);
        dialog = new DatePickerDialog(DueDate.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                c.set(year, month, dayOfMonth);
                long timestamp = c.getTimeInMillis();
                dueDate = DateTimeUtils.formatDate(Constants.dateFormat, timestamp);
                serverDueDate = DateTimeUtils.formatDate(Constants.dateFormat2, timestamp);
                edDueDate.setText(dueDate);
                Date dDate = DateTimeUtils.parse(Constants.dateFormat, dueDate);
                // Fills startDate and serverStartDate, which the next two lines read. Calling it
                // later would show a stale or null start date.
                calculateStartDate(dDate);
                edLastPeriod.setText(startDate);
                Date sDate = DateTimeUtils.parse(Constants.dateFormat, startDate);
                printDifference(sDate, new Date());
            }
        }, mYear, mMonth, mDay);
        dialog.show();
    }
    // The due date is taken as 287 days after the start of the last period.
    public void calculateDueDate(Date sDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sDate);
        // Calendar.add carries the day count across month and year ends. Because 287 days is
        // exactly 41 weeks, the due date falls on the same weekday as the start date.
        calendar.add(Calendar.DAY_OF_MONTH, 287);
        dueDate = DateTimeUtils.formatDate(Constants.dateFormat, calendar.getTime());
        serverDueDate = DateTimeUtils.formatDate(Constants.dateFormat2, calendar.getTime());
    }
    /**
     * Exact inverse of calculateDueDate, so picking a due date yields the same date pair as
     * picking the matching start date.
     */
    public void calculateStartDate(Date dDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dDate);
        calendar.add(Calendar.DAY_OF_MONTH, -287);
        startDate = DateTimeUtils.formatDate(Constants.dateFormat, calendar.getTime());
        serverStartDate = DateTimeUtils.formatDate(Constants.dateFormat2, calendar.getTime());
    }
    /**
     * Builds the pregnancy duration text from DateTimeUtils.calculateDifference. A two-element
     * result is read as weeks then days; any other size uses only its first element, as days. A
     * start that is not before endDate shows the select-correct-date message instead. Example: a
     * due date 300 days from now gives a start 13 days in the future, so the message is shown.
     */
    public void printDifference(Date startDate, Date endDate) {
        StringBuilder b = new StringBuilder();
        b.append(getString(R.string.str_you_are));
        b.append(" ");
        if (startDate.before(endDate)) {
            ArrayList<Integer> list = DateTimeUtils.calculateDifference(startDate, endDate);
            if (list.size() == 2) {
                b.append(list.get(0));
                b.append(" ");
                b.append(getString(R.string.str_weeks));
                b.append(" ");
                b.append(list.get(1));
                b.append(" ");
                b.append(getString(R.string.str_days));
                b.append(" ");
                b.append(getString(R.string.str_pregnant));
            } else {
                b.append(list.get(0));
                b.append(" ");
                b.append(getString(R.string.str_days));
                b.append(" ");
                b.append(getString(R.string.str_pregnant));
            }
            txtDuration.setText(b.toString());
        } else {
            txtDuration.setText(getString(R.string.str_plz_select_correct_date));
        }
    }
    /**
     * With no connection, only a toast is shown and nothing is sent. Otherwise the dateFormat2
     * dates go to the server, and everything after that depends on the callback.
     */
    public void sendDueDate(final String name) {
        if (Utils.checkInternetConnection(this)) {
            String status = "str_unborn";
            BabyManager.addBaby(this, userId, name, status, serverStartDate, serverDueDate, new BabyManager.OnBabyAddedListener() {
                @Override
                public void onBabyAdded(int babyId) {
                    // Order on success: schedule the alarm, persist the baby id, name and both
                    // dates, then leave. The stored due date is what makes onCreate skip this
                    // screen on later launches.
                    setOneTimeWeeklyAlarm();
                    spm.setInt(Constants.babyIdKey, babyId);
                    spm.setString(Constants.babyNameKey, name);
                    spm.setString(Constants.dueDateKey, serverDueDate);
                    spm.setString(Constants.startDateKey, serverStartDate);
                    Utils.switchActivityWithInterstitial(DueDate.this, DueDate.this, new Intent(DueDate.this, HomeScreen.class));
                }

                @Override
                public void onError() {
                    // The failure toast is posted to the UI thread, so it shows whichever thread
                    // delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.makeToast(DueDate.this, R.string.str_failed);
                        }
                    });
                }
            });
        }
        else{
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }
    /**
     * Request code 0 with the same WeekAlarm intent identifies one alarm, so cancel removes any
     * earlier schedule before a new one is set. A trigger time of 0 on the elapsed-realtime clock
     * is already past, so the first broadcast comes soon and then repeats about weekly. Exceptions
     * are printed and swallowed, so the preference writes and the screen switch still happen.
     */
    public void setOneTimeWeeklyAlarm() {
        try {
            Intent mIntent = new Intent(this, WeekAlarm.class);
            PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, 0, mIntent, 0);
            // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. That fits in an int, and it is widened to
            // long when passed as the interval.
            int millisecondsInWeek = 7 * 24 * 60 * 60 * 1000;
            alarmMgr.cancel(mPendingIntent);
            alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, millisecondsInWeek, mPendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
