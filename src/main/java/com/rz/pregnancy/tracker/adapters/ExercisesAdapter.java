/*
 * Shows ExerciseItem entries in grid_item cells. In "grid" mode each cell shows only the title; in
 * any other mode it adds the nonzero hours and minutes. Every cell gets the accent background and
 * white text.
 */
package com.rz.pregnancy.tracker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rz.pregnancy.tracker.R;
import com.rz.pregnancy.tracker.models.ExerciseItem;

import java.util.ArrayList;

public class ExercisesAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ExerciseItem> items;
    /**
     * Compared with "grid" ignoring case; any other value, including an empty string, selects the
     * detailed text. A null value would throw in getView.
     */
    private String type;

    public ExercisesAdapter(Context c, ArrayList<ExerciseItem> items, String type) {
        context = c;
        this.items = items;
        this.type = type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ExerciseItem item = items.get(position);
        View listItem;
        if (convertView == null)
            listItem = inflater.inflate(R.layout.grid_item, parent, false);
        else
            listItem = convertView;
        TextView txtName = listItem.findViewById(R.id.txtName);
        // Grid cells show only the title, so the duration is shown only in list mode.
        if (type.equalsIgnoreCase("grid")) {
            txtName.setText(item.getExerciseTitle());
        } else {
            StringBuilder str = new StringBuilder();
            str.append(item.getExerciseTitle());
            // Zero parts are left out: 1 hour 30 minutes gives "Title 1 <hours> 30 <minutes>", 0
            // hours 45 minutes gives "Title 45 <minutes>", and both zero gives just the title.
            if (item.getHours() > 0) {
                str.append(" ").append(item.getHours()).append(" ").append(context.getString(R.string.str_hours));
            }
            if (item.getMinutes() > 0) {
                str.append(" ").append(item.getMinutes()).append(" ").append(context.getString(R.string.str_minutes));
            }
            txtName.setText(str.toString());
        }
        // Colors are set on every bind rather than only in the layout, so recycled cells always
        // look the same.
        txtName.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        txtName.setTextColor(context.getResources().getColor(R.color.colorWhite));
        return listItem;
    }
}
