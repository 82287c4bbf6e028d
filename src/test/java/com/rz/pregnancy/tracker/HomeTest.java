/*
 * Covers the due date screen, the home tabs and drawer, the birth report, and the broadcast
 * receivers that post notifications and schedule alarms. The helpers read Robolectric shadows:
 * posted() takes the first notification shown, target() takes the Intent inside its PendingIntent,
 * and scheduledReceivers() takes the receiver class behind each pending alarm. Tests set up a user
 * and a stored pregnancy with the inherited loggedInUser or pregnantUser, then drive a screen or
 * call onReceive directly. They then check the next started Intent, the preferences in spm, or the
 * backend records.
 */
package com.rz.pregnancy.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rz.pregnancy.tracker.models.Suggestion;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;
import com.rz.pregnancy.tracker.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Due date, the home tabs and drawer, the birth report, and the alarms and boot receiver. */
public class HomeTest extends AppTest {

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns the first notification currently shown, or null when there is none, so that tests
     * can assert that nothing was posted.
     */
    private Notification posted() {
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        return all.isEmpty() ? null : all.get(0);
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /**
     * The saved Intent is the one the notification starts when tapped.
     */
    private static Intent target(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * Lists the short class names (such as ".WeekAlarm") of the receivers that every scheduled
     * alarm targets, so tests can check which alarms exist without matching trigger times.
     */
    private List<String> scheduledReceivers() {
        List<String> receivers = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            receivers.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
        }
        return receivers;
    }

    /**
     * Opens the picker by clicking the field, sets the date and confirms it, which runs the
     * screen's date listener as a user tap would.
     */
    private void pickDate(int id, DueDate screen, Calendar date) {
        click(screen.findViewById(id));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        press(picker);
    }

    @Test
    public void dueDateFromLastPeriodOrDueDateRegistersTheBaby() throws Exception {
        int userId = loggedInUser(uniqueEmail(), "secret");
        DueDate screen = start(DueDate.class);
        // Continuing with no dates only toasts.
        click(screen.findViewById(R.id.btnContinue));
        assertEquals(app.getString(R.string.str_plz_enter), toast());

        // A due date 200 days ahead fills the last period with 200 − 287 = −87 days, so the screen
        // counts 287 days from last period to due date. The field shows Constants.dateFormat while
        // day() returns dateFormat2, which is why the expected text is reparsed and reformatted.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 200);
        pickDate(R.id.edDueDate, screen, due);
        assertEquals(DateTimeUtils.formatDate(Constants.dateFormat, DateTimeUtils.parse(Constants.dateFormat2, day(200 - 287))), text(screen, R.id.edLastPeriod));

        // In the other direction, a last period 66 days ago gives a due date 221 days ahead, and
        // 66 days is 9 weeks 3 days.
        Calendar lastPeriod = Calendar.getInstance();
        lastPeriod.add(Calendar.DAY_OF_MONTH, -66);
        pickDate(R.id.edLastPeriod, screen, lastPeriod);
        assertEquals(DateTimeUtils.formatDate(Constants.dateFormat, DateTimeUtils.parse(Constants.dateFormat2, day(287 - 66))), text(screen, R.id.edDueDate));
        assertEquals("You are 9 weeks 3 days pregnant", text(screen, R.id.txtDuration));

        // Continuing stores the start and due dates in day()'s format. It also registers an unborn
        // baby named Lily whose id matches the stored baby_id.
        type(screen, R.id.edBabyName, "Lily");
        click(screen.findViewById(R.id.btnContinue));
        assertEquals(HomeScreen.class.getName(), next().getComponent().getClassName());
        assertEquals(day(-66), spm.getString("start_date"));
        assertEquals(day(287 - 66), spm.getString("due_date"));
        JSONObject baby = new JSONArray(post("baby_manager.php", "user_id=" + userId + "&baby_status=str_unborn&operation=3")).getJSONObject(0);
        assertEquals(spm.getInt("baby_id"), baby.getInt("baby_id"));
        assertEquals("Lily", baby.getString("baby_name"));
    }

    /**
     * Selects the tab and idles so the pager has built its fragment, then returns that fragment.
     */
    private Fragment tab(HomeScreen home, int position) {
        home.viewPager.setCurrentItem(position);
        idle();
        return (Fragment) home.adapter.instantiateItem(home.viewPager, position);
    }

    @Test
    public void homeTabsShowTheStoredWeek() throws Exception {
        // At 73 days the screen shows week 11, trimester 1 and 213 days remaining. Today's stored
        // water count of 3 still leaves the water reminder listed.
        pregnantUser(10 * 7 + 3);
        spm.setString("date", today());
        spm.setInt("water", 3);
        spm.setBoolean("food", true);
        HomeScreen home = start(HomeScreen.class);

        Fragment current = tab(home, 0);
        assertEquals("Week 11", text(current.getActivity(), R.id.txtCurrentWeek));
        assertEquals("Trimester 1", ((TextView) current.getView().findViewById(R.id.txtCurrentTrimester)).getText().toString());
        assertEquals("213 days remaining", ((TextView) current.getView().findViewById(R.id.txtDaysLeft)).getText().toString());
        assertEquals("Lily is about this big", ((TextView) current.getView().findViewById(R.id.txtDimensions)).getText().toString());
        // The size image is checked by the resource it was created from, not by comparing bitmaps.
        assertEquals(R.mipmap.sugar_packet, shadowOf(((ImageView) current.getView().findViewById(R.id.imgBabySize)).getDrawable()).getCreatedFromResId());

        // The routine tab lists five suggestions led by doctor, water and exercise, and tapping
        // the exercise one opens RecordData at the activity section.
        ListView suggestions = tab(home, 1).getView().findViewById(R.id.suggestionsList);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++)
            texts.add(((Suggestion) suggestions.getItemAtPosition(i)).getText());
        assertEquals(5, texts.size());
        assertEquals(app.getString(R.string.str_doctor_reminder), texts.get(0));
        assertEquals(app.getString(R.string.str_water_reminder), texts.get(1));
        assertEquals(app.getString(R.string.str_exercise_reminder), texts.get(2));
        tapItem(suggestions, 2);
        Intent record = next();
        assertEquals(RecordData.class.getName(), record.getComponent().getClassName());
        assertEquals("str_activity", record.getStringExtra("current_section"));

        // Tabs 2 to 4 each show a heading and the week_11 entry from the raw week data, with
        // BABY_NAME replaced by "Lily". The expected text is read from the same file, so wording
        // changes in the data need no test change.
        String[] expected = {"mom_state", "baby_state", "suggestions"};
        int[] headings = {R.string.str_mother_state, R.string.str_happening_baby, R.string.str_what};
        JSONObject week = new JSONObject(Utils.readFile(R.raw.week_data, app)).getJSONObject("week_11");
        for (int i = 0; i < 3; i++) {
            Fragment fragment = tab(home, 2 + i);
            assertEquals(app.getString(headings[i]), ((TextView) fragment.getView().findViewById(R.id.txtHeading)).getText().toString());
            assertEquals(week.getString(expected[i]).replace("BABY_NAME", "Lily"),
                    ((TextView) fragment.getView().findViewById(R.id.txtContent)).getText().toString());
        }
    }

