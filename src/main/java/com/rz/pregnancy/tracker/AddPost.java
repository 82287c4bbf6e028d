/*
 * Lets a logged-in user type a question and submit it as a community post. onCreate reads the user
 * id and name from shared preferences once, wires the save button and loads a banner ad. A save
 * click passes non-empty text to initiatePostAddRequest, which checks connectivity and hands the
 * post to CommunityManager.addPost with a listener. Success and the back button both lead to
 * CommunityScreen; the other outcomes only show a toast and keep this screen open.
 */
package com.rz.pregnancy.tracker;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rz.pregnancy.tracker.helpers.CommunityManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.Utils;

public class AddPost extends AppCompatActivity {

    EditText edQuestion;
    FloatingActionButton btnSavePost;
    AdView adView;
    Toolbar toolbar;

    SharedPreferenceManager spm;
    /**
     * Filled in onCreate from preferences and sent unchanged with every post, so a change of user
     * during this screen's life is not picked up.
     */
    int userId = 0;
    String userName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post);

        spm = new SharedPreferenceManager(AddPost.this);
        userId = spm.getInt(Constants.userIdKey);
        userName = spm.getString(Constants.userNameKey);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar installed just above; the built-in title and
        // home icon are hidden while custom views are allowed.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        edQuestion = findViewById(R.id.edQuestion);

        btnSavePost = findViewById(R.id.btnSavePost);
        btnSavePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strQuestion = edQuestion.getText().toString();
                // Only emptiness is checked: a question of only spaces, such as "  ", has length 2
                // and is still submitted.
                if(strQuestion.length() > 0) {
                    initiatePostAddRequest(strQuestion);
                } else {
                    Utils.makeToast(AddPost.this, R.string.str_plz_enter_all);
                }

            }
        });

        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);
    }

    @Override
    public void onBackPressed() {
        // Back is routed explicitly to CommunityScreen through Utils.switchActivity instead of the
        // default back behavior.
        Utils.switchActivity(AddPost.this, CommunityScreen.class);
    }

    /**
     * Callers pass already non-empty text; without a connection nothing is sent and only a toast
     * appears. The listener decides the outcome: leave the screen on success, or stay with a
     * message on bad data or failure.
     */
    public void initiatePostAddRequest(String strQuestion) {
        if (Utils.checkInternetConnection(AddPost.this)) {
            CommunityManager.addPost(AddPost.this, userId, userName, strQuestion, new CommunityManager.OnPostAddedListener() {
                @Override
                public void onPostAdded() {
                    Utils.switchActivity(AddPost.this, CommunityScreen.class);
                }

                @Override
                public void onIncorrectData() {
                    Utils.makeToast(AddPost.this, R.string.str_plz_enter_correct);
                }

                @Override
                public void onError() {
                    // The error toast is posted with runOnUiThread so it reaches the main thread
                    // whichever thread invokes onError; the other two callbacks call Utils
                    // directly.
                    AddPost.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Utils.makeToast(AddPost.this, R.string.str_failed);
                        }
                    });
                }
            });
        } else {
            Utils.makeToast(AddPost.this, R.string.str_plz_check);
        }
    }
}
