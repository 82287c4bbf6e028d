/*
 * Supplies a list widget with one note_list_item row per NoteItem, showing the item's icon
 * resource and title. The list passed in is kept as the same object, so count and rows follow
 * whatever the caller later puts in it.
 */
package com.rz.pregnancy.tracker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rz.pregnancy.tracker.R;
import com.rz.pregnancy.tracker.models.NoteItem;

import java.util.ArrayList;

/**
 * Shows each note or milestone entry with its icon and title in a note_list_item row.
 */
public class NotesListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NoteItem> notes;

    public NotesListAdapter(Context context, ArrayList<NoteItem> notes) {
        this.context = context;
        this.notes = notes;
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if entries before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteItem item = notes.get(position);
        // A recycled row is reused and a new one is inflated only when none is given; attachToRoot
        // is false because the list adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.note_list_item, parent, false);
        }
        // Icon and title are set on every call, because a recycled row still shows the previous
        // item's values.
        ImageView imgIcon = convertView.findViewById(R.id.imgIcon);
        imgIcon.setImageResource(item.getIcon());
        TextView txtTitle = convertView.findViewById(R.id.txtTitle);
        txtTitle.setText(item.getTitle());
        return convertView;
    }
}
