// Stand-in for the Youzan shop SDK (not served): the share payload of a goods page; a missing
// value reads as "".
package com.youzan.sdk.model.goods;

public class GoodsShareModel {
    private final String title, desc, link, imgUrl;

    public GoodsShareModel(String title, String desc, String link, String imgUrl) {
        this.title = title;
        this.desc = desc;
        this.link = link;
        this.imgUrl = imgUrl;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public String getTitle() {
        return orEmpty(title);
    }

    public String getDesc() {
        return orEmpty(desc);
    }

    public String getLink() {
        return orEmpty(link);
    }

    public String getImgUrl() {
        return orEmpty(imgUrl);
    }
}
