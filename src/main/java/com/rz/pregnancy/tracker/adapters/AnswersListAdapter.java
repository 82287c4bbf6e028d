/*
 * Binds a list of CommunityAnswer objects to post_list_item rows. getView splits each stored
 * author name into two words and looks each word up through a DataManager to build the displayed
 * name. It colors the name by its first word, then fills in the answer text and date.
 */
package com.rz.pregnancy.tracker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rz.pregnancy.tracker.R;
import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.models.CommunityAnswer;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;

public class AnswersListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CommunityAnswer> answers;
    /**
     * Built once in the constructor and reused by every getView call for the two title lookups.
     */
    private DataManager dm;

    public AnswersListAdapter(Context context, ArrayList<CommunityAnswer> answers) {
        this.context = context;
        this.answers = answers;
        dm = new DataManager(this.context);
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public Object getItem(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it does not follow an answer if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        CommunityAnswer item = answers.get(position);
        View postItem;
        // A recycled row is reused as is, and every field below is overwritten, so no text from an
        // earlier row remains.
        if (view == null)
            postItem = inflater.inflate(R.layout.post_list_item, viewGroup, false);
        else
            postItem = view;
        TextView txtName = postItem.findViewById(R.id.txtAuthorName);
        // The user name is stored as "<color> <animal>"
        String name = item.getUserName();
        // Splits on runs of whitespace, so "Red  Fox" gives "Red" and "Fox"; a one-word name makes
        // the index 1 below throw ArrayIndexOutOfBoundsException.
        String adjective = name.split("\\s+")[0];
        String animal = name.split("\\s+")[1];
        // The first word is looked up in the "colors" table and the second in "animal_names", and
        // their titles are joined with one space.
        String str = dm.getAnimal("colors", adjective).getTitle() + " " + dm.getAnimal("animal_names", animal).getTitle();
        txtName.setText(str);
        // The raw first word, not its looked-up title, picks the color resource.
        txtName.setTextColor(context.getResources().getColor(Utils.getColorByName(adjective)));

        TextView txtQuestion = postItem.findViewById(R.id.txtQuestion);
        txtQuestion.setText(item.getAnswer());

        TextView txtDate = postItem.findViewById(R.id.txtDate);
        txtDate.setText(item.getDate());
        return postItem;
    }
}
