/*
 * Stores a user's doctor visits, and the tests booked for each, in a local SQLite database. Visits
 * and tests sit in two tables, linked only by matching user id and appointment date. open must run
 * before any other method, because it sets the db handle every read and write uses, and close
 * releases it. Writing a visit also writes its tests, and reading a visit rebuilds it with its
 * tests through a second query on the same user and date. Read failures are caught and logged, so
 * callers get an empty list, a partial list or null.
 */
package com.rz.pregnancy.tracker.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rz.pregnancy.tracker.models.DoctorVisit;
import com.rz.pregnancy.tracker.models.UserTest;

import java.util.ArrayList;

public class PregnancyDbAdapter {

    private static final String DB_NAME = "pregnancy_db";
    private static final int DB_VERSION = 1;
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_APPOINTMENT_DATE = "appointment_date";
    private static final String KEY_APPOINTMENT_TIME = "appointment_time";
    private static final String KEY_REMINDER = "reminder";
    private static final String KEY_DOCTOR_TYPE = "doctor_type";
    private static final String KEY_NOTE = "note";
    private static final String KEY_TEST_NAME = "test_name";
    private static final String TABLE_APPOINTMENTS = "doctor_appointments";
    private static final String TABLE_TESTS = "doctor_tests";
    /**
     * Neither table has a primary key, so two visits may share a user id and date, and every
     * update and delete acts on all rows with that pair.
     */
    private static final String CREATE_APPOINTMENTS = "create table " + TABLE_APPOINTMENTS + "(" + KEY_USER_ID + " integer,"
            + KEY_APPOINTMENT_DATE + " text," + KEY_APPOINTMENT_TIME + " text," + KEY_REMINDER + " text,"
            + KEY_DOCTOR_TYPE + " text," + KEY_NOTE + " text);";
    private static final String CREATE_TESTS = "create table " + TABLE_TESTS + "(" + KEY_USER_ID + " integer,"
            + KEY_APPOINTMENT_DATE + " text," + KEY_TEST_NAME +" text);";
    Context context;
    /**
     * Null until open runs; every method below dereferences it.
     */
    private SQLiteDatabase db;

    public PregnancyDbAdapter(Context context) {
        this.context = context;
    }

    /**
     * getWritableDatabase creates both tables through DbHelper.onCreate when the database file is
     * missing; returning this lets a caller chain open after the constructor.
     */
    public PregnancyDbAdapter open() throws SQLException {
        DbHelper helper = new DbHelper(this.context);
        this.db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        this.db.close();
    }

    /**
     * Each visit's tests are written first, under its user id and date. The result is true if at
     * least one visit row went in, so an empty list gives false and a partly failed batch still
     * gives true. insert returns the new row id, or -1 on failure, which is why the result is
     * compared with zero.
     */
    public boolean addUserVisits(ArrayList<DoctorVisit> appointments) {
        boolean result = false;
        ContentValues values;

        for (DoctorVisit appointment : appointments) {
            values = new ContentValues();
            values.put(KEY_USER_ID, appointment.getUserId());
            values.put(KEY_APPOINTMENT_DATE, appointment.getAppointmentDate());
            values.put(KEY_APPOINTMENT_TIME, appointment.getAppointmentTime());
            values.put(KEY_REMINDER, appointment.getReminder());
            values.put(KEY_DOCTOR_TYPE, appointment.getDoctorType());
            values.put(KEY_NOTE, appointment.getNote());
            addVisitTests(appointment.getTests(), appointment.getUserId(), appointment.getAppointmentDate());

            if (this.db.insert(TABLE_APPOINTMENTS, null, values) > 0)
                result = true;
        }

        return result;
    }

    /**
     * Same steps as one pass of addUserVisits: tests are written first, and the result reflects
     * only the visit insert.
     */
    public boolean addUserVisit(DoctorVisit appointment) {

        ContentValues values = new ContentValues();
        values.put(KEY_USER_ID, appointment.getUserId());
        values.put(KEY_APPOINTMENT_DATE, appointment.getAppointmentDate());
        values.put(KEY_APPOINTMENT_TIME, appointment.getAppointmentTime());
        values.put(KEY_REMINDER, appointment.getReminder());
        values.put(KEY_DOCTOR_TYPE, appointment.getDoctorType());
        values.put(KEY_NOTE, appointment.getNote());
        addVisitTests(appointment.getTests(), appointment.getUserId(), appointment.getAppointmentDate());
        return this.db.insert(TABLE_APPOINTMENTS, null, values) > 0;
    }

    /**
     * userId and appointmentDate locate the stored visit, and the values written may move it to a
     * new user or date. Its tests are rewritten under the user and date of appointment.
     */
    public boolean updateUserVisit(int userId, String appointmentDate, DoctorVisit appointment) {
        boolean result;

        ContentValues values = new ContentValues();
        values.put(KEY_USER_ID, appointment.getUserId());
        values.put(KEY_APPOINTMENT_DATE, appointment.getAppointmentDate());
        values.put(KEY_APPOINTMENT_TIME, appointment.getAppointmentTime());
        values.put(KEY_REMINDER, appointment.getReminder());
        values.put(KEY_DOCTOR_TYPE, appointment.getDoctorType());
        values.put(KEY_NOTE, appointment.getNote());

        // The delete uses the old key and runs before the add. When user and date are unchanged,
        // the stored tests are therefore replaced rather than duplicated. In the other order, the
        // delete would remove the tests just written.
        deleteVisitTests(userId, appointmentDate);
        addVisitTests(appointment.getTests(), appointment.getUserId(), appointment.getAppointmentDate());

        // userId is an int and is joined into the clause, while the date is bound as an argument.
        // The result is true when at least one row matched the old user and date.
        result = (this.db.update(TABLE_APPOINTMENTS, values, KEY_USER_ID + "=" + userId + " and " + KEY_APPOINTMENT_DATE + "=?", new String[]{String.valueOf(appointmentDate)})) > 0;

        return result;
    }

