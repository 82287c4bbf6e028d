/*
 * Shows a list of suggestions: a doctor-visit prompt plus reminders for water, food, exercise,
 * medication and blood pressure that have not yet been recorded today. Tapping a suggestion opens
 * the matching screen. Today's flags come from shared preferences and count only when the stored
 * record date is today. Visits come from DoctorVisitManager when online, or from DataManager
 * offline. Every load path ends in addSuggestions, which rebuilds the list and replaces the
 * adapter. The visit load runs from both onCreateView and onResume, so the list is rebuilt each
 * time the fragment returns to view.
 */
package com.rz.pregnancy.tracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.rz.pregnancy.tracker.adapters.SuggestionsListAdapter;
import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.helpers.DoctorVisitManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.models.DoctorVisit;
import com.rz.pregnancy.tracker.models.Suggestion;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

public class DailyRoutineFragment extends Fragment {

    DataManager dm;
    SharedPreferenceManager spm;

    int userId;
    String date;
    /**
     * Mirror today's stored flags; false, or a water count of 0, means the matching reminder is
     * listed.
     */
    private boolean data, food, exercise, medication, bloodPressure;
    private int water;

    Activity activity;

    AdView adView;
    private ListView suggestionsList;
    private ArrayList<DoctorVisit> userVisits;
    private ArrayList<Suggestion> suggestions;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();
        dm = new DataManager(activity);
        spm = new SharedPreferenceManager(activity);
        // Read once at creation and used by both the online and the offline visit source.
        userId = spm.getInt(Constants.userIdKey);

        View view = inflater.inflate(R.layout.fragment_daily_routine, container, false);

        suggestionsList = view.findViewById(R.id.suggestionsList);

        adView = view.findViewById(R.id.adView);
        Utils.loadBannerAd(adView);

        userVisits = new ArrayList<>();
        String today = DateTimeUtils.formatDate(Constants.dateFormat2, new Date());
        Log.d("Daily Routine", today);
        date = spm.getString(Constants.dateKey);
        // When the stored date is not today, the flags keep their field defaults (false and 0), so
        // every reminder shows.
        if(today.equalsIgnoreCase(date)) {
            data = spm.getBoolean(Constants.dataKey);
            water = spm.getInt(Constants.waterKey);
            food = spm.getBoolean(Constants.foodKey);
            exercise = spm.getBoolean(Constants.activityKey);
            medication = spm.getBoolean(Constants.medicKey);
            bloodPressure = spm.getBoolean(Constants.bpKey);
        }

        getDoctorAppointmentData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so that, when the online load reports no data or an error, addSuggestions sees
        // no visits and falls back to the start date.
        userVisits = new ArrayList<>();
        String today = DateTimeUtils.formatDate(Constants.dateFormat2, new Date());
        Log.d("Daily Routine", today);
        date = spm.getString(Constants.dateKey);
        if(today.equalsIgnoreCase(date)) {
            data = spm.getBoolean(Constants.dataKey);
            water = spm.getInt(Constants.waterKey);
            food = spm.getBoolean(Constants.foodKey);
            exercise = spm.getBoolean(Constants.activityKey);
            medication = spm.getBoolean(Constants.medicKey);
            bloodPressure = spm.getBoolean(Constants.bpKey);
        } else {
            // Another day's record: every reminder is listed again.
            data = food = exercise = medication = bloodPressure = false;
            water = 0;
        }

