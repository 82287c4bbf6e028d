/*
 * Topic menu for the articles section. Each of seven buttons maps in onClick to a topic number
 * from 1 to 7 and a heading string id, which are sent as "topic" and "heading" extras to
 * ArticlesList through Utils.switchActivityWithInterstitial. Back returns to HomeScreen.
 */
package com.rz.pregnancy.tracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.rz.pregnancy.tracker.utils.Utils;

public class ArticlesScreen extends AppCompatActivity implements View.OnClickListener {

    Button btnPreconception, btnOvulation, btnHealthy, btnLabor, btnFeeding, btnBirth, btnParenting;
    /**
     * Fields rather than locals, so they keep the last chosen pair between clicks.
     */
    int heading, topic;
    AdView adView;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles_screen);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        btnPreconception = findViewById(R.id.btnPreconception);
        btnPreconception.setOnClickListener(this);

        btnOvulation = findViewById(R.id.btnOvulation);
        btnOvulation.setOnClickListener(this);

        btnHealthy = findViewById(R.id.btnHealthy);
        btnHealthy.setOnClickListener(this);

        btnLabor = findViewById(R.id.btnLabor);
        btnLabor.setOnClickListener(this);

        btnFeeding = findViewById(R.id.btnFeeding);
        btnFeeding.setOnClickListener(this);

        btnBirth = findViewById(R.id.btnBirth);
        btnBirth.setOnClickListener(this);

        btnParenting = findViewById(R.id.btnParenting);
        btnParenting.setOnClickListener(this);

        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);
    }

    @Override
    public void onBackPressed() {
        Utils.switchActivity(ArticlesScreen.this, HomeScreen.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPreconception:
                topic = 1;
                heading = R.string.str_preconception;
                break;
            case R.id.btnOvulation:
                topic = 2;
                heading = R.string.str_ovulation;
                break;
            case R.id.btnHealthy:
                topic = 3;
                heading = R.string.str_healthy;
                break;
            case R.id.btnLabor:
                topic = 4;
                heading = R.string.str_labor;
                break;
            case R.id.btnFeeding:
                topic = 5;
                heading = R.string.str_feed_baby;
                break;
            case R.id.btnBirth:
                topic = 6;
                heading = R.string.str_after_birth;
                break;
            case R.id.btnParenting:
                topic = 7;
                heading = R.string.str_parenting;
                break;
            // A view id outside the seven leaves topic and heading at their previous values, 0
            // before any match, and the intent below is still sent.
            default:
                break;
        }
        Intent intent = new Intent(ArticlesScreen.this, ArticlesList.class);
        intent.putExtra("heading", heading);
        intent.putExtra("topic", topic);
        // Opening a topic goes through the interstitial helper, while back navigation uses the
        // plain switchActivity.
        Utils.switchActivityWithInterstitial(ArticlesScreen.this, ArticlesScreen.this, intent);
    }
}
