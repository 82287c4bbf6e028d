/*
 * Moods, symptoms, sleep, exercise and medication are picked from a grid into a second "selected"
 * grid, while weight, nutrition servings and blood pressure are typed into fields. Each selected
 * grid is backed by a list that its own taps shrink and the picker grid's taps grow, with refresh
 * redrawing after each change. loadData fills the lists and fields through setRecordData. saveData
 * walks them in section order, turns each entry into a JSON object through addActivity and sends
 * the array to ActivityManager.
 */
package com.rz.pregnancy.tracker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rz.pregnancy.tracker.adapters.DataObjectsListAdapter;
import com.rz.pregnancy.tracker.adapters.ExercisesAdapter;
import com.rz.pregnancy.tracker.adapters.MedicinesAdapter;
import com.rz.pregnancy.tracker.adapters.MoodsAdapter;
import com.rz.pregnancy.tracker.adapters.SleepListAdapter;
import com.rz.pregnancy.tracker.adapters.SymptomsAdapter;
import com.rz.pregnancy.tracker.helpers.ActivityManager;
import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.models.DataObject;
import com.rz.pregnancy.tracker.models.ExerciseItem;
import com.rz.pregnancy.tracker.models.MedicineItem;
import com.rz.pregnancy.tracker.models.MoodItem;
import com.rz.pregnancy.tracker.models.SleepItem;
import com.rz.pregnancy.tracker.models.SymptomItem;
import com.rz.pregnancy.tracker.models.UserActivity;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;
import com.rz.pregnancy.tracker.utils.MyGridView;
import com.rz.pregnancy.tracker.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Records one day (current_date, yyyy-MM-dd) as a list of activities, in the shape that
 * CalendarScreen.setActivitiesData reads back. It opens at current_section and loads the stored
 * day first, whatever the edit_mode, as saving replaces the whole day. Saving today's record
 * also stores the flags the daily routine reads.
 */
public class RecordData extends AppCompatActivity {

    Toolbar toolbar;
    TextView txtHeading;
    ScrollView scrollView;
    /**
     * Each pair is a grid of choices and a grid of what has been chosen for this day.
     */
    MyGridView moodsGrid, selectedMoodsGrid, symptomsGrid, selectedSymptomsGrid, sleepGrid, selectedSleepGrid,
            exercisesGrid, selectedExercisesGrid, medicinesGrid, selectedMedicinesGrid;
    EditText edWeight, edSystolic, edDiastolic;
    Spinner spWeightUnit;
    LinearLayout nutritionItems;
    FloatingActionButton btnSaveData;
    AdView adView;
    AlertDialog dialog;

    SharedPreferenceManager spm;
    DataManager dm;
    int userId = 0;
    String currentDate, currentSection;

    /**
     * The selected lists start empty and are filled by taps or by setRecordData, while the choice
     * lists are loaded from DataManager in onCreate.
     */
    ArrayList<MoodItem> moods, selectedMoods = new ArrayList<>();
    ArrayList<SymptomItem> symptoms, selectedSymptoms = new ArrayList<>();
    ArrayList<SleepItem> sleepOptions = new ArrayList<>(), selectedSleep = new ArrayList<>();
    ArrayList<ExerciseItem> exercises, selectedExercises = new ArrayList<>();
    ArrayList<MedicineItem> medicines, selectedMedicines = new ArrayList<>();
    ArrayList<DataObject> weightUnits, nutritionTypes;
    /**
     * One servings field per nutrition type, added in the same loop as nutritionTypes, so index i
     * of one list matches index i of the other.
     */
    ArrayList<EditText> nutritionServings = new ArrayList<>();

    /**
     * Receives the numbers typed in the value dialog; an empty field gives 0.
     */
    private interface OnValuesEnteredListener {
        void onValuesEntered(int value1, int value2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_data);

        spm = new SharedPreferenceManager(this);
        dm = new DataManager(this);
        userId = spm.getInt(Constants.userIdKey);
        currentDate = getIntent().getStringExtra("current_date");
        currentSection = getIntent().getStringExtra("current_section");

