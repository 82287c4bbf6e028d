/*
 * Tests the pregnancy tools screens end to end: each test starts a screen, presses its buttons,
 * and then checks both the views and what the server page stores. Assertions on stored data read
 * it back through recorded(), a direct post that bypasses the screens. Calls to
 * BabyActivityManager and BabyManager only deliver to their listeners after idle(), so each
 * assertion on a listener's result comes after an idle(). Rows of a list are built through its
 * adapter with rowText(), so no list has to be laid out first.
 */
package com.rz.pregnancy.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.rz.pregnancy.tracker.helpers.BabyActivityManager;
import com.rz.pregnancy.tracker.helpers.BabyManager;
import com.rz.pregnancy.tracker.models.Baby;
import com.rz.pregnancy.tracker.models.BabyActivity;
import com.rz.pregnancy.tracker.models.Symptom;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** Kick counter and its award, contraction timer, articles, symptoms, terms, and the public calls no screen makes. */
public class ToolsTest extends AppTest {

    /**
     * Asks the adapter for a new row view (no view to reuse is passed) and reads one TextView in
     * it, so rows past the visible area can be checked too.
     */
    private String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Starts the timer, taps the count button, waits for the timer's first tick and presses done. */
    private void countAndFinish(Activity screen, int taps) throws Exception {
        click(screen.findViewById(R.id.btnStart));
        for (int i = 0; i < taps; i++)
            click(screen.findViewById(R.id.btnCount));
        // Without this pause the session's duration could still be zero when done is pressed, and
        // the check that the recorded duration is above 0 would fail.
        Thread.sleep(300);
        click(screen.findViewById(R.id.btnDone));
    }

    /**
     * Reads the baby's stored sessions of one type straight from the server page with operation 2,
     * using the baby id the app saved in spm.
     */
    private JSONArray recorded(String type) throws Exception {
        String answer = post("baby_activity.php", "baby_id=" + spm.getInt("baby_id") + "&type=" + type + "&operation=2");
        // An answer of "0" means nothing is stored, so it becomes an empty array; that lets
        // callers assert a length of 0, as the contraction test does for kicks.
        return answer.equals("0") ? new JSONArray() : new JSONArray(answer);
    }

    @Test
    public void kickCounterRecordsKicksAndListsThem() throws Exception {
        pregnantUser(200);
        KickCounter screen = start(KickCounter.class);
        countAndFinish(screen, 3);
        ListView kicks = screen.findViewById(R.id.kicksList);
        // After done, the first list row shows the finished session and the live counter goes back
        // to "0".
        assertTrue(rowText(kicks, 0, R.id.txtNumKicks).startsWith("3 Kicks in "));
        assertEquals("0", text(screen, R.id.txtNumKicks));
        assertEquals(3, recorded("str_kicks").getJSONObject(0).getInt("number"));
        assertTrue(recorded("str_kicks").getJSONObject(0).getInt("duration") > 0);

        // A second done with no new start must not store another session, so the count stays at 1.
        click(screen.findViewById(R.id.btnDone));
        assertEquals(1, recorded("str_kicks").length());

        // A new screen fills its list from the server, so this row proves the session was loaded
        // back, with today's date in Constants.dateFormat.
        screen = start(KickCounter.class);
        kicks = screen.findViewById(R.id.kicksList);
        assertEquals(1, kicks.getCount());
        assertEquals(DateTimeUtils.formatDate(Constants.dateFormat, new Date()), rowText(kicks, 0, R.id.txtDate));

        // Leaving the screen while it counts stops its timer.
        ActivityController<KickCounter> controller = Robolectric.buildActivity(KickCounter.class).setup();
        click(controller.get().findViewById(R.id.btnStart));
        // The timer is read straight from the activity's field while the session is running,
        // before the screen is destroyed.
        Timer timer = controller.get().timer;
        controller.pause().stop().destroy();
        // java.util.Timer throws IllegalStateException from schedule once it has been cancelled,
        // so this is how the test sees that destroy cancelled it.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void kickSessionsEarnTheBronzeAward() throws Exception {
        pregnantUser(200);
        KickCounter screen = start(KickCounter.class);
        // Five sessions of one tap each; the first awards row must then show the bronze medal.
        for (int session = 0; session < 5; session++)
            countAndFinish(screen, 1);
        ListView awards = start(UserAwards.class).findViewById(R.id.awardsList);
        View row = awards.getAdapter().getView(0, null, awards);
        // The medal is checked through the resource id that the row's drawable was created from,
        // not through its pixels.
        assertEquals(R.mipmap.bronze_medal, shadowOf(((ImageView) row.findViewById(R.id.imgAward)).getDrawable()).getCreatedFromResId());
        assertEquals("You need 15 kick sessions to achieve the Silver award", rowText(awards, 0, R.id.txtAwardTarget));

        final List<Integer> received = new ArrayList<>();
        // Fetches the same five sessions through the helper that the screens use, with a listener
        // that records only the size of each delivery.
        BabyActivityManager.getBabyActivity(screen, spm.getInt("baby_id"), "str_kicks", new BabyActivityManager.OnBabyActivityReceivedListener() {
            public void onDataReceived(ArrayList<BabyActivity> activity) {
                received.add(activity.size());
            }

            public void onError() {
            }
        });
        idle();
        // A list holding just 5 shows the callback ran exactly once, before this check, and got
        // all five sessions.
        assertEquals(Arrays.asList(5), received);
    }

