/*
 * Shows the note or milestone kinds for one day and opens AddNote in add mode for the kind tapped.
 * DataManager supplies the kinds for the note_type extra, and the type and date are passed on
 * unchanged.
 */
package com.rz.pregnancy.tracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.rz.pregnancy.tracker.adapters.NotesListAdapter;
import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.models.NoteItem;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;

/**
 * Lists the kinds of note (note_type "notes") or milestone (note_type "milestones") that can be
 * written for note_date. A tap opens AddNote on that kind. Back goes to CalendarScreen.
 */
public class NotesList extends AppCompatActivity {

    Toolbar toolbar;
    TextView txtHeading;
    ListView notesList;
    AdView adView;

    DataManager dm;
    ArrayList<NoteItem> notes;
    String noteType, noteDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_list);

        dm = new DataManager(this);
        // Both extras are handed to AddNote as received, and noteType also decides which kinds are
        // loaded.
        noteType = getIntent().getStringExtra("note_type");
        noteDate = getIntent().getStringExtra("note_date");
        // Rows follow the order of this list, so a tapped position indexes straight into notes.
        notes = dm.getAllNoteObjects(noteType);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        txtHeading = findViewById(R.id.txtHeading);
        // Only "notes" (case ignored) gives the notes heading; any other note_type shows the
        // milestones heading.
        txtHeading.setText(noteType.equalsIgnoreCase("notes") ? R.string.str_notes : R.string.str_milestones);

        notesList = findViewById(R.id.notesList);
        notesList.setAdapter(new NotesListAdapter(this, notes));
        notesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NotesList.this, AddNote.class);
                intent.putExtra("note_type", noteType);
                intent.putExtra("note_date", noteDate);
                // The tapped kind's name, not its title, is passed as note_title, and edit_mode
                // "add" marks the note as new.
                intent.putExtra("note_title", notes.get(position).getName());
                intent.putExtra("edit_mode", "add");
                Utils.switchActivity(NotesList.this, intent);
            }
        });

        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);
    }

    @Override
    public void onBackPressed() {
        // Back opens CalendarScreen instead of simply closing this screen.
        Utils.switchActivity(this, CalendarScreen.class);
    }
}