        getDoctorAppointmentData();
    }

    private void getDoctorAppointmentData(){

        // Online, the result arrives through the listener; offline, visits are read locally and
        // the list is built at once.
        if(Utils.checkInternetConnection(activity)) {

            DoctorVisitManager.getDoctorVisitsForUser(activity, true, userId, new DoctorVisitManager.OnDoctorVisitDataReceivedListener() {
                @Override
                public void onDoctorVisitDataReceived(ArrayList<DoctorVisit> doctorVisits) {
                    // Only this callback replaces the visit list; onNoData and onError keep the
                    // empty list set before the call.
                    userVisits = doctorVisits;
                    addSuggestions();
                }

                @Override
                public void onNoData() {
                    addSuggestions();
                }

                @Override
                public void onError() {
                    addSuggestions();
                }
            });

        }else {

            userVisits = dm.getAllUserVisits(userId);
            addSuggestions();
        }
    }

    /**
     * Rebuilds the suggestion list from scratch in a fixed order: doctor, water, food, exercise,
     * medication, blood pressure. It then hands the new list to the ListView.
     */
    private void addSuggestions(){

        suggestions = new ArrayList<>();

        Date appointmentDate = getLastDoctorVisitDate();
        StringBuilder gestation = new StringBuilder();

        // With a recorded visit, only a last visit earlier than now can produce a doctor
        // suggestion; a later-dated visit adds none.
        if (appointmentDate != null) {
            Date currentDate = new Date();
            if (appointmentDate.before(currentDate)) {
                // The difference is expected as two numbers, weeks then days. For example, [3, 2]
                // becomes "3 weeks 2 days" in the localized words, and since 3 is at least 2 the
                // suggestion is added.
                ArrayList<Integer> difference = DateTimeUtils.calculateDifference(appointmentDate, currentDate);
                if (difference.size() == 2) {
                    gestation.append(difference.get(0));
                    gestation.append(" ");
                    gestation.append(getString(R.string.str_weeks));
                    gestation.append(" ");
                    gestation.append(difference.get(1));
                    gestation.append(" ");
                    gestation.append(getString(R.string.str_days));

                    // Fewer than 2 whole weeks since the last visit adds no doctor suggestion.
                    if(difference.get(0) >= 2){
                        String title = String.format(getString(R.string.str_doctor_suggestion), gestation.toString());
                        String action = getString(R.string.str_visit_doctor);
                        Class cls = DoctorAppointment.class;
                        Suggestion suggestion = new Suggestion(title, "", gestation.toString(), "", action, cls);
                        suggestions.add(suggestion);
                    }
                }
            }
        } else {

            Date currentDate = new Date();
            // Without any visits, the time is measured from the stored start date instead, with
            // the same 2-week rule but a generic reminder title.
            ArrayList<Integer> difference = DateTimeUtils.calculateDifference(DateTimeUtils.parse(Constants.dateFormat2, spm.getString(Constants.startDateKey)), currentDate);
            if (difference.size() == 2) {
                gestation.append(difference.get(0));
                gestation.append(" ");
                gestation.append(getString(R.string.str_weeks));
                gestation.append(" ");
                gestation.append(difference.get(1));
                gestation.append(" ");
                gestation.append(getString(R.string.str_days));

                if(difference.get(0) >= 2){
                    String title = getString(R.string.str_doctor_reminder);
                    String action = getString(R.string.str_visit_doctor);
                    Class cls = DoctorAppointment.class;
                    Suggestion suggestion = new Suggestion(title, "", gestation.toString(), "", action, cls);
                    suggestions.add(suggestion);
                }
            }
        }

        // Same water thresholds as the alarm: 0 gives the "not yet taken" reminder, 1 to 9 the
        // drink-more reminder, 10 or more nothing.
        if(water == 0){
            String title = String.format(getString(R.string.str_food_reminder), getString(R.string.str_water));
            String action = String.format(getString(R.string.str_take_food), getString(R.string.str_water));
            Class cls = RecordData.class;
            Suggestion suggestion = new Suggestion(title, "str_nutrition", "", "str_water", action, cls);
            suggestions.add(suggestion);
        }else if(water > 0 && water < 10){
            String title = getString(R.string.str_water_reminder);
            String action = String.format(getString(R.string.str_take_food), getString(R.string.str_water));
            Class cls = RecordData.class;
            Suggestion suggestion = new Suggestion(title, "str_nutrition", "", "str_water", action, cls);
            suggestions.add(suggestion);
        }

        // Each false flag adds one reminder that opens RecordData at its section.
        if(!food){
            String title = String.format(getString(R.string.str_food_reminder), getString(R.string.str_food));
            String action = String.format(getString(R.string.str_take_food), getString(R.string.str_food));
            Class cls = RecordData.class;
            Suggestion suggestion = new Suggestion(title, "str_nutrition", "", "str_fruits", action, cls);
            suggestions.add(suggestion);
        }

        if(!exercise){
            String title = getString(R.string.str_exercise_reminder);
            String action = getString(R.string.str_do_exercise);
            Class cls = RecordData.class;
            Suggestion suggestion = new Suggestion(title, "str_activity", "", "", action, cls);
            suggestions.add(suggestion);
        }

        if(!medication){
            String title = getString(R.string.str_medicine_reminder);
            String action = getString(R.string.str_take_med);
            Class cls = RecordData.class;
            Suggestion suggestion = new Suggestion(title, "str_medications", "", "", action, cls);
            suggestions.add(suggestion);
        }

        if(!bloodPressure){
            String title = getString(R.string.str_blood_pressure_reminder);
            String action = getString(R.string.str_record_bp);
            Class cls = RecordData.class;
            Suggestion suggestion = new Suggestion(title, "str_blood_pressure", "", "", action, cls);
            suggestions.add(suggestion);
        }

        setListAdapter();
    }

    /**
     * Returns the latest appointment date among the visits, or null when there are none. The first
     * visit seeds the maximum, the loop compares every visit including that first one, and on
     * equal dates the earlier entry is kept.
     */
    private Date getLastDoctorVisitDate(){

        Date appointmentDate = null;
        if (userVisits != null && userVisits.size() > 0) {

            appointmentDate = DateTimeUtils.parse(Constants.dateFormat2, userVisits.get(0).getAppointmentDate());
            for (DoctorVisit userVisit : userVisits) {
                Date date = DateTimeUtils.parse(Constants.dateFormat2, userVisit.getAppointmentDate());
                if (date.after(appointmentDate))
                    appointmentDate = date;
            }
        }

        return appointmentDate;
    }

    /**
     * The click listener reads the suggestions field at click time, which matches the adapter's
     * list because this runs right after each rebuild.
     */
    private void setListAdapter(){

        SuggestionsListAdapter adapter = new SuggestionsListAdapter(activity, suggestions);
        suggestionsList.setAdapter(adapter);
        suggestionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Suggestion suggestion = suggestions.get(position);

                Intent intent = new Intent(activity, suggestion.getActivity());
                // RecordData receives the same extras the alarm builds: today's date, the section,
                // and edit or add depending on whether a record for today exists.
                if(suggestion.getActivity() == RecordData.class){
                    intent.putExtra("current_date", DateTimeUtils.formatDate(Constants.dateFormat2, new Date()));
                    intent.putExtra("current_section", suggestion.getItem());
                    if(data)
                        intent.putExtra("edit_mode", "edit");
                    else
                        intent.putExtra("edit_mode", "add");

                } else{
                    // Any other target is DoctorAppointment, opened for today in add mode as the
                    // doctor notification does.
                    intent.putExtra("appointment_date", DateTimeUtils.formatDate(Constants.dateFormat2, new Date()));
                    intent.putExtra("edit_mode", "add");
                }

                Utils.switchActivity(activity, intent);
            }
        });

    }

}
