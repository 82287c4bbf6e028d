/*
 * Binds each Suggestion to a row, with its text in a label and its action as the button caption,
 * reusing the row view when one is passed in.
 */
package com.rz.pregnancy.tracker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rz.pregnancy.tracker.R;
import com.rz.pregnancy.tracker.models.Suggestion;

import java.util.ArrayList;

public class SuggestionsListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Suggestion> suggestions;

    public SuggestionsListAdapter(Context context, ArrayList<Suggestion> suggestions) {
        this.context = context;
        this.suggestions = suggestions;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Object getItem(int i) {
        return suggestions.get(i);
    }

    /**
     * Ids are positions, so an item's id changes if the list is reordered.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        Suggestion suggestion = suggestions.get(i);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.suggestion_list_item, parent, false);
        }
        TextView textViewName = convertView.findViewById(R.id.txtSuggestion);
        // Both views are looked up on every call, so suggestion_list_item must contain both ids.
        Button actionButton = convertView.findViewById(R.id.btnFollowSuggestion);
        textViewName.setText(suggestion.getText());
        actionButton.setText(suggestion.getAction());
        return convertView;
    }
}