    @Test
    public void drawerItemsOpenTheirScreensOrIntents() throws Exception {
        pregnantUser(70);
        HomeScreen home = start(HomeScreen.class);
        // Each pair is a drawer item and the activity it must start; privacy and terms both open
        // TermsConditions.
        Object[][] items = {
                {R.id.menu_profile, UserProfile.class.getName()}, {R.id.menu_calendar, CalendarScreen.class.getName()},
                {R.id.menu_community, CommunityScreen.class.getName()}, {R.id.menu_articles, ArticlesScreen.class.getName()},
                {R.id.menu_symptoms, SymptomsLookup.class.getName()}, {R.id.menu_kick_counter, KickCounter.class.getName()},
                {R.id.menu_contraction_timer, ContractionTimer.class.getName()}, {R.id.menu_more_apps, AppLink.class.getName()},
                {R.id.menu_privacy, TermsConditions.class.getName()}, {R.id.menu_terms_conditions, TermsConditions.class.getName()}};
        for (Object[] item : items) {
            home.onNavigationItemSelected(home.navigationView.getMenu().findItem((Integer) item[0]));
            idle();
            assertEquals(item[1], next().getComponent().getClassName());
        }
        // By default every intent starts, so rate opens the market link and feedback starts an
        // ACTION_SENDTO mail intent.
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.menu_rate));
        assertEquals("market://details?id=com.rz.pregnancy.tracker", next().getDataString());
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.menu_feedback));
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@devstudio.example", mail.getDataString());

        // With no store and no email app: the rate page opens in a browser, feedback does nothing.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        String web = "http://play.google.com/store/apps/details?id=com.rz.pregnancy.tracker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.menu_rate));
        assertEquals(web, next().getDataString());
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.menu_feedback));
        assertNull(next());
        shadowOf(app).checkActivities(false);
        // Share wraps a text intent carrying Constants.shareLinkGoogle in a chooser.
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.menu_share));
        Intent share = next();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Constants.shareLinkGoogle, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reportBirthSendsTheBabiesAndClearsTheBaby() throws Exception {
        // At 41 weeks the form is prefilled with the nickname. Submitting two babies with spinner
        // position 1 stores num_babies 2 and baby_sex "girl" and marks the baby born. It also
        // clears the stored baby_id and due date, so the app returns to DueDate.
        int userId = pregnantUser(41 * 7);
        ReportBirth screen = start(ReportBirth.class);
        assertEquals("Lily Rose", text(screen, R.id.edBabyNickname));
        type(screen, R.id.edHowMany, "2");
        ((Spinner) screen.findViewById(R.id.spBabySex)).setSelection(1);
        idle();
        click(screen.findViewById(R.id.btnSubmit));
        assertEquals(DueDate.class.getName(), next().getComponent().getClassName());
        assertEquals(0, spm.getInt("baby_id"));
        assertEquals("", spm.getString("due_date"));
        JSONObject baby = new JSONArray(post("baby_manager.php", "user_id=" + userId + "&baby_status=str_baby_born&operation=3")).getJSONObject(0);
        assertEquals(2, baby.getInt("num_babies"));
        assertEquals("girl", baby.getString("baby_sex"));
    }

    @Test
    public void weekAlarmPostsTheWeekOrTheDueDateNotice() throws Exception {
        // With no pregnancy stored, the alarm posts nothing.
        new WeekAlarm().onReceive(app, new Intent());
        assertNull(posted());

        // At 73 days the alarm posts "Week 11", opens HomeScreen and stores 11 as the current
        // week. The sound URI ends in a resource id, so its last segment is parsed and resolved
        // back to the name raw/unsure.
        pregnantUser(10 * 7 + 3);
        new WeekAlarm().onReceive(app, new Intent());
        assertEquals("Week 11", title(posted()));
        int sound = Integer.parseInt(posted().sound.getLastPathSegment());
        assertEquals(app.getPackageName() + ":raw/unsure", app.getResources().getResourceName(sound));
        assertEquals(HomeScreen.class.getName(), target(posted()).getComponent().getClassName());
        assertEquals(11, spm.getInt("current_week"));

        // A start date 281 days ago, past forty weeks, switches to the due-date notice, which
        // opens ReportBirth instead.
        spm.setString("start_date", day(-(40 * 7 + 1)));
        new WeekAlarm().onReceive(app, new Intent());
        assertEquals(app.getString(R.string.str_due_date_passed), title(posted()));
        assertEquals(ReportBirth.class.getName(), target(posted()).getComponent().getClassName());
    }

    /**
     * Builds the extras DailyRoutineAlarm reads: a title, content, the reminder type, and the
     * RecordData section to open.
     */
    private Intent routine(String type, String item) {
        return new Intent().putExtra("title", "T").putExtra("content", "C").putExtra("type", type).putExtra("item", item);
    }

    @Test
    public void dailyRoutineAlarmRemindsUnlessTodayIsRecorded() throws Exception {
        pregnantUser(70);
        // With nothing recorded today, a water reminder opens RecordData in add mode at the
        // nutrition section.
        new DailyRoutineAlarm().onReceive(app, routine("str_water", "str_nutrition"));
        Intent open = target(posted());
        assertEquals(RecordData.class.getName(), open.getComponent().getClassName());
        assertEquals("str_nutrition", open.getStringExtra("current_section"));
        assertEquals("add", open.getStringExtra("edit_mode"));

        // Cancelling first keeps the earlier notification from breaking the null check below. With
        // today recorded, water at 10 and activity done, both the water and activity reminders are
        // skipped.
        notifications().cancelAll();
        spm.setString("date", today());
        spm.setBoolean("data", true);
        spm.setInt("water", 10);
        spm.setBoolean("activity", true);
        new DailyRoutineAlarm().onReceive(app, routine("str_water", "str_nutrition"));
        new DailyRoutineAlarm().onReceive(app, routine("str_activity", "str_activity"));
        assertNull(posted());

        // A doctor reminder still posts on a recorded day and opens DoctorAppointment.
        new DailyRoutineAlarm().onReceive(app, routine("doctor", ""));
        assertEquals(DoctorAppointment.class.getName(), target(posted()).getComponent().getClassName());
    }

    @Test
    public void dailyRemindersOpenTheirOwnSectionsAfterLogOutAndLogIn() throws Exception {
        // Logging out and back in must reschedule the daily reminders with extras that still open
        // their own sections.
        String email = uniqueEmail();
        pregnantUser(email, 70);
        HomeScreen home = start(HomeScreen.class);
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.menu_logout));
        LoginScreen login = start(LoginScreen.class);
        type(login, R.id.edEmail, email);
        type(login, R.id.edPassword, "secret");
        click(login.findViewById(R.id.btnLogin));

        Map<String, Intent> reminders = new HashMap<>();
        // Keyed by type, so the map keeps one alarm intent per reminder type.
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduledAlarms(DailyRoutineAlarm.class)) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            reminders.put(fired.getStringExtra("type"), fired);
            // Each starts at its next whole hour, never at once.
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(alarm.triggerAtTime);
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
            assertEquals(0, start.get(Calendar.MINUTE));
        }
        // Firing the water and activity alarms' own intents again opens nutrition and activity
        // respectively.
        new DailyRoutineAlarm().onReceive(app, reminders.get("str_water"));
        assertEquals("str_nutrition", target(posted()).getStringExtra("current_section"));
        new DailyRoutineAlarm().onReceive(app, reminders.get("str_activity"));
        assertEquals("str_activity", target(posted()).getStringExtra("current_section"));
    }

    @Test
    public void bootSchedulesTheWeeklyAndAppointmentAlarms() throws Exception {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // With nobody logged in, boot schedules nothing.
        new BootReceiver().onReceive(app, boot);
        assertTrue(scheduledReceivers().isEmpty());

        int userId = pregnantUser(70);
        // Adds an appointment three days out at 10:30 (URL-encoded, with an empty "[]" tests
        // list), so boot has an appointment alarm to schedule besides the weekly one. idle runs
        // any work the receiver queued before the alarms are read.
        post("doctor_appointment.php", "user_id=" + userId + "&appointment_date=" + day(3) + "&appointment_time=10%3A30&reminder=day_before"
                + "&doctor_type=midwife&note=&tests=%5B%5D");
        new BootReceiver().onReceive(app, boot);
        idle();
        List<String> receivers = scheduledReceivers();
        assertTrue(receivers.toString(), receivers.contains(".WeekAlarm"));
        assertTrue(receivers.toString(), receivers.contains(".AppointmentAlarm"));
    }
}
