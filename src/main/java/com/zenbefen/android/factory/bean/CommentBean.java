/*
 * Holds one comment read from a JSON object. The constructor reads each field once through
 * JsonUtil.parseJsonBykey under its own key. Afterwards only the like count can change, through
 * setUseful.
 */
package com.zenbefen.android.factory.bean;

import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONObject;

/**
 * One comment as the comment list answers it: who wrote what when, its likes (useful) and the
 * article it belongs to (title, client_url, mod_uniqueid, cmid, contentid).
 */
public class CommentBean {
    private final String id, username, avatar, content, pubTime, title, client_url, mod_uniqueid, cmid, contentID;
    private String useful;

    public CommentBean(JSONObject obj) {
        id = JsonUtil.parseJsonBykey(obj, "id");
        username = JsonUtil.parseJsonBykey(obj, "username");
        avatar = JsonUtil.parseJsonBykey(obj, "avatar");
        content = JsonUtil.parseJsonBykey(obj, "content");
        // The JSON key is pub_time, unlike the field's name.
        pubTime = JsonUtil.parseJsonBykey(obj, "pub_time");
        // useful is the only field that is not final, so a like can update the count shown without
        // parsing the comment again.
        useful = JsonUtil.parseJsonBykey(obj, "useful");
        title = JsonUtil.parseJsonBykey(obj, "title");
        client_url = JsonUtil.parseJsonBykey(obj, "client_url");
        mod_uniqueid = JsonUtil.parseJsonBykey(obj, "mod_uniqueid");
        cmid = JsonUtil.parseJsonBykey(obj, "cmid");
        // The JSON key is the lowercase "contentid".
        contentID = JsonUtil.parseJsonBykey(obj, "contentid");
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    /** Unix seconds. */
    public String getPubTime() {
        return pubTime;
    }

    /** The like count. */
    public String getUseful() {
        return useful;
    }

    /**
     * Takes the count as a string, so callers format any new number themselves.
     */
    public void setUseful(String useful) {
        this.useful = useful;
    }

    public String getTitle() {
        return title;
    }

    public String getClient_url() {
        return client_url;
    }

    public String getMod_uniqueid() {
        return mod_uniqueid;
    }

    public String getCmid() {
        return cmid;
    }

    public String getContentID() {
        return contentID;
    }
}
