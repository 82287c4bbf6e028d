/*
 * Shows a month calendar and, for one selected day, summary panels of notes, milestones, doctor
 * visits and recorded data such as mood, sleep, weight and medication. onResume clears all state
 * and starts three fetches (notes, doctor visits, activities). Each fetch callback stores its
 * list, picks the entries whose date equals currentServerDate, fills its panel and rebuilds the
 * calendar marks. A day press changes the selected date and reruns the same lookups against the
 * lists already loaded, with no new fetch. Tapping a panel opens an add or edit screen for the
 * selected date.
 */
package com.rz.pregnancy.tracker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.rz.pregnancy.tracker.helpers.ActivityManager;
import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.helpers.DoctorVisitManager;
import com.rz.pregnancy.tracker.helpers.NotesManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.models.DataObject;
import com.rz.pregnancy.tracker.models.DoctorVisit;
import com.rz.pregnancy.tracker.models.EventDay;
import com.rz.pregnancy.tracker.models.EventType;
import com.rz.pregnancy.tracker.models.ExerciseItem;
import com.rz.pregnancy.tracker.models.MedicineItem;
import com.rz.pregnancy.tracker.models.MoodItem;
import com.rz.pregnancy.tracker.models.NoteItem;
import com.rz.pregnancy.tracker.models.SymptomItem;
import com.rz.pregnancy.tracker.models.UserActivity;
import com.rz.pregnancy.tracker.models.UserNote;
import com.rz.pregnancy.tracker.models.UserTest;
import com.rz.pregnancy.tracker.utils.CalendarView;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

/**
 * Activity that owns the selected date, the loaded user data and every panel view; all callbacks
 * here run against these shared fields.
 */
public class CalendarScreen extends AppCompatActivity {

