package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * An ad loaded by the optional AdHub module (reached by reflection): the list position it was
 * asked for, its headline, images and click address, and the module's own response object.
 */
public class AdHubResponseBean {
    private int position;
    private Object response;
    private String headline;
    private String clickUrl;
    /**
     * This is a raw List, so readers must check each element's type themselves.
     */
    private List imageUrls;

    public int getPosition() {
        return position;
    }

    public Object getResponse() {
        return response;
    }

    public String getHeadline() {
        return headline;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public List getImageUrls() {
        return imageUrls;
    }
}
