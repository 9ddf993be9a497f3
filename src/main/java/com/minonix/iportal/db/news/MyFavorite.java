/*
 * A favourite article, read once from the portal's JSON object and read-only after that. The
 * constructor copies seven keys, and only getters follow.
 */
package com.minonix.iportal.db.news;

import org.json.JSONObject;

/** A favourite article of the signed-in user, as the portal lists it. */
public class MyFavorite {

    private long id;
    private long articleId;
    private long siteId;
    private String articleUrl;
    private String articleTitle;
    private String from;
    private long favTime;

    /**
     * The opt calls do not throw on a missing key. A missing number becomes 0 and a missing string
     * becomes an empty string, so a partial answer still builds an object.
     */
    public MyFavorite(JSONObject o) {
        id = o.optLong("id");
        articleId = o.optLong("articleId");
        siteId = o.optLong("siteId");
        articleUrl = o.optString("articleUrl");
        articleTitle = o.optString("articleTitle");
        from = o.optString("from");
        favTime = o.optLong("favTime");
    }

    public long getId() {
        return id;
    }

    public long getArticleId() {
        return articleId;
    }

    public long getSiteId() {
        return siteId;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getFrom() {
        return from;
    }

    public long getFavTime() {
        return favTime;
    }
}
