/*
 * Read-only article record: id, display name, link, and its topic both as text and as a numeric
 * id, all fixed in the constructor.
 */
package com.rz.pregnancy.tracker.models;

public class ArticleItem {
    private String name;
    private String link;
    private String topic;
    private int id;
    private int topicId;
    /**
     * Arguments come in the order id, name, link, topic, topicId; there are no setters.
     */
    public ArticleItem(int i, String n, String l, String t, int tId){
        id = i;
        name = n;
        link = l;
        topic = t;
        topicId = tId;
    }

    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getTopic() {
        return topic;
    }
    public int getTopicId() {return topicId;}
}
