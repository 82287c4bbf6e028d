/*
 * Lists the articles of one topic and opens the chosen one. The heading string id and topic number
 * come from the intent extras when present, otherwise from the values saved in preferences at the
 * last onPause, so the list can be rebuilt when the screen is reached without extras. Articles are
 * fetched in onResume on every return; an empty list, no data or an error sends the user back to
 * ArticlesScreen, while a non-empty list is bound to the ListView with a handler that opens the
 * article link in ViewArticle.
 */
package com.rz.pregnancy.tracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.rz.pregnancy.tracker.adapters.ArticlesListAdapter;
import com.rz.pregnancy.tracker.helpers.ArticlesManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.models.ArticleItem;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;

public class ArticlesList extends AppCompatActivity {

    SharedPreferenceManager spm;

    ArrayList<ArticleItem> articles;

    ListView articlesList;
    ArticlesListAdapter ala;

    TextView txtHeading;
    /**
     * heading is a string resource id and topic the number ArticlesScreen assigns, 1 to 7.
     */
    int heading, topic;

    AdView adView;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles_list);

        spm = new SharedPreferenceManager(ArticlesList.this);

        Bundle b = getIntent().getExtras();
        // Without extras the last pair written in onPause is reused.
        if(b != null) {
            heading = b.getInt("heading");
            topic = b.getInt("topic");
        } else {
            heading = spm.getInt(Constants.headingKey);
            topic = spm.getInt(Constants.topicKey);
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        txtHeading = findViewById(R.id.txtHeading);
        // heading is a resource id, so the int overload of setText looks up the string.
        txtHeading.setText(heading);

        articlesList = findViewById(R.id.articlesList);

        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause so a later launch without extras shows the same topic.
        spm.setInt(Constants.headingKey, heading);
        spm.setInt(Constants.topicKey, topic);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the screen returns to
        // the foreground, for example after an article is closed.
        getArticlesData();
    }

    @Override
    public void onBackPressed() {
        Utils.switchActivity(ArticlesList.this, ArticlesScreen.class);
    }

    public void getArticlesData() {
        if(Utils.checkInternetConnection(this)) {
            ArticlesManager.getAllArticles(ArticlesList.this, topic, new ArticlesManager.OnArticlesReceivedListener() {
                @Override
                public void onArticlesReceived(ArrayList<ArticleItem> response) {
                    // An empty response is handled like no data, but without the toast.
                    if(response.size() > 0) {
                        articles = response;
                        setListAdapter();
                    } else {
                        Utils.switchActivity(ArticlesList.this, ArticlesScreen.class);
                    }
                }

                @Override
                public void onNoData() {
                    Utils.makeToast(ArticlesList.this, R.string.str_no_data);
                    Utils.switchActivity(ArticlesList.this, ArticlesScreen.class);
                }

                @Override
                public void onError() {
                    Utils.switchActivity(ArticlesList.this, ArticlesScreen.class);
                }
            });
        } else {
            // Without a connection the screen stays open with an empty list until the next resume
            // tries again.
            Utils.makeToast(ArticlesList.this, R.string.str_plz_check);
        }
    }

    public void setListAdapter() {
        // A new adapter is built on every successful fetch, replacing the previous one.
        ala = new ArticlesListAdapter(ArticlesList.this, articles);
        articlesList.setAdapter(ala);
        articlesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes articles, the list the adapter was built from; that field only
                // ever holds a non-empty response.
                ArticleItem item = articles.get(position);
                if(Utils.checkInternetConnection(ArticlesList.this)) {
                    Intent intent = new Intent(ArticlesList.this, ViewArticle.class);
                    // Only the article's link is passed, under the "article" key.
                    intent.putExtra("article", item.getLink());
                    startActivity(intent);
                } else {
                    Utils.makeToast(ArticlesList.this, R.string.str_plz_check);
                }
            }
        });
    }
}
