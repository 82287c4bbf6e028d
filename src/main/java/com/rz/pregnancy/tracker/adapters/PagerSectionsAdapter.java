/*
 * Feeds the main pager with five kinds of fragment chosen by position. Constants.mainTabNames
 * supplies both the number of pages and their titles, so that array and the switch below must stay
 * in step.
 */
package com.rz.pregnancy.tracker.adapters;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rz.pregnancy.tracker.BabyStateFragment;
import com.rz.pregnancy.tracker.CurrentStateFragment;
import com.rz.pregnancy.tracker.DailyRoutineFragment;
import com.rz.pregnancy.tracker.MotherStateFragment;
import com.rz.pregnancy.tracker.WhatToDoFragment;
import com.rz.pregnancy.tracker.utils.Constants;

public class PagerSectionsAdapter extends FragmentPagerAdapter {

    private Activity activity;

    public PagerSectionsAdapter(FragmentManager fm, Activity activity) {
        // Only the page on screen reaches the resumed state, so off-screen pages do not run
        // resumed-state work.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
    }

    @NonNull
    @Override
    public Fragment getItem(int pos) {
        // Position 0, and any position not listed in the switch, falls back to
        // CurrentStateFragment.
        Fragment fragment = new CurrentStateFragment();
        // Positions 1 to 4 map to daily routine, mother state, baby state and what-to-do fragments
        // in that order.
        switch (pos) {
            case 1:
                fragment = new DailyRoutineFragment();
                break;
            case 2:
                fragment = new MotherStateFragment();
                break;
            case 3:
                fragment = new BabyStateFragment();
                break;
            case 4:
                fragment = new WhatToDoFragment();
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are string resource ids indexed by position; a position past the array's end
        // would throw.
        return activity.getString(Constants.mainTabNames[position]);
    }

    @Override
    public int getCount() {
        // The page count comes from the title array, not from the number of switch cases.
        return Constants.mainTabNames.length;
    }
}
