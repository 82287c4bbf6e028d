/*
 * Lets a signed-in user replace their password. The button checks that both fields are filled.
 * updatePassword then sends the stored user id, the current password and the new one through
 * ProfileManager. The listener's outcome decides whether to return to the profile screen or stay
 * for another try. The user id is read from shared preferences once in onCreate and reused for the
 * request.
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

public class ChangePassword extends AppCompatActivity{

    Toolbar toolbar;
    EditText edCurrentPassword, edNewPassword;
    Button btnChange;
    AdView adView;

    SharedPreferenceManager spm;
    /**
     * Stays 0 until onCreate reads the stored id, and updatePassword sends whatever value is held
     * here.
     */
    int userId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        spm = new SharedPreferenceManager(this);
        userId = spm.getInt(Constants.userIdKey);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        edCurrentPassword = findViewById(R.id.edCurrentPassword);
        edNewPassword = findViewById(R.id.edNewPassword);

        btnChange = findViewById(R.id.btnChange);
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = edCurrentPassword.getText().toString();
                String newPassword = edNewPassword.getText().toString();
                // Both fields must be non-empty, and nothing else about the new password is
                // checked here. An empty field only shows a toast.
                if(password.length() > 0 && newPassword.length() > 0) {
                    updatePassword(password, newPassword);
                }else {
                    Utils.makeToast(ChangePassword.this, R.string.str_plz_enter_all);
                }
            }
        });

        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the profile screen via Utils.switchActivity instead of simply
        // closing this activity.
        Utils.switchActivity(this, UserProfile.class);
    }

    public void updatePassword(String password, String newPassword){
        // Without a connection no request is made and only a toast is shown.
        if(Utils.checkInternetConnection(this)) {
            ProfileManager.changePassword(this, userId, password, newPassword, new ProfileManager.OnPasswordChangedListener() {
                @Override
                public void onPasswordChanged() {
                    Utils.makeToast(ChangePassword.this, R.string.str_password_changed);
                    Utils.switchActivity(ChangePassword.this, UserProfile.class);
                }

                @Override
                public void onIncorrectData() {
                    // A wrong current password or rejected data keeps the user on this screen with
                    // the fields intact, so they can retry.
                    Utils.makeToast(ChangePassword.this, R.string.str_plz_enter_correct);
                }

                @Override
                public void onError() {
                    // runOnUiThread makes the toast run on the UI thread, whichever thread
                    // delivers the failure callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.makeToast(ChangePassword.this, R.string.str_failed);
                        }
                    });
                }
            });
        }else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }
}
