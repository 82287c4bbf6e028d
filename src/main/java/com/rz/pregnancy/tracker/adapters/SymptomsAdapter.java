/*
 * Binds SymptomItem titles to teal cells with white text, reusing convertView when given. type
 * chooses how titles are shown: in "grid" mode, in any letter case, long titles are shortened.
 */
package com.rz.pregnancy.tracker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rz.pregnancy.tracker.R;
import com.rz.pregnancy.tracker.models.SymptomItem;

import java.util.ArrayList;

public class SymptomsAdapter extends BaseAdapter {

    private ArrayList<SymptomItem> symptoms;
    private Context context;
    /**
     * Must not be null, since getView calls equalsIgnoreCase on it; any value other than "grid"
     * shows titles in full.
     */
    private String type;

    public SymptomsAdapter(Context context, ArrayList<SymptomItem> symptomItems,String type) {
        this.context = context;
        this.symptoms = symptomItems;
        this.type=type;
    }

    @Override
    public int getCount() {
        return symptoms.size();
    }

    @Override
    public Object getItem(int position) {
        return symptoms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SymptomItem item = symptoms.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        }
        TextView textViewName = convertView.findViewById(R.id.txtName);
        textViewName.setBackgroundColor(context.getResources().getColor(R.color.colorTeal));

        String label=item.getSymptomTitle();
        // Titles over eight characters keep their first eight plus "...". For example, "Backaches"
        // becomes "Backache...", while an eight-character title is shown unchanged.
        if(type.equalsIgnoreCase("grid")){
            if(label.length()>8){
                label=label.substring(0,8)+"...";
            }
        }
        textViewName.setText(label);
        textViewName.setTextColor(context.getResources().getColor(R.color.colorWhite));
        return convertView;

    }
}
