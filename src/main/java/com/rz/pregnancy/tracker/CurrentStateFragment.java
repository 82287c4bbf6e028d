/*
 * Builds the current-pregnancy summary view from the stored start date, due date and baby name,
 * plus the week record DataManager returns for the computed week number. getWeekNumber turns the
 * time since the start date into a week number. That number selects the record whose image, name,
 * trimester, length, weight and size fill the view. Elapsed time and days to the due date come
 * straight from the dates.
 */
package com.rz.pregnancy.tracker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.models.PregnancyWeek;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;

public class CurrentStateFragment extends Fragment {

    DataManager dm;
    SharedPreferenceManager spm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        spm = new SharedPreferenceManager(activity);
        dm = new DataManager(activity);

        // Needs spm, so it must run after the assignment above.
        int weekNum = getWeekNumber();
        PregnancyWeek week = dm.getWeekData(weekNum);

        View view = inflater.inflate(R.layout.fragment_current_state, container, false);
        TextView txtDuration = view.findViewById(R.id.txtDuration);
        try {
            StringBuilder sb = new StringBuilder();
            Date startDate = DateTimeUtils.parse(Constants.dateFormat2, spm.getString(Constants.startDateKey));
            Date dueDate = DateTimeUtils.parse(Constants.dateFormat2, spm.getString(Constants.dueDateKey));
            ArrayList<Integer> list = DateTimeUtils.calculateDifference(startDate, new Date());
            // Two entries are read as weeks and days, as in "5 weeks 3 days". Any other size shows
            // only the first entry, as days.
            if(list.size() == 2) {
                sb.append(list.get(0));
                sb.append(" ");
                sb.append(getString(R.string.str_weeks));
                sb.append(" ");
                sb.append(list.get(1));
                sb.append(" ");
                sb.append(getString(R.string.str_days));
            }else {
                sb.append(list.get(0));
                sb.append(" ");
                sb.append(getString(R.string.str_days));
            }
            txtDuration.setText(sb.toString());

            ImageView imgBabySize = view.findViewById(R.id.imgBabySize);
            imgBabySize.setImageResource(week.getBabySizeImage());

            TextView txtCurrentWeek = view.findViewById(R.id.txtCurrentWeek);
            txtCurrentWeek.setText(week.getWeekName());

            TextView txtTrimester = view.findViewById(R.id.txtCurrentTrimester);
            int trimester;
            // Weeks 1 to 14 are trimester 1 and weeks 15 to 28 are trimester 2. Every other
            // number, including anything below 1, falls to trimester 3.
            if(week.getWeekNumber() >= 1 && week.getWeekNumber() <= 14)
                trimester = 1;
            else if(week.getWeekNumber() > 14 && week.getWeekNumber() <= 28)
                trimester = 2;
            else
                trimester = 3;
            txtTrimester.setText(getString(R.string.str_trimester).concat(" ").concat(String.valueOf(trimester)));

            TextView txtDaysLeft = view.findViewById(R.id.txtDaysLeft);
            long daysLeft = DateTimeUtils.calculateDifferenceInDays(new Date(), dueDate);
            txtDaysLeft.setText(String.valueOf(daysLeft).concat(" ").concat(getString(R.string.str_days_remaining)));

            TextView txtDimensions = view.findViewById(R.id.txtDimensions);
            // Only the part before the first run of whitespace is used, so a stored two-part name
            // shows just its first part.
            String babyName = spm.getString(Constants.babyNameKey).split("\\s+")[0];
            txtDimensions.setText(String.format(getString(R.string.str_baby_dimen), babyName));

            TextView txtBabyLength = view.findViewById(R.id.txtBabyLength);
            txtBabyLength.setText(week.getBabyLength());

            TextView txtBabyWeight = view.findViewById(R.id.txtBabyWeight);
            txtBabyWeight.setText(week.getBabyWeight());

            TextView txtBabySize = view.findViewById(R.id.txtBabySize);
            txtBabySize.setText(week.getBabySize());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private int getWeekNumber(){
        // Defaults to week 1 when the difference is not split into weeks and days or has zero
        // weeks.
        int weekNum = 1;
        ArrayList<Integer> list = DateTimeUtils.calculateDifference(DateTimeUtils.parse(Constants.dateFormat2, spm.getString(Constants.startDateKey)), new Date());
        if(list.size() == 2) {
            int weeks = list.get(0);
            int days = list.get(1);

            // A partial week counts as the next week: 10 weeks 3 days gives week 11, while exactly
            // 10 weeks 0 days stays week 10.
            if(weeks > 0) {
                if(days > 0)
                    weekNum = weeks + 1;
                else
                    weekNum = weeks;
            }
        }
        return weekNum;
    }
}