    /**
     * A null or empty list writes nothing; insert results are not checked, so callers' return
     * values say nothing about tests.
     */
    private void addVisitTests(ArrayList<UserTest> tests, int userId, String appointmentDate) {
        if (tests != null && tests.size() > 0) {
            ContentValues values;
            for (UserTest test : tests) {
                values = new ContentValues();
                values.put(KEY_USER_ID, userId);
                values.put(KEY_APPOINTMENT_DATE, appointmentDate);
                values.put(KEY_TEST_NAME, test.getTestName());
                db.insert(TABLE_TESTS, null, values);
            }
        }
    }

    /**
     * Empties both tables for every user.
     */
    public void deleteAllVisits() {
        this.db.delete(TABLE_APPOINTMENTS, null, null);
        this.db.delete(TABLE_TESTS, null, null);
    }

    /**
     * The return value counts only visit rows, so a user and date with tests but no visit gives
     * false.
     */
    public boolean deleteUserVisit(int userId, String appointmentDate) {
        int doneVisits = this.db.delete(TABLE_APPOINTMENTS, KEY_USER_ID + "=" + userId + " and " + KEY_APPOINTMENT_DATE + "=?", new String[]{String.valueOf(appointmentDate)});
        this.db.delete(TABLE_TESTS, KEY_USER_ID + "=" + userId + " and " + KEY_APPOINTMENT_DATE + "=?", new String[]{String.valueOf(appointmentDate)});
        return doneVisits > 0;
    }

    /**
     * Each visit row triggers a tests query for that row's user and date while the visit cursor is
     * still open.
     */
    public ArrayList<DoctorVisit> getAllUserVisits(int userId) {
        ArrayList<DoctorVisit> appointments = new ArrayList<>();
        try {
            String[] strArrAppointments = new String[]{KEY_USER_ID, KEY_APPOINTMENT_DATE, KEY_APPOINTMENT_TIME, KEY_REMINDER, KEY_DOCTOR_TYPE, KEY_NOTE};
            String strArrAppointmentsSelection = KEY_USER_ID + "=" + userId;

            Cursor mCursor = this.db.query(TABLE_APPOINTMENTS, strArrAppointments, strArrAppointmentsSelection, null, null, null, null);
            // On an empty result, moveToFirst leaves the cursor after the last row, so the
            // isAfterLast check skips the loop and the list stays empty.
            mCursor.moveToFirst();
            if (!mCursor.isAfterLast()) {
                do {
                    DoctorVisit appointment = new DoctorVisit(mCursor.getInt(0), mCursor.getString(1),
                            mCursor.getString(2), mCursor.getString(3), mCursor.getString(4), mCursor.getString(5));
                    appointment.setTests(getVisitTests(mCursor.getInt(0), mCursor.getString(1)));
                    appointments.add(appointment);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return appointments;
    }

    /**
     * Returns the first visit matching the user and date, with its tests, or null when none
     * matches or the query throws.
     */
    public DoctorVisit getUserVisit(int userId, String appointmentDate) {
        DoctorVisit appointment = null;

        try {
            String[] strArrUserVisitsTable = new String[]{KEY_USER_ID, KEY_APPOINTMENT_DATE, KEY_APPOINTMENT_TIME, KEY_REMINDER, KEY_DOCTOR_TYPE, KEY_NOTE};
            String strArrUserVisitsSelection = KEY_USER_ID + "=" + userId + " and " + KEY_APPOINTMENT_DATE + "=?";
            Cursor mCursor = this.db.query(TABLE_APPOINTMENTS, strArrUserVisitsTable, strArrUserVisitsSelection,
                    new String[]{String.valueOf(appointmentDate)}, null, null, null);
            mCursor.moveToFirst();
            if (!mCursor.isAfterLast()) {
                appointment = new DoctorVisit(mCursor.getInt(0), mCursor.getString(1), mCursor.getString(2), mCursor.getString(3),
                        mCursor.getString(4), mCursor.getString(5));
                appointment.setTests(getVisitTests(mCursor.getInt(0), mCursor.getString(1)));
            }
            mCursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return appointment;
    }

    private void deleteVisitTests(int userId, String appointmentDate) {
        db.delete(TABLE_TESTS, KEY_USER_ID + "=" + userId + " and " + KEY_APPOINTMENT_DATE + "=?", new String[]{String.valueOf(appointmentDate)});
    }

    /**
     * Builds one UserTest per matching row from the test_name column, passing an empty string as
     * the second argument; returns an empty list when nothing matches or the query throws.
     */
    private ArrayList<UserTest> getVisitTests(int userId, String appointmentDate) {
        ArrayList<UserTest> userTests = new ArrayList<>();

        try {
            String[] strArrTestsTable = new String[]{KEY_USER_ID, KEY_APPOINTMENT_DATE, KEY_TEST_NAME};
            String strArrTestsSelection = KEY_USER_ID + "=" + userId + " and " + KEY_APPOINTMENT_DATE + "=?";
            Cursor mCursor = this.db.query(TABLE_TESTS, strArrTestsTable, strArrTestsSelection, new String[]{String.valueOf(appointmentDate)}, null, null, null);
            mCursor.moveToFirst();
            if (!mCursor.isAfterLast()) {
                do {
                    UserTest test = new UserTest(mCursor.getString(2), "");
                    userTests.add(test);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return userTests;
    }

    /**
     * Opens the database named by DB_NAME at DB_VERSION and creates both tables when the file does
     * not yet exist.
     */
    class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_APPOINTMENTS);
            db.execSQL(CREATE_TESTS);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
