/*
 * Shows the community name of a newly signed-up user and collects a secret question and answer,
 * which ProfileManager stores before DueDate opens. The name read from preferences is split into
 * two words. Each word is looked up through DataManager for its display title, and the first word
 * also picks the text colour.
 */
package com.rz.pregnancy.tracker;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.helpers.ProfileManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.Utils;

/**
 * Shown once after sign up: the community name SignUp generated, and the first secret question,
 * which ForgotPassword and ChangeSecretQuestion rely on. Continue goes on to DueDate.
 */
public class LoginInfo extends AppCompatActivity {

    Toolbar toolbar;
    TextView txtUserName;
    EditText edSecretQuestion, edAnswer;
    Button btnContinue;
    AdView adView;

    SharedPreferenceManager spm;
    DataManager dm;
    int userId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_info);

        spm = new SharedPreferenceManager(this);
        dm = new DataManager(this);
        // The stored user id is the account that the secret question is attached to.
        userId = spm.getInt(Constants.userIdKey);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // The user name is stored as "<color> <animal>" and shown as the community shows it.
        String userName = spm.getString(Constants.userNameKey);
        // For a name such as "blue owl", adjective is "blue" and animal is "owl"; any further
        // words are ignored.
        String adjective = userName.split("\\s+")[0];
        String animal = userName.split("\\s+")[1];
        txtUserName = findViewById(R.id.txtUserName);
        // The stored words serve as lookup keys, and the visible text is built from the titles
        // found in the "colors" and "animal_names" tables.
        txtUserName.setText(dm.getAnimal("colors", adjective).getTitle() + " " + dm.getAnimal("animal_names", animal).getTitle());
        // The colour word also picks the text's colour resource, so the name is drawn in its own
        // colour.
        txtUserName.setTextColor(getResources().getColor(Utils.getColorByName(adjective)));

        edSecretQuestion = findViewById(R.id.edSecretQuestion);
        edAnswer = findViewById(R.id.edAnswer);

        btnContinue = findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String question = edSecretQuestion.getText().toString();
                String answer = edAnswer.getText().toString();
                // Both fields must be non-empty, and text made only of spaces still counts.
                if (question.length() > 0 && answer.length() > 0) {
                    setupSecretQuestion(question, answer);
                } else {
                    Utils.makeToast(LoginInfo.this, R.string.str_plz_enter_all);
                }
            }
        });

        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);
    }

    public void setupSecretQuestion(String question, String answer) {
        // The question is sent only when online, and on failure the user stays on this screen and
        // can try again.
        if (Utils.checkInternetConnection(this)) {
            ProfileManager.setupSecretQuestion(this, userId, question, answer, new ProfileManager.OnSecretQuestionSetListener() {
                @Override
                public void onQuestionSet() {
                    Utils.makeToast(LoginInfo.this, R.string.str_secret_question_set);
                    // DueDate opens only after ProfileManager reports success.
                    Utils.switchActivity(LoginInfo.this, DueDate.class);
                }

                @Override
                public void onError() {
                    Utils.makeToast(LoginInfo.this, R.string.str_failed);
                }
            });
        } else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }
}
