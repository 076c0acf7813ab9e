/*
 * Base type for each entry in the share menu, covering platform classes and also plain actions
 * such as delete and report. ShareUtils.startShare sets a ShareListener and checks isSessionValid.
 * It then either calls auth and waits on an AuthListener, or chooses between the one-argument send
 * and the edit screen by byThirdApp. The base class holds the Activity used for strings, toasts
 * and closing the share screens. It also gives empty defaults for the optional hooks.
 */
package com.zenbefen.android.factory.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.zenbefen.android.factory.CompShareXXActivity;
import com.zenbefen.android.factory.ShareFavorActivity;
import com.zenbefen.android.factory.ShareMXUActivity;
import com.zenbefen.android.factory.ShareNewActivity;
import com.zenbefen.android.factory.ShareOldActivity;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.Map;

/**
 * 描述：分享平台接口
 */

public abstract class IShare {
    /**
     * Set only by the Activity constructor; instances made with the no-argument constructor leave
     * it null.
     */
    protected Activity mActivity;
    protected ShareListener shareListener;
    protected AuthListener authListener;
    /**
     * Defaults to false, and the base class never changes it.
     */
    protected boolean isgetUserInfo = false;


    public IShare() {

    }

    public IShare(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 设置分享监听
     *
     * @param shareListener
     */
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * 授权
     *
     * @param authListener
     * @param isgetUserInfo
     */
    public abstract void auth(AuthListener authListener, boolean isgetUserInfo);


    /**
     * 分享内容
     *
     * @param content     分享内容
     * @param content_lat 地理位置坐标纬度
     * @param content_lon 地理位置坐标经度
     * @param bm          分享图片
     * @param picPath     图片路径
     */
    public abstract void send(String content, String content_lat, String content_lon, Bitmap bm, String picPath);

    /**
     * 分享内容(传递bundle数据)
     *
     * @param bundle
     */
    public void send(Bundle bundle) {

    }

    /**
     * 授权是否有效
     *
     * @return
     */
    public abstract boolean isSessionValid();


    /**
     * 是否跳转分享编辑界面
     */
    public abstract boolean byThirdApp();

    /**
     * 获取资源字符串
     *
     * @param id
     * @return
     */
    protected String getString(int id) {
        // Resolves through mActivity, so it needs the Activity constructor to have been used.
        return mActivity.getString(id);
    }

    /**
     * 获得图标
     *
     * @return
     */
    public abstract int getIcon();

    /**
     * 获得图标 统计用
     *
     * @param map
     * @return
     */
    public abstract int getIcon(Map<String, Integer> map);

    /**
     * 获得名称
     *
     * @return
     */
    public abstract String getName();

    /**
     * Callbacks a subclass invokes around a send. ShareUtils.startShare installs one that toasts
     * and reports success directly, and posts failure through its handler.
     */
    public interface ShareListener {
        /**
         * 开始分享
         */
        void startShare();

        /**
         * 分享成功
         */
        void shareSuccess();

        /**
         * 分享失败
         */
        void shareFail();
    }

    /**
     * Result callbacks for auth; ShareUtils shows a different toast for each outcome.
     */
    public interface AuthListener {
        /**
         * 授权成功
         */
        void onComplete();

        /**
         * 授权取消
         */
        void onCancel();

        /**
         * 授权失败
         */
        void onFail();
    }

    public void finishActivity() {
        // Closes the activity only when it is one of the listed share screens. From any other
        // activity the call does nothing, so ordinary pages stay open after sharing.
        if (mActivity instanceof ShareOldActivity || mActivity instanceof ShareNewActivity || mActivity instanceof ShareMXUActivity || mActivity instanceof ShareFavorActivity || mActivity instanceof CompShareXXActivity) {
            mActivity.finish();
        }
    }

    /**
     * All four overloads go through CustomToast with mActivity. The forms without a duration use
     * LENGTH_SHORT, and type is passed on unchanged.
     */
    public void showToast(String content, int type) {
        CustomToast.showToast(mActivity, content, Toast.LENGTH_SHORT, type);
    }

    public void showToast(String content, int duration, int type) {
        CustomToast.showToast(mActivity, content, duration, type);
    }

    public void showToast(int resId, int type) {
        CustomToast.showToast(mActivity, resId, Toast.LENGTH_SHORT, type);
    }

    public void showToast(int resId, int duration, int type) {
        CustomToast.showToast(mActivity, resId, duration, type);
    }

    /**
     * Hook for subclasses; the base version does nothing.
     */
    protected void getUserInfo() {

    }

    /**
     * The base version returns an empty string, not null.
     */
    public String getuserData() {
        return "";
    }
}
