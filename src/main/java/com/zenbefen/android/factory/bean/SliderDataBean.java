package com.zenbefen.android.factory.bean;

/**
 * One image of a slider: its title, and for an ad the ad service's response.
 */
public class SliderDataBean {
    private boolean ad;
    private String title;
    private Object response;

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setResponse(Object response) {
        this.response = response;
    }
}
