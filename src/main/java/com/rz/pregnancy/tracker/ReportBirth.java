/*
 * Screen for closing a pregnancy by reporting the birth. onCreate reads the current baby record
 * from SharedPreferenceManager and pre-fills the count, nickname and sex spinner. The spinner
 * listener keeps babySex in step with the shown item. Submit copies the two text fields into
 * numBabies and babyName, then calls reportBirth. On a successful server update, reportBirth
 * clears every stored baby and pregnancy value and moves to DueDate, so a new pregnancy starts
 * from an empty record.
 */
package com.rz.pregnancy.tracker;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rz.pregnancy.tracker.adapters.DataObjectsListAdapter;
import com.rz.pregnancy.tracker.helpers.BabyManager;
import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.models.DataObject;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;

/**
 * Report birth screen to submit baby information after
 * pregnancy ends.
 */
public class ReportBirth extends AppCompatActivity {

    /**
     * Values loaded from preferences in onCreate; numBabies, babyName and babySex are overwritten
     * from the form before reportBirth sends them.
     */
    SharedPreferenceManager spm;
    DataManager dm;
    String babyName, babySex;
    int userId, babyId, numBabies;

    ArrayList<DataObject> babySexData;
    Toolbar toolbar;
    EditText edBabyNickname, edHowMany;
    Spinner spBabySex;
    Button btnSubmit, btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_birth);
        spm = new SharedPreferenceManager(this);
        dm = new DataManager(this);
        userId =spm.getInt(Constants.userIdKey);
        babyId = spm.getInt(Constants.babyIdKey);
        numBabies = spm.getInt(Constants.babyNumberKey);
        babyName = spm.getString(Constants.babyNameKey);
        babySex = spm.getString(Constants.babySexKey);
        // Spinner rows come from the "baby_sex" data objects; positions in this list are used both
        // to pick the initial selection and to read back the chosen name.
        babySexData = dm.getAllDataObjects("baby_sex");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        edHowMany = findViewById(R.id.edHowMany);
        edHowMany.setText(String.valueOf(numBabies));
        edBabyNickname = findViewById(R.id.edBabyNickname);
        edBabyNickname.setText(babyName);
        spBabySex = findViewById(R.id.spBabySex);
        spBabySex.setAdapter(new DataObjectsListAdapter(ReportBirth.this, babySexData));
        // Defaults to the first row when no sex is stored or no row name matches. The name
        // comparison ignores case, and if several rows match, the last one wins.
        int pos = 0;
        for(DataObject dao : babySexData) {
            if(babySex != null && babySex.equalsIgnoreCase(dao.getName()))
                pos = babySexData.indexOf(dao);
        }
        spBabySex.setSelection(pos);

        // onItemSelected also fires for the initial selection, so babySex holds the shown row's
        // name even if the user never touches the spinner.
        spBabySex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                babySex = babySexData.get(position).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strHowMany = edHowMany.getText().toString();
                String strName = edBabyNickname.getText().toString();
                // Nothing happens unless both fields are non-empty; no message is shown for a
                // blank field.
                if(strHowMany.length() > 0 && strName.length() > 0) {
                    numBabies = Integer.parseInt(strHowMany);
                    babyName = strName;
                    reportBirth("str_baby_born");
                }
            }
        });

        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * status is passed through to BabyManager as given; the submit button uses "str_baby_born".
     * Without a connection, only a toast is shown and no request is made.
     */
    public void reportBirth(String status) {
        if(Utils.checkInternetConnection(this)) {
            BabyManager.updateBabiesInfo(ReportBirth.this, babyId,  numBabies, babyName, babySex,
                    status,
                    new BabyManager.OnBabyUpdatedListener() {
                        @Override
                        public void onBabyUpdated() {
                            // Resets baby id, name, count, sex, start and due dates and current
                            // week to empty or zero. SplashScreen then finds no due date and
                            // routes to DueDate on the next launch.
                            spm.setInt(Constants.babyIdKey, 0);
                            spm.setString(Constants.babyNameKey, "");
                            spm.setInt(Constants.babyNumberKey, 0);
                            spm.setString(Constants.babySexKey, "");
                            spm.setString(Constants.startDateKey, "");
                            spm.setString(Constants.dueDateKey, "");
                            spm.setInt(Constants.currentWeekKey, 0);
                            Utils.switchActivity(ReportBirth.this, DueDate.class);
                        }

                        @Override
                        public void onError() {
                            // The toast is posted to the UI thread, so it still shows if the
                            // callback arrives on a background thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.makeToast(ReportBirth.this, R.string.str_failed);
                                }
                            });
                        }
                    });
        } else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }
}
