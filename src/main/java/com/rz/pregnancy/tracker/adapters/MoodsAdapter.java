/*
 * Shows MoodItem entries in grid_item cells. Each cell shows the mood title in white on a
 * background picked by the item's numeric type.
 */
package com.rz.pregnancy.tracker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rz.pregnancy.tracker.R;
import com.rz.pregnancy.tracker.models.MoodItem;

import java.util.ArrayList;

public class MoodsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MoodItem> moods;

    public MoodsAdapter(Context c, ArrayList<MoodItem> objects) {
        context = c;
        moods = objects;
    }

    @Override
    public int getCount() {
        return moods.size();
    }

    @Override
    public Object getItem(int position) {
        return moods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        MoodItem item = moods.get(position);
        View listItem;
        if (convertView == null)
            listItem = inflater.inflate(R.layout.grid_item, parent, false);
        else
            listItem = convertView;
        TextView txtName = listItem.findViewById(R.id.txtName);
        txtName.setText(item.getMoodTitle());
        // White text is set on every bind; the background set below provides the contrast.
        txtName.setTextColor(context.getResources().getColor(R.color.colorWhite));
        // Type 1 is green, type 2 is orange, and every other value, including 0 or negative
        // numbers, is red.
        if (item.getType() == 1)
            txtName.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));
        else if (item.getType() == 2)
            txtName.setBackgroundColor(context.getResources().getColor(R.color.colorOrange));
        else
            txtName.setBackgroundColor(context.getResources().getColor(R.color.colorRed));
        return listItem;
    }
}
