package com.rz.pregnancy.tracker.helpers;

import android.content.Context;

import com.rz.pregnancy.tracker.interfaces.HTTPRequestListener;
import com.rz.pregnancy.tracker.models.ArticleItem;
import com.rz.pregnancy.tracker.utils.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A wrapper for the HTTP requests to get article information
 */
public abstract class ArticlesManager {

    /**
     * Get the articles information from the server
     */
    public interface OnArticlesReceivedListener {
        // Article information is successfully received. This provides an array of Article objects
        public void onArticlesReceived(ArrayList<ArticleItem> articles);

        // No articles information exist on the server
        public void onNoData();

        // Some other error has occurred
        public void onError();
    }

    private static final String PAGE_NAME = "article_manager.php";

    /**
     * Get all articles related to a specific topic
     * @param c
     * @param topic_id
     * @param callback
     */
    public static void getAllArticles(Context c, int topic_id, final OnArticlesReceivedListener callback){
        final ArrayList<ArticleItem> articles = new ArrayList<ArticleItem>();

        String url = "https://api.example/pregnancy/" + PAGE_NAME;

        String params = "topic=" + topic_id;

        (new HTTPHelperTask(c, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String result) {
                if (!result.equalsIgnoreCase(Constants.REQUEST_FAILED)) {
                    try {
                        JSONArray arr = new JSONArray(result);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject article = arr.getJSONObject(i);
                            int id = article.getInt("article_id");
                            String title = article.getString("article_title");
                            String link = article.getString("article_link");
                            String topic = article.getString("topic");
                            int topic_id = article.getInt("topic_id");

                            ArticleItem a = new ArticleItem(id, title, link, topic, topic_id);
                            articles.add(a);
                        }
                        callback.onArticlesReceived(articles);
                    } catch (Exception e) {
                        callback.onError();
                        e.printStackTrace();
                    }
                }   else {
                    callback.onNoData();
                }
            }

            @Override
            public void onRequestFailed() {
                callback.onError();
            }
        })).execute(url, params);
    }
}
