/*
 * Resets a forgotten password through a chain of server calls. A non-cancelable email dialog
 * opened from onCreate starts a lookup of that account's secret question, which is then shown on
 * screen. The typed answer is checked next; a correct answer returns the user id and opens a
 * change-password dialog, whose result goes to ProfileManager.changePassword. The email,
 * secretQuestion, secretAnswer and userId fields are filled one step at a time and read by later
 * steps. Cancelling either dialog, pressing back, an unknown email, and a successful change all
 * return to LoginScreen.
 */
package com.rz.pregnancy.tracker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.rz.pregnancy.tracker.helpers.ProfileManager;
import com.rz.pregnancy.tracker.models.User;
import com.rz.pregnancy.tracker.utils.Utils;

public class ForgotPassword extends AppCompatActivity {

    /**
     * secretQuestion starts empty so that Submit is refused until a non-empty question has
     * arrived. email is set by the email dialog's submit button.
     */
    String secretAnswer, secretQuestion = "", email;
    Toolbar toolbar;
    TextView txtSecretQuestion;
    EditText edAnswer;
    Button btnSubmit;
    /**
     * Holds 0 until a correct answer supplies the user's id; updatePassword sends this id.
     */
    int userId = 0;
    Dialog dialog;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        txtSecretQuestion = findViewById(R.id.txtSecretQuestion);
        edAnswer = findViewById(R.id.edAnswer);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secretAnswer = edAnswer.getText().toString();
                // A non-empty secretQuestion shows that the email lookup succeeded, so only then
                // is the answer sent for checking.
                if (email.length() > 0 && secretQuestion.length() > 0 && secretAnswer.length() > 0) {
                    checkSecretQuestionAnswer();
                } else {
                    Utils.makeToast(ForgotPassword.this, R.string.str_plz_answer);
                }
            }
        });
        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);
        showEmailDialog();
    }
    /**
     * Back always goes to LoginScreen through Utils.switchActivity instead of the default back
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        Utils.switchActivity(this, LoginScreen.class);
    }
    /**
     * Not cancelable, so the only ways out are Submit and Cancel. The input field is built in code
     * with the email input type.
     */
    public void showEmailDialog() {
        dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_forgot_password);
        builder.setCancelable(false);
        builder.setMessage(R.string.str_plz_enter_email);
        final EditText edEmail = new EditText(this);
        edEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        builder.setView(edEmail);
        builder.setPositiveButton(R.string.str_submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                email = edEmail.getText().toString();
                if (email.length() > 0) {
                    dialog.dismiss();
                    getUserSecretQuestion();
                } else {
                    Utils.makeToast(ForgotPassword.this, R.string.str_plz_enter_all);
                }
            }
        });
        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Utils.switchActivity(ForgotPassword.this, LoginScreen.class);
            }
        });
        dialog = builder.create();
        dialog.show();
    }
    /**
     * An empty question leaves the screen unchanged. An unknown email shows a toast and returns to
     * login. A server error, or no connection at all, finishes the activity and shows a toast.
     */
    public void getUserSecretQuestion() {
        if (Utils.checkInternetConnection(this)) {
            ProfileManager.getUserSecretQuestion(this, email, new ProfileManager.OnSecretQuestionReceivedListener() {
                @Override
                public void onSecretQuestion(String question) {
                    if (question.length() > 0) {
                        secretQuestion = question;
                        txtSecretQuestion.setText(secretQuestion);
                    }
                }

                @Override
                public void onIncorrectData() {
                    Utils.makeToast(ForgotPassword.this, R.string.str_plz_enter_correct);
                    Utils.switchActivity(ForgotPassword.this, LoginScreen.class);
                }

                @Override
                public void onError() {
                    // finish runs first, and the toast is then posted to the UI thread with this
                    // activity as its context.
                    finish();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.makeToast(ForgotPassword.this, R.string.str_failed);
                        }
                    });
                }
            });
        } else {
            finish();
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }
    /**
     * Sends the email and answer. A correct answer records the returned user id and opens the
     * password dialog. A wrong answer only shows a toast, so the user can edit the answer and
     * submit again.
     */
    public void checkSecretQuestionAnswer() {
        if (Utils.checkInternetConnection(this)) {
            ProfileManager.checkSecretQuestionAnswer(this, email, secretAnswer, new ProfileManager.OnAnswerCheckedListener() {
                @Override
                public void onCorrectAnswer(User user) {
                    userId = user.getUserId();
                    showChangePasswordDialog();
                }

                @Override
                public void onIncorrectData() {
                    Utils.makeToast(ForgotPassword.this, R.string.str_plz_enter_correct);
                }

                @Override
                public void onError() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.makeToast(ForgotPassword.this, R.string.str_failed);
                        }
                    });
                }
            });
        } else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }
    /**
     * Inflates a layout with two password fields. The password is sent only when both are
     * non-empty and identical; otherwise a toast says which rule failed.
     */
    public void showChangePasswordDialog() {
        dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_change_password);
        builder.setCancelable(false);
        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.dialog_change_password, null);
        final EditText edNewPassword = view.findViewById(R.id.edNewPassword);
        final EditText edConfirmPassword = view.findViewById(R.id.edConfirmPassword);
        builder.setView(view);
        builder.setPositiveButton(R.string.str_change_password, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newPassword = edNewPassword.getText().toString();
                String confirmPassword = edConfirmPassword.getText().toString();
                if (confirmPassword.length() > 0 && newPassword.length() > 0) {
                    if (newPassword.equals(confirmPassword)) {
                        dialog.dismiss();
                        updatePassword(newPassword);
                    } else {
                        Utils.makeToast(ForgotPassword.this, R.string.str_different_pwd);
                    }
                } else {
                    Utils.makeToast(ForgotPassword.this, R.string.str_plz_enter_all);
                }

            }
        });
        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Utils.switchActivity(ForgotPassword.this, LoginScreen.class);
            }
        });
        dialog = builder.create();
        dialog.show();
    }
    public void updatePassword(String password) {
        if (Utils.checkInternetConnection(this)) {
            // The reset path has no old password, so an empty string is passed in its place
            // together with the userId from the answer check.
            String oldPassword = "";
            ProfileManager.changePassword(this, userId, oldPassword, password, new ProfileManager.OnPasswordChangedListener() {
                @Override
                public void onPasswordChanged() {
                    // The screen switch is started first, and then the confirmation toast is
                    // shown.
                    Utils.switchActivity(ForgotPassword.this, LoginScreen.class);
                    Utils.makeToast(ForgotPassword.this, R.string.str_password_changed);
                }

                @Override
                public void onIncorrectData() {
                    Utils.makeToast(ForgotPassword.this, R.string.str_plz_enter_correct);
                }

                @Override
                public void onError() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.makeToast(ForgotPassword.this, R.string.str_failed);
                        }
                    });
                }
            });
        } else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }
}
