/*
 * Builds the community section: a tab strip and a swipeable pager kept in step, with pages
 * supplied by CommunitySectionsAdapter and a button that opens AddPost. The tabs are built from
 * Constants.communityTabNames. The pager and the tab strip each pass selection changes on to the
 * other.
 */
package com.rz.pregnancy.tracker;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.rz.pregnancy.tracker.adapters.CommunitySectionsAdapter;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.Utils;

/**
 * Community with two tabs, every user's posts and this user's own, and a button to ask a new
 * question. Back goes to HomeScreen.
 */
public class CommunityScreen extends AppCompatActivity {

    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    CommunitySectionsAdapter adapter;
    FloatingActionButton btnAddPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_screen);

        toolbar = findViewById(R.id.toolbar);
        // The toolbar stands in for the action bar, with the title, home icon and up arrow hidden
        // so that only the layout's own toolbar content shows.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        tabLayout = findViewById(R.id.tabLayout);
        // Tab i is paired with pager page i, because a tab's position is passed straight to
        // setCurrentItem, so the names must follow the order of the adapter's pages.
        for (int i = 0; i < Constants.communityTabNames.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(Constants.communityTabNames[i]);
            tabLayout.addTab(tab);
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = findViewById(R.id.viewPager);
        adapter = new CommunitySectionsAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        // Swiping the pager moves the tab indicator, and the listener below does the reverse, so
        // tapping a tab turns the page.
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

        btnAddPost = findViewById(R.id.btnAddPost);
        btnAddPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchActivity(CommunityScreen.this, AddPost.class);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens HomeScreen through Utils.switchActivity instead of returning to whatever
        // screen came before.
        Utils.switchActivity(this, HomeScreen.class);
    }
}
