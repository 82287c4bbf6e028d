/*
 * Shows AwardItem rows with a medal image and a hint naming the target needed for the next tier
 * up. Each getView call loads the "award_types" objects from DataManager and compares the item's
 * type name with entries 0, 1 and 2 in turn, ignoring case. Gold shows no hint, silver points to
 * gold, bronze points to silver, and any other type points to bronze with a generic icon.
 */
package com.rz.pregnancy.tracker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rz.pregnancy.tracker.R;
import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.models.AwardItem;
import com.rz.pregnancy.tracker.models.DataObject;

import java.util.ArrayList;

public class AwardsListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AwardItem> awards;
    /**
     * Shared by every getView call; a new award_types list is fetched for each row.
     */
    private DataManager dm;

    public AwardsListAdapter(Context context, ArrayList<AwardItem> awards) {
        this.context = context;
        dm = new DataManager(this.context);
        this.awards = awards;
    }

    @Override
    public int getCount() {
        return awards.size();
    }

    @Override
    public Object getItem(int position) {
        return awards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        AwardItem item = awards.get(position);
        // Award types ordered gold, silver, bronze
        ArrayList<DataObject> awardTypes = dm.getAllDataObjects("award_types");
        View awardItem;
        if (convertView == null)
            awardItem = inflater.inflate(R.layout.award_list_item, parent, false);
        else
            awardItem = convertView;
        ImageView imgAward = awardItem.findViewById(R.id.imgAward);
        TextView txtAward = awardItem.findViewById(R.id.txtAwardName);
        txtAward.setText(item.getAwardTitle());
        TextView txtMessage = awardItem.findViewById(R.id.txtAwardTarget);
        // Types are matched by name, ignoring case. A gold award clears the message text.
        if (item.getAwardType().equalsIgnoreCase(awardTypes.get(0).getName())) {
            imgAward.setImageResource(R.mipmap.gold_medal);
            // The text is cleared explicitly because a recycled row may still hold a hint from a
            // lower-tier award.
            txtMessage.setText("");
        } else if (item.getAwardType().equalsIgnoreCase(awardTypes.get(1).getName())) {
            imgAward.setImageResource(R.mipmap.silver_medal);
            // Built as str_you_need, gold target, unit, str_to_achieve, gold title and str_award,
            // joined by single spaces; for example, goldTarget 10 gives "<you need> 10 <unit> <to
            // achieve> <gold title> <award>".
            String message = context.getString(R.string.str_you_need) + " "
                    + item.getGoldTarget() + " "
                    + item.getUnit() + " "
                    + context.getString(R.string.str_to_achieve) + " "
                    + awardTypes.get(0).getTitle() + " "
                    + context.getString(R.string.str_award);
            txtMessage.setText(message);
        } else if (item.getAwardType().equalsIgnoreCase(awardTypes.get(2).getName())) {
            imgAward.setImageResource(R.mipmap.bronze_medal);
            // Same pattern as the silver case, but it uses the silver target and the title of
            // entry 1.
            String message = context.getString(R.string.str_you_need) + " "
                    + item.getSilverTarget() + " "
                    + item.getUnit() + " "
                    + context.getString(R.string.str_to_achieve) + " "
                    + awardTypes.get(1).getTitle() + " "
                    + context.getString(R.string.str_award);
            txtMessage.setText(message);
        } else {
            // This branch catches any type that matches none of the three names, including an
            // empty string.
            imgAward.setImageResource(R.mipmap.ic_awards);
            // The bronze target and the title of entry 2 name the first tier still to be reached.
            String message = context.getString(R.string.str_you_need) + " "
                    + item.getBronzeTarget() + " "
                    + item.getUnit() + " "
                    + context.getString(R.string.str_to_achieve) + " "
                    + awardTypes.get(2).getTitle() + " "
                    + context.getString(R.string.str_award);
            txtMessage.setText(message);
        }
        return awardItem;
    }
}
