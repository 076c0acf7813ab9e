/*
 * Reads a detail JSON object once, in the constructor, into six final string fields taken by key
 * through JsonUtil.parseJsonBykey. The getters only return those values, so nothing changes after
 * construction.
 */
package com.zenbefen.android.factory.bean;

import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONObject;

/**
 * A news article as its detail answers it: the page's title and body, and what sharing needs.
 */
public class NewsDetailBean {
    private final String id, title, brief, content, indexpic, content_url;

    /**
     * Each key is read on its own; a missing key yields whatever parseJsonBykey returns for it,
     * and no field is checked afterwards.
     */
    public NewsDetailBean(JSONObject obj) {
        id = JsonUtil.parseJsonBykey(obj, "id");
        title = JsonUtil.parseJsonBykey(obj, "title");
        brief = JsonUtil.parseJsonBykey(obj, "brief");
        content = JsonUtil.parseJsonBykey(obj, "content");
        indexpic = JsonUtil.parseJsonBykey(obj, "indexpic");
        content_url = JsonUtil.parseJsonBykey(obj, "content_url");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getContent() {
        return content;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public String getContent_url() {
        return content_url;
    }
}
