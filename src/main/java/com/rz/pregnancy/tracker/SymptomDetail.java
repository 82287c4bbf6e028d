/*
 * Detail screen for one symptom. onCreate takes the Symptom parcel from the "symptom" intent extra
 * and puts its title, description, cause and cure into four text views. A banner ad loads below
 * them. Back returns explicitly to SymptomsLookup.
 */
package com.rz.pregnancy.tracker;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.rz.pregnancy.tracker.models.Symptom;
import com.rz.pregnancy.tracker.utils.Utils;

/**
 * To show detailed information about pregnancy symptoms.
 */
public class SymptomDetail extends AppCompatActivity {

    Toolbar toolbar;
    Symptom symptom;
    TextView txtHeading, txtSymptomDesc, txtSymptomCause, txtSymptomCure;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptom_detail);
        // SymptomsLookup puts the extra under this same "symptom" key; the screen needs it,
        // because every getter below is called on the parcel without a null check.
        symptom = getIntent().getParcelableExtra("symptom");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        txtHeading = findViewById(R.id.txtHeading);
        txtHeading.setText(symptom.getSymptomTitle());

        txtSymptomDesc = findViewById(R.id.txtSymptomDesc);
        txtSymptomDesc.setText(symptom.getSymptomDesc());

        txtSymptomCause = findViewById(R.id.txtSymptomCause);
        txtSymptomCause.setText(symptom.getSymptomCause());

        txtSymptomCure = findViewById(R.id.txtSymptomCure);
        txtSymptomCure.setText(symptom.getSymptomCure());

        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);
    }

    /**
     * Back starts SymptomsLookup again rather than popping the stack.
     */
    @Override
    public void onBackPressed() {
        Utils.switchActivity(this, SymptomsLookup.class);
    }
}
