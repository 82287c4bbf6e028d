/*
 * Base class for Robolectric tests of the app's screens. Before each test it makes sure a single
 * BackendStub serves every HTTPS request in the JVM, then gives subclasses the application and a
 * SharedPreferenceManager over it. Helpers start activities, click, type and read views, and each
 * UI action is followed by idle() so that main-looper work and AsyncTask results land before the
 * next assertion. post() talks to the backend directly, and loggedInUser() and pregnantUser()
 * combine it with preference writes to put the device in a signed-up state before a screen opens.
 */
package com.rz.pregnancy.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;

import backend.BackendStub;

/**
 * Runs the app under Robolectric against the backend stand-in, which starts once per JVM and is
 * reached through the same proxy settings a person would give the app, trusting its certificate.
 * The JDK's own TLS serves both ends: with Robolectric's Conscrypt provider first, its set-up fails.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
    /**
     * Counter shared by every test in the JVM. Together with the nanoTime suffix it keeps each
     * generated address distinct, so repeated sign-ups never collide on the one backend that lives
     * for the whole run.
     */
    private static final AtomicInteger emails = new AtomicInteger();

    /**
     * Both fields are set afresh in startApp before each test.
     */
    protected Application app;
    protected SharedPreferenceManager spm;

    @Before
    public void startApp() throws Exception {
        // System properties are global to the JVM, so the check and the set-up run under one lock.
        // The backend.port property records that the server already exists, and later tests reuse
        // it and the data it holds.
        synchronized (System.class) {
            if (System.getProperty("backend.port") == null) {
                BackendStub stub = new BackendStub(0, "stubs/backend/articles.tsv", "src/main/res/raw/awards.json");
                System.setProperty("backend.port", String.valueOf(stub.getPort()));
                // These JDK proxy properties send every HTTPS URL that the app or post() opens to
                // the local server, whatever host the URL names. The default socket factory built
                // from the server's SSL context lets HttpsURLConnection accept its certificate.
                System.setProperty("https.proxyHost", "127.0.0.1");
                System.setProperty("https.proxyPort", String.valueOf(stub.getPort()));
                HttpsURLConnection.setDefaultSSLSocketFactory(stub.getSslContext().getSocketFactory());
            }
        }
        // HTTPHelperTask's background work then runs at once; idle() delivers its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        spm = new SharedPreferenceManager(app);
    }

    /**
     * Runs every task queued on the paused main looper. Without it, clicks, dialog callbacks and
     * task results would not take effect before the test's next check.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() drives the activity to resumed and visible. idle() then lets backend replies
        // requested during start-up reach the views.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    /** The next activity the app asked to start, or null. */
    protected Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The scheduled alarms that fire the given receiver. */
    protected List<ShadowAlarmManager.ScheduledAlarm> scheduledAlarms(Class<?> receiver) {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>();
        // Keeps only alarms whose PendingIntent targets the given class, compared by fully
        // qualified name. The list is empty when none match.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
                alarms.add(a);
        }
        return alarms;
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void tapItem(AdapterView<?> list, int position) {
        // The row view is built by the adapter with no recycled view and passed with the adapter's
        // id. The list's item-click listener therefore gets the same arguments as a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Presses the dialog's positive button. */
    protected static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static String day(int daysFromToday) {
        return DateTimeUtils.addToDate(new Date(), daysFromToday);
    }

    protected static String uniqueEmail() {
        return "mother" + emails.incrementAndGet() + "." + System.nanoTime() + "@mail.example";
    }

    /** Posts a form to a page of the backend, as the helpers do. */
    protected static String post(String page, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.example/pregnancy/" + page).openConnection();
        // Setting doOutput makes HttpURLConnection send a POST. The caller must URL-encode the
        // form, as loggedInUser does for the @ sign. Closing the writer flushes the body before
        // the reply is read, and only the reply's first line is returned, or null if there is
        // none.
        connection.setDoOutput(true);
        try (PrintWriter out = new PrintWriter(connection.getOutputStream())) {
            out.println(form);
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            return in.readLine();
        }
    }

    /** A new account on the backend, logged in on the device as SignUp leaves it. */
    protected int loggedInUser(String email, String password) throws Exception {
        // The reply to a profile post is parsed as the new user's id, so any other answer fails
        // with NumberFormatException. The preference writes that follow use that id and the values
        // just posted.
        int userId = Integer.parseInt(post("profile_manager.php", "motherName=Anna&motherWeight=60&motherWeightUnit=str_kilo&email="
                + email.replace("@", "%40") + "&password=" + password + "&user_name=red+panda"));
        spm.setBoolean("is_logged_in", true);
        spm.setInt("user_id", userId);
        spm.setString("mother_name", "Anna");
        spm.setString("user_name", "red panda");
        spm.setString("email", email);
        return userId;
    }

    /** A logged-in user expecting a baby whose pregnancy started that many days ago. */
    protected int pregnantUser(int daysPregnant) throws Exception {
        return pregnantUser(uniqueEmail(), daysPregnant);
    }

    protected int pregnantUser(String email, int daysPregnant) throws Exception {
        int userId = loggedInUser(email, "secret");
        // Start and due dates always lie 287 days apart. For example, with 70 days pregnant, start
        // is day(-70) and due is day(217).
        String start = day(-daysPregnant);
        String due = day(287 - daysPregnant);
        // The baby post answers with the new baby's id, which is stored in preferences along with
        // the name and dates sent.
        int babyId = Integer.parseInt(post("baby_manager.php", "user_id=" + userId + "&baby_name=Lily+Rose&baby_status=str_unborn&start_date="
                + start + "&due_date=" + due));
        spm.setInt("baby_id", babyId);
        spm.setString("baby_name", "Lily Rose");
        spm.setString("start_date", start);
        spm.setString("due_date", due);
        return userId;
    }

    protected static String today() {
        // Uses the same dateFormat2 that CalendarTest applies to grid dates, so the result can be
        // matched against cells.
        return DateTimeUtils.formatDate(Constants.dateFormat2, new Date());
    }
}
