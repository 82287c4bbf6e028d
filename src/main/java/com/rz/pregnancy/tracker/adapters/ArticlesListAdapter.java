/*
 * Shows a list of ArticleItem objects as article_list_item rows, each displaying only the article
 * name. Rows are inflated once and then recycled by the list view.
 */
package com.rz.pregnancy.tracker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rz.pregnancy.tracker.R;
import com.rz.pregnancy.tracker.models.ArticleItem;

import java.util.ArrayList;

public class ArticlesListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ArticleItem> articles;

    public ArticlesListAdapter(Context context, ArrayList<ArticleItem> articles) {
        this.context = context;
        this.articles = articles;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay valid only while the list order does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ArticleItem item = articles.get(position);
        View articleItem;
        // Inflating with attachToRoot false lets the list view add the row itself while the
        // parent's layout params still apply.
        if (convertView == null)
            articleItem = inflater.inflate(R.layout.article_list_item, parent, false);
        else
            articleItem = convertView;
        TextView txtName = articleItem.findViewById(R.id.txtArticleName);
        // Only the name is bound; other ArticleItem fields are read elsewhere, for example from
        // getItem.
        txtName.setText(item.getName());
        return articleItem;
    }
}