    Toolbar toolbar;
    Dialog dialog;
    CalendarView calendarView;
    // Notes
    LinearLayout notesLayout;
    TextView txtNotesDetails;
    ImageView imgNoteImage;
    // Doctor
    LinearLayout doctorLayout;
    TextView txtDoctorDetails;
    // Milestones
    LinearLayout milestonesLayout;
    TextView txtMilestoneDetails;
    ImageView imgMilestoneImage;
    // Moods
    LinearLayout moodLayout;
    TextView txtMoodDetails;
    // Symptoms
    LinearLayout symptomsLayout;
    TextView txtSymptomsDetails;
    // Sleep
    LinearLayout sleepLayout;
    TextView txtSleepDetails;
    // Weight
    LinearLayout weightLayout;
    TextView txtWeightDetails;
    // Nutrition
    LinearLayout nutritionLayout;
    TextView txtNutritionDetails;
    // Exercise
    LinearLayout activityLayout;
    TextView txtActivityDetails;
    //Blood Pressure
    LinearLayout bloodPressureLayout;
    TextView txtBloodPressureDetails;
    // Medication
    LinearLayout medicationLayout;
    TextView txtMedicationDetails;
    AdView adView;
    // Other variables
    int userId = 0;
    DataManager dm;
    SharedPreferenceManager spm;
    /**
     * currentDate holds the selected day in Constants.dateFormat; currentServerDate holds it in
     * Constants.dateFormat2, the form that stored note, visit and activity dates are compared
     * against and that is passed to other screens.
     */
    String currentDate = "", currentServerDate = "";
    /**
     * Selected day as a Date; it is marked as the CURRENT event and checked against the present
     * moment before data can be recorded.
     */
    Date current;
    /**
     * Shared builder, replaced with a fresh one before each panel text is assembled.
     */
    StringBuilder sb;
    /**
     * Entries of type "notes" and "milestones" matching the selected date, or null when none; null
     * decides whether a tap opens the list screen or the edit screen.
     */
    UserNote currentNote, currentMilestone;
    /**
     * Doctor visit for the selected date, or null; decides "add" versus "edit" mode when the
     * doctor panel is tapped.
     */
    DoctorVisit doctorVisit;
    ArrayList<UserNote> userNotes;
    ArrayList<DoctorVisit> userVisits;
    ArrayList<EventDay> calendarEvents;
    JSONArray activitiesJsonArray;
    /**
     * allActivities holds every activity returned for the user; todayActivities is the subset
     * whose date equals currentServerDate and drives both the data panels and the record screen's
     * edit mode.
     */
    ArrayList<UserActivity> allActivities, todayActivities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_screen);
        dm = new DataManager(this);
        spm = new SharedPreferenceManager(this);
        // The id must be read before onResume, which uses it for all three fetches.
        userId = spm.getInt(Constants.userIdKey);
        // Current date
        current = new Date();
        // Both formats are derived from the same Date so the display and lookup forms always
        // describe the same day.
        currentDate = DateTimeUtils.formatDate(Constants.dateFormat, current);
        currentServerDate = DateTimeUtils.formatDate(Constants.dateFormat2, current);

        // A caller can open the screen on a given day by passing "date" in the dateFormat2 form;
        // it is parsed with that format and reused unchanged as currentServerDate.
        String intentDate = getIntent().getStringExtra("date");
        // With no extra, or an empty one, the screen opens on today.
        if (intentDate != null && intentDate.length() > 0) {
            current = DateTimeUtils.parse(Constants.dateFormat2, intentDate);
            currentDate = DateTimeUtils.formatDate(Constants.dateFormat, current);
            currentServerDate = intentDate;
        }
        // Action bar and its title
        toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
        // Home/up and the title are hidden and custom display is enabled, so the toolbar shows
        // only its custom content.
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        // Calendar view
        calendarView = findViewById(R.id.calendarView);
        // The calendar reports month changes and day presses back here; both handlers work only
        // from the lists already in memory.
        calendarView.setEventHandler(new CalendarView.EventHandler() {
            @Override
            public void onMonthChanged() {
                // Marks are rebuilt from the loaded lists and redrawn so the newly shown month
                // gets its markers.
                getCalendarEvents();
                calendarView.updateCalendar(calendarEvents);
            }

            @Override
            public void onDayPress(Date date) {
                current = date;
                currentDate = DateTimeUtils.formatDate(Constants.dateFormat, current);
                currentServerDate = DateTimeUtils.formatDate(Constants.dateFormat2, current);
                // Views are cleared first because setActivitiesData appends to the text already in
                // each panel; without this, the previous day's lines would stay above the new
                // ones.
                resetAllViews();
                // Notes
                currentNote = getNoteByDate(currentServerDate, "notes");
                currentMilestone = getNoteByDate(currentServerDate, "milestones");
                //Doctor visit
                doctorVisit = getDoctorVisitByDate(currentServerDate);
                // Activities for date
                getTodayActivities(currentServerDate);
                // Set values
                setNotesData();
                setDoctorData();
                setActivitiesData();
                // Update calendar events
                getCalendarEvents();
            }
        });
        // Notes Views
        notesLayout = findViewById(R.id.notesLayout);
        notesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An existing note for the day opens AddNote in edit mode, identified by date,
                // type and its title; with no note, NotesList opens for that date instead.
                if (currentNote != null) {
                    Intent intent = new Intent(CalendarScreen.this, AddNote.class);
                    intent.putExtra("note_type", "notes");
                    intent.putExtra("note_date", currentServerDate);
                    intent.putExtra("note_title", currentNote.getNoteTitle());
                    intent.putExtra("edit_mode", "edit");
                    Utils.switchActivity(CalendarScreen.this, intent);
                } else {
                    Intent intent = new Intent(CalendarScreen.this, NotesList.class);
                    intent.putExtra("note_type", "notes");
                    intent.putExtra("note_date", currentServerDate);
                    Utils.switchActivity(CalendarScreen.this, intent);
                }
            }
        });
        txtNotesDetails = findViewById(R.id.txtNotesDetails);
        imgNoteImage = findViewById(R.id.imgNoteImage);
        // Doctor Views
        doctorLayout = findViewById(R.id.doctorLayout);
        doctorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The appointment screen gets the selected date and "edit" when a visit was found
                // for it, otherwise "add".
                Intent intent = new Intent(CalendarScreen.this, DoctorAppointment.class);
                intent.putExtra("appointment_date", currentServerDate);
                if (doctorVisit != null) {
                    intent.putExtra("edit_mode", "edit");
                } else {
                    intent.putExtra("edit_mode", "add");
                }
                Utils.switchActivity(CalendarScreen.this, intent);
            }
        });
        txtDoctorDetails = findViewById(R.id.txtDoctorDetails);
        // Milestones Views
        milestonesLayout = findViewById(R.id.milestonesLayout);
        milestonesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same routing as notes, using the "milestones" type.
                if (currentMilestone != null) {
                    Intent intent = new Intent(CalendarScreen.this, AddNote.class);
                    intent.putExtra("note_type", "milestones");
                    intent.putExtra("note_date", currentServerDate);
                    intent.putExtra("note_title", currentMilestone.getNoteTitle());
                    intent.putExtra("edit_mode", "edit");
                    Utils.switchActivity(CalendarScreen.this, intent);
                } else {
                    Intent intent = new Intent(CalendarScreen.this, NotesList.class);
                    intent.putExtra("note_type", "milestones");
                    intent.putExtra("note_date", currentServerDate);
                    Utils.switchActivity(CalendarScreen.this, intent);
                }
            }
        });
        txtMilestoneDetails = findViewById(R.id.txtMilestoneDetails);
        imgMilestoneImage = findViewById(R.id.imgMilestoneImage);
        // Mood Views
        moodLayout = findViewById(R.id.moodLayout);
        moodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each data panel passes a section key, the same string that setActivitiesData
                // matches against activity names.
                startRecordActivity("str_mood");
            }
        });
        txtMoodDetails = findViewById(R.id.txtMoodDetails);
        // Symptoms Views
        symptomsLayout = findViewById(R.id.symptomsLayout);
        symptomsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRecordActivity("str_symptoms");
            }
        });
        txtSymptomsDetails = findViewById(R.id.txtSymptomsDetails);
        // Sleep Views
        sleepLayout = findViewById(R.id.sleepLayout);
        sleepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRecordActivity("str_sleep");
            }
        });
        txtSleepDetails = findViewById(R.id.txtSleepDetails);
        // Weight Views
        weightLayout = findViewById(R.id.weightLayout);
        weightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRecordActivity("str_weight");
            }
        });
        txtWeightDetails = findViewById(R.id.txtWeightDetails);
        // Nutrition Views
        nutritionLayout = findViewById(R.id.nutritionLayout);
        nutritionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRecordActivity("str_nutrition");
            }
        });
        txtNutritionDetails = findViewById(R.id.txtNutritionDetails);
        // Activity Views
        activityLayout = findViewById(R.id.activityLayout);
        activityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRecordActivity("str_activity");
            }
        });
        txtActivityDetails = findViewById(R.id.txtActivityDetails);
        // Blood Pressure Views
        bloodPressureLayout = findViewById(R.id.bloodPressureLayout);
        bloodPressureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRecordActivity("str_blood_pressure");
            }
        });
        txtBloodPressureDetails = findViewById(R.id.txtBloodPressureDetails);
        // Medication Views
        medicationLayout = findViewById(R.id.medicationLayout);
        medicationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRecordActivity("str_medications");
            }
        });
        txtMedicationDetails = findViewById(R.id.txtMedicationDetails);
        // Ad view
        adView = findViewById(R.id.adView);
        // Banner loading is handed to Utils with the view found in the layout.
        Utils.loadBannerAd(adView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Selection, lists and panel text are cleared on leaving, so nothing stale remains when
        // the screen comes back.
        resetAllData();
        resetAllViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears everything, then starts the three loads; their callbacks can arrive in any order,
        // and each one fills only its own panels before rebuilding the calendar marks from
        // whatever lists have loaded so far. Returning from an editor therefore reloads fresh
        // data.
        resetAllData();
        resetAllViews();
        getNotesData();
        getDoctorAppointmentData();
        getActivityData();
    }

    @Override
    public void onBackPressed() {
        // Back always switches to HomeScreen through Utils instead of the default back behaviour.
        Utils.switchActivity(this, HomeScreen.class);
    }

    /**
     * Opens the record screen for one section on the selected date, choosing add or edit mode from
     * the day's existing activities.
     */
    public void startRecordActivity(String sectionTitle) {
        Date currentDate = new Date();
        // Future dates cannot be recorded
        if (!current.after(currentDate)) {
            Intent intent = new Intent(CalendarScreen.this, RecordData.class);
            intent.putExtra("current_date", currentServerDate);
            intent.putExtra("current_section", sectionTitle);
            // Edit mode depends on whether the day has any activity at all, not on whether that
            // particular section has one.
            if (todayActivities != null && todayActivities.size() > 0) {
                intent.putExtra("edit_mode", "edit");
            } else {
                intent.putExtra("edit_mode", "add");
            }
            // The switch goes through Utils with an interstitial, unlike the panel taps above,
            // which use the plain switch.
            Utils.switchActivityWithInterstitial(this, CalendarScreen.this, intent);
        }
    }

    /**
     * Builds the full marker list from scratch: one CURRENT mark for the selected day, one DOCTOR
     * mark per visit, one NOTE or MILESTONE mark per note, then DATA marks for activities.
     */
    public void getCalendarEvents() {
        calendarEvents = null;
        calendarEvents = new ArrayList<>();
        calendarEvents.add(new EventDay(current, EventType.CURRENT));
        if (userVisits != null && userVisits.size() > 0) {
            for (DoctorVisit item : userVisits) {
                Date date = DateTimeUtils.parse(Constants.dateFormat2, item.getAppointmentDate());
                EventDay eventDay = new EventDay(date, EventType.DOCTOR);
                calendarEvents.add(eventDay);
            }
        }
        if (userNotes != null && userNotes.size() > 0) {
            for (UserNote item : userNotes) {
                Date date = DateTimeUtils.parse(Constants.dateFormat2, item.getNoteDate());
                EventDay eventDay;
                // Only the type "notes" (any case) gives a NOTE mark; every other note type is
                // marked as a milestone.
                if (item.getNoteType().equalsIgnoreCase("notes")) {
                    eventDay = new EventDay(date, EventType.NOTE);
                } else {
                    eventDay = new EventDay(date, EventType.MILESTONE);
                }
                calendarEvents.add(eventDay);
            }
        }
        if (allActivities != null && allActivities.size() > 0) {
            for (UserActivity item : allActivities) {
                Date date = DateTimeUtils.parse(Constants.dateFormat2, item.getActivityDate());
                EventDay eventDay = new EventDay(date, EventType.DATA);
                // Activity marks are added only when contains finds no equal entry, so how many
                // DATA marks a day with several activities gets depends on EventDay equality;
                // notes and visits are added without this check.
                if (!calendarEvents.contains(eventDay)) {
                    calendarEvents.add(eventDay);
                }
            }
        }
    }

    /**
     * Linear scan with case-insensitive date and type matching; the loop does not stop at a hit,
     * so with two entries of the same type on one day the later one in the list is returned.
     * Returns null for a null or empty list or no match.
     */
    public UserNote getNoteByDate(String date, String type) {
        UserNote userNote = null;
        if (userNotes != null && userNotes.size() > 0) {
            for (final UserNote note : userNotes) {
                if (note.getNoteDate().equalsIgnoreCase(date) && note.getNoteType().equalsIgnoreCase(type)) {
                    userNote = note;
                }
            }
        }
        return userNote;
    }

    /**
     * Same scan as getNoteByDate over visits by appointment date; the last match wins and null
     * means no visit that day.
     */
    public DoctorVisit getDoctorVisitByDate(String date) {
        DoctorVisit visit = null;
        if (userVisits != null && userVisits.size() > 0) {
            for (final DoctorVisit visitItem : userVisits) {
                if (visitItem.getAppointmentDate().equalsIgnoreCase(date)) {
                    visit = visitItem;
                }
            }
        }
        return visit;
    }

    /**
     * Replaces todayActivities with a new list of the activities from allActivities whose date
     * string equals the given one, ignoring case.
     */
    public void getTodayActivities(String date) {
        todayActivities = null;
        todayActivities = new ArrayList<>();
        for (UserActivity activity : allActivities) {
            if (activity.getActivityDate().equalsIgnoreCase(date)) {
                todayActivities.add(activity);
            }
        }
    }

    /**
     * Drops the selection and all loaded lists before a reload.
     */
    public void resetAllData() {
        currentNote = null;
        currentMilestone = null;
        doctorVisit = null;

        userNotes = null;
        userVisits = null;
        activitiesJsonArray = null;
        allActivities = null;
        // The two activity lists are reset to empty lists rather than null, because the activity
        // fetch callback adds straight into todayActivities and getTodayActivities iterates
        // allActivities.
        allActivities = new ArrayList<>();
        todayActivities = null;
        todayActivities = new ArrayList<>();
    }

    /**
     * Empties every panel text and hides the two note images; the text views keep whatever
     * visibility they had.
     */
    public void resetAllViews() {
        txtNotesDetails.setText("");
        imgNoteImage.setVisibility(View.GONE);
        txtMilestoneDetails.setText("");
        imgMilestoneImage.setVisibility(View.GONE);
        txtDoctorDetails.setText("");
        txtMoodDetails.setText("");
        txtSymptomsDetails.setText("");
        txtSleepDetails.setText("");
        txtWeightDetails.setText("");
        txtNutritionDetails.setText("");
        txtActivityDetails.setText("");
        txtMedicationDetails.setText("");
        txtBloodPressureDetails.setText("");
    }

    /**
     * Each note panel shows the catalogue title looked up by type and stored title, then the note
     * detail on the next line.
     */
    public void setNotesData() {
        if (currentNote != null) {
            txtNotesDetails.setVisibility(View.VISIBLE);
            sb = null;
            sb = new StringBuilder();
            // The display title comes from DataManager's note catalogue rather than from the
            // stored note.
            NoteItem noteItem = dm.getNoteObject("notes", currentNote.getNoteTitle());
            sb.append(noteItem.getTitle());
            sb.append("\n");
            sb.append(currentNote.getNoteDetail());
            txtNotesDetails.setText(sb.toString());
            // The image is stored as URL-safe Base64; it is decoded to bytes, then to a bitmap,
            // and the image view is shown only when that string is non-empty.
            if (currentNote.getNoteImage().length() > 0) {
                byte[] noteImage = Base64.decode(currentNote.getNoteImage(), Base64.URL_SAFE);
                Bitmap bitmap = BitmapFactory.decodeByteArray(noteImage, 0, noteImage.length);
                imgNoteImage.setVisibility(View.VISIBLE);
                imgNoteImage.setImageBitmap(bitmap);
            }
        }
        if (currentMilestone != null) {
            txtMilestoneDetails.setVisibility(View.VISIBLE);
            sb = null;
            sb = new StringBuilder();
            NoteItem noteItem = dm.getNoteObject("milestones", currentMilestone.getNoteTitle());
            sb.append(noteItem.getTitle());
            sb.append("\n");
            sb.append(currentMilestone.getNoteDetail());
            txtMilestoneDetails.setText(sb.toString());
            if (currentMilestone.getNoteImage().length() > 0) {
                byte[] noteImage = Base64.decode(currentMilestone.getNoteImage(), Base64.URL_SAFE);
                Bitmap bitmap = BitmapFactory.decodeByteArray(noteImage, 0, noteImage.length);
                imgMilestoneImage.setVisibility(View.VISIBLE);
                imgMilestoneImage.setImageBitmap(bitmap);
            }
        }
        // Rebuilds and pushes the calendar marks so note and milestone days are highlighted.
        getCalendarEvents();
        calendarView.updateCalendar(calendarEvents);
    }

    public void setDoctorData() {
        if (doctorVisit != null) {
            txtDoctorDetails.setVisibility(View.VISIBLE);
            sb = null;
            sb = new StringBuilder();
            // The stored time is parsed with timeFormat2 and reformatted with timeFormat for
            // display, followed by the doctor type title from the "doctor_types" catalogue.
            Date date = DateTimeUtils.parse(Constants.timeFormat2, doctorVisit.getAppointmentTime());
            sb.append(DateTimeUtils.formatDate(Constants.timeFormat, date));
            sb.append("\t\t");
            DataObject dataObject = dm.getDataObject("doctor_types", doctorVisit.getDoctorType());
            sb.append(dataObject.getTitle());
            sb.append("\n");
            ArrayList<UserTest> userTests = doctorVisit.getTests();
            if (userTests != null && userTests.size() > 0) {
                // Each test's display title is resolved from the "test_names" catalogue and
                // written back onto the test object before the list is joined.
                for (UserTest test : userTests) {
                    DataObject obj = dm.getDataObject("test_names", test.getTestName());
                    test.setTestTitle(obj.getTitle());
                }
                sb.append(getString(R.string.str_tests));
                sb.append(": ");
                // All tests but the last get a ", " after them and the last is appended alone, so
                // tests A, B and C read "A, B, C" with no trailing separator.
                for (int i = 0; i < userTests.size() - 1; i++) {
                    sb.append(userTests.get(i).getTestTitle());
                    sb.append(", ");
                }
                sb.append(userTests.get(userTests.size() - 1).getTestTitle());
            }
            txtDoctorDetails.setText(sb.toString());
        }
        // The marks are rebuilt even when the day has no visit, so DOCTOR marks still appear once
        // the visit list has loaded.
        getCalendarEvents();
        calendarView.updateCalendar(calendarEvents);
    }

    /**
     * Routes each activity of the day to its panel by name; most branches append to the panel's
     * current text, so several entries of one kind on a day stack line by line.
     */
    public void setActivitiesData() {
        if (todayActivities != null && todayActivities.size() > 0) {
            for (UserActivity activity : todayActivities) {
                String name = activity.getActivityName();
                String type = activity.getActivityType();
                if (name.equalsIgnoreCase("str_mood")) {
                    txtMoodDetails.setVisibility(View.VISIBLE);
                    String oldText = txtMoodDetails.getText().toString();
                    sb = null;
                    sb = new StringBuilder();
                    sb.append(oldText);
                    // Mood titles are looked up from DataManager by the stored detail value.
                    MoodItem moodItem = dm.getMoodItem(activity.getActivityDetail());
                    sb.append(moodItem.getMoodTitle());
                    sb.append("\n");
                    txtMoodDetails.setText(sb.toString());
                } else if (name.equalsIgnoreCase("str_symptoms")) {
                    txtSymptomsDetails.setVisibility(View.VISIBLE);
                    String oldText = txtSymptomsDetails.getText().toString();
                    sb = null;
                    sb = new StringBuilder();
                    sb.append(oldText);
                    // Symptoms are looked up by both activity type and detail.
                    SymptomItem symptomItem = dm.getSymptom(type, activity.getActivityDetail());
                    sb.append(symptomItem.getSymptomTitle());
                    sb.append("\n");
                    txtSymptomsDetails.setText(sb.toString());
                } else if (name.equalsIgnoreCase("str_sleep")) {
                    txtSleepDetails.setVisibility(View.VISIBLE);
                    String oldText = txtSleepDetails.getText().toString();
                    sb = null;
                    sb = new StringBuilder();
                    sb.append(oldText);
                    // value1 is hours and value2 is minutes; each part is written only when
                    // positive, so a zero-hour entry shows minutes alone.
                    if (activity.getValue1() > 0) {
                        sb.append(activity.getValue1());
                        sb.append(" ");
                        sb.append(getString(R.string.str_hours));
                    }
                    if (activity.getValue2() > 0) {
                        sb.append(activity.getValue2());
                        sb.append(" ");
                        sb.append(getString(R.string.str_minutes));
                    }
                    sb.append("\n");
                    txtSleepDetails.setText(sb.toString());
                } else if (name.equalsIgnoreCase("str_weight")) {
                    txtWeightDetails.setVisibility(View.VISIBLE);
                    String oldText = txtWeightDetails.getText().toString();
                    sb = null;
                    sb = new StringBuilder();
                    sb.append(oldText);
                    // Weight text is set only when value1 is positive; a zero weight leaves the
                    // panel text as it was.
                    if (activity.getValue1() > 0) {
                        sb.append(activity.getValue1());
                        sb.append(" ");
                        // The stored unit is the name of a string resource, resolved at runtime
                        // through getIdentifier and then read with getString.
                        int id = getResources().getIdentifier(activity.getUnit(), "string", getPackageName());
                        String unit = getString(id);
                        sb.append(unit);
                        txtWeightDetails.setText(sb.toString());
                    }
                } else if (name.equalsIgnoreCase("str_nutrition")) {
                    txtNutritionDetails.setVisibility(View.VISIBLE);
                    String oldText = txtNutritionDetails.getText().toString();
                    sb = null;
                    sb = new StringBuilder();
                    sb.append(oldText);
                    sb.append(activity.getValue1());
                    sb.append(" ");
                    sb.append(getString(R.string.str_servings));
                    sb.append(" ");
                    // The activity type names a string resource used as the nutrition label after
                    // the serving count.
                    int id = getResources().getIdentifier(type, "string", getPackageName());
                    String nutrition = getString(id);
                    sb.append(nutrition);
                    sb.append("\n");
                    txtNutritionDetails.setText(sb.toString());
                } else if (name.equalsIgnoreCase("str_activity")) {
                    txtActivityDetails.setVisibility(View.VISIBLE);
                    String oldText = txtActivityDetails.getText().toString();
                    sb = null;
                    sb = new StringBuilder();
                    sb.append(oldText);
                    // Duration comes first (hours, then minutes, each only when positive),
                    // followed by the exercise title looked up from the detail.
                    if (activity.getValue1() > 0) {
                        sb.append(activity.getValue1());
                        sb.append(" ");
                        sb.append(getString(R.string.str_hours));
                        sb.append(" ");
                    }
                    if (activity.getValue2() > 0) {
                        sb.append(activity.getValue2());
                        sb.append(" ");
                        sb.append(getString(R.string.str_minutes));
                        sb.append(" ");
                    }
                    ExerciseItem exerciseItem = dm.getExercise(activity.getActivityDetail());
                    sb.append(exerciseItem.getExerciseTitle());
                    sb.append("\n");
                    txtActivityDetails.setText(sb.toString());
                } else if (name.equalsIgnoreCase("str_medications")) {
                    txtMedicationDetails.setVisibility(View.VISIBLE);
                    String oldText = txtMedicationDetails.getText().toString();
                    sb = null;
                    sb = new StringBuilder();
                    sb.append(oldText);
                    // value1 is written before the medicine title, which is looked up from the
                    // detail.
                    sb.append(activity.getValue1());
                    sb.append(" ");
                    MedicineItem medicineItem = dm.getMedicineItem(activity.getActivityDetail());
                    sb.append(medicineItem.getMedicineTitle());
                    sb.append("\n");
                    txtMedicationDetails.setText(sb.toString());
                } else if (name.equalsIgnoreCase("str_blood_pressure")) {
                    txtBloodPressureDetails.setVisibility(View.VISIBLE);
                    // Blood pressure is not appended to the old text, so each reading replaces the
                    // previous one and the day's last reading is shown; for example, values 120
                    // and 80 show "120/80".
                    sb = null;
                    sb = new StringBuilder();
                    sb.append(activity.getValue1());
                    sb.append("/");
                    sb.append(activity.getValue2());
                    txtBloodPressureDetails.setText(sb.toString());
                }
            }
        }
        // Rebuilds and pushes the marks so days with recorded data get DATA marks.
        getCalendarEvents();
        calendarView.updateCalendar(calendarEvents);
    }

    // API Calls
    // Notes Data
    public void getNotesData() {
        // Notes are fetched only when online; offline, a toast is shown and the notes panels stay
        // empty.
        if (Utils.checkInternetConnection(CalendarScreen.this)) {
            NotesManager.getUserNotesData(CalendarScreen.this, userId, new NotesManager.OnUserNoteDataReceivedListener() {
                @Override
                public void onUserNoteDataReceived(ArrayList<UserNote> allUserNotes) {
                    // The selected date may have changed by the time this arrives, so the day's
                    // notes are looked up again from the fresh list before the panels are filled.
                    userNotes = allUserNotes;
                    currentNote = getNoteByDate(currentServerDate, "notes");
                    currentMilestone = getNoteByDate(currentServerDate, "milestones");
                    setNotesData();
                }

                @Override
                public void onNoData() {

                }

                @Override
                public void onError() {

                }
            });
        } else {
            Utils.makeToast(CalendarScreen.this, R.string.str_plz_check);
        }
    }

    // Doctor Appointment Data
    public void getDoctorAppointmentData() {
        // Online, visits come from DoctorVisitManager; offline, they are read from DataManager's
        // local store, so this panel can fill without a connection.
        if (Utils.checkInternetConnection(CalendarScreen.this)) {
            DoctorVisitManager.getDoctorVisitsForUser(CalendarScreen.this, true, userId, new DoctorVisitManager.OnDoctorVisitDataReceivedListener() {
                @Override
                public void onDoctorVisitDataReceived(ArrayList<DoctorVisit> doctorVisits) {
                    // Stores the list, finds the visit for the current selection and fills the
                    // doctor panel and marks.
                    userVisits = doctorVisits;
                    doctorVisit = getDoctorVisitByDate(currentServerDate);
                    setDoctorData();
                }

                @Override
                public void onNoData() {

                }

                @Override
                public void onError() {

                }
            });
        } else {
            userVisits = dm.getAllUserVisits(userId);
            doctorVisit = getDoctorVisitByDate(currentServerDate);
            setDoctorData();
        }
    }

    // Activities Data
    public void getActivityData() {
        // Activities are fetched only when online; offline, a toast is shown and the data panels
        // stay empty.
        if (Utils.checkInternetConnection(CalendarScreen.this)) {
            ActivityManager.getActivityData(CalendarScreen.this, true, userId, "", new ActivityManager.OnActivityDataReceivedListener() {
                @Override
                public void onActivityDataReceived(ArrayList<UserActivity> activities) {
                    allActivities = activities;
                    // Matching activities are appended to the todayActivities list that
                    // resetAllData created in onResume, rather than rebuilt through
                    // getTodayActivities.
                    for (UserActivity activity : allActivities) {
                        if (activity.getActivityDate().equalsIgnoreCase(currentServerDate)) {
                            todayActivities.add(activity);
                        }
                    }
                    // Fills the data panels for the selected day and rebuilds the marks with the
                    // full activity list.
                    setActivitiesData();
                }

                @Override
                public void onNoData() {

                }

                @Override
                public void onError() {

                }
            });
        } else {
            Utils.makeToast(CalendarScreen.this, R.string.str_plz_check);
        }
    }
}
