/*
 * Runs the account screens under Robolectric and checks each outcome in two places: the device
 * preferences through spm and the server, which post queries directly. Most tests start from a
 * fresh uniqueEmail so their accounts cannot collide. Setup that is not under test, such as
 * creating a user, a baby, a secret question or an award, goes straight to the server scripts
 * instead of through the screens. Many tests then call clearAllPrefs so the screen under test
 * starts logged out while the server account still exists.
 */
package com.rz.pregnancy.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rz.pregnancy.tracker.helpers.AwardManager;
import com.rz.pregnancy.tracker.models.UserAward;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Sign up, log in, password and secret question, profile, awards, log out and delete. */
public class AccountTest extends AppTest {

    /**
     * The @ is percent-encoded because the body is form-encoded. The raw reply is returned: the
     * tests treat "0" as a refused login and a JSON object with user_id as an accepted one.
     */
    private String login(String email, String password) throws Exception {
        return post("profile_manager.php", "email=" + email.replace("@", "%40") + "&password=" + password + "&operation=3");
    }

    /**
     * Sets the question and answer on the server without using any screen; values are not encoded,
     * so the tests pass single words.
     */
    private void setQuestion(int userId, String question, String answer) throws Exception {
        post("profile_manager.php", "user_id=" + userId + "&secret_question=" + question + "&secret_answer=" + answer + "&operation=10");
    }

    /**
     * Fills the four fields the sign-up form is given here and presses the sign-up button; the
     * email varies between tests while the other values stay fixed.
     */
    private void signUp(SignUp screen, String email) {
        type(screen, R.id.edMotherName, "Anna");
        type(screen, R.id.edMotherWeight, "62");
        type(screen, R.id.edEmail, email);
        type(screen, R.id.edPassword, "secret");
        click(screen.findViewById(R.id.btnSignup));
    }

    @Test
    public void signUpShowsTheCommunityNameAndSetsTheSecretQuestion() throws Exception {
        String email = uniqueEmail();
        signUp(start(SignUp.class), email);
        // A successful sign-up starts LoginInfo and leaves the device logged in with a positive
        // user id.
        assertEquals(LoginInfo.class.getName(), next().getComponent().getClassName());
        assertTrue(spm.getBoolean("is_logged_in"));
        assertTrue(spm.getInt("user_id") > 0);

        LoginInfo info = start(LoginInfo.class);
        String[] name = spm.getString("user_name").split(" ");
        // The expected name capitalises the first letter of each of the first two words, so a
        // stored "quiet owl" must show as "Quiet Owl"; the stored name needs at least two words.
        assertEquals(name[0].substring(0, 1).toUpperCase() + name[0].substring(1) + " "
                + name[1].substring(0, 1).toUpperCase() + name[1].substring(1), text(info, R.id.txtUserName));
        type(info, R.id.edSecretQuestion, "First pet");
        type(info, R.id.edAnswer, "Rex");
        click(info.findViewById(R.id.btnContinue));
        assertEquals(DueDate.class.getName(), next().getComponent().getClassName());
        // Operation 7 returns the question stored for an email, confirming that LoginInfo saved it
        // on the server.
        assertEquals("First pet", post("profile_manager.php", "email=" + email.replace("@", "%40") + "&operation=7"));
    }

    @Test
    public void signUpRefusesATakenOrMalformedEmail() throws Exception {
        String email = uniqueEmail();
        loggedInUser(email, "secret");
        spm.clearAllPrefs();
        signUp(start(SignUp.class), email);
        // A taken email is reported in a dialog title and a malformed one in a toast, so the two
        // checks read different places.
        assertEquals(app.getString(R.string.str_email_exists), shadowOf(dialog()).getTitle().toString());

        signUp(start(SignUp.class), "not an email");
        assertEquals(app.getString(R.string.str_plz_enter_valid_email), toast());
    }

