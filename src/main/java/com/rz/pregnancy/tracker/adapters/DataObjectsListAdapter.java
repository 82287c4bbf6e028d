/*
 * Adapts a list of DataObject items to spinner_item rows that show each object's title. The same
 * getView serves both the closed spinner and its drop-down, because BaseAdapter's getDropDownView
 * calls getView.
 */
package com.rz.pregnancy.tracker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rz.pregnancy.tracker.R;
import com.rz.pregnancy.tracker.models.DataObject;

import java.util.ArrayList;

public class DataObjectsListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DataObject> dataObjects;

    public DataObjectsListAdapter(Context c, ArrayList<DataObject> objects) {
        context = c;
        dataObjects = objects;
    }

    @Override
    public int getCount() {
        return dataObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return dataObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids say nothing about the underlying object.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        DataObject item = dataObjects.get(position);
        View listItem;
        // A null convertView means no recycled row is available, so a new row is inflated without
        // attaching it to the parent.
        if (convertView == null)
            listItem = inflater.inflate(R.layout.spinner_item, parent, false);
        else
            listItem = convertView;
        TextView txtName = listItem.findViewById(R.id.txtName);
        // The title is shown, not the name, which callers elsewhere use for matching.
        txtName.setText(item.getTitle());
        return listItem;
    }
}
