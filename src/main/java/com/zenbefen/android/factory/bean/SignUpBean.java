/*
 * Holds one sign-up event's id, title, brief and outlink as mutable strings with plain getters and
 * setters; all four start null.
 */
package com.zenbefen.android.factory.bean;

/**
 * One sign-up event of the list.
 */
public class SignUpBean {
    private String id;
    private String title;
    private String brief;
    /**
     * outlink is stored as given; nothing here checks its form.
     */
    private String outlink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }
}
