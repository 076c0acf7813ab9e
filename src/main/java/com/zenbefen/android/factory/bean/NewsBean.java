package com.zenbefen.android.factory.bean;

/**
 * A news item. "head" names the list header it belongs to (slide, module, turn, roll or cycle);
 * an ad carries the list position it goes to.
 */
public class NewsBean extends ItemBaseBean {
    private String head;
    /**
     * Zero unless set.
     */
    private int adPos;

    public boolean isSlide() {
        return "slide".equals(head);
    }

    public void setSlide(boolean slide) {
        // Clearing sets head to null, which also drops a module, turn, roll or cycle mark; at most
        // one head holds.
        head = slide ? "slide" : null;
    }

    public boolean isModule() {
        return "module".equals(head);
    }

    public boolean isTurn() {
        return "turn".equals(head);
    }

    public boolean isRoll() {
        return "roll".equals(head);
    }

    public boolean isCycle() {
        return "cycle".equals(head);
    }

    public int getAdPos() {
        return adPos;
    }

    public void setAdPos(int adPos) {
        this.adPos = adPos;
    }
}
