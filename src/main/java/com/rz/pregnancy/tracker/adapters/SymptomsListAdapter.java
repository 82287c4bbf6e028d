/*
 * Shows one list that mixes symptom rows and section headings. A Symptom element gets the item
 * layout with its title, and any other element is shown as a heading string.
 */
package com.rz.pregnancy.tracker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rz.pregnancy.tracker.R;
import com.rz.pregnancy.tracker.models.Symptom;

import java.util.ArrayList;

public class SymptomsListAdapter extends BaseAdapter {

    /**
     * Elements must be Symptom or String; anything else throws ClassCastException in getView.
     */
    private ArrayList<Object> symptoms;
    private Context context;

    public SymptomsListAdapter(Context context, ArrayList<Object> symptoms) {
        this.context = context;
        this.symptoms = symptoms;
    }

    @Override
    public int getCount() {
        return symptoms.size();
    }

    @Override
    public Object getItem(int i) {
        return symptoms.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        Object object=symptoms.get(i);
        // A fresh view is inflated every time instead of reusing convertView, so a recycled
        // heading is never bound as a symptom row, or the reverse.
        View v;
        if(object instanceof Symptom){
            v= LayoutInflater.from(context).inflate(R.layout.symptom_list_item, parent, false);
            TextView txtName = v.findViewById(R.id.txtName);
            txtName.setText(((Symptom) object).getSymptomTitle());
        }else{
             v= LayoutInflater.from(context).inflate(R.layout.symptom_list_heading, parent, false);
            TextView txtName = v.findViewById(R.id.txtHeading);
            txtName.setText((String) object);
        }
        return v;
    }
}
