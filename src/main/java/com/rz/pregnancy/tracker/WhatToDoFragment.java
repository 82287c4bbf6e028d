/*
 * Fragment showing the suggested to-dos for the current pregnancy week. It works out the week from
 * the stored start date, loads that week's data, and shows its suggestions text with the baby's
 * first name put in.
 */
package com.rz.pregnancy.tracker;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.models.PregnancyWeek;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

public class WhatToDoFragment extends Fragment {

    Activity activity;
    SharedPreferenceManager spm;
    DataManager dm;
    PregnancyWeek pw;
    TextView txtHeading, txtContent;
    ImageView imgHeading;
    int week = 1;
    AdView adView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        spm = new SharedPreferenceManager(activity);
        dm = new DataManager(activity);
        // The week must be known before getWeekData, since it picks which week's row is loaded.
        week = getWeekNumber();
        pw = dm.getWeekData(week);
        View rootView = inflater.inflate(R.layout.fragment_week_detail, container, false);

        imgHeading = rootView.findViewById(R.id.imgHeading);
        imgHeading.setImageResource(R.mipmap.btn_to_do);

        txtHeading = rootView.findViewById(R.id.txtHeading);
        txtHeading.setText(R.string.str_what);
        txtContent = rootView.findViewById(R.id.txtContent);
        txtContent.setMovementMethod(new ScrollingMovementMethod());
        String name = spm.getString(Constants.babyNameKey);
        // Uses the first whitespace-separated word, so "Ava Rose" gives "Ava". A name that starts
        // with whitespace yields an empty first word.
        String bName = name.split("\\s+")[0];
        String content = pw.getWeekSuggestions();
        // Every "BABY_NAME" placeholder in the suggestions is replaced.
        String newContent = content.replace("BABY_NAME", bName);
        txtContent.setText(newContent);

        adView = rootView.findViewById(R.id.adView);
        Utils.loadBannerAd(adView);

        return rootView;
    }

    /**
     * Uses the same rounding as the alarm: any leftover days push to the next week, so 5 weeks 2
     * days gives 6. Less than one whole week keeps 1.
     */
    public int getWeekNumber() {
        int week = 1;
        ArrayList<Integer> dateTime = DateTimeUtils.calculateDifference(DateTimeUtils.parse(Constants.dateFormat2, spm.getString(Constants.startDateKey)), new Date());
        if(dateTime.size() == 2) {
            int weeks = dateTime.get(0);
            int days = dateTime.get(1);
            if(weeks > 0) {
                if(days > 0) {
                    weeks++;
                }
                week = weeks;
            }
        }
        return week;
    }
}
