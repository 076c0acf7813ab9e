package com.zenbefen.android.factory.bean;

/**
 * One image of a slider: its title, and for an ad the ad service's response.
 */
public class SliderDataBean {
    private boolean ad;
    private String title;
    private Object response;
    private String id, imgUrl, content_id, content_fromid, module_id, outlink, publish_time;

    /**
     * Fields stay null and ad false until the setters fill title, ad and response; no other field
     * can be set.
     */
    public SliderDataBean() {
    }

    /** The slide of a list item. */
    public SliderDataBean(ItemBaseBean item) {
        // Copies ten fields of the item; later changes to the item do not reach the slide, though
        // response is the same object.
        id = item.getId();
        title = item.getTitle();
        imgUrl = item.getImgUrl();
        content_id = item.getContent_id();
        content_fromid = item.getContent_fromid();
        module_id = item.getModule_id();
        outlink = item.getOutlink();
        publish_time = item.getPublish_time();
        ad = item.isAd();
        response = item.getResponse();
    }

    public boolean isAd() {
        return ad;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    /** An ad slide's id is its ad id. */
    public String getAd_id() {
        return id;
    }

    /** List items carry no click tracker of their own. */
    public String getClktracker() {
        return null;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public String getModule_id() {
        return module_id;
    }

    public String getOutlink() {
        return outlink;
    }

    public String getPublish_time() {
        return publish_time;
    }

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
