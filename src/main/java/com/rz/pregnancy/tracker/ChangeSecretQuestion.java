/*
 * Replaces the user's secret question only after they answer the current one. A tap on the button
 * captures the new question and answer into fields. getUserSecretQuestion then fetches the current
 * question for the stored email, showQuestionDialog asks for its answer, checkSecretQuestionAnswer
 * verifies it, and setupSecretQuestion saves the captured pair for the stored user id. Each step
 * runs from the previous step's success callback. So newQuestion, newAnswer, secretQuestion and
 * answer carry state across the chain and must be set before the next step reads them.
 */
package com.rz.pregnancy.tracker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.rz.pregnancy.tracker.helpers.ProfileManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.models.User;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.Utils;

public class ChangeSecretQuestion extends AppCompatActivity {

    Toolbar toolbar;
    EditText edSecretQuestion, edAnswer;
    Button btnChange;
    AdView adView;
    /**
     * These fields are shared across the async chain. newQuestion and newAnswer are set on the
     * button tap, secretQuestion when the current question arrives, answer from the dialog, and
     * email once in onCreate.
     */
    String newQuestion, newAnswer, secretQuestion, answer, email;

    SharedPreferenceManager spm;
    Dialog dialog;
    /**
     * Read from preferences in onCreate. It serves both as the owner check against the verified
     * user and as the target of the update.
     */
    int userId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_secret_question);

        spm = new SharedPreferenceManager(this);
        email = spm.getString(Constants.emailKey);
        userId = spm.getInt(Constants.userIdKey);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        edSecretQuestion = findViewById(R.id.edSecretQuestion);
        edAnswer = findViewById(R.id.edAnswer);

        btnChange = findViewById(R.id.btnChange);
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured at tap time, so later edits to the inputs while the verification round
                // trips run do not change what gets saved.
                newQuestion = edSecretQuestion.getText().toString();
                newAnswer = edAnswer.getText().toString();

                if(newQuestion.length() > 0 && newAnswer.length() > 0) {
                    getUserSecretQuestion();
                }else {
                    Utils.makeToast(ChangeSecretQuestion.this, R.string.str_plz_enter_all);
                }
            }
        });

        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);
    }

    @Override
    public void onBackPressed() {
        Utils.switchActivity(this, UserProfile.class);
    }

    public void getUserSecretQuestion(){
        if(Utils.checkInternetConnection(this)) {
            ProfileManager.getUserSecretQuestion(this, email, new ProfileManager.OnSecretQuestionReceivedListener() {
                @Override
                public void onSecretQuestion(String sq) {
                    // An empty question from the server ends the chain silently, with no dialog
                    // and no message.
                    if(sq.length() > 0) {
                        secretQuestion = sq;
                        showQuestionDialog();
                    }
                }

                @Override
                public void onIncorrectData() {
                    Utils.makeToast(ChangeSecretQuestion.this, R.string.str_plz_enter_correct);
                    // Unlike the later steps, a failure to fetch the question closes this screen.
                    finish();
                }

                @Override
                public void onError() {
                    finish();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.makeToast(ChangeSecretQuestion.this, R.string.str_failed);
                        }
                    });
                }
            });
        }else {
            // Being offline at this first step returns to the profile screen, while being offline
            // at the later steps only shows a toast.
            Utils.switchActivity(this, UserProfile.class);
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }

    public void showQuestionDialog(){
        dialog = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_change_secret_question);
        // Not cancelable, so only Submit or Cancel can leave the dialog.
        builder.setCancelable(false);
        builder.setMessage(this.secretQuestion);

        // This local EditText shadows the field of the same name. The dialog's answer is read from
        // it, not from the screen's new-answer input.
        final EditText edAnswer = new EditText(this);
        builder.setView(edAnswer);
        builder.setPositiveButton(R.string.str_submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                answer = edAnswer.getText().toString();
                if(answer.length() > 0) {
                    dialogInterface.dismiss();
                    // The answer is stored in the field before this call because
                    // checkSecretQuestionAnswer reads it from there.
                    checkSecretQuestionAnswer();
                }else {
                    Utils.makeToast(ChangeSecretQuestion.this, R.string.str_plz_enter_all);
                }
            }
        });
        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Utils.switchActivity(ChangeSecretQuestion.this, UserProfile.class);
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    public void checkSecretQuestionAnswer(){
        if(Utils.checkInternetConnection(this)) {
            ProfileManager.checkSecretQuestionAnswer(this, email, answer, new ProfileManager.OnAnswerCheckedListener() {
                @Override
                public void onCorrectAnswer(User user) {
                    // The verified account must be the signed-in one. If the ids differ, nothing
                    // is saved and no message is shown.
                    if(userId == user.getUserId()) {
                        setupSecretQuestion(newQuestion, newAnswer);
                    }
                }

                @Override
                public void onIncorrectData() {
                    Utils.makeToast(ChangeSecretQuestion.this, R.string.str_plz_enter_correct);
                }

                @Override
                public void onError() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.makeToast(ChangeSecretQuestion.this, R.string.str_failed);
                        }
                    });
                }
            });
        }else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }

    public void setupSecretQuestion(String secretQuestion, String secretAnswer) {
        if(Utils.checkInternetConnection(this)) {
            ProfileManager.setupSecretQuestion(this, userId, secretQuestion, secretAnswer, new ProfileManager.OnSecretQuestionSetListener() {
                @Override
                public void onQuestionSet() {
                    // Success returns to the profile screen. On failure this screen stays, and the
                    // button restarts the whole verification.
                    Utils.switchActivity(ChangeSecretQuestion.this, UserProfile.class);
                    Utils.makeToast(ChangeSecretQuestion.this, R.string.str_secret_question_set);
                }

                @Override
                public void onError() {
                    Utils.makeToast(ChangeSecretQuestion.this, R.string.str_failed);
                }
            });
        }else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }
}
