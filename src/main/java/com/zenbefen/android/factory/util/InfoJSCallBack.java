/*
 * Declares the actions a web page's script can call in the app, from device and user info through
 * navigation, calls, mail, sharing, app install or launch, maps and payments; each implementer
 * decides what every action does.
 */
package com.zenbefen.android.factory.util;

/**
 * What a web page can ask of the app through its "android" JS object.
 */
public interface InfoJSCallBack {
    void callSystemInfo();

    void getUserInfo();

    void callUserInfo();

    void goOutlink(String outlink);

    void makeTelephone(String tel);

    void makeMail(String email);

    void makeMsm(String tel);

    void goUcenter();

    void goLogin();

    void goHome();

    void goBack();

    void onRefresh();

    void hideTopView(boolean isShow);

    void showPhotoActionSheet();

    void showVideoActionSheet();

    void sharePlatsAction(String content, String contentUrl, String pic);

    void checkLoginAction();

    void callLocation();

    void installApp(String url);

    void openApp(String packageName, String mainActivity);

    /**
     * Unlike the two-argument form, this openApp returns a boolean to the page.
     */
    boolean openApp(String packageName, String mainActivity, String params);

    boolean getAppState(String packageName);

    void makeTel(String tel);

    void goToMap(String address, String lat, String lng, String name);

    void hgPay(String param, String type);

    void appALiPay(String orderId);

    void appWXPay(String param);

    void showShareBtn(String title, String brief, String contentUrl, String imgUrl);

    void clickImage(String url);

    void appCommonPay(String params);
}
