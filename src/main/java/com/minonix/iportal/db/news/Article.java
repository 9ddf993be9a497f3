/*
 * An article as a search answers it: a Serializable holder with no table of its own, so it can be
 * passed along whole. Setters fill its fields. siteId, iconUrlList and commentCount have only
 * getters, and rowId has only a setter.
 */
package com.minonix.iportal.db.news;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An article as a search answers it. */
public class Article implements Serializable {

    private long id;
    private long siteId;
    private String articleUrl;
    private String from;
    /** The icons' addresses as a JSON array text; iconUrlList holds them one by one. */
    private String iconUrls;
    /**
     * Starts as an empty list rather than null and has no setter. Callers add to the list that
     * getIconUrlList returns, and setIconUrls does not refill it.
     */
    private List<String> iconUrlList = new ArrayList<>();
    private String keyword;
    private String title;
    private long publishTimestamp;
    private long rowId;
    private int commentState;
    private int commentNeedConfirm;
    private int commentCount;
    private String dateFormat;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getSiteId() { return siteId; }
    public String getArticleUrl() { return articleUrl; }
    public void setArticleUrl(String articleUrl) { this.articleUrl = articleUrl; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getIconUrls() { return iconUrls; }
    public void setIconUrls(String iconUrls) { this.iconUrls = iconUrls; }
    /**
     * Returns the field itself, not a copy, so anything a caller adds to this list stays on the
     * article.
     */
    public List<String> getIconUrlList() { return iconUrlList; }
    public String getKeyword() { return keyword; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public long getPublishTimestamp() { return publishTimestamp; }
    public void setPublishTimestamp(long publishTimestamp) { this.publishTimestamp = publishTimestamp; }
    public void setRowId(long rowId) { this.rowId = rowId; }
    public int getCommentState() { return commentState; }
    public void setCommentState(int commentState) { this.commentState = commentState; }
    public int getCommentNeedConfirm() { return commentNeedConfirm; }
    public void setCommentNeedConfirm(int commentNeedConfirm) { this.commentNeedConfirm = commentNeedConfirm; }
    public int getCommentCount() { return commentCount; }
    public String getDateFormat() { return dateFormat; }
    public void setDateFormat(String dateFormat) { this.dateFormat = dateFormat; }
}
