/*
 * Drives the calendar screen and the note, milestone, doctor-visit and appointment-alert screens
 * end to end. Each test creates a pregnant user and, where needed, posts notes, visits or
 * activities, then opens screens and checks what they show. Changes made on screen are verified in
 * three places: the backend through operation=2 queries, the local DataManager store, and the
 * AlarmManager alarms aimed at AppointmentAlarm. Grid cells are found by formatting each grid date
 * with dateFormat2 and matching it against the day() strings used when posting.
 */
package com.rz.pregnancy.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.models.DoctorVisit;
import com.rz.pregnancy.tracker.models.UserTest;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/** The calendar with its markers and details, notes, milestones, doctor visits and their alarm. */
public class CalendarTest extends AppTest {

    /**
     * Returns a freshly built view for the matching position, so its icons reflect the adapter's
     * current data. A date outside the grid fails with AssertionError instead of returning null.
     */
    private View cell(CalendarScreen screen, String date) {
        GridView grid = screen.findViewById(R.id.calendarGrid);
        for (int i = 0; i < grid.getCount(); i++) {
            if (DateTimeUtils.formatDate(Constants.dateFormat2, (Date) grid.getItemAtPosition(i)).equals(date))
                return grid.getAdapter().getView(i, null, grid);
        }
        throw new AssertionError(date + " is not on the calendar");
    }

    private static boolean shows(View cell, int icon) {
        return cell.findViewById(icon).getVisibility() == View.VISIBLE;
    }

    /**
     * Unlike cell(), this skips a date missing from the grid without failing, and it taps every
     * position whose date matches.
     */
    private void pressDay(CalendarScreen screen, String date) {
        GridView grid = screen.findViewById(R.id.calendarGrid);
        for (int i = 0; i < grid.getCount(); i++) {
            if (DateTimeUtils.formatDate(Constants.dateFormat2, (Date) grid.getItemAtPosition(i)).equals(date))
                tapItem(grid, i);
        }
    }

    private void visitOn(int userId, String date) throws Exception {
        // Posts a visit for the given date with fixed time, hour_before reminder, midwife and one
        // test, as encoded form fields. calendarMarksDaysAndShowsTheirDetails expects these to
        // read back as 02:30 PM, Midwife and Blood test.
        post("doctor_appointment.php", "user_id=" + userId + "&appointment_date=" + date + "&appointment_time=14%3A30&reminder=hour_before"
                + "&doctor_type=midwife&note=Bring+scans&tests=%5B%7B%22test_name%22%3A%22blood_test%22%7D%5D");
    }

    @Test
    public void calendarMarksDaysAndShowsTheirDetails() throws Exception {
        // Each kind of record goes on its own day so each marker can be checked alone: a note
        // tomorrow, a milestone the day after, a visit on day three and a mood activity today.
        int userId = pregnantUser(70);
        post("note_manager.php", "user_id=" + userId + "&note_date=" + day(1) + "&note_title=journal&note_caption=Felt+great&note_type=notes&note_image=");
        post("note_manager.php", "user_id=" + userId + "&note_date=" + day(2) + "&note_title=first_kick&note_caption=Wow&note_type=milestones&note_image=");
        visitOn(userId, day(3));
        post("activity_logger.php", "user_id=" + userId + "&date=" + today() + "&user_activities="
                + "%5B%7B%22activity_name%22%3A%22str_mood%22%2C%22type%22%3A%22%22%2C%22value1%22%3A0%2C%22end%22%3A%22%22%2C%22value2%22%3A0"
                + "%2C%22unit%22%3A%22%22%2C%22detail%22%3A%22happy%22%7D%5D");

        CalendarScreen screen = start(CalendarScreen.class);
        assertTrue(shows(cell(screen, day(1)), R.id.imgNoteIcon));
        assertTrue(shows(cell(screen, day(2)), R.id.imgMilestoneIcon));
        assertTrue(shows(cell(screen, day(3)), R.id.imgDoctorIcon));
        assertTrue(shows(cell(screen, today()), R.id.imgDataIcon));
        assertTrue(!shows(cell(screen, day(1)), R.id.imgDoctorIcon));
        // The screen opens on today, so today's mood is already in the details. Pressing tomorrow
        // below empties them.
        assertEquals("Happy\n", text(screen, R.id.txtMoodDetails));

        pressDay(screen, day(1));
        assertEquals("Journal\nFelt great", text(screen, R.id.txtNotesDetails));
        assertEquals("", text(screen, R.id.txtMoodDetails));
        pressDay(screen, day(2));
        assertEquals("First kick\nWow", text(screen, R.id.txtMilestoneDetails));
        pressDay(screen, day(3));
        assertEquals("02:30 PM\t\tMidwife\nTests: Blood test", text(screen, R.id.txtDoctorDetails));

        // After day(3) is pressed, the grid shows that day's month, so the expected titles are
        // computed from it. For example, if day(3) falls in March, Next shows April and two
        // Previous presses show February.
        Calendar month = Calendar.getInstance();
        month.setTime(DateTimeUtils.parse(Constants.dateFormat2, day(3)));
        click(screen.findViewById(R.id.btnNext));
        month.add(Calendar.MONTH, 1);
        assertEquals(DateTimeUtils.formatDate("MMMM yyyy", month.getTime()), text(screen, R.id.txtDate));
        click(screen.findViewById(R.id.btnPrevious));
        click(screen.findViewById(R.id.btnPrevious));
        month.add(Calendar.MONTH, -2);
        assertEquals(DateTimeUtils.formatDate("MMMM yyyy", month.getTime()), text(screen, R.id.txtDate));
    }

