/*
 * Hosts the app's main screen: a toolbar with a navigation drawer, plus a row of scrollable tabs
 * kept in step with a ViewPager of section pages. onCreate reads the stored week and user id, then
 * builds the toolbar, drawer toggle, tabs and pager. The toggle is kept in sync afterwards through
 * onPostCreate, onConfigurationChanged and onOptionsItemSelected. Drawer menu taps reach
 * onNavigationItemSelected, which closes the drawer and then starts another screen, fires an
 * external intent, logs out or begins account deletion. Deletion runs through a confirmation
 * dialog, then a connectivity check, then a server call whose success logs the user out.
 */
package com.rz.pregnancy.tracker;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.rz.pregnancy.tracker.adapters.PagerSectionsAdapter;
import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.helpers.LoginManager;
import com.rz.pregnancy.tracker.helpers.ProfileManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.models.PregnancyWeek;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.Utils;

public class HomeScreen extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    Toolbar toolbar;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle toggle;
    NavigationView navigationView;
    TabLayout tabLayout;
    ViewPager viewPager;
    PagerSectionsAdapter adapter;
    /**
     * Holds the delete-confirmation dialog so that the success callback in deleteUserAccount can
     * dismiss it.
     */
    Dialog dialog;

    SharedPreferenceManager spm;
    DataManager dm;
    LoginManager lm;
    AlarmManager alarmManager;
    PregnancyWeek pw;

    /**
     * These defaults are replaced in onCreate by the values stored under the week and user-id
     * keys. userId is later sent with the delete request.
     */
    int currentWeek = 1;
    int userId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        spm = new SharedPreferenceManager(this);
        lm = new LoginManager(this);
        dm = new DataManager(this);

        // The week is read before any layout work so that dm.getWeekData can load the matching
        // week record into pw.
        currentWeek = spm.getInt(Constants.currentWeekKey);
        userId = spm.getInt(Constants.userIdKey);

        pw = dm.getWeekData(currentWeek);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Home-as-up is enabled so the toolbar shows the navigation button that the drawer toggle
        // takes over. The built-in title is hidden and custom views are allowed in its place.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);	//Disable showing sections titles here

        drawerLayout = findViewById(R.id.drawerLayout);
        // The two zeros are the open and close description string resources. Passing the toolbar
        // lets the toggle draw and handle its icon there, and registering it as a drawer listener
        // lets that icon follow the drawer as it slides.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(toggle);
        navigationView = findViewById(R.id.navigationView);
        // Drawer menu selections are routed to onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);

        tabLayout = findViewById(R.id.tabLayout);

        //Attach main tabs to tab layout
        for(int i = 0; i< Constants.mainTabNames.length; i++)
        {
            // One tab is added per entry in Constants.mainTabNames, in array order. A tab's
            // position is later used directly as the pager's page index.
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(Constants.mainTabNames[i]);
            tabLayout.addTab(tab);
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Scrollable mode lets the tabs run past the screen width instead of being squeezed to
        // fit.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        //ViewPager holds all main view sections
        viewPager = findViewById(R.id.viewPager);
        adapter = new PagerSectionsAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);

        // Sync runs both ways: swiping pages moves the tab indicator through this listener, and
        // tapping a tab moves the pager through the listener below. Tab i therefore has to
        // correspond to adapter page i.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is already closed does the
        // activity's default back handling run.
        if(drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state is restored, so the toggle's icon reflects whether the drawer came
        // back open or closed.
        toggle.syncState();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can update its icon for the new configuration.
        toggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle consumes taps on the toolbar home button and opens or closes the drawer. Any
        // other item falls through to the default handling.
        if(toggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer is closed before acting, so it is not left open when the user comes back to
        // this screen.
        drawerLayout.closeDrawer(GravityCompat.START);

        switch(item.getItemId())
        {
            case R.id.menu_profile:
                Utils.switchActivity(this, UserProfile.class);
                break;
            case R.id.menu_community:
                // Community and the contraction timer go through the interstitial variant of the
                // switch helper. The other screens use the plain one.
                Utils.switchActivityWithInterstitial(this, this,
                        new Intent(this, CommunityScreen.class));
                break;
            case R.id.menu_contraction_timer:
                Utils.switchActivityWithInterstitial(this, this,
                        new  Intent(this, ContractionTimer.class));
                break;
            case R.id.menu_calendar:
                Utils.switchActivity(this, CalendarScreen.class);
                break;
            case R.id.menu_articles:
                Utils.switchActivity(this, ArticlesScreen.class);
                break;
            case R.id.menu_rate:
                Intent rateIntent  = new Intent(Intent.ACTION_VIEW);
                // The first attempt targets the store app's URI, built from Constants.googleLink
                // plus this package name. If no app can handle it, startActivity throws
                // ActivityNotFoundException and the same intent is retried with a web address for
                // a browser.
                try
                {
                    // Open rating page in Play Store
                    rateIntent.setData(Uri.parse(Constants.googleLink + getPackageName()));
                    startActivity(rateIntent);
                }
                catch(ActivityNotFoundException e)
                {
                    // Open rating page on browser
                    rateIntent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(rateIntent);
                }
                break;
            case R.id.menu_more_apps:
                // This placeholder intent is replaced by one for the in-app AppLink screen, with
                // the more-apps address passed as the web_link extra. The intent is started after
                // the try block.
                Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
                try
                {
                    // Show more apps inside the app link screen
                    moreAppsIntent = new Intent(this, AppLink.class);
                    moreAppsIntent.putExtra("web_link", Constants.moreAppsGoogle);
                }
                catch(ActivityNotFoundException e)
                {
                    // Open store page on browser
                    moreAppsIntent.setData(Uri.parse("http://play.google.com/store/search?q=examplestudio"));
                }
                startActivity(moreAppsIntent);
                break;
            case R.id.menu_feedback:
                // ACTION_SENDTO with a mailto data URI limits the handlers to email apps, and the
                // recipient and subject are also set as extras. Any exception is only printed, so
                // a failed tap does nothing visible.
                Intent fbIntent = new Intent(Intent.ACTION_SENDTO);
                try
                {
                    String subject = getString(R.string.str_subject);
                    // Open default email on android device
                    String uriText = "mailto:feedback@devstudio.example";
                    Uri uri = Uri.parse(uriText);
                    fbIntent.setData(uri);
                    fbIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@devstudio.example"});
                    fbIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    startActivity(fbIntent);
                }
                catch(Exception e)
                {
                    // no email app
                    e.printStackTrace();
                }
                break;
            case R.id.menu_privacy:
                    /* Open Privacy page */
                Intent pIntent = new Intent(this, TermsConditions.class);
                // Privacy and terms both open TermsConditions. The two intents differ only in the
                // data URI, whose host is privacy or terms.
                pIntent.setData(Uri.parse("com.rz.pregnancy.tracker://privacy"));
                startActivity(pIntent);
                break;
            case R.id.menu_terms_conditions:
                Intent i = new Intent(this, TermsConditions.class);
                i.setData(Uri.parse("com.rz.pregnancy.tracker://terms"));
                startActivity(i);
                break;
            case R.id.menu_share:
                shareApp();
                break;
            // Logout is handed entirely to LoginManager. Nothing else on this screen is cleared
            // here.
            case R.id.menu_logout:
                /* Logout */
                lm.doLogout();
                break;
            case R.id.menu_symptoms:
                Utils.switchActivity(this, SymptomsLookup.class);
                break;
            case R.id.menu_kick_counter:
                Utils.switchActivity(this, KickCounter.class);
                break;
            // The account is not deleted directly. The user must first confirm in
            // showDeleteDialog.
            case R.id.menu_delete:
                showDeleteDialog();
                break;
            default:
                // Unknown ids return false so the item is reported as unhandled. Every handled
                // case breaks out to return true.
                return false;
        }
        return true;
    }

    /**
     * Shares a plain-text message containing the app's share link, with the app name as the
     * subject. createChooser makes the app picker appear every time instead of reusing a default
     * app.
     */
    public void shareApp()
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.shareLinkGoogle);

        startActivity(Intent.createChooser(shareIntent, getString(R.string.str_share)));
    }

    /**
     * Builds a confirmation dialog whose Yes button calls deleteUserAccount and whose No button
     * only dismisses it. setCancelable(false) stops back presses and outside taps from closing it,
     * so the user must pick a button.
     */
    public void showDeleteDialog()
    {
        dialog = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.str_confirm_delete);
        builder.setMessage(R.string.str_confirm_delete_msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                deleteUserAccount();
            }
        });

        builder.setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        dialog = builder.create();

        dialog.show();
    }

    /**
     * Sends the delete request for userId only when a connection is available; otherwise it shows
     * the check-connection toast. On success the stored dialog is dismissed and the user is logged
     * out. On error a failure toast appears and the session stays as it was.
     */
    public void deleteUserAccount()
    {
        if(Utils.checkInternetConnection(this))
        {
            ProfileManager.deleteUser(this, userId, new ProfileManager.OnUserProfileDeletedListener()
            {
                @Override
                public void onProfileDeleted()
                {
                    dialog.dismiss();
                    lm.doLogout();
                }

                @Override
                public void onError() {
                    Utils.makeToast(HomeScreen.this, R.string.str_failed);
                }
            });
        }
        else
            Utils.makeToast(this, R.string.str_plz_check);
    }
}
