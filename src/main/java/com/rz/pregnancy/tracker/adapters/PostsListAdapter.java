/*
 * Shows CommunityPost entries in post_list_item rows with the author name, question, date and
 * answer count. The author name is two words, each resolved to a title through DataManager, and
 * the first word also picks the text color. A post with an empty name or a non-positive user id is
 * removed from the caller's list while it is being drawn, and the adapter then notifies the list
 * view.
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
import com.rz.pregnancy.tracker.models.CommunityPost;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;

public class PostsListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CommunityPost> posts;
    /**
     * Created once and reused for the color and animal lookups in every getView call.
     */
    private DataManager dm;

    public PostsListAdapter(Context context, ArrayList<CommunityPost> posts) {
        this.context = context;
        this.posts = posts;
        dm = new DataManager(this.context);
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the other adapters, the id is the post's own id, so click handlers get the post
        // id directly.
        return posts.get(position).getPostId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        CommunityPost item = posts.get(position);
        View postItem;
        if (view == null)
            postItem = inflater.inflate(R.layout.post_list_item, viewGroup, false);
        else
            postItem = view;
        TextView txtName = postItem.findViewById(R.id.txtAuthorName);
        String name = item.getUserName();
        int id = item.getUserId();
        // Both checks must pass to fill the row: a name "Red Fox" with user id 5 is shown, while
        // an empty name or id 0 sends the post to the removal branch.
        if (name.length() > 0 && id > 0) {
            // Splitting on whitespace assumes at least two words; a single word throws at the
            // index 1 access below.
            String adjective = name.split("\\s+")[0];
            String animal = name.split("\\s+")[1];
            // The color word and the animal word are looked up in separate tables and their titles
            // are joined with a space.
            String str = dm.getAnimal("colors", adjective).getTitle() + " " + dm.getAnimal("animal_names", animal).getTitle();
            txtName.setText(str);
            // The untranslated first word selects the color through Utils.getColorByName.
            txtName.setTextColor(context.getResources().getColor(Utils.getColorByName(adjective)));

            TextView txtQuestion = postItem.findViewById(R.id.txtQuestion);
            txtQuestion.setText(item.getQuestion());

            TextView txtDate = postItem.findViewById(R.id.txtDate);
            txtDate.setText(item.getDate());

            TextView txtAnswers = postItem.findViewById(R.id.txtNumAnswers);
            ArrayList<CommunityAnswer> answers = item.getAnswers();
            // The count is set only when answers exist and the list is not empty; a null list is
            // treated the same as an empty one.
            if (answers != null && answers.size() > 0) {
                // For example, 3 answers give "3 <answers>", using the str_answers resource.
                String info = String.valueOf(answers.size()).concat(" ").concat(context.getString(R.string.str_answers));
                txtAnswers.setText(info);
            }
        } else {
            // Posts without a valid author are dropped from the list
            posts.remove(position);
            // The adapter holds the caller's list, so the removal changes that list as well;
            // notifying makes the list view re-read the count and rows after the shift.
            notifyDataSetChanged();
        }
        return postItem;
    }
}
