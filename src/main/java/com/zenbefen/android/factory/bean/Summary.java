package com.zenbefen.android.factory.bean;

/**
 * An entry of a special topic's header: a banner slide (content is its image, tapping opens the
 * module's detail with the id, or the outlink) or a guide row (title and content text).
 */
public class Summary {
    /**
     * No setters, so fields stay null unless filled by reflection, as a JSON mapper does.
     */
    private String id;
    private String title;
    private String content;
    private String moduleId;
    private String outLink;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getOutLink() {
        return outLink;
    }
}
