/*
 * Times a contraction session and counts contractions, then uploads the count and elapsed seconds
 * as a baby activity and shows the history list. Start creates a single Timer that ticks once a
 * second on its own thread. Ticks only add to seconds while running is true, so pause just flips
 * the flag and leaves the timer scheduled. The count button works only while running. Done uploads
 * through recordContraction when both count and seconds are positive. A successful upload appends
 * the entry locally, rebuilds the list adapter and resets both counters, and resetTimer discards
 * the timer so the next start builds a fresh one.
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

public class ContractionTimer extends AppCompatActivity{

    Toolbar toolbar;
    TextView txtTimer, txtHeading, txtContractions, txtHistory, txtNumContractions;
    Timer timer;
    TimerTask timerTask;
    AdView adView;
    ImageButton btnCount;
    Button btnStart, btnReset, btnDone;
    ListView kicksList;
    KicksListAdapter kla;

    ArrayList<BabyActivity> contractions;

    SharedPreferenceManager spm;

    boolean running;
    /**
     * babyId comes from preferences in onCreate. seconds is written on the timer thread and read
     * on the UI thread. numContractions is changed only by the count button and resetContractions.
     */
    int babyId, seconds = 0, numContractions = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the kick-counter layout. The kick views are relabelled for contractions below,
        // and the history is shown with KicksListAdapter.
        setContentView(R.layout.activity_kick_counter);

        spm = new SharedPreferenceManager(this);
        babyId = spm.getInt(Constants.babyIdKey);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        txtHeading = findViewById(R.id.txtHeading);
        txtHeading.setText(R.string.str_record_contractions);

        btnStart = findViewById(R.id.btnStart);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!running) {
                    running = true;
                    btnStart.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_pause, 0);
                    // A timer is created only if none exists, so resuming after a pause reuses the
                    // existing timer instead of adding a second one.
                    if (timer == null) {
                        timer = new Timer();
                        timerTask = new MyTimerTask();
                        // Zero delay with a 1000 ms period means the first tick fires at once, so
                        // the display shows 1 second right after start.
                        timer.schedule(timerTask, 0, 1000);
                    }
                }else {
                    // Pause only clears the flag. The timer keeps ticking, but MyTimerTask skips
                    // the increment.
                    running = false;
                    btnStart.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_play, 0);
                }
            }
        });
        txtTimer = findViewById(R.id.txtTimer);
        txtContractions = findViewById(R.id.txtKicks);
        txtContractions.setText(R.string.str_contractions);
        txtNumContractions = findViewById(R.id.txtNumKicks);
        txtNumContractions.setText(String.valueOf(numContractions));

        btnReset = findViewById(R.id.btnReset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                running = false;
                btnStart.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_play, 0);
                resetContractions();
                resetTimer();
            }
        });

        btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(running)
                    running = false;
                btnStart.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_play, 0);
                // A session with no contractions or no elapsed time is not uploaded and is cleared
                // instead. Otherwise the values are kept until the upload succeeds, so a failed
                // upload can be retried with Done.
                if(numContractions > 0 && seconds > 0) {
                    recordContraction(seconds);
                }else {
                    resetTimer();
                    resetContractions();
                }
            }
        });

        btnCount = findViewById(R.id.btnCount);
        btnCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while paused or before start are ignored.
                if(running) {
                    numContractions += 1;
                    txtNumContractions.setText(String.valueOf(numContractions));
                }
            }
        });

        txtHistory = findViewById(R.id.txtHistory);
        txtHistory.setText(R.string.str_contraction_history);

        kicksList = findViewById(R.id.kicksList);

        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);

        getContractions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer thread would outlive the screen
        if(timer != null)
            timer.cancel();
    }

    @Override
    public void onBackPressed() {
        Utils.switchActivity(this, HomeScreen.class);
    }

    public void getContractions(){
        if(Utils.checkInternetConnection(this)) {
            // The type is sent as the literal resource name "str_contractions", while locally
            // built entries use the translated string.
            BabyActivityManager.getBabyActivity(this, babyId, "str_contractions", new BabyActivityManager.OnBabyActivityReceivedListener() {
                @Override
                public void onDataReceived(ArrayList<BabyActivity> ba) {
                    // The received list replaces the local one and becomes the list that new
                    // entries are appended to.
                    contractions = ba;
                    setListAdapter();
                }

                @Override
                public void onError() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.makeToast(ContractionTimer.this, R.string.str_failed);
                        }
                    });
                }
            });
        }else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }

    /**
     * The parameter shadows the seconds field; it carries the value the field had when Done was
     * pressed.
     */
    public void recordContraction(final int seconds){
        if(Utils.checkInternetConnection(this)) {
            BabyActivityManager.recordBabyActivity(this, babyId, seconds, "str_contractions", numContractions, new BabyActivityManager.OnBabyActivityRecordedListener() {
                @Override
                public void onActivityRecorded() {
                    String dt = DateTimeUtils.formatDate(Constants.dateFormat, new Date());
                    // Built before resetContractions runs, because that sets numContractions to 0
                    // and this entry needs the uploaded count.
                    BabyActivity ba = new BabyActivity(babyId, dt, seconds, getString(R.string.str_contractions), numContractions);
                    // contractions is still null if the history fetch failed or never ran, for
                    // example when offline at start.
                    if(contractions == null)
                        contractions = new ArrayList<>();
                    contractions.add(ba);
                    setListAdapter();
                    resetContractions();
                    resetTimer();
                }

                @Override
                public void onError() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.makeToast(ContractionTimer.this, R.string.str_failed);
                        }
                    });
                }
            });
        }else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }

    /**
     * Formats as hh:mm:ss with at least two digits per part. For example, 3725 gives seconds 5,
     * minutes 62, mn 2 and hour 1, so the result is "01:02:05". Hours of 100 or more print all
     * their digits.
     */
    public String convertSeconds(int totalSeconds){
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60;
        int mn = minutes % 60;
        int hour = minutes / 60;
        StringBuilder sb = new StringBuilder();
        if(hour >= 10){
            sb.append(hour);
            sb.append(":");
        }else{
            sb.append("0");
            sb.append(hour);
            sb.append(":");
        }
        if(mn >= 10) {
            sb.append(mn);
            sb.append(":");
        }else {
            sb.append("0");
            sb.append(mn);
            sb.append(":");
        }
        if(seconds >= 10)
            sb.append(seconds);
        else {
            sb.append("0");
            sb.append(seconds);
        }
        return sb.toString();
    }

    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so the view update is posted to the UI thread rather than
            // made here.
            if(running) {
                seconds += 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txtTimer.setText(convertSeconds(seconds));
                    }
                });
            }
        }
    }

    public void resetTimer(){
        if(timer != null) {
            // cancel stops further ticks, and the null lets the next Start create a new timer.
            timer.cancel();
            timer.purge();
            timer = null;
            timerTask = null;
        }
        seconds = 0;
        txtTimer.setText(getString(R.string.str_zero));
    }

    public void resetContractions(){
        numContractions = 0;
        txtNumContractions.setText(String.valueOf(numContractions));
    }

    public void setListAdapter(){
        // A new adapter is built on each change instead of notifying the old one.
        kla = new KicksListAdapter(this, contractions);
        kicksList.setAdapter(kla);
    }
}
