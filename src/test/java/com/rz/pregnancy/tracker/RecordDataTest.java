/*
 * Drives RecordData, which records one day's moods, symptoms, sleep, weight, nutrition, exercise,
 * medicines and blood pressure. It checks the result through CalendarScreen, the activity_logger
 * backend and the daily flags in spm. The screen is opened with a date, a section and an "add" or
 * "edit" mode, as reminders open it. Grid taps add items and taps in a selected grid remove them.
 * Exercise and medicine picks open a dialog that asks for two values.
 */
package com.rz.pregnancy.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.rz.pregnancy.tracker.models.Suggestion;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.net.URLEncoder;

/** Recording a day's data, editing it, and the daily routine that today's record satisfies. */
public class RecordDataTest extends AppTest {

    /**
     * Builds the extras the app's own intents carry: the day, the section to show, and the mode.
     */
    private RecordData open(String date, String section, String mode) {
        return start(RecordData.class, new Intent(app, RecordData.class).putExtra("current_date", date)
                .putExtra("current_section", section).putExtra("edit_mode", mode));
    }

    private static void pick(RecordData screen, int grid, int position) {
        tapItem((GridView) screen.findViewById(grid), position);
    }

    /**
     * The dialog's two fields hold the amounts: for exercise "1" and "15" become "1 hours 15
     * minutes", while medicines use only the first field as the dose.
     */
    private static void pickWithValues(RecordData screen, int grid, int position, String value1, String value2) {
        pick(screen, grid, position);
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.edValue1)).setText(value1);
        ((EditText) dialog.findViewById(R.id.edValue2)).setText(value2);
        press(dialog);
    }

    /**
     * The rows under nutritionItems follow the nutrition types in order, so index 0 is water and 1
     * is fruits, as the calendar text shows.
     */
    private static void servings(RecordData screen, int type, String servings) {
        LinearLayout rows = screen.findViewById(R.id.nutritionItems);
        ((EditText) rows.getChildAt(type).findViewById(R.id.edServings)).setText(servings);
    }

    @Test
    public void everySectionIsRecordedAndShownInTheCalendar() throws Exception {
        pregnantUser(70);
        String date = day(-1);
        RecordData screen = open(date, "str_weight", "add");
        // Saving with nothing entered only toasts.
        click(screen.findViewById(R.id.btnSaveData));
        assertEquals(app.getString(R.string.str_plz_enter_all), toast());

        pick(screen, R.id.moodsGrid, 0);
        pick(screen, R.id.moodsGrid, 3);
        pick(screen, R.id.symptomsGrid, 0);
        pick(screen, R.id.symptomsGrid, 2);
        // Sleep entries are listed in the order tapped, so position 8 then 0 shows "8 hours"
        // before "30 minutes".
        pick(screen, R.id.sleepGrid, 8);
        pick(screen, R.id.sleepGrid, 0);
        type(screen, R.id.edWeight, "62");
        servings(screen, 0, "6");
        servings(screen, 1, "2");
        pickWithValues(screen, R.id.exercisesGrid, 0, "1", "15");
        pickWithValues(screen, R.id.medicinesGrid, 0, "1", "");
        type(screen, R.id.edSystolic, "120");
        type(screen, R.id.edDiastolic, "80");
        click(screen.findViewById(R.id.btnSaveData));

        // Saving returns to the calendar for the recorded day. Because that day is yesterday, the
        // day stored in spm for today's routine is left alone.
        Intent calendarIntent = next();
        assertEquals(CalendarScreen.class.getName(), calendarIntent.getComponent().getClassName());
        assertEquals(date, calendarIntent.getStringExtra("date"));
        assertFalse(date.equals(spm.getString("date")));
        CalendarScreen calendar = start(CalendarScreen.class, calendarIntent);
        // Each detail field lists one entry per line with a trailing newline; weight shows kg by
        // default, and blood pressure shows as systolic/diastolic.
        assertEquals("Happy\nAnxious\n", text(calendar, R.id.txtMoodDetails));
        assertEquals("Backache\nNausea\n", text(calendar, R.id.txtSymptomsDetails));
        assertEquals("8 hours\n30 minutes\n", text(calendar, R.id.txtSleepDetails));
        assertEquals("62 kg", text(calendar, R.id.txtWeightDetails));
        assertEquals("6 servings Water\n2 servings Fruits\n", text(calendar, R.id.txtNutritionDetails));
        assertEquals("1 hours 15 minutes Walking\n", text(calendar, R.id.txtActivityDetails));
        assertEquals("1 Folic acid\n", text(calendar, R.id.txtMedicationDetails));
        assertEquals("120/80", text(calendar, R.id.txtBloodPressureDetails));
    }

    /**
     * Builds one stored row in the shape activity_logger takes; fields that do not apply are empty
     * strings or 0.
     */
    private static JSONObject activity(String name, String type, int value1, int value2, String unit, String detail) throws Exception {
        return new JSONObject().put("activity_name", name).put("type", type).put("value1", value1).put("end", "")
                .put("value2", value2).put("unit", unit).put("detail", detail);
    }

    @Test
    public void editingADayReplacesItsRecord() throws Exception {
        int userId = pregnantUser(70);
        String date = day(-2);
        // Four rows are stored: two moods, a weight of 70 in pounds, and an iron dose of 2.
        JSONArray day = new JSONArray().put(activity("str_mood", "", 0, 0, "", "happy")).put(activity("str_mood", "", 0, 0, "", "tired"))
                .put(activity("str_weight", "", 70, 0, "str_pound", "")).put(activity("str_medications", "", 2, 0, "", "iron"));
        post("activity_logger.php", "user_id=" + userId + "&date=" + date + "&user_activities=" + URLEncoder.encode(day.toString(), "UTF-8"));

        // Edit mode loads every stored row, not just the opened section: both moods, weight 70
        // with the unit spinner at pound (position 1), and dose 2.
        RecordData screen = open(date, "str_mood", "edit");
        assertEquals(2, ((GridView) screen.findViewById(R.id.selectedMoodsGrid)).getCount());
        assertEquals("70", text(screen, R.id.edWeight));
        assertEquals(1, ((Spinner) screen.findViewById(R.id.spWeightUnit)).getSelectedItemPosition());
        assertEquals(2, screen.selectedMedicines.get(0).getDose());

        // Removes happy from the selection and picks it again. The saved day then lists Tired
        // first and a single Happy after it, even though position 0 is tapped twice.
        pick(screen, R.id.selectedMoodsGrid, 0);
        pick(screen, R.id.moodsGrid, 0);
        pick(screen, R.id.moodsGrid, 0);
        type(screen, R.id.edWeight, "71");
        click(screen.findViewById(R.id.btnSaveData));
        CalendarScreen calendar = start(CalendarScreen.class, next());
        assertEquals("Tired\nHappy\n", text(calendar, R.id.txtMoodDetails));
        assertEquals("71 lb", text(calendar, R.id.txtWeightDetails));
        assertEquals("2 Iron\n", text(calendar, R.id.txtMedicationDetails));
        // Still four rows after saving, so an edit replaces the day's record rather than appending
        // to it.
        assertEquals(4, new JSONArray(post("activity_logger.php", "user_id=" + userId + "&date=" + date + "&operation=2")).length());

        // A reminder opens the day in add mode; saving one more value keeps the stored rows.
        screen = open(date, "str_blood_pressure", "add");
        type(screen, R.id.edSystolic, "121");
        type(screen, R.id.edDiastolic, "79");
        click(screen.findViewById(R.id.btnSaveData));
        // Add mode appends the new blood pressure row, bringing the count to 5.
        assertEquals(5, new JSONArray(post("activity_logger.php", "user_id=" + userId + "&date=" + date + "&operation=2")).length());
    }

    @Test
    public void recordingTodayClearsTheMatchingSuggestions() throws Exception {
        pregnantUser(70);
        RecordData screen = open(today(), "str_nutrition", "add");
        servings(screen, 0, "10");
        servings(screen, 1, "1");
        pickWithValues(screen, R.id.exercisesGrid, 1, "1", "0");
        pickWithValues(screen, R.id.medicinesGrid, 1, "1", "");
        type(screen, R.id.edSystolic, "110");
        type(screen, R.id.edDiastolic, "70");
        click(screen.findViewById(R.id.btnSaveData));
        // Saving today's record stores today's date, the data flag and water at 10 in spm, which
        // leaves only the doctor reminder in the routine tab.
        assertEquals(today(), spm.getString("date"));
        assertTrue(spm.getBoolean("data"));
        assertEquals(10, spm.getInt("water"));

        HomeScreen home = start(HomeScreen.class);
        Fragment routine = (Fragment) home.adapter.instantiateItem(home.viewPager, 1);
        ListView suggestions = routine.getView().findViewById(R.id.suggestionsList);
        assertEquals(1, suggestions.getCount());
        assertEquals(app.getString(R.string.str_doctor_reminder), ((Suggestion) suggestions.getItemAtPosition(0)).getText());

        // The next day the stored record is yesterday's: resumed, the tab lists the reminders again.
        spm.setString("date", day(-1));
        // onResume is called directly so the fragment reloads its list against the changed stored
        // date.
        routine.onResume();
        idle();
        assertTrue(((ListView) routine.getView().findViewById(R.id.suggestionsList)).getCount() > 1);
    }
}
