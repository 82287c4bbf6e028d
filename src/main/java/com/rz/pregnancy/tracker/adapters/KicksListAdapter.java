/*
 * Lists recorded BabyActivity entries in kick_list_item rows. Each row shows a summary sentence
 * built from the count, type and duration, plus the date.
 */
package com.rz.pregnancy.tracker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rz.pregnancy.tracker.R;
import com.rz.pregnancy.tracker.models.BabyActivity;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;

public class KicksListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BabyActivity> babyActivities;

    public KicksListAdapter(Context context, ArrayList<BabyActivity> objects) {
        this.context = context;
        babyActivities = objects;
    }

    @Override
    public int getCount() {
        return babyActivities.size();
    }

    @Override
    public Object getItem(int position) {
        return babyActivities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not ids of stored records.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        BabyActivity item = babyActivities.get(position);
        View kickItem;
        // A recycled row is reused; both text fields are always overwritten, so no stale values
        // remain.
        if (convertView == null)
            kickItem = inflater.inflate(R.layout.kick_list_item, parent, false);
        else
            kickItem = convertView;
        TextView txtName = kickItem.findViewById(R.id.txtNumKicks);
        // The count, type, str_in and the duration text are joined by spaces. For example, number
        // 10 with type "kicks" gives "10 kicks <in> <text>", where the text is
        // Utils.convertSecondsToText applied to getDuration.
        txtName.setText(item.getNumber() + " " + item.getType() + " " + context.getString(R.string.str_in) + " " + Utils.convertSecondsToText(context, item.getDuration()));

        TextView txtDate = kickItem.findViewById(R.id.txtDate);
        txtDate.setText(item.getDate());
        return kickItem;
    }
}
