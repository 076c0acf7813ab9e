package com.zenbefen.android.factory.bean;

/**
 * A tab of a tab row: its name and the object behind it.
 */
public class TabData {
    private final String name;
    private final Object tag;

    public TabData(String name, Object tag) {
        this.name = name;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    /**
     * Any object; callers must know its type to cast it.
     */
    public Object getTag() {
        return tag;
    }
}
