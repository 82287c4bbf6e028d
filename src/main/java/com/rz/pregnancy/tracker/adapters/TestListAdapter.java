/*
 * Shows the available tests as a checklist and keeps track of which are ticked. Ticks at
 * construction come from selectedTests, matched by name ignoring case. Later changes come from the
 * shared checkbox listener, and getCheckedItems reads the state back. State is keyed by position,
 * so it holds only while testItems keeps its order.
 */
package com.rz.pregnancy.tracker.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rz.pregnancy.tracker.R;
import com.rz.pregnancy.tracker.models.DataObject;
import com.rz.pregnancy.tracker.models.UserTest;

import java.util.ArrayList;

public class TestListAdapter extends BaseAdapter {

    private ArrayList<DataObject> testItems;
    private ArrayList<UserTest> selectedTests;
    private Context context;
    /**
     * Maps list position to checked state; positions never stored read as false.
     */
    private SparseBooleanArray sparseBooleanArray;

    public TestListAdapter(Context context, ArrayList<DataObject> testItems, ArrayList<UserTest> selectedTests) {
        this.context = context;
        this.testItems = testItems;
        this.selectedTests = selectedTests;
        sparseBooleanArray = new SparseBooleanArray();
        initializeItems();
    }

    @Override
    public int getCount() {
        return testItems.size();
    }

    @Override
    public Object getItem(int position) {
        return testItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DataObject item = testItems.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.test_list_item, parent, false);
        }
        CheckBox checkBox = convertView.findViewById(R.id.cbChecked);
        // The tag is set before setChecked because a recycled checkbox still carries the listener.
        // setChecked may fire that listener, which writes under the current tag; with the new
        // position already tagged, it stores the same value just read.
        checkBox.setTag(position);
        checkBox.setChecked(sparseBooleanArray.get(position));
        checkBox.setOnCheckedChangeListener(listener);
        TextView txtName = convertView.findViewById(R.id.txtTestName);
        txtName.setText(item.getTitle());
        return convertView;

    }

    private void initializeItems() {
        for (int i = 0; i < testItems.size(); i++) {
            if (isSelected(testItems.get(i)))
                sparseBooleanArray.put(i, true);
        }

    }

    /**
     * Compares against getName, not the title shown in the row, ignoring case; true if any
     * selected test matches. selectedTests must not be null.
     */
    private boolean isSelected(DataObject dataObject) {
        boolean selected = false;
        for (int i = 0; i < selectedTests.size(); i++) {
            if (selectedTests.get(i).getTestName().equalsIgnoreCase(dataObject.getName())) {
                selected = true;
            }
        }
        return selected;
    }

    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            sparseBooleanArray.put((Integer) compoundButton.getTag(), b);
        }
    };

    /**
     * Returns ticked items in list order; empty when nothing is ticked.
     */
    public ArrayList<DataObject> getCheckedItems() {
        ArrayList<DataObject> items = new ArrayList<>();
        DataObject test;
        for (int i = 0; i < testItems.size(); i++) {
            if (sparseBooleanArray.get(i)) {
                test = testItems.get(i);
                items.add(test);
            }
        }
        return items;
    }
}
