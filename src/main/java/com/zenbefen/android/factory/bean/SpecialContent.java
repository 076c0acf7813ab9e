package com.zenbefen.android.factory.bean;

/**
 * An item of a special topic, with the column it belongs to and how many items that column has.
 */
public class SpecialContent extends ItemBaseBean {
    private String specialContentColumn;
    /**
     * Distinct from the inherited column_id and getColumn_id.
     */
    private String columnId;
    /**
     * Count kept as text, as received; may be null.
     */
    private String column_num;

    public String getSpecialContentColumn() {
        return specialContentColumn;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getColumn_num() {
        return column_num;
    }
}