    @Test
    public void contractionTimerRecordsContractions() throws Exception {
        pregnantUser(270);
        ContractionTimer screen = start(ContractionTimer.class);
        // The screen reuses the kick counter's views, but its heading and toolbar title must be
        // the contraction ones.
        assertEquals(app.getString(R.string.str_record_contractions), text(screen, R.id.txtHeading));
        assertEquals(app.getString(R.string.app_name), ((TextView) ((Toolbar) screen.findViewById(R.id.toolbar)).getChildAt(0)).getText().toString());
        countAndFinish(screen, 2);
        assertTrue(rowText((ListView) screen.findViewById(R.id.kicksList), 0, R.id.txtNumKicks).startsWith("2 Contractions in "));
        assertEquals(2, recorded("str_contractions").getJSONObject(0).getInt("number"));
        // Contractions are stored under their own type, so the kick type of the same baby stays
        // empty.
        assertEquals(0, recorded("str_kicks").length());
    }

    @Test
    public void articlesOfATopicOpenOnTheirLink() throws Exception {
        ArticlesScreen topics = start(ArticlesScreen.class);
        click(topics.findViewById(R.id.btnHealthy));
        Intent listIntent = next();
        // The button passes its topic as an int extra; the default of 0 in this read would show
        // that the extra is missing.
        assertEquals(3, listIntent.getIntExtra("topic", 0));

        // The list screen is started with the intent the topic screen launched, so it gets the
        // same topic.
        ArticlesList list = start(ArticlesList.class, listIntent);
        assertEquals(app.getString(R.string.str_healthy), text(list, R.id.txtHeading));
        ListView articles = list.findViewById(R.id.articlesList);
        assertEquals(2, articles.getCount());
        assertEquals("Eating well while pregnant", rowText(articles, 0, R.id.txtArticleName));
        // Tapping the first row launches the article screen, whose WebView must then load that
        // article's link.
        tapItem(articles, 0);

        ViewArticle article = start(ViewArticle.class, next());
        assertEquals("http://articles.example/pregnancy/eating-well-while-pregnant.html", shadowOf(article.articleView).getLastLoadedUrl());
    }

    @Test
    public void symptomsAreListedUnderTheirTypesWithDetails() {
        SymptomsLookup lookup = start(SymptomsLookup.class);
        ListView symptoms = lookup.findViewById(R.id.symptomsList);
        // The list mixes heading rows and symptom rows: position 0 is the Body heading, 1 its
        // first symptom, 3 the next heading and 4 the symptom under it.
        assertEquals("Body", rowText(symptoms, 0, R.id.txtHeading));
        assertEquals("Backache", rowText(symptoms, 1, R.id.txtName));
        assertEquals("Digestion", rowText(symptoms, 3, R.id.txtHeading));
        tapItem(symptoms, 4);

        Intent detailIntent = next();
        // The tapped row passes its Symptom as a parcelable extra, which the detail screen shows
        // field by field.
        assertEquals("Nausea", ((Symptom) detailIntent.getParcelableExtra("symptom")).getSymptomTitle());
        SymptomDetail detail = start(SymptomDetail.class, detailIntent);
        assertEquals("Nausea", text(detail, R.id.txtHeading));
        assertEquals("Feeling sick, often in the morning.", text(detail, R.id.txtSymptomDesc));
        assertEquals("Pregnancy hormones.", text(detail, R.id.txtSymptomCause));
        assertEquals("Eat small meals and keep crackers near.", text(detail, R.id.txtSymptomCure));
    }

