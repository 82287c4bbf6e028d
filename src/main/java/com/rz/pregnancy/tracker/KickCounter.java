/*
 * Runs a kick-counting session: a start/pause button drives a one-second Timer that counts elapsed
 * seconds, a count button adds kicks only while running, and Done sends the duration and kick
 * total to the server. The Timer's background thread and the UI share the running flag and the
 * seconds counter. The timer keeps ticking while paused but only advances seconds while running is
 * true. Past sessions are fetched on creation and listed; each successful recording is appended
 * locally and both counters are reset.
 */
package com.rz.pregnancy.tracker;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.rz.pregnancy.tracker.adapters.KicksListAdapter;
import com.rz.pregnancy.tracker.helpers.BabyActivityManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.models.BabyActivity;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class KickCounter extends AppCompatActivity {

    Toolbar toolbar;
    AdView adView;
    Button btnStart, btnReset, btnDone;
    ImageButton btnCount;
    TextView txtTimer, txtKicks, txtNumKicks;
    ListView kicksList;
    Timer timer;
    TimerTask timerTask;
    KicksListAdapter kla;

    SharedPreferenceManager spm;
    ArrayList<BabyActivity> kicks;

    /**
     * Read by the timer thread on every tick and flipped by the buttons. Pausing only clears this
     * flag and leaves the timer scheduled.
     */
    boolean running;
    /**
     * Elapsed session seconds, advanced only by MyTimerTask and zeroed by resetTimer.
     */
    int seconds = 0;
    int numKicks = 0;
    /**
     * Stored baby id, used both for fetching and for recording kicks.
     */
    int babyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kick_counter);

        spm = new SharedPreferenceManager(this);
        babyId = spm.getInt(Constants.babyIdKey);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);	//Disable showing sections titles here

        btnStart = findViewById(R.id.btnStart);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The first start creates the Timer with no initial delay and a 1000 ms period. A
                // start after a pause finds the timer already set and resumes counting through
                // running alone. Only resetTimer clears the timer, so a new one is made after a
                // reset.
                if(!running)
                {
                    running = true;
                    btnStart.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.mipmap.ic_pause, 0);

                    if(timer == null)
                    {
                        timer = new Timer();
                        timerTask = new MyTimerTask();

                        timer.schedule(timerTask, 0, 1000L);
                    }
                }
                else
                {
                    running = false;
                    btnStart.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.mipmap.ic_play, 0);
                }
            }
        });

        txtTimer = findViewById(R.id.txtTimer);

        txtKicks = findViewById(R.id.txtKicks);
        txtKicks.setText(R.string.str_kicks);

        txtNumKicks = findViewById(R.id.txtNumKicks);
        txtNumKicks.setText(String.valueOf(numKicks));

        btnReset = findViewById(R.id.btnReset);
        btnReset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reset stops counting and zeroes both counters without saving anything.
                // resetTimer also cancels the timer thread.
                running = false;
                btnStart.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.mipmap.ic_play, 0);

                //Reset counters
                resetKicks();
                resetTimer();
            }
        });

        btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Done stops counting but does not cancel the timer here. A session is saved only
                // when it has at least one kick and at least one second; otherwise both counters
                // are cleared. If recording fails, the counters stay as they are.
                if(running)
                    running = false;

                btnStart.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.mipmap.ic_play, 0);

                // Record time and number of kicks to server here
                if(numKicks > 0 && seconds > 0)
                    recordKick(seconds);
                else
                {
                    resetTimer();
                    resetKicks();
                }
            }
        });

        btnCount = findViewById(R.id.btnCount);
        btnCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Taps while paused or before the first start are ignored, so counted kicks always
                // fall inside a timed session.
                if(running)
                {
                    numKicks++;
                    txtNumKicks.setText(String.valueOf(numKicks));
                }
            }
        });

        kicksList = findViewById(R.id.kicksList);

        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);	//Load banner ad here

        // Get previous record of kicks from server
        getBabyKicks();
    }

    /**
     * The timer is null before the first start and after a reset, so there is only something to
     * cancel if a session was started.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The timer thread would outlive the screen
        if(timer != null)
            timer.cancel();
    }

    @Override
    public void onBackPressed()
    {
        // Back always goes to HomeScreen through the switch helper instead of the default back
        // handling.
        Utils.switchActivity(this, HomeScreen.class);
    }

    /**
     * Get previous baby kicks
     */
    public void getBabyKicks()
    {
        if(Utils.checkInternetConnection(this))
        {
            // Uses the same str_kicks type string that recordKick sends. The result replaces the
            // kicks field before the list is rebuilt.
            BabyActivityManager.getBabyActivity(this, babyId, "str_kicks",
                    new BabyActivityManager.OnBabyActivityReceivedListener() {
                @Override
                public void onDataReceived(ArrayList<BabyActivity> kicks)
                {
                    KickCounter.this.kicks = kicks;
                    setListAdapter();
                }

                @Override
                public void onError()
                {
                    KickCounter.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            Utils.makeToast(KickCounter.this, R.string.str_failed);
                        }
                    });
                }
            });
        }
        else
            Utils.makeToast(this, R.string.str_plz_check);
    }

    /**
     * Record current kick count and duration
     * @param seconds Duration of the kick sequence in seconds
     */
    public void recordKick(final int seconds)
    {
        if(Utils.checkInternetConnection(this))
        {
            // Sends the duration, the type and the current numKicks. numKicks is read again in the
            // success callback, so the counters must not be reset before that callback runs.
            BabyActivityManager.recordBabyActivity(this, babyId, seconds,
                    "str_kicks", numKicks, new BabyActivityManager.OnBabyActivityRecordedListener()
            {
                @Override
                public void onActivityRecorded()
                {
                    // On success the session is added locally with today's date in
                    // Constants.dateFormat instead of refetching the list. kicks can still be null
                    // if the earlier fetch failed or never ran, so the list is created on demand.
                    String curDate = DateTimeUtils.formatDate(Constants.dateFormat, new Date());
                    BabyActivity ba = new BabyActivity(babyId, curDate,
                            seconds, getString(R.string.str_kicks), numKicks);

                    if(kicks == null)
                        kicks = new ArrayList<>();

                    kicks.add(ba);
                    setListAdapter();

                    //Reset time and kick counts after recording the kick sequence
                    resetKicks();
                    resetTimer();
                }

                @Override
                public void onError()
                {
                    KickCounter.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            Utils.makeToast(KickCounter.this, R.string.str_failed);
                        }
                    });
                }
            });
        }
        else
            Utils.makeToast(this, R.string.str_plz_check);
    }

    /**
     * Timer Task that Keeps running every second
     */
    private class MyTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            if(running)
            {
                seconds ++;
                // seconds is advanced on the timer thread. The text is set through runOnUiThread
                // because views may only be changed from the main thread.
                KickCounter.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        txtTimer.setText(convertSeconds(seconds));
                    }
                });
            }
        }
    }

    /**
     * Convert seconds into hours, minutes and seconds
     * @param seconds The seconds that needs to be converted
     * @return String of format hours:minutes:seconds
     */
    public String convertSeconds(int seconds)
    {
        // Splits the total into seconds, whole minutes and hours, and pads each part below 10 with
        // a leading zero. Example: 3725 gives secs 5, tempMins 62, mins 2 and hrs 1, so the result
        // is "01:02:05". Hours are not wrapped, so 360000 seconds gives "100:00:00".
        int secs, mins, hrs, tempMins;

        secs = seconds % 60;
        tempMins = seconds / 60;
        mins = tempMins % 60;
        hrs = tempMins / 60;

        StringBuilder builder = new StringBuilder();
        if(hrs >= 10)
            builder.append(hrs + ":");
        else
        {
            builder.append("0");
            builder.append(hrs + ":");
        }
        if(mins >= 10)
            builder.append(mins + ":");
        else
        {
            builder.append("0");
            builder.append(mins + ":");
        }
        if(secs >= 10)
            builder.append(secs);
        else
        {
            builder.append("0");
            builder.append(secs);
        }

        return builder.toString();
    }

    /**
     * Reset timer counters to zero
     */
    public void resetTimer()
    {
        if(timer != null)
        {
            // cancel stops future ticks and purge drops the cancelled task from the queue. Nulling
            // both fields lets the next start create a fresh Timer, because a cancelled Timer
            // cannot be scheduled again.
            timer.cancel();
            timer.purge();
            timer = null;
            timerTask = null;
        }

        seconds = 0;
        txtTimer.setText(getString(R.string.str_zero));
    }

    /**
     * Reset current kick counts to zero
     */
    public void resetKicks()
    {
        numKicks = 0;
        txtNumKicks.setText(String.valueOf(numKicks));
    }

    /**
     * Set previous kicks array to list adapter
     */
    public void setListAdapter()
    {
        // A new adapter is built from the current kicks list each time, whether after a fetch or
        // after a recorded session is appended.
        kla = new KicksListAdapter(this, kicks);
        kicksList.setAdapter(kla);
    }
}
