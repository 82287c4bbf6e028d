/*
 * Signs the user in: the email and password go to ProfileManager, and on success the returned
 * profile is copied field by field into SharedPreferenceManager. The user id then fetches the
 * unborn baby through BabyManager, whose details are stored the same way before LoginManager takes
 * over. Every failure path shows a toast and leaves the user on this screen.
 */
package com.rz.pregnancy.tracker;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.rz.pregnancy.tracker.helpers.BabyManager;
import com.rz.pregnancy.tracker.helpers.LoginManager;
import com.rz.pregnancy.tracker.helpers.ProfileManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.models.Baby;
import com.rz.pregnancy.tracker.models.User;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.Utils;

/**
 * Log in with email and password. The user is stored in preferences, then the unborn baby is
 * fetched: with one, LoginManager schedules the alarms and opens HomeScreen; without one, DueDate
 * opens.
 */
public class LoginScreen extends AppCompatActivity {

    Toolbar toolbar;
    EditText edEmail, edPassword;
    Button btnLogin, btnSignup, btnForgotPassword;
    AdView adView;

    SharedPreferenceManager spm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);

        // The preferences written here, such as the user id and the baby details, are read by the
        // screens opened afterwards.
        spm = new SharedPreferenceManager(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        edEmail = findViewById(R.id.edEmail);
        edPassword = findViewById(R.id.edPassword);

        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = edEmail.getText().toString();
                String password = edPassword.getText().toString();
                // Only emptiness is checked here; whether the pair is accepted is up to
                // ProfileManager, which may answer with onIncorrectData.
                if (email.length() > 0 && password.length() > 0) {
                    initiateLogin(email, password);
                } else {
                    Utils.makeToast(LoginScreen.this, R.string.str_plz_enter_all);
                }
            }
        });

        btnSignup = findViewById(R.id.btnSignup);
        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchActivity(LoginScreen.this, SignUp.class);
            }
        });

        btnForgotPassword = findViewById(R.id.btnForgotPassword);
        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchActivity(LoginScreen.this, ForgotPassword.class);
            }
        });

        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);
    }

    public void initiateLogin(String email, String password) {
        if (Utils.checkInternetConnection(this)) {
            ProfileManager.initiateLogin(this, email, password, new ProfileManager.OnUserLoggedInListener() {
                @Override
                public void onLogin(User user) {
                    // The login flag and every profile field are saved before the baby lookup, so
                    // they are in place whichever screen opens next.
                    spm.setBoolean(Constants.loginKey, true);
                    spm.setInt(Constants.userIdKey, user.getUserId());
                    spm.setString(Constants.motherNameKey, user.getMotherName());
                    spm.setString(Constants.userNameKey, user.getUserName());
                    spm.setString(Constants.emailKey, user.getEmail());
                    spm.setString(Constants.birthDateKey, user.getDateBirth());
                    spm.setInt(Constants.postalCodeKey, user.getPostalCode());
                    spm.setString(Constants.partnerNameKey, user.getPartnerName());
                    spm.setString(Constants.partnerEmailKey, user.getPartnerEmail());
                    // The baby request starts only once the profile is stored, and it uses the id
                    // from the response rather than reading it back from preferences.
                    getUserBaby(user.getUserId());
                }

                @Override
                public void onIncorrectData() {
                    Utils.makeToast(LoginScreen.this, R.string.str_plz_enter_correct);
                }

                @Override
                public void onError() {
                    Utils.makeToast(LoginScreen.this, R.string.str_failed);
                }
            });
        } else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }

    /**
     * The baby is registered by DueDate with the status "str_unborn".
     */
    public void getUserBaby(int userId) {
        // Only babies with the status "str_unborn" are requested, and the callback hands over one
        // Baby.
        BabyManager.getUserBabies(this, userId, "str_unborn", new BabyManager.OnBabyReceivedListener() {
            @Override
            public void onBabyReceived(Baby baby) {
                // The baby's id, name, count, sex, start date and due date are kept under their
                // keys for the screens that follow.
                spm.setInt(Constants.babyIdKey, baby.getBabyId());
                spm.setString(Constants.babyNameKey, baby.getBabyName());
                spm.setInt(Constants.babyNumberKey, baby.getNumBabies());
                spm.setString(Constants.babySexKey, baby.getBabySex());
                spm.setString(Constants.startDateKey, baby.getStartDate());
                spm.setString(Constants.dueDateKey, baby.getDueDate());
                // Built now, so that it reads the user id stored above.
                new LoginManager(LoginScreen.this).doLogin();
            }

            @Override
            public void onNoBaby() {
                // A user without an unborn baby is sent on to enter a due date, and no baby fields
                // are written.
                Utils.switchActivity(LoginScreen.this, DueDate.class);
            }

            @Override
            public void onIncorrectData() {
                // Incorrect data here shows the generic str_failed toast, not
                // str_plz_enter_correct.
                Utils.makeToast(LoginScreen.this, R.string.str_failed);
            }

            @Override
            public void onError() {
                Utils.makeToast(LoginScreen.this, R.string.str_failed);
            }
        });
    }
}
