/*
 * Shows what is happening with the baby in the current pregnancy week. onCreateView computes the
 * week from the stored start date to now, loads that week's PregnancyWeek from DataManager, and
 * fills the shared week-detail layout with the baby heading, icon and the week's text. The text is
 * personalised by replacing every BABY_NAME placeholder with the first word of the stored baby
 * name.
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

public class BabyStateFragment extends Fragment {

    Activity activity;
    DataManager dm;
    SharedPreferenceManager spm;

    ImageView imgHeading;
    TextView txtHeading, txtContent;
    AdView adView;

    PregnancyWeek pw;
    int week;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();

        spm = new SharedPreferenceManager(activity);
        dm = new DataManager(activity);

        week = getWeekNumber();

        pw  = dm.getWeekData(week);

        View view = inflater.inflate(R.layout.fragment_week_detail, container, false);

        imgHeading = view.findViewById(R.id.imgHeading);
        imgHeading.setImageResource(R.mipmap.ic_happening_baby);

        txtHeading = view.findViewById(R.id.txtHeading);
        txtHeading.setText(R.string.str_happening_baby);

        txtContent = view.findViewById(R.id.txtContent);

        // Make Textview scrollable
        txtContent.setMovementMethod(new ScrollingMovementMethod());

        // Example: "Little One" gives "Little"; a name with leading whitespace such as " Ann"
        // splits into "" and "Ann", so the empty first element is used.
        String babyName = spm.getString(Constants.babyNameKey).split("\\s+")[0];
        String babyState = pw.getBabyState().replace("BABY_NAME", babyName);

        txtContent.setText(babyState);

        adView = view.findViewById(R.id.adView);
        Utils.loadBannerAd(adView);

        return view;
    }

    /**
     * Expects calculateDifference to return weeks then days; any other size keeps week 1. A part
     * week counts as the next week: 10 weeks 3 days gives 11, exactly 10 weeks gives 10, and 0 or
     * negative weeks give 1.
     */
    public int getWeekNumber() {
        ArrayList<Integer> diff = DateTimeUtils.calculateDifference(DateTimeUtils.parse(Constants.dateFormat2, spm.getString(Constants.startDateKey)), new Date());
        int week = 1;
        if(diff.size() == 2) {
            int weeks = diff.get(0);
            int days = diff.get(1);
            if(weeks > 0) {
                week = days > 0 ? ++weeks : weeks;
            }
        }
        return week;
    }
}
