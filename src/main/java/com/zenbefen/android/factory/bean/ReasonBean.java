package com.zenbefen.android.factory.bean;

import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONObject;

/**
 * A reason the user can give when reporting a comment.
 */
public class ReasonBean {
    private final String id, title;

    /**
     * Takes only the id and title keys; other keys are ignored.
     */
    public ReasonBean(JSONObject obj) {
        id = JsonUtil.parseJsonBykey(obj, "id");
        title = JsonUtil.parseJsonBykey(obj, "title");
    }
}
