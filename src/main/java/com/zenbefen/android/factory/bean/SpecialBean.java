package com.zenbefen.android.factory.bean;

/**
 * A special topic: its theme image, title, brief and guide rows, and the page shared for it.
 */
public class SpecialBean {
    private String id;
    private String title;
    private String imgUrl;
    private String brief;
    private String content_url;
    private Summary[] summary;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getBrief() {
        return brief;
    }

    public String getContent_url() {
        return content_url;
    }

    /**
     * Returns the array itself, not a copy; null when no summary was set.
     */
    public Summary[] getSummary() {
        return summary;
    }

    /**
     * Stores the array as given; later changes to it show through.
     */
    public void setSummary(Summary[] summary) {
        this.summary = summary;
    }
}