        moods = dm.getAllMoods();
        symptoms = dm.getAllSymptoms(dm.getAllDataObjects("symptom_types"));
        exercises = dm.getAllExercises();
        medicines = dm.getAllMedicines();
        weightUnits = dm.getAllDataObjects("weight_units");
        nutritionTypes = dm.getAllDataObjects("nutrition_types");
        // Eleven sleep choices: (0, 30) first, then 1 to 10 hours with 0 minutes; saveData stores
        // the two numbers as value1 and value2.
        sleepOptions.add(new SleepItem(0, 30));
        for (int hours = 1; hours <= 10; hours++) {
            sleepOptions.add(new SleepItem(hours, 0));
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        txtHeading = findViewById(R.id.txtHeading);
        txtHeading.setText(DateTimeUtils.formatDate(Constants.dateFormat, DateTimeUtils.parse(Constants.dateFormat2, currentDate)));
        scrollView = findViewById(R.id.scrollView);

        // Mood: a tap in the lower grid picks a mood, a tap in the upper grid drops it.
        moodsGrid = findViewById(R.id.moodsGrid);
        moodsGrid.setAdapter(new MoodsAdapter(this, moods));
        selectedMoodsGrid = findViewById(R.id.selectedMoodsGrid);
        selectedMoodsGrid.setAdapter(new MoodsAdapter(this, selectedMoods));
        removeOnTap(selectedMoodsGrid, selectedMoods);
        moodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MoodItem mood = moods.get(position);
                // A mood already chosen is ignored, so each mood appears at most once.
                if (!selectedMoods.contains(mood)) {
                    selectedMoods.add(mood);
                    refresh(selectedMoodsGrid);
                }
            }
        });

        // Symptoms
        symptomsGrid = findViewById(R.id.symptomsGrid);
        // The same adapter class serves both grids, in "grid" style for the choices and "list"
        // style for the selection.
        symptomsGrid.setAdapter(new SymptomsAdapter(this, symptoms, "grid"));
        selectedSymptomsGrid = findViewById(R.id.selectedSymptomsGrid);
        selectedSymptomsGrid.setAdapter(new SymptomsAdapter(this, selectedSymptoms, "list"));
        removeOnTap(selectedSymptomsGrid, selectedSymptoms);
        symptomsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SymptomItem symptom = symptoms.get(position);
                // The same rule holds for symptoms: one already selected is not added again.
                if (!selectedSymptoms.contains(symptom)) {
                    selectedSymptoms.add(symptom);
                    refresh(selectedSymptomsGrid);
                }
            }
        });

        // Sleep: each pick adds one stretch of sleep, so a night and a nap can both be kept.
        sleepGrid = findViewById(R.id.sleepGrid);
        sleepGrid.setAdapter(new SleepListAdapter(this, sleepOptions));
        selectedSleepGrid = findViewById(R.id.selectedSleepGrid);
        selectedSleepGrid.setAdapter(new SleepListAdapter(this, selectedSleep));
        removeOnTap(selectedSleepGrid, selectedSleep);
        sleepGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There is no duplicate check here, so picking 1 hour twice keeps two 1-hour
                // entries.
                selectedSleep.add(sleepOptions.get(position));
                refresh(selectedSleepGrid);
            }
        });

        // Weight
        edWeight = findViewById(R.id.edWeight);
        spWeightUnit = findViewById(R.id.spWeightUnit);
        spWeightUnit.setAdapter(new DataObjectsListAdapter(this, weightUnits));

        // Nutrition: one servings field per type.
        nutritionItems = findViewById(R.id.nutritionItems);
        for (DataObject type : nutritionTypes) {
            // Rows are inflated with attachToRoot false and added by hand, so each row's EditText
            // can be kept before the row joins the layout.
            View row = getLayoutInflater().inflate(R.layout.nutrition_item, nutritionItems, false);
            ((TextView) row.findViewById(R.id.txtName)).setText(type.getTitle());
            nutritionServings.add(row.findViewById(R.id.edServings));
            nutritionItems.addView(row);
        }

        // Exercise: a pick asks for its hours and minutes.
        exercisesGrid = findViewById(R.id.exercisesGrid);
        exercisesGrid.setAdapter(new ExercisesAdapter(this, exercises, "grid"));
        selectedExercisesGrid = findViewById(R.id.selectedExercisesGrid);
        selectedExercisesGrid.setAdapter(new ExercisesAdapter(this, selectedExercises, "list"));
        removeOnTap(selectedExercisesGrid, selectedExercises);
        exercisesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ExerciseItem exercise = exercises.get(position);
                // The exercise is added only when the dialog's add button is pressed; cancel
                // leaves the list unchanged.
                showValuesDialog(exercise.getExerciseTitle(), true, new OnValuesEnteredListener() {
                    @Override
                    public void onValuesEntered(int hours, int minutes) {
                        // A new ExerciseItem is made for each pick, so one exercise can be listed
                        // several times with different durations.
                        ExerciseItem item = new ExerciseItem(exercise.getExerciseName(), exercise.getExerciseTitle());
                        item.setHours(hours);
                        item.setMinutes(minutes);
                        selectedExercises.add(item);
                        refresh(selectedExercisesGrid);
                    }
                });
            }
        });

        // Medication: a pick asks for the dose.
        medicinesGrid = findViewById(R.id.medicinesGrid);
        medicinesGrid.setAdapter(new MedicinesAdapter(this, medicines, "grid"));
        selectedMedicinesGrid = findViewById(R.id.selectedMedicinesGrid);
        selectedMedicinesGrid.setAdapter(new MedicinesAdapter(this, selectedMedicines, "list"));
        removeOnTap(selectedMedicinesGrid, selectedMedicines);
        medicinesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final MedicineItem medicine = medicines.get(position);
                // Passing false hides the second field, so only the dose is asked for and the
                // second value is not used here.
                showValuesDialog(medicine.getMedicineTitle(), false, new OnValuesEnteredListener() {
                    @Override
                    public void onValuesEntered(int dose, int unused) {
                        MedicineItem item = new MedicineItem(medicine.getMedicineName(), medicine.getMedicineTitle());
                        item.setDose(dose);
                        selectedMedicines.add(item);
                        refresh(selectedMedicinesGrid);
                    }
                });
            }
        });

        // Blood pressure
        edSystolic = findViewById(R.id.edSystolic);
        edDiastolic = findViewById(R.id.edDiastolic);

        btnSaveData = findViewById(R.id.btnSaveData);
        btnSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });

        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);

        scrollToSection();
        loadData();
    }

    @Override
    public void onBackPressed() {
        // Back opens CalendarScreen without saving, so unsaved picks are lost.
        Utils.switchActivity(this, CalendarScreen.class);
    }

    /**
     * The grid is redrawn by notifying its adapter, which this cast requires to be a BaseAdapter;
     * the lists are changed in place before each call.
     */
    private void refresh(MyGridView grid) {
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
    }

    /**
     * A tap on a selected grid removes the item at the tapped position, so the list's order must
     * match the grid's order.
     */
    private void removeOnTap(final MyGridView grid, final ArrayList<?> selected) {
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected.remove(position);
                refresh(grid);
            }
        });
    }

    private int readNumber(EditText editText) {
        String text = editText.getText().toString();
        // An empty field reads as 0, which saveData treats as not recorded: weight, servings and
        // blood pressure are stored only above 0.
        return text.length() > 0 ? Integer.parseInt(text) : 0;
    }

    /**
     * Asks for hours and minutes, or for the dose alone when withMinutes is false.
     */
    public void showValuesDialog(String title, boolean withMinutes, final OnValuesEnteredListener listener) {
        // One layout serves both uses: two number fields for hours and minutes, or one for a dose.
        View view = getLayoutInflater().inflate(R.layout.dialog_record_value, null);
        final EditText edValue1 = view.findViewById(R.id.edValue1);
        final EditText edValue2 = view.findViewById(R.id.edValue2);
        if (!withMinutes) {
            edValue1.setHint(R.string.str_dose);
            edValue2.setVisibility(View.GONE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(R.string.str_add, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Both fields are read even when the second one is hidden, and an empty field
                // gives 0.
                listener.onValuesEntered(readNumber(edValue1), readNumber(edValue2));
            }
        });
        // Cancel has no listener, so the dialog just closes and nothing is added.
        builder.setNegativeButton(R.string.str_cancel, null);
        // The dialog is kept in a field, replacing any earlier one.
        dialog = builder.create();
        dialog.show();
    }

    private void scrollToSection() {
        int sectionId;
        // String.valueOf turns a missing extra into "null", which falls to the default case
        // instead of failing in the switch; an unknown section also opens at mood.
        switch (String.valueOf(currentSection)) {
            case "str_symptoms":
                sectionId = R.id.symptomsLayout;
                break;
            case "str_sleep":
                sectionId = R.id.sleepLayout;
                break;
            case "str_weight":
                sectionId = R.id.weightLayout;
                break;
            case "str_nutrition":
                sectionId = R.id.nutritionLayout;
                break;
            case "str_activity":
                sectionId = R.id.activityLayout;
                break;
            case "str_medications":
                sectionId = R.id.medicationLayout;
                break;
            case "str_blood_pressure":
                sectionId = R.id.bloodPressureLayout;
                break;
            default:
                sectionId = R.id.moodLayout;
                break;
        }
        final View section = findViewById(sectionId);
        // Posting waits until the views are laid out; before then getTop would still read 0 and
        // the scroll would stay at the top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, section.getTop());
            }
        });
    }

    public void loadData() {
        // The stored day is requested only when online; offline the form starts empty.
        if (Utils.checkInternetConnection(this)) {
            ActivityManager.getActivityData(this, true, userId, currentDate, new ActivityManager.OnActivityDataReceivedListener() {
                @Override
                public void onActivityDataReceived(ArrayList<UserActivity> activities) {
                    setRecordData(activities);
                }

                @Override
                public void onError() {
                    Utils.makeToast(RecordData.this, R.string.str_failed);
                }

                // With no record for this day every section stays empty, ready for a new entry.
                @Override
                public void onNoData() {
                }
            });
        } else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }

    /**
     * Fills the sections from a recorded day.
     */
    public void setRecordData(ArrayList<UserActivity> activities) {
        for (UserActivity activity : activities) {
            String name = activity.getActivityName();
            // Names are compared ignoring case, and an entry with any other activity_name is
            // skipped.
            if (name.equalsIgnoreCase("str_mood")) {
                // Loaded moods and symptoms are looked up in the choice lists, and a name that
                // matches nothing falls back to index 0, the first choice.
                selectedMoods.add(moods.get(indexOfMood(activity.getActivityDetail())));
            } else if (name.equalsIgnoreCase("str_symptoms")) {
                selectedSymptoms.add(symptoms.get(indexOfSymptom(activity.getActivityType(), activity.getActivityDetail())));
            } else if (name.equalsIgnoreCase("str_sleep")) {
                // Sleep entries are rebuilt from value1 and value2, the hours and minutes that
                // saveData stored.
                selectedSleep.add(new SleepItem(activity.getValue1(), activity.getValue2()));
            } else if (name.equalsIgnoreCase("str_weight")) {
                edWeight.setText(String.valueOf(activity.getValue1()));
                // The stored unit name is turned back into a spinner position with
                // Utils.indexOfName.
                spWeightUnit.setSelection(Utils.indexOfName(weightUnits, activity.getUnit()));
            } else if (name.equalsIgnoreCase("str_nutrition")) {
                // The type name picks the nutrition row through the index shared by nutritionTypes
                // and nutritionServings.
                nutritionServings.get(Utils.indexOfName(nutritionTypes, activity.getActivityType())).setText(String.valueOf(activity.getValue1()));
            } else if (name.equalsIgnoreCase("str_activity")) {
                // Exercises and medicines are fetched from DataManager by name, and their stored
                // values are copied in.
                ExerciseItem exercise = dm.getExercise(activity.getActivityDetail());
                exercise.setHours(activity.getValue1());
                exercise.setMinutes(activity.getValue2());
                selectedExercises.add(exercise);
            } else if (name.equalsIgnoreCase("str_medications")) {
                MedicineItem medicine = dm.getMedicineItem(activity.getActivityDetail());
                medicine.setDose(activity.getValue1());
                selectedMedicines.add(medicine);
            } else if (name.equalsIgnoreCase("str_blood_pressure")) {
                edSystolic.setText(String.valueOf(activity.getValue1()));
                edDiastolic.setText(String.valueOf(activity.getValue2()));
            }
        }
        // The grids are redrawn once after the loop rather than per entry, while the text fields
        // update as soon as they are set.
        refresh(selectedMoodsGrid);
        refresh(selectedSymptomsGrid);
        refresh(selectedSleepGrid);
        refresh(selectedExercisesGrid);
        refresh(selectedMedicinesGrid);
    }

    // A loaded mood or symptom is the grid's own item, so a second tap on it is recognised.
    private int indexOfMood(String name) {
        for (int i = 0; i < moods.size(); i++) {
            if (moods.get(i).getMoodName().equalsIgnoreCase(name))
                return i;
        }
        return 0;
    }

    private int indexOfSymptom(String type, String name) {
        for (int i = 0; i < symptoms.size(); i++) {
            // Both the type and the name must match, since saveData stores the two separately.
            if (symptoms.get(i).getSymptomType().equalsIgnoreCase(type) && symptoms.get(i).getSymptomName().equalsIgnoreCase(name))
                return i;
        }
        return 0;
    }

    /**
     * Every entry carries the same seven keys, with "" or 0 in the fields a section does not use
     * and "end" always "". For example, 2 servings of a nutrition type named T give activity_name
     * "str_nutrition", type T, value1 2, value2 0, unit "" and detail "".
     */
    private void addActivity(JSONArray activities, String name, String type, int value1, int value2, String unit, String detail) throws Exception {
        JSONObject activity = new JSONObject();
        activity.put("activity_name", name);
        activity.put("type", type);
        activity.put("value1", value1);
        activity.put("end", "");
        activity.put("value2", value2);
        activity.put("unit", unit);
        activity.put("detail", detail);
        activities.put(activity);
    }

    public void saveData() {
        JSONArray activities = new JSONArray();
        // water keeps the servings of the "str_water" type, food turns true when any other
        // nutrition type has servings, and bloodPressure turns true only when both readings are
        // saved.
        int water = 0;
        boolean food = false;
        boolean bloodPressure = false;
        try {
            for (MoodItem mood : selectedMoods) {
                addActivity(activities, "str_mood", "", 0, 0, "", mood.getMoodName());
            }
            for (SymptomItem symptom : selectedSymptoms) {
                addActivity(activities, "str_symptoms", symptom.getSymptomType(), 0, 0, "", symptom.getSymptomName());
            }
            for (SleepItem sleep : selectedSleep) {
                addActivity(activities, "str_sleep", "", sleep.getHours(), sleep.getMinutes(), "", "");
            }
            // Weight is saved only above 0, with the unit name taken from weightUnits at the
            // spinner's position.
            int weight = readNumber(edWeight);
            if (weight > 0) {
                String unit = weightUnits.get(spWeightUnit.getSelectedItemPosition()).getName();
                addActivity(activities, "str_weight", "", weight, 0, unit, "");
            }
            for (int i = 0; i < nutritionTypes.size(); i++) {
                int servings = readNumber(nutritionServings.get(i));
                String type = nutritionTypes.get(i).getName();
                if (servings > 0) {
                    addActivity(activities, "str_nutrition", type, servings, 0, "", "");
                    // For example, 8 servings of "str_water" and 2 of another type set water to 8
                    // and food to true.
                    if (type.equalsIgnoreCase("str_water"))
                        water = servings;
                    else
                        food = true;
                }
            }
            for (ExerciseItem exercise : selectedExercises) {
                addActivity(activities, "str_activity", "", exercise.getHours(), exercise.getMinutes(), "", exercise.getExerciseName());
            }
            for (MedicineItem medicine : selectedMedicines) {
                addActivity(activities, "str_medications", "", medicine.getDose(), 0, "", medicine.getMedicineName());
            }
            int systolic = readNumber(edSystolic);
            int diastolic = readNumber(edDiastolic);
            // Blood pressure needs both numbers: 120 with an empty diastolic field reads as 120
            // and 0, and no entry is saved.
            if (systolic > 0 && diastolic > 0) {
                addActivity(activities, "str_blood_pressure", "", systolic, diastolic, "", "");
                bloodPressure = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty array means nothing was entered, so nothing is sent.
        if (activities.length() == 0) {
            Utils.makeToast(this, R.string.str_plz_enter_all);
        } else if (Utils.checkInternetConnection(this)) {
            // These final copies let the callback read the values worked out above.
            final int waterGlasses = water;
            final boolean foodTaken = food;
            final boolean pressureTaken = bloodPressure;
            // The whole day is sent as one JSON array string, in the order moods, symptoms, sleep,
            // weight, nutrition, exercise, medication, blood pressure.
            ActivityManager.addUserActivity(this, userId, currentDate, activities.toString(), new ActivityManager.OnUserActivityAddedListener() {
                @Override
                public void onActivityAdded() {
                    // Today is formatted with dateFormat2, the format current_date comes in, so
                    // the two strings can be compared directly.
                    String today = DateTimeUtils.formatDate(Constants.dateFormat2, new Date());
                    // The daily routine reads these flags only for the day stored under "date".
                    if (today.equalsIgnoreCase(currentDate)) {
                        spm.setString(Constants.dateKey, today);
                        spm.setBoolean(Constants.dataKey, true);
                        spm.setInt(Constants.waterKey, waterGlasses);
                        spm.setBoolean(Constants.foodKey, foodTaken);
                        // The exercise and medication flags depend on whether any entries are
                        // still selected when the callback runs.
                        spm.setBoolean(Constants.activityKey, selectedExercises.size() > 0);
                        spm.setBoolean(Constants.medicKey, selectedMedicines.size() > 0);
                        spm.setBoolean(Constants.bpKey, pressureTaken);
                    }
                    Intent intent = new Intent(RecordData.this, CalendarScreen.class);
                    // CalendarScreen receives the saved day in "date".
                    intent.putExtra("date", currentDate);
                    Utils.switchActivity(RecordData.this, intent);
                }

                @Override
                public void onError() {
                    // On failure the form stays filled, so the save can be tried again.
                    Utils.makeToast(RecordData.this, R.string.str_failed);
                }
            });
        } else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }
}
