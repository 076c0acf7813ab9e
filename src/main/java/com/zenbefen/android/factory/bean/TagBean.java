package com.zenbefen.android.factory.bean;

/**
 * A column (tab) of a news list: its id and name, whether it has second-level columns, an
 * optional link (a web column) and a search keyword.
 */
public class TagBean implements Cloneable {
    private String id;
    private String name;
    /**
     * A flag kept as text, not a boolean; compare the string itself.
     */
    private String haveSecondColumn;
    private String linkUrl;
    private String keyword;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHaveSecondColumn() {
        return haveSecondColumn;
    }

    public void setHaveSecondColumn(String haveSecondColumn) {
        this.haveSecondColumn = haveSecondColumn;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Shallow copy: the fields are immutable Strings, so the clone shares nothing that can change.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
