package com.zenbefen.android.factory.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The header of a special topic's detail: the topic (first in the list) and its banner slides.
 */
public class SpecialSlideBean {
    private final List<SpecialBean> list = new ArrayList<>();
    private final List<Summary> slideImgs = new ArrayList<>();

    /**
     * Live lists, never null: callers fill them in place, the topic first.
     */
    public List<SpecialBean> getList() {
        return list;
    }

    public List<Summary> getSlideImgs() {
        return slideImgs;
    }
}
