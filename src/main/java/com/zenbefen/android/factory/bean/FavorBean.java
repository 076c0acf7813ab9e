/*
 * Carries one favourite as strings, with get and set pairs for most fields. id has no accessor
 * here, and comment_count has only a setter. indexpic is set from an IndexPicBean but kept as that
 * bean's url string.
 */
package com.zenbefen.android.factory.bean;

/**
 * A favourite: sent to the server, or kept locally as a FinalDb row; indexpic is its picture's url.
 */
public class FavorBean {
    private int id;
    private String app_uniqueid;
    private String mod_uniqueid;
    private String content_id;
    private String title;
    private String module_id;
    private String content_url;
    private String brief;
    private String comment_count;
    private String indexpic;

    public String getApp_uniqueid() {
        return app_uniqueid;
    }

    public void setApp_uniqueid(String app_uniqueid) {
        this.app_uniqueid = app_uniqueid;
    }

    public String getMod_uniqueid() {
        return mod_uniqueid;
    }

    public void setMod_uniqueid(String mod_uniqueid) {
        this.mod_uniqueid = mod_uniqueid;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    /**
     * comment_count has no getter, so this value cannot be read back through the bean's methods.
     */
    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    /**
     * Returns the stored url string, not the IndexPicBean that was passed in.
     */
    public String getIndexpic() {
        return indexpic;
    }

    /**
     * Keeps only the picture's url, so a null argument throws NullPointerException instead of
     * clearing the field.
     */
    public void setIndexpic(IndexPicBean indexpic) {
        this.indexpic = indexpic.getUrl();
    }
}
