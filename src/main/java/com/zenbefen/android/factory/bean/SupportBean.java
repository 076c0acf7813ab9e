package com.zenbefen.android.factory.bean;

/**
 * A like given on this device (a FinalDb row): the module sign, the liked item's id and the user
 * (the signed-in id, or the anonymous one).
 */
public class SupportBean {
    /**
     * Primary key, filled in by the database.
     */
    private int id;
    private String sign;
    private String content_id;
    private String user_id;

    /**
     * FinalDb needs a no-argument constructor to read rows back.
     */
    public SupportBean() {
    }

    public SupportBean(String sign, String content_id, String user_id) {
        this.sign = sign;
        this.content_id = content_id;
        this.user_id = user_id;
    }
}