    @Test
    public void logInStoresTheUserAndBabyThenOpensHome() throws Exception {
        String email = uniqueEmail();
        int userId = loggedInUser(email, "secret");
        // The baby is created on the server with a start 70 days back and a due date 217 days
        // ahead; the login below must fetch both into the preferences.
        post("baby_manager.php", "user_id=" + userId + "&baby_name=Lily&baby_status=str_unborn&start_date=" + day(-70) + "&due_date=" + day(217));
        spm.clearAllPrefs();

        LoginScreen screen = start(LoginScreen.class);
        type(screen, R.id.edEmail, email);
        type(screen, R.id.edPassword, "wrong");
        click(screen.findViewById(R.id.btnLogin));
        // A wrong password only shows a toast and leaves the device logged out.
        assertEquals(app.getString(R.string.str_plz_enter_correct), toast());
        assertFalse(spm.getBoolean("is_logged_in"));

        type(screen, R.id.edPassword, "secret");
        click(screen.findViewById(R.id.btnLogin));
        assertEquals(HomeScreen.class.getName(), next().getComponent().getClassName());
        assertEquals(userId, spm.getInt("user_id"));
        assertEquals("Lily", spm.getString("baby_name"));
        assertEquals(day(-70), spm.getString("start_date"));
        // A successful login with a baby schedules at least one alarm.
        assertFalse(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void logInWithoutABabyOpensDueDate() throws Exception {
        String email = uniqueEmail();
        loggedInUser(email, "secret");
        spm.clearAllPrefs();
        LoginScreen screen = start(LoginScreen.class);
        type(screen, R.id.edEmail, email);
        type(screen, R.id.edPassword, "secret");
        click(screen.findViewById(R.id.btnLogin));
        // An account with no baby on the server goes to DueDate after login instead of HomeScreen.
        assertEquals(DueDate.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordSetsANewPasswordAfterTheSecretAnswer() throws Exception {
        String email = uniqueEmail();
        int userId = loggedInUser(email, "old");
        setQuestion(userId, "Town", "Leeds");
        spm.clearAllPrefs();

        ForgotPassword screen = start(ForgotPassword.class);
        AlertDialog emailDialog = dialog();
        ((EditText) shadowOf(emailDialog).getView()).setText(email);
        emailDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs exactly one queued main-thread task instead of idling, so the following submit
        // happens in the state the next comment describes.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Submitted before the question has arrived, the screen asks for an answer.
        click(screen.findViewById(R.id.btnSubmit));
        assertEquals(app.getString(R.string.str_plz_answer), toast());
        assertEquals("Town", text(screen, R.id.txtSecretQuestion));

        // The stored answer is "Leeds", so reaching the password dialog shows the answer check
        // ignores letter case.
        type(screen, R.id.edAnswer, "leeds");
        click(screen.findViewById(R.id.btnSubmit));
        AlertDialog passwordDialog = dialog();
        ((EditText) passwordDialog.findViewById(R.id.edNewPassword)).setText("new");
        ((EditText) passwordDialog.findViewById(R.id.edConfirmPassword)).setText("new");
        press(passwordDialog);
        assertEquals(LoginScreen.class.getName(), next().getComponent().getClassName());
        assertEquals(userId, new JSONObject(login(email, "new")).getInt("user_id"));
        // Only the new password is accepted afterwards: it returns the same user_id, while the old
        // one returns "0".
        assertEquals("0", login(email, "old"));
    }

    @Test
    public void changePasswordNeedsTheCurrentOne() throws Exception {
        String email = uniqueEmail();
        loggedInUser(email, "old");
        ChangePassword screen = start(ChangePassword.class);
        type(screen, R.id.edCurrentPassword, "wrong");
        type(screen, R.id.edNewPassword, "new");
        click(screen.findViewById(R.id.btnChange));
        // The new password stays typed, so the second attempt changes only the current password.
        assertEquals(app.getString(R.string.str_plz_enter_correct), toast());

        type(screen, R.id.edCurrentPassword, "old");
        click(screen.findViewById(R.id.btnChange));
        assertEquals(UserProfile.class.getName(), next().getComponent().getClassName());
        assertNotEquals("0", login(email, "new"));
    }

    @Test
    public void changeSecretQuestionAsksTheOldOneFirst() throws Exception {
        String email = uniqueEmail();
        int userId = loggedInUser(email, "secret");
        setQuestion(userId, "Town", "Leeds");
        ChangeSecretQuestion screen = start(ChangeSecretQuestion.class);
        type(screen, R.id.edSecretQuestion, "Pet");
        type(screen, R.id.edAnswer, "Rex");
        click(screen.findViewById(R.id.btnChange));
        AlertDialog question = dialog();
        // Changing the question first asks the old one in a dialog, whose message must equal the
        // stored question.
        assertEquals("Town", shadowOf(question).getMessage().toString());
        ((EditText) shadowOf(question).getView()).setText("Leeds");
        press(question);
        assertEquals(UserProfile.class.getName(), next().getComponent().getClassName());
        // The server now returns the new question for this email.
        assertEquals("Pet", post("profile_manager.php", "email=" + email.replace("@", "%40") + "&operation=7"));
    }

    @Test
    public void editProfileSavesOnTheServerAndDevice() throws Exception {
        String email = uniqueEmail();
        loggedInUser(email, "secret");
        UserProfile screen = start(UserProfile.class);
        assertEquals("Anna", text(screen, R.id.edMotherName));
        type(screen, R.id.edMotherName, "Anne");
        type(screen, R.id.edPostalCode, "12345");
        type(screen, R.id.edPartnerName, "Tom");
        click(screen.findViewById(R.id.btnSave));
        assertEquals(HomeScreen.class.getName(), next().getComponent().getClassName());
        assertEquals("Anne", spm.getString("mother_name"));
        // The postal code is kept as a number on both the device and the server.
        assertEquals(12345, spm.getInt("postal_code"));
        JSONObject user = new JSONObject(login(email, "secret"));
        assertEquals("Anne", user.getString("mother_name"));
        assertEquals(12345, user.getInt("postal_code"));
        assertEquals("Tom", user.getString("partner_name"));

        // An account the server no longer has: the save is reported as failed.
        post("profile_manager.php", "user_id=" + spm.getInt("user_id") + "&operation=5");
        click(start(UserProfile.class).findViewById(R.id.btnSave));
        assertEquals(app.getString(R.string.str_failed), toast());
        // No activity is started, so the screen stays open after the failure.
        assertNull(next());
    }

    @Test
    public void awardsShowTheMedalAndTheNextTarget() throws Exception {
        int userId = loggedInUser(uniqueEmail(), "secret");
        UserAwards screen = start(UserAwards.class);
        // A user without awards gets a toast on opening the screen.
        assertEquals(app.getString(R.string.str_no_awards), toast());
        // One award goes through AwardManager and one through the server script, and idle waits
        // for the request; each path then has to show up in the list.
        AwardManager.addUserAward(screen, userId, "kick_counter", "silver", new AwardManager.OnAwardAddedListener() {
            public void onAwardAdded() {
            }

            public void onError() {
            }
        });
        idle();
        post("award_manager.php", "user_id=" + userId + "&award_name=water_drinker&award_type=gold");

        screen = start(UserAwards.class);
        ListView awards = screen.findViewById(R.id.awardsList);
        // Rows are built directly with a null recycled view; row 0 is the silver kick counter
        // award, which names the next target.
        View row = awards.getAdapter().getView(0, null, awards);
        assertEquals(R.mipmap.silver_medal, shadowOf(((ImageView) row.findViewById(R.id.imgAward)).getDrawable()).getCreatedFromResId());
        assertEquals("You need 30 kick sessions to achieve the Gold award",
                ((TextView) row.findViewById(R.id.txtAwardTarget)).getText().toString());
        // The silver row, reused for the gold award, loses its target.
        row = awards.getAdapter().getView(1, row, awards);
        // A gold row has no higher target, so the reused row must clear its text.
        assertEquals(R.mipmap.gold_medal, shadowOf(((ImageView) row.findViewById(R.id.imgAward)).getDrawable()).getCreatedFromResId());
        assertEquals("", ((TextView) row.findViewById(R.id.txtAwardTarget)).getText().toString());

        final List<Integer> received = new ArrayList<>();
        AwardManager.getUserAwards(screen, userId, new AwardManager.OnUserAwardsReceivedListener() {
            public void onAwardsReceived(ArrayList<UserAward> awards) {
                received.add(awards.size());
            }

            public void onNothingReceived() {
            }

            public void onError() {
            }
        });
        idle();
        // Exactly one callback with a list of two awards, one from each path above.
        assertEquals(Arrays.asList(2), received);
    }

    @Test
    public void logOutClearsTheDeviceAndOpensLogin() throws Exception {
        pregnantUser(70);
        HomeScreen home = start(HomeScreen.class);
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.menu_logout));
        assertEquals(LoginScreen.class.getName(), next().getComponent().getClassName());
        assertFalse(spm.getBoolean("is_logged_in"));
        // Logging out from the navigation menu resets the logged-in flag and sets the user id to
        // 0.
        assertEquals(0, spm.getInt("user_id"));
    }

    @Test
    public void deletedAccountCanNoLongerLogIn() throws Exception {
        String email = uniqueEmail();
        pregnantUser(email, 70);
        HomeScreen home = start(HomeScreen.class);
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.menu_delete));
        // Confirming the delete dialog removes the account, so the server then refuses its login
        // with "0".
        press(dialog());
        assertEquals(LoginScreen.class.getName(), next().getComponent().getClassName());
        assertEquals("0", login(email, "secret"));
    }
}
