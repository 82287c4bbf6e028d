/*
 * Edits the doctor visit for one date through a time picker, doctor type and reminder spinners, a
 * checkable grid of tests and a note, with save and delete buttons. DataManager lists fill the
 * spinners and grid, and in edit mode the visit fetched through DoctorVisitManager fills the
 * fields. Save and delete go to DoctorVisitManager first, and only its success callback touches
 * the local store and hands control to LoginManager. The time is kept twice: appointmentTime in
 * timeFormat2 for saving, and edTime's text in timeFormat for display.
 */
package com.rz.pregnancy.tracker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rz.pregnancy.tracker.adapters.DataObjectsListAdapter;
import com.rz.pregnancy.tracker.adapters.TestListAdapter;
import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.helpers.DoctorVisitManager;
import com.rz.pregnancy.tracker.helpers.LoginManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.models.DataObject;
import com.rz.pregnancy.tracker.models.DoctorVisit;
import com.rz.pregnancy.tracker.models.UserTest;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;
import com.rz.pregnancy.tracker.utils.MyGridView;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Adds, edits or deletes the doctor visit of appointment_date (yyyy-MM-dd); edit_mode "edit"
 * loads the visit first. A saved visit is also kept in the local store, which the offline paths
 * and AppointmentAlarm read, and its alarm is scheduled; a deleted visit's alarm is cancelled.
 * Both save and delete return to CalendarScreen.
 */
public class DoctorAppointment extends AppCompatActivity {

    Toolbar toolbar;
    TextView txtHeading, edTime;
    Spinner spDoctorType, spReminder;
    MyGridView testsList;
    EditText edNote;
    FloatingActionButton btnSaveVisit, btnDeleteVisit;
    AdView adView;
    Dialog dialog;

