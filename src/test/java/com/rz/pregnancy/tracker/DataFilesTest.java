/*
 * Reads the bundled data through DataManager the way the app does, and checks the entries that
 * other features depend on. These are forty weeks with names, images and suggestions, and a
 * BABY_NAME placeholder that the screens replace with the baby's name. It also checks symptoms for
 * every symptom type, an icon for every note and milestone, at least three reminder types, and the
 * award order gold, silver, bronze.
 */
package com.rz.pregnancy.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.models.DataObject;
import com.rz.pregnancy.tracker.models.NoteItem;
import com.rz.pregnancy.tracker.models.PregnancyWeek;

import org.junit.Test;

/** The shipped data carries what the jobs rest on, read as the app reads it. */
public class DataFilesTest extends AppTest {

    @Test
    public void shippedDataHoldsWhatTheJobsRead() {
        DataManager dm = new DataManager(app);

        PregnancyWeek first = dm.getWeekData(1);
        PregnancyWeek last = dm.getWeekData(40);
        assertEquals("Week 40", last.getWeekName());
        assertEquals(R.mipmap.baby, last.getBabySizeImage());
        assertTrue(first.getBabyState().contains("BABY_NAME"));
        assertFalse(last.getWeekSuggestions().isEmpty());

        // Each symptom type's name is used as its category key, so an empty category would leave
        // that type with nothing to pick; the message names the failing type.
        for (DataObject type : dm.getAllDataObjects("symptom_types")) {
            assertFalse(type.getName(), dm.getCategorySymptoms(type.getName()).isEmpty());
        }
        for (String kind : new String[]{"notes", "milestones"}) {
            for (NoteItem note : dm.getAllNoteObjects(kind)) {
                // An icon of 0 is not a resource id, so every note and milestone must carry a real
                // one; the message names the item.
                assertNotEquals(note.getName(), 0, note.getIcon());
            }
        }
        assertTrue(dm.getAllDataObjects("reminder_types").size() >= 3);
        assertEquals("gold", dm.getAllDataObjects("award_types").get(0).getName());
        assertEquals("silver", dm.getAllDataObjects("award_types").get(1).getName());
        assertEquals("bronze", dm.getAllDataObjects("award_types").get(2).getName());
    }
}
