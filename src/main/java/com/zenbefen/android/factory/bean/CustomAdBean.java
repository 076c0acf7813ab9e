package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * An advert that opened a page; its views are counted.
 */
public class CustomAdBean implements Serializable {
    private String ad_outlink;
    private String ad_id;
    private String ad_title;

    public String getAd_outlink() {
        return ad_outlink;
    }

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_title() {
        return ad_title;
    }
}
