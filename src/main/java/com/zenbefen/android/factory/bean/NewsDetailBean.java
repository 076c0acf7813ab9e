package com.zenbefen.android.factory.bean;

/**
 * A news article's detail: what sharing it needs.
 */
public class NewsDetailBean {
    private String title;
    private String brief;
    private String content_url;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getContent_url() {
        return content_url;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
