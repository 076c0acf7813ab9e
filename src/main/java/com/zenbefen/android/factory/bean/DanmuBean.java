/*
 * Collects the values of one bullet comment through setters; each value, including times, font
 * size and colour, is kept as a String. Only bundle_id can be read back through a method, so
 * callers format numbers before setting them.
 */
package com.zenbefen.android.factory.bean;

/**
 * One bullet comment as it is sent to the server (util.DanmuUtil turns its fields into the
 * request's parameters).
 */
public class DanmuBean {
    private String content;
    private String color;
    private String createtime;
    private String fontsize;
    private String model;
    private String bundle_id;
    private String playtime;
    private String original_content_title;
    private String program_start_time;
    private String program_end_time;
    private String source_bundle;
    private String source_title;
    private String source_id;
    private String original_content_id;

    public void setContent(String content) {
        this.content = content;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setFontsize(String fontsize) {
        this.fontsize = fontsize;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * bundle_id is the only field with a getter; every other field is write-only here.
     */
    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public void setOriginal_content_title(String original_content_title) {
        this.original_content_title = original_content_title;
    }

    public void setProgram_start_time(String program_start_time) {
        this.program_start_time = program_start_time;
    }

    public void setProgram_end_time(String program_end_time) {
        this.program_end_time = program_end_time;
    }

    public void setSource_bundle(String source_bundle) {
        this.source_bundle = source_bundle;
    }

    public void setSource_title(String source_title) {
        this.source_title = source_title;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public void setOriginal_content_id(String original_content_id) {
        this.original_content_id = original_content_id;
    }
}
