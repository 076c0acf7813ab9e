/*
 * Holds one picture URL behind a getter and setter; it starts null.
 */
package com.zenbefen.android.factory.bean;

/**
 * A content's index picture.
 */
public class IndexPicBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