    SharedPreferenceManager spm;
    DataManager dm;
    ArrayList<DataObject> doctorTypes, reminders, testNames;
    TestListAdapter testAdapter;
    /**
     * appointmentDate arrives in Constants.dateFormat2, as parsed for the heading, and keys both
     * the remote visit and the local store; editMode only decides whether a visit is loaded.
     */
    String appointmentDate, editMode;
    // Kept in Constants.timeFormat2; empty until a time is picked or loaded.
    String appointmentTime = "";
    int userId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_appointment);

        spm = new SharedPreferenceManager(this);
        dm = new DataManager(this);
        // The stored user id ties the visit to its owner in every manager and DataManager call
        // below.
        userId = spm.getInt(Constants.userIdKey);
        appointmentDate = getIntent().getStringExtra("appointment_date");
        editMode = getIntent().getStringExtra("edit_mode");
        // These three lists back the spinners and the test grid, so a spinner position is also the
        // index into doctorTypes or reminders when saving.
        doctorTypes = dm.getAllDataObjects("doctor_types");
        reminders = dm.getAllDataObjects("reminder_types");
        testNames = dm.getAllDataObjects("test_names");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        txtHeading = findViewById(R.id.txtHeading);
        // The heading converts the incoming date from dateFormat2 to the display dateFormat.
        txtHeading.setText(DateTimeUtils.formatDate(Constants.dateFormat, DateTimeUtils.parse(Constants.dateFormat2, appointmentDate)));

        edTime = findViewById(R.id.edTime);
        edTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAppointmentTime();
            }
        });

        spDoctorType = findViewById(R.id.spDoctorType);
        spDoctorType.setAdapter(new DataObjectsListAdapter(this, doctorTypes));
        spReminder = findViewById(R.id.spReminder);
        spReminder.setAdapter(new DataObjectsListAdapter(this, reminders));

        testsList = findViewById(R.id.testsList);
        // A new visit starts with no test checked; getDoctorVisit swaps in an adapter built from
        // the loaded visit's tests.
        setTests(new ArrayList<UserTest>());

        edNote = findViewById(R.id.edNote);

        btnSaveVisit = findViewById(R.id.btnSaveVisit);
        btnSaveVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the time is checked here; the note and the tests may be empty and are saved
                // as they stand, and with no time only the str_plz_enter_all toast appears.
                if (appointmentTime.length() > 0) {
                    saveVisit();
                } else {
                    Utils.makeToast(DoctorAppointment.this, R.string.str_plz_enter_all);
                }
            }
        });

        btnDeleteVisit = findViewById(R.id.btnDeleteVisit);
        btnDeleteVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteVisit();
            }
        });

        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);

        // Any edit_mode other than "edit" (case ignored) is treated as a new visit, which has
        // nothing to delete yet.
        if (editMode.equalsIgnoreCase("edit")) {
            getDoctorVisit();
        } else {
            btnDeleteVisit.hide();
        }
    }

    @Override
    public void onBackPressed() {
        Utils.switchActivity(this, CalendarScreen.class);
    }

    /**
     * Tests whose names are in the given list start checked.
     */
    public void setTests(ArrayList<UserTest> selectedTests) {
        // Each call builds a new adapter, so ticks made in the previous one are dropped.
        testAdapter = new TestListAdapter(this, testNames, selectedTests);
        testsList.setAdapter(testAdapter);
    }

    public void setAppointmentTime() {
        dialog = null;
        Calendar c = Calendar.getInstance();
        // The picker opens at the current time in 12-hour mode, and on confirm only the hour and
        // minute of a fresh Calendar are changed before it is formatted twice.
        dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);
                // appointmentTime keeps timeFormat2 for the managers while edTime shows the same
                // moment in timeFormat; getDoctorVisit does the same conversion for a loaded time.
                appointmentTime = DateTimeUtils.formatDate(Constants.timeFormat2, c.getTime());
                edTime.setText(DateTimeUtils.formatDate(Constants.timeFormat, c.getTime()));
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
        dialog.show();
    }

    public void getDoctorVisit() {
        // Offline the visit cannot be loaded, and the fields keep their new-visit defaults.
        if (Utils.checkInternetConnection(this)) {
            DoctorVisitManager.getDoctorVisit(this, userId, appointmentDate, new DoctorVisitManager.OnDoctorVisitReceivedListener() {
                @Override
                public void onDoctorVisitReceived(DoctorVisit visit) {
                    appointmentTime = visit.getAppointmentTime();
                    edTime.setText(DateTimeUtils.formatDate(Constants.timeFormat, DateTimeUtils.parse(Constants.timeFormat2, appointmentTime)));
                    // indexOfName turns the stored doctor type and reminder names back into
                    // spinner positions.
                    spDoctorType.setSelection(Utils.indexOfName(doctorTypes, visit.getDoctorType()));
                    spReminder.setSelection(Utils.indexOfName(reminders, visit.getReminder()));
                    edNote.setText(visit.getNote());
                    setTests(visit.getTests());
                    btnDeleteVisit.show();
                }

                @Override
                public void onNoData() {
                    // No visit exists for this date even though edit mode was asked for, so delete
                    // stays hidden.
                    btnDeleteVisit.hide();
                }

                @Override
                public void onError() {
                    Utils.makeToast(DoctorAppointment.this, R.string.str_failed);
                }
            });
        } else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }

    public void saveVisit() {
        // The names of the chosen doctor type and reminder, not their titles, are saved, and
        // indexOfName matches on those names when the visit is loaded again.
        final String doctorType = doctorTypes.get(spDoctorType.getSelectedItemPosition()).getName();
        final String reminder = reminders.get(spReminder.getSelectedItemPosition()).getName();
        final String note = edNote.getText().toString();
        final ArrayList<UserTest> tests = new ArrayList<>();
        // Each checked test is kept with both its name and its title.
        for (DataObject test : testAdapter.getCheckedItems()) {
            tests.add(new UserTest(test.getName(), test.getTitle()));
        }
        if (Utils.checkInternetConnection(this)) {
            DoctorVisitManager.addDoctorVisit(this, userId, appointmentDate, appointmentTime, reminder, doctorType, note, tests,
                    new DoctorVisitManager.OnDoctorVisitAddedListener() {
                        @Override
                        public void onDoctorVisitAdded() {
                            // The local copy is written only after the remote save succeeds, as an
                            // update when this user already has a visit on this date and as an
                            // insert otherwise, so this path keeps at most one visit per date.
                            DoctorVisit visit = new DoctorVisit(userId, appointmentDate, appointmentTime, reminder, doctorType, note);
                            visit.setTests(tests);
                            if (dm.getUserVisit(userId, appointmentDate) != null) {
                                dm.updateUserVisit(userId, appointmentDate, visit);
                            } else {
                                dm.addUserVisit(visit);
                            }
                            // Schedules the alarms of the user's visits, then opens CalendarScreen.
                            new LoginManager(DoctorAppointment.this).setDoctorAppointmentAlarms(CalendarScreen.class);
                        }

                        @Override
                        public void onIncorrectData() {
                            Utils.makeToast(DoctorAppointment.this, R.string.str_plz_enter_correct);
                        }

                        @Override
                        public void onError() {
                            Utils.makeToast(DoctorAppointment.this, R.string.str_failed);
                        }
                    });
        } else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }

    public void deleteVisit() {
        if (Utils.checkInternetConnection(this)) {
            DoctorVisitManager.deleteDoctorVisit(this, userId, appointmentDate, new DoctorVisitManager.OnDoctorVisitDeletedListener() {
                @Override
                public void onDoctorVisitDeleted() {
                    // The local row goes first, so the alarms set again below no longer include
                    // this visit.
                    dm.deleteUserVisit(userId, appointmentDate);
                    // Drops the visits' alarms, sets the remaining visits' again, then opens
                    // CalendarScreen.
                    LoginManager loginManager = new LoginManager(DoctorAppointment.this);
                    loginManager.cancelDoctorAppointmentAlarms();
                    loginManager.setDoctorAppointmentAlarms(CalendarScreen.class);
                }

                @Override
                public void onIncorrectData() {
                    Utils.makeToast(DoctorAppointment.this, R.string.str_plz_enter_correct);
                }

                @Override
                public void onError() {
                    Utils.makeToast(DoctorAppointment.this, R.string.str_failed);
                }
            });
        } else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }
}
