/*
 * Browsable list of symptoms grouped by category. onCreate builds one flat list that mixes
 * category titles and Symptom objects and gives it to SymptomsListAdapter. Tapping a Symptom row
 * opens SymptomDetail, passing the object as a parcel. Back returns to HomeScreen.
 */
package com.rz.pregnancy.tracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.rz.pregnancy.tracker.adapters.SymptomsListAdapter;
import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.models.DataObject;
import com.rz.pregnancy.tracker.models.Symptom;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;

/**
 * Show Symptoms lookup information to users.
 * It contains list of all symptom categories
 * and shows related symptoms as the children
 * of respective categories.
 */
public class SymptomsLookup extends AppCompatActivity {

    DataManager dm;
    /**
     * Mixed list: each category's title is followed by that category's symptoms. The adapter and
     * the click handler both index this same list, so their positions line up.
     */
    ArrayList<Object> symptoms;
    ListView symptomsList;
    Toolbar toolbar;
    AdView adView;
    SymptomsListAdapter sla;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptoms_lookup);
        dm = new DataManager(this);
        ArrayList<DataObject> objects = dm.getAllDataObjects("symptom_types");
        symptoms = new ArrayList<>();
        // For example, two categories with 3 and 2 symptoms give 7 rows: title, 3 symptoms, title,
        // 2 symptoms.
        for(int i=0; i < objects.size(); i++) {
            symptoms.add(objects.get(i).getTitle());
            // Symptoms are fetched by the category's name, while the header row shows its title.
            symptoms.addAll(dm.getCategorySymptoms(objects.get(i).getName()));
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        symptomsList = findViewById(R.id.symptomsList);
        sla = new SymptomsListAdapter(SymptomsLookup.this, symptoms);
        symptomsList.setAdapter(sla);
        symptomsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = symptoms.get(position);
                // Title rows fail this check, so tapping a header does nothing.
                if(obj instanceof Symptom) {
                    Intent intent = new Intent(SymptomsLookup.this, SymptomDetail.class);
                    // The extra key "symptom" must match what SymptomDetail reads.
                    intent.putExtra("symptom", (Symptom) obj);
                    Utils.switchActivityWithInterstitial(SymptomsLookup.this, SymptomsLookup.this, intent);
                }

            }
        });

        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);
    }

    @Override
    public void onBackPressed() {
        Utils.switchActivity(this, HomeScreen.class);
    }
}