    @Test
    public void termsAndPrivacyLinksShowTheirPage() {
        for (String host : new String[]{"terms", "privacy"}) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.example.pregnancy://" + host));
            // The package manager must route each link to TermsConditions, so the manifest has to
            // claim both hosts.
            assertEquals(TermsConditions.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
            TermsConditions page = start(TermsConditions.class, link);
            String shown = shadowOf(page.webView).getLastLoadData().data;
            // The loaded page is also the failure message, so a wrong page shows its content when
            // the check fails.
            assertTrue(shown, shown.contains(host.equals("terms") ? "Terms and Conditions" : "Privacy Policy"));
        }
    }

    @Test
    public void babyCallsAndDateHelpersWork() throws Exception {
        int userId = pregnantUser(100);
        Activity host = start(TermsConditions.class);
        final ArrayList<Baby> babies = new ArrayList<>();
        // One listener for both fetches: each call appends a baby, or null when there is none, so
        // index 0 is the first fetch and index 1 the second.
        BabyManager.OnBabyReceivedListener collect = new BabyManager.OnBabyReceivedListener() {
            public void onBabyReceived(Baby baby) {
                babies.add(baby);
            }

            public void onIncorrectData() {
            }

            public void onNoBaby() {
                babies.add(null);
            }

            public void onError() {
            }
        };

        // Sets the start to 90 days back and the due date to 197 days ahead; the fetch after it
        // must return exactly these two days.
        BabyManager.changeBabyDueDate(host, spm.getInt("baby_id"), day(-90), day(197), new BabyManager.OnBabyDueDateChangedListener() {
            public void onDueDateChanged() {
            }

            public void onError() {
            }
        });
        idle();
        BabyManager.getUserBabies(host, userId, "str_unborn", collect);
        idle();
        assertEquals(day(197), babies.get(0).getDueDate());
        assertEquals(day(-90), babies.get(0).getStartDate());

        // After a reported loss the baby no longer has the unborn status, so the next fetch of
        // unborn babies ends in onNoBaby and adds null.
        BabyManager.reportPregnancyLoss(host, spm.getInt("baby_id"), "str_loss", today(), new BabyManager.OnBabyStatusChangedListener() {
            public void onStatusChanged() {
            }

            public void onError() {
            }
        });
        idle();
        BabyManager.getUserBabies(host, userId, "str_unborn", collect);
        idle();
        assertEquals(null, babies.get(1));

        // The server's refusals (no such baby) reach each listener.
        final List<String> errors = new ArrayList<>();
        // Baby id 0 matches no baby, so each of the three calls has to fail.
        BabyManager.updateBabiesInfo(host, 0, 1, "Lily", "str_girl", "str_born", new BabyManager.OnBabyUpdatedListener() {
            public void onBabyUpdated() {
            }

            public void onError() {
                errors.add("update");
            }
        });
        BabyManager.changeBabyDueDate(host, 0, day(-90), day(197), new BabyManager.OnBabyDueDateChangedListener() {
            public void onDueDateChanged() {
            }

            public void onError() {
                errors.add("due date");
            }
        });
        BabyManager.reportPregnancyLoss(host, 0, "str_loss", today(), new BabyManager.OnBabyStatusChangedListener() {
            public void onStatusChanged() {
            }

            public void onError() {
                errors.add("loss");
            }
        });
        idle();
        // All three calls are queued before a single idle(), and their errors must arrive in the
        // order the calls were made.
        assertEquals(Arrays.asList("update", "due date", "loss"), errors);

        Date start = DateTimeUtils.parse(Constants.dateTimeFormat, "2026-02-27 10:00");
        // Adding 2 days to the 27th of a 28-day February gives the 1st of March, so the month
        // rollover is covered; minus 7 stays in the same month.
        assertEquals("2026-03-01", DateTimeUtils.addToDate(start, 2));
        assertEquals("2026-02-20", DateTimeUtils.addToDate(start, -7));
        // The second time is 26 hours and 5 minutes after the first, and the helper gives it as
        // hours then minutes: 26, 5.
        assertEquals(Arrays.asList(26, 5), DateTimeUtils.calculateTimeDifference(start, DateTimeUtils.parse(Constants.dateTimeFormat, "2026-02-28 12:05")));
    }
}
