/*
 * Shows SleepItem values as text cells, each giving a duration in hours and minutes on a purple
 * background with white text, reusing convertView when one is passed in.
 */
package com.rz.pregnancy.tracker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rz.pregnancy.tracker.R;
import com.rz.pregnancy.tracker.models.SleepItem;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class SleepListAdapter extends BaseAdapter {

    private ArrayList<SleepItem> items;
    private Context context;

    public SleepListAdapter(Context context, ArrayList<SleepItem> sleepItems) {
        this.context = context;
        this.items = sleepItems;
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

        SleepItem item = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        }
        TextView textViewName = convertView.findViewById(R.id.txtName);
        // Each part appears only when it is above zero. Two hours and zero minutes gives "2", a
        // space, the hours string and a trailing space. Zero hours and zero minutes leaves the
        // cell empty.
        StringBuilder label = new StringBuilder();
        if (item.getHours() > 0) {
            label.append(item.getHours());
            label.append(" ");
            label.append(context.getString(R.string.str_hours));
            label.append(" ");
        }
        if (item.getMinutes() > 0) {
            label.append(item.getMinutes());
            label.append(" ");
            label.append(context.getString(R.string.str_minutes));
        }

        textViewName.setText(label.toString());
        textViewName.setBackgroundColor(context.getResources().getColor(R.color.colorPurple));
        textViewName.setTextColor(context.getResources().getColor(R.color.colorWhite));
        return convertView;

    }
}
