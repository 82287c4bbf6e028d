/*
 * Starts SplashScreen under each stored state and checks where it routes. No login goes to
 * LoginScreen, and a user without a due date goes to DueDate. A pregnancy of 140 days goes to
 * HomeScreen, while one of 287 days (41 weeks) shows a dialog whose button opens ReportBirth.
 */
package com.rz.pregnancy.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

/** The launcher routes by what is stored: login, due date, home, or the birth report. */
public class LaunchTest extends AppTest {

    /**
     * Advances the main looper by one second, so routing that the splash screen posts with a delay
     * up to that long has run before next() is read.
     */
    private void launch() {
        start(SplashScreen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void notLoggedInOpensLogin() {
        launch();
        assertEquals(LoginScreen.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void loggedInWithoutDueDateOpensDueDate() throws Exception {
        loggedInUser(uniqueEmail(), "secret");
        launch();
        assertEquals(DueDate.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void pregnancyUnderFortyWeeksOpensHome() throws Exception {
        pregnantUser(20 * 7);
        launch();
        assertEquals(HomeScreen.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void pregnancyOverFortyWeeksAsksForTheBirthReport() throws Exception {
        pregnantUser(41 * 7);
        launch();
        AlertDialog dialog = dialog();
        assertTrue(dialog.isShowing());
        press(dialog);
        assertEquals(ReportBirth.class.getName(), next().getComponent().getClassName());
    }
}
