/*
 * Supplies the community screen's pager with one fragment per tab. Constants.communityTabNames
 * sets both the page count and the page titles, while getItem maps positions to fragments.
 */
package com.rz.pregnancy.tracker.adapters;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rz.pregnancy.tracker.InboxFragment;
import com.rz.pregnancy.tracker.MyPostsFragment;
import com.rz.pregnancy.tracker.utils.Constants;

public class CommunitySectionsAdapter extends FragmentPagerAdapter {

    private Activity activity;

    public CommunitySectionsAdapter(FragmentManager fm, Activity activity) {
        // With this behavior, only the page on screen is moved to the resumed state; neighbouring
        // pages stop at started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
    }

    @NonNull
    @Override
    public Fragment getItem(int pos) {
        // Every position except 1 gets an InboxFragment, so tabs added to communityTabNames beyond
        // the second would also show the inbox.
        Fragment fragment = new InboxFragment();
        if (pos == 1) {
            fragment = new MyPostsFragment();
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each entry is a string resource id resolved through the activity, so titles follow the
        // current locale.
        return activity.getString(Constants.communityTabNames[position]);
    }

    @Override
    public int getCount() {
        return Constants.communityTabNames.length;
    }
}
