/*
 * Shows MedicineItem entries in grid_item cells with a blue background and white text. In "grid"
 * mode only the title is shown; in any other mode a positive dose is added after it along with a
 * tablet label.
 */
package com.rz.pregnancy.tracker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rz.pregnancy.tracker.R;
import com.rz.pregnancy.tracker.models.MedicineItem;

import java.util.ArrayList;

public class MedicinesAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MedicineItem> medicines;
    /**
     * Matched against "grid" ignoring case; any other string gives the detailed text, and null
     * would throw.
     */
    private String type;

    public MedicinesAdapter(Context c, ArrayList<MedicineItem> objects, String type) {
        context = c;
        medicines = objects;
        this.type = type;
    }

    @Override
    public int getCount() {
        return medicines.size();
    }

    @Override
    public Object getItem(int position) {
        return medicines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        MedicineItem item = medicines.get(position);
        View listItem;
        if (convertView == null)
            listItem = inflater.inflate(R.layout.grid_item, parent, false);
        else
            listItem = convertView;
        TextView txtName = listItem.findViewById(R.id.txtName);
        // Grid mode skips the dose so cells stay short.
        if (type.equalsIgnoreCase("grid")) {
            txtName.setText(item.getMedicineTitle());
        } else {
            StringBuilder str = new StringBuilder();
            str.append(item.getMedicineTitle());
            // A dose of zero or less is left out: dose 2 gives "Title 2 <tablet>", dose 0 gives
            // just "Title".
            if (item.getDose() > 0) {
                str.append(" ").append(item.getDose()).append(" ").append(context.getString(R.string.str_tablet));
            }
            txtName.setText(str.toString());
        }
        // Background and text colors are reapplied on each bind so recycled cells keep the
        // medicine colors.
        txtName.setBackgroundColor(context.getResources().getColor(R.color.colorBlue));
        txtName.setTextColor(context.getResources().getColor(R.color.colorWhite));
        return listItem;
    }
}