    private AddNote openNote(String type, String date, String title, String mode) {
        return start(AddNote.class, new Intent(app, AddNote.class).putExtra("note_type", type).putExtra("note_date", date)
                .putExtra("note_title", title).putExtra("edit_mode", mode));
    }

    private JSONArray notesOn(int userId, String date) throws Exception {
        String answer = post("note_manager.php", "user_id=" + userId + "&note_date=" + date + "&operation=2");
        // The backend answers 0 for a day with no notes and a JSON array otherwise. Both become a
        // JSONArray so callers can check length().
        return answer.equals("0") ? new JSONArray() : new JSONArray(answer);
    }

    @Test
    public void noteWithAnImageIsAddedEditedAndDeleted() throws Exception {
        int userId = pregnantUser(70);
        CalendarScreen calendar = start(CalendarScreen.class);
        // The click only requests NotesList. Robolectric does not launch it, so next() reads the
        // intent and the test starts it by hand.
        click(calendar.findViewById(R.id.notesLayout));
        Intent list = next();
        assertEquals(NotesList.class.getName(), list.getComponent().getClassName());
        NotesList notes = start(NotesList.class, list);
        // The first row must show the journal icon, checked through the drawable resource its
        // ImageView was created from.
        assertEquals(R.drawable.ic_note_journal, shadowOf(((ImageView) ((ListView) notes.findViewById(R.id.notesList))
                .getAdapter().getView(0, null, null).findViewById(R.id.imgIcon)).getDrawable()).getCreatedFromResId());
        tapItem((ListView) notes.findViewById(R.id.notesList), 0);

        AddNote note = start(AddNote.class, next());
        assertEquals("Journal", text(note, R.id.txtHeading));
        // A 40x30 PNG in a temporary file serves as the picked image, and storage permissions are
        // granted before the image button is pressed.
        File picture = File.createTempFile("bump", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(note.findViewById(R.id.imgNoteImage));
        click(note.btnSelectImg);
        // The picker is started for a result, and receiveResult returns the file's URI as if the
        // user had chosen it.
        Intent pick = shadowOf(note).getNextStartedActivityForResult().intent;
        shadowOf(note).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        type(note, R.id.edNoteCaption, "Week 10 bump");
        click(note.findViewById(R.id.btnSaveNote));
        assertEquals(CalendarScreen.class.getName(), next().getComponent().getClassName());
        // Read back from the backend, the caption is stored as note_detail and the image field is
        // no longer empty.
        JSONObject saved = notesOn(userId, today()).getJSONObject(0);
        assertEquals("Week 10 bump", saved.getString("note_detail"));
        assertNotEquals("", saved.getString("note_image"));

        calendar = start(CalendarScreen.class);
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.imgNoteImage).getVisibility());
        click(calendar.findViewById(R.id.notesLayout));
        note = start(AddNote.class, next());
        assertEquals("Week 10 bump", text(note, R.id.edNoteCaption));
        type(note, R.id.edNoteCaption, "Week 10 bump, edited");
        click(note.findViewById(R.id.btnSaveNote));
        // Saving in edit mode replaces the note instead of adding one, so today still has exactly
        // one note.
        JSONArray edited = notesOn(userId, today());
        assertEquals(1, edited.length());
        assertEquals("Week 10 bump, edited", edited.getJSONObject(0).getString("note_detail"));

