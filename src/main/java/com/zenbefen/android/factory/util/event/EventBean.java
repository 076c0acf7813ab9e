package com.zenbefen.android.factory.util.event;

/**
 * An event posted for one module (sign) and action, with its data.
 */
public class EventBean {
    /**
     * Matched by EventUtil.isEvent together with action; a null sign matches only a null sign.
     */
    public String sign;
    public String action;
    public Object object;

    public EventBean(String sign, String action, Object object) {
        this.sign = sign;
        this.action = action;
        this.object = object;
    }
}
