/*
 * Shows the full award catalogue from local data and marks the ones this user has earned. Once the
 * layout, toolbar and heading are set up, getUserAwards asks AwardManager for the user's awards.
 * When they arrive, updateAwardItems pairs each catalogue item with a fetched award by name and
 * copies its award type across, then setListAdapter rebuilds the list. awardItems is the one
 * shared list: it is changed in place and then handed to the adapter.
 */
package com.rz.pregnancy.tracker;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.rz.pregnancy.tracker.adapters.AwardsListAdapter;
import com.rz.pregnancy.tracker.helpers.AwardManager;
import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.models.AwardItem;
import com.rz.pregnancy.tracker.models.UserAward;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;

public class UserAwards extends AppCompatActivity {

    /**
     * Catalogue loaded once in onCreate. Items get their award type overwritten by
     * updateAwardItems, and this same list is what the adapter displays.
     */
    ArrayList<AwardItem> awardItems;
    /**
     * Set only by onAwardsReceived. checkAwardItem loops over it, so it must be assigned before
     * updateAwardItems runs.
     */
    ArrayList<UserAward> userAwards;
    ListView awardsList;
    AdView adView;
    DataManager dm;
    SharedPreferenceManager spm;
    AwardsListAdapter ala;
    int userId = 0;
    String motherName = "";
    Toolbar toolbar;
    TextView txtHeading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_awards);
        dm = new DataManager(this);
        awardItems = dm.getAllAwards();

        spm = new SharedPreferenceManager(this);
        userId = spm.getInt(Constants.userIdKey);
        motherName = spm.getString(Constants.motherNameKey);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        txtHeading = findViewById(R.id.txtHeading);
        // The stored mother name is joined directly to the awards string, with no separator added
        // here.
        txtHeading.setText(motherName.concat(getString(R.string.str_awards)));
        awardsList = findViewById(R.id.awardsList);

        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);

        // The list gets no adapter until a callback below calls setListAdapter, so when offline or
        // on error it stays empty.
        getUserAwards();
    }

    @Override
    public void onBackPressed() {
        Utils.switchActivity(UserAwards.this, HomeScreen.class);
    }

    public void getUserAwards() {
        if (Utils.checkInternetConnection(UserAwards.this)) {
            AwardManager.getUserAwards(UserAwards.this, userId, new AwardManager.OnUserAwardsReceivedListener() {
                @Override
                public void onAwardsReceived(ArrayList<UserAward> uaw) {
                    userAwards = uaw;
                    updateAwardItems();
                }

                @Override
                public void onNothingReceived() {
                    // With no earned awards the catalogue is still shown, each item keeping the
                    // award type it was loaded with.
                    setListAdapter();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.makeToast(UserAwards.this, R.string.str_no_awards);
                        }
                    });
                }

                @Override
                public void onError() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.makeToast(UserAwards.this, R.string.str_failed);
                        }
                    });
                }
            });
        } else {
            Utils.makeToast(UserAwards.this, R.string.str_plz_check);
        }
    }

    /**
     * Items with no matching user award keep their loaded type. The adapter is rebuilt only after
     * every item has been checked.
     */
    public void updateAwardItems() {
        for (AwardItem ai : awardItems) {
            UserAward ua = checkAwardItem(ai);
            if (ua != null) {
                ai.setAwardType(ua.getAwardType());
            }
        }
        setListAdapter();
    }

    public void setListAdapter() {
        ala = new AwardsListAdapter(UserAwards.this, awardItems);
        awardsList.setAdapter(ala);
    }

    /**
     * Names are compared case-insensitively, so "Week One" matches "week one". The loop does not
     * stop at the first hit, so when two user awards share a name the later one wins. It returns
     * null when nothing matches.
     */
    public UserAward checkAwardItem(AwardItem ai) {
        UserAward ua = null;
        for (UserAward uaw : userAwards) {
            if (uaw.getAwardName().equalsIgnoreCase(ai.getAwardName())) {
                ua = uaw;
            }
        }
        return ua;
    }
}
