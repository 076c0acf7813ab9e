/*
 * Carries one list row's fields as strings, plus an ad flag and an untyped ad response. NewsBean
 * and SpecialContent extend it. SliderDataBean copies the id, title, image, content ids, module,
 * outlink, publish time, ad flag and response into a slide. It implements Serializable, so
 * serializing a row only works when the object held in response is itself serializable.
 */
package com.zenbefen.android.factory.bean;

/**
 * One row of a news list: the item, its list style (cssid), the module it opens in, and for an ad
 * the ad service's response.
 */
public class ItemBaseBean implements java.io.Serializable {
    /**
     * id, column_id, video, publish_time, source, content_fromid, content_id, comment_num and
     * tuji_num have getters only. No method here assigns them, so they read null unless filled
     * from outside these methods.
     */
    private String id;
    private String title;
    private String cssid;
    private String module_id;
    private String column_id;
    private String imgUrl;
    private String outlink;
    private String video;
    private String publish_time;
    private String source;
    private String content_fromid;
    private String content_id;
    private String card_mark;
    private String card_mark_color;
    /**
     * ad defaults to false, so a row counts as news until setAd(true) is called; an ad row's
     * payload goes in response.
     */
    private boolean ad;
    private Object response;
    /**
     * Both counts are strings, not numbers, so a caller must parse them and handle null or
     * non-numeric text.
     */
    private String comment_num;
    private String tuji_num;

    public String getComment_num() {
        return comment_num;
    }

    /** A picture set's number of pictures. */
    public String getTuji_num() {
        return tuji_num;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCssid() {
        return cssid;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getColumn_id() {
        return column_id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getVideo() {
        return video;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getSource() {
        return source;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getCard_mark() {
        return card_mark;
    }

    public void setCard_mark(String card_mark) {
        this.card_mark = card_mark;
    }

    public String getCard_mark_color() {
        return card_mark_color;
    }

    public void setCard_mark_color(String card_mark_color) {
        this.card_mark_color = card_mark_color;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }
}
