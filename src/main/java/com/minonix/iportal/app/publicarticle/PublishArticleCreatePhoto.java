package com.minonix.iportal.app.publicarticle;

/** A photo of a form being written: the thumbnail shown, the file sent and the original picture. */
public class PublishArticleCreatePhoto {

    private long id;
    private String thumbUrl;
    private String realUrl;
    private String oriUrl;

    public long getId() {
        return id;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getRealUrl() {
        return realUrl;
    }

    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
    }

    public String getOriUrl() {
        return oriUrl;
    }

    public void setOriUrl(String oriUrl) {
        this.oriUrl = oriUrl;
    }
}