        // A day with no note yet: its new note does not take the image shown before.
        note = openNote("notes", today(), "journal", "edit");
        click(note.findViewById(R.id.edNoteDate));
        // DatePickerDialog months are zero-based like Calendar.MONTH, so the fields of tomorrow's
        // Calendar pass straight through.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        press(picker);
        type(note, R.id.edNoteCaption, "Tomorrow");
        click(note.findViewById(R.id.btnSaveNote));
        assertEquals("", notesOn(userId, day(1)).getJSONObject(0).getString("note_image"));

        note = openNote("notes", today(), "journal", "edit");
        click(note.findViewById(R.id.btnDeleteNote));
        assertEquals(0, notesOn(userId, today()).length());
    }

    @Test
    public void milestoneIsRecordedForTheDay() throws Exception {
        int userId = pregnantUser(70);
        // Opened directly with milestone extras. The heading confirms the list switched to
        // milestones.
        NotesList list = start(NotesList.class, new Intent(app, NotesList.class).putExtra("note_type", "milestones").putExtra("note_date", today()));
        assertEquals(app.getString(R.string.str_milestones), text(list, R.id.txtHeading));
        // Position 2 is the milestone that the calendar later shows as First kick.
        tapItem((ListView) list.findViewById(R.id.notesList), 2);
        AddNote note = start(AddNote.class, next());
        type(note, R.id.edNoteCaption, "She kicked!");
        click(note.findViewById(R.id.btnSaveNote));
        assertEquals("milestones", notesOn(userId, today()).getJSONObject(0).getString("note_type"));
        CalendarScreen calendar = start(CalendarScreen.class);
        assertEquals("First kick\nShe kicked!", text(calendar, R.id.txtMilestoneDetails));
    }

    private DoctorAppointment openVisit(String date, String mode) {
        return start(DoctorAppointment.class, new Intent(app, DoctorAppointment.class).putExtra("appointment_date", date).putExtra("edit_mode", mode));
    }

    @Test
    public void doctorVisitIsAddedShownEditedAndDeleted() throws Exception {
        int userId = pregnantUser(70);
        String date = day(5);
        DoctorAppointment visit = openVisit(date, "add");
        // Saving before a time is picked is refused with a toast.
        click(visit.findViewById(R.id.btnSaveVisit));
        assertEquals(app.getString(R.string.str_plz_enter_all), toast());

        click(visit.findViewById(R.id.edTime));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14:30 in the picker reads back as 02:30 PM in the field and is stored as 14:30.
        picker.updateTime(14, 30);
        press(picker);
        assertEquals("02:30 PM", text(visit, R.id.edTime));
        ((Spinner) visit.findViewById(R.id.spDoctorType)).setSelection(1);
        ((Spinner) visit.findViewById(R.id.spReminder)).setSelection(1);
        // Ticks tests 0 and 2. The calendar later lists these as Blood test and Ultrasound, and
        // doctor-type position 1 is stored as midwife.
        for (int test : new int[]{0, 2}) {
            ((CheckBox) visit.testAdapter.getView(test, null, null).findViewById(R.id.cbChecked)).setChecked(true);
        }
        type(visit, R.id.edNote, "Bring scans");
        click(visit.findViewById(R.id.btnSaveVisit));
        assertEquals(CalendarScreen.class.getName(), next().getComponent().getClassName());

        DoctorVisit stored = new DataManager(app).getUserVisit(userId, date);
        assertEquals("14:30", stored.getAppointmentTime());
        assertEquals("midwife", stored.getDoctorType());
        assertEquals(2, stored.getTests().size());
        // The chosen reminder sets the alarm one hour ahead, so the 14:30 visit triggers at 13:30
        // on that date, parsed with dateTimeFormat to epoch milliseconds.
        assertEquals(DateTimeUtils.parse(Constants.dateTimeFormat, date + " 13:30").getTime(), scheduledAlarms(AppointmentAlarm.class).get(0).triggerAtTime);

        CalendarScreen calendar = start(CalendarScreen.class, new Intent(app, CalendarScreen.class).putExtra("date", date));
        assertEquals("02:30 PM\t\tMidwife\nTests: Blood test, Ultrasound", text(calendar, R.id.txtDoctorDetails));

        visit = openVisit(date, "edit");
        assertEquals("02:30 PM", text(visit, R.id.edTime));
        assertEquals(1, ((Spinner) visit.findViewById(R.id.spDoctorType)).getSelectedItemPosition());
        assertEquals(2, visit.testAdapter.getCheckedItems().size());
        type(visit, R.id.edNote, "Bring scans and notes");
        click(visit.findViewById(R.id.btnSaveVisit));
        assertEquals("Bring scans and notes", new DataManager(app).getUserVisit(userId, date).getNote());
        // Editing updates the stored visit in place: the note changes and the user still has one
        // visit.
        assertEquals(1, new DataManager(app).getAllUserVisits(userId).size());

        // A second visit exists only on the backend. After the first is re-saved, two
        // AppointmentAlarm alarms are scheduled. Deleting the first must leave exactly the alarm
        // whose date extra is this day.
        String kept = day(8);
        visitOn(userId, kept);
        click(openVisit(date, "edit").findViewById(R.id.btnSaveVisit));
        assertEquals(2, scheduledAlarms(AppointmentAlarm.class).size());
        visit = openVisit(date, "edit");
        // In edit mode the delete button must be shown, neither hidden nor hiding.
        assertTrue(!((FloatingActionButton) visit.findViewById(R.id.btnDeleteVisit)).isOrWillBeHidden());
        click(visit.findViewById(R.id.btnDeleteVisit));
        assertEquals(CalendarScreen.class.getName(), next().getComponent().getClassName());
        assertNull(new DataManager(app).getUserVisit(userId, date));
        // The backend query for the deleted day then answers 0.
        assertEquals("0", post("doctor_appointment.php", "user_id=" + userId + "&appointment_date=" + date + "&operation=2"));
        assertEquals(1, scheduledAlarms(AppointmentAlarm.class).size());
        assertEquals(kept, shadowOf(scheduledAlarms(AppointmentAlarm.class).get(0).operation).getSavedIntent().getStringExtra("date"));

        // Deleting the remaining visit cancels its alarm too, so none are left.
        click(openVisit(kept, "edit").findViewById(R.id.btnDeleteVisit));
        assertTrue(scheduledAlarms(AppointmentAlarm.class).isEmpty());

        // A stored visit moved to another day keeps its tests there.
        DataManager dm = new DataManager(app);
        // Calls DataManager directly with no screen: the visit read earlier is stored again, then
        // moved to day(9) by updateUserVisit.
        dm.addUserVisit(stored);
        DoctorVisit moved = new DoctorVisit(userId, day(9), "14:30", "hour_before", "midwife", "");
        moved.setTests(stored.getTests());
        dm.updateUserVisit(userId, date, moved);
        assertEquals(2, dm.getUserVisit(userId, day(9)).getTests().size());
    }

    @Test
    public void appointmentAlarmNotifiesAndOpensTheCalendarOnThatDay() throws Exception {
        int userId = pregnantUser(70);
        String date = day(1);
        // The visit is stored locally only, and the receiver is called directly with the date
        // extra, so no scheduled alarm is involved.
        DoctorVisit visit = new DoctorVisit(userId, date, "14:30", "hour_before", "midwife", "");
        visit.setTests(new ArrayList<UserTest>());
        new DataManager(app).addUserVisit(visit);

        new AppointmentAlarm().onReceive(app, new Intent().putExtra("date", date));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The expected text re-formats the date from dateFormat2 into dateFormat and adds the
        // visit time as 02:30 PM.
        String when = DateTimeUtils.formatDate(Constants.dateFormat, DateTimeUtils.parse(Constants.dateFormat2, date)) + " at 02:30 PM";
        assertEquals("You have an appointment with Midwife", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(when, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The notification's content intent is started as a tap on it would be, and the alert must
        // show the same title and time.
        AppointmentAlert alert = start(AppointmentAlert.class, shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals("Appointment with Midwife", text(alert, R.id.txtAppointmentTitle));
        assertEquals(when, text(alert, R.id.txtAppointmentTime));
        // View details asks for the calendar with the visit's date as the date extra.
        click(alert.findViewById(R.id.btnViewDetails));
        Intent calendar = next();
        assertEquals(CalendarScreen.class.getName(), calendar.getComponent().getClassName());
        assertEquals(date, calendar.getStringExtra("date"));
    }
}
