/*
 * Lets the logged-in user view and edit the profile held in SharedPreferences and on the server,
 * and opens the password, secret question and awards screens. onCreate fills the six fields from
 * the stored values and reads the user id once. Save checks the two required fields and calls
 * updateProfile. updateProfile sends all six values through ProfileManager and, only once the
 * server confirms, copies them into the preferences and returns to HomeScreen. A server error or a
 * missing connection leaves both the preferences and the screen as they were.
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
import com.rz.pregnancy.tracker.helpers.ProfileManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.Utils;

/**
 * Shows and edits the stored profile, and leads to the password, secret question and awards
 * screens. Back goes to HomeScreen.
 */
public class UserProfile extends AppCompatActivity {

    Toolbar toolbar;
    EditText edMotherName, edEmail, edBirthDate, edPostalCode, edPartnerName, edPartnerEmail;
    Button btnSave, btnChangePassword, btnChangeSecretQuestion, btnAwards;
    AdView adView;

    SharedPreferenceManager spm;
    /**
     * Account id sent with every update; it is set once in onCreate and not refreshed while the
     * screen is open.
     */
    int userId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        spm = new SharedPreferenceManager(this);
        // Read before any listener is attached, so updateProfile never runs with the field still
        // at its initial 0.
        userId = spm.getInt(Constants.userIdKey);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        // The toolbar is set up to show only its custom view: the built-in title and the home or
        // up icon are switched off.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        edMotherName = findViewById(R.id.edMotherName);
        edMotherName.setText(spm.getString(Constants.motherNameKey));
        edEmail = findViewById(R.id.edEmail);
        edEmail.setText(spm.getString(Constants.emailKey));
        edBirthDate = findViewById(R.id.edBirthDate);
        edBirthDate.setText(spm.getString(Constants.birthDateKey));
        edPostalCode = findViewById(R.id.edPostalCode);
        // A postal code of 0 is the value SignUp stores for none.
        int postalCode = spm.getInt(Constants.postalCodeKey);
        // Only a positive code is shown, so a stored 0 becomes an empty field rather than the text
        // "0".
        edPostalCode.setText(postalCode > 0 ? String.valueOf(postalCode) : "");
        edPartnerName = findViewById(R.id.edPartnerName);
        edPartnerName.setText(spm.getString(Constants.partnerNameKey));
        edPartnerEmail = findViewById(R.id.edPartnerEmail);
        edPartnerEmail.setText(spm.getString(Constants.partnerEmailKey));

        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String motherName = edMotherName.getText().toString();
                String email = edEmail.getText().toString();
                // Only mother name and email must be non-empty; birth date, postal code and the
                // partner fields may be left blank and are sent as typed.
                if (motherName.length() > 0 && email.length() > 0) {
                    updateProfile(motherName, email);
                } else {
                    Utils.makeToast(UserProfile.this, R.string.str_plz_enter_all);
                }
            }
        });

        btnChangePassword = findViewById(R.id.btnChangePassword);
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchActivity(UserProfile.this, ChangePassword.class);
            }
        });

        btnChangeSecretQuestion = findViewById(R.id.btnChangeSecretQuestion);
        btnChangeSecretQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchActivity(UserProfile.this, ChangeSecretQuestion.class);
            }
        });

        btnAwards = findViewById(R.id.btnAwards);
        btnAwards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchActivity(UserProfile.this, UserAwards.class);
            }
        });

        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);
    }

    @Override
    public void onBackPressed() {
        // Back always starts HomeScreen through Utils.switchActivity instead of returning to
        // whichever screen opened this one.
        Utils.switchActivity(this, HomeScreen.class);
    }

    /**
     * The two required values come from the Save handler and the other four are read here, so the
     * request and the later preference writes use the same snapshot of the fields.
     */
    public void updateProfile(final String motherName, final String email) {
        final String birthDate = edBirthDate.getText().toString();
        final String postalCode = edPostalCode.getText().toString();
        final String partnerName = edPartnerName.getText().toString();
        final String partnerEmail = edPartnerEmail.getText().toString();
        // Without a connection nothing is sent and the preferences stay untouched; only a toast is
        // shown.
        if (Utils.checkInternetConnection(this)) {
            ProfileManager.updateUserProfileInfo(this, userId, motherName, email, birthDate, postalCode,
                    partnerName, partnerEmail, new ProfileManager.OnUserProfileChangedListener() {
                        @Override
                        public void onProfileChanged() {
                            // Preferences change only in this callback, after the server accepts
                            // the update, so the device copy does not move ahead of the server.
                            spm.setString(Constants.motherNameKey, motherName);
                            spm.setString(Constants.emailKey, email);
                            spm.setString(Constants.birthDateKey, birthDate);
                            // An empty field is stored as 0, the value onCreate shows as blank;
                            // "12345" is stored as 12345, which the profile test checks.
                            spm.setInt(Constants.postalCodeKey, postalCode.length() > 0 ? Integer.parseInt(postalCode) : 0);
                            spm.setString(Constants.partnerNameKey, partnerName);
                            spm.setString(Constants.partnerEmailKey, partnerEmail);
                            Utils.switchActivity(UserProfile.this, HomeScreen.class);
                        }

                        @Override
                        public void onError() {
                            // On failure nothing is stored and the screen stays open with the
                            // typed values, so the user can press Save again.
                            Utils.makeToast(UserProfile.this, R.string.str_failed);
                        }
                    });
        } else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }
}
