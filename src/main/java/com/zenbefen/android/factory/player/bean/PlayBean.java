/*
 * Holds what the player needs about one item: its address and title, its live flag, and the ids
 * and times of the item it belongs to.
 */
package com.zenbefen.android.factory.player.bean;

/**
 * What the player plays: the video address and the item it belongs to (a live channel programme
 * or an on-demand item), which the bullet comments are filed under.
 */
public class PlayBean {
    private String id;
    private String url;
    private String title;
    private String danmu;
    private String channel_id;
    private String bundle_id;
    private String start_time;
    private String end_time;
    /**
     * setPlayBean turns the seek bar's dragging off when this is true.
     */
    private boolean live;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDanmu() {
        return danmu;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    @Override
    public String toString() {
        // Leaves out title, danmu and the start and end times.
        return "PlayBean{id=" + id + ", url=" + url + ", live=" + live + ", channel_id=" + channel_id
                + ", bundle_id=" + bundle_id + "}";
    }
}
