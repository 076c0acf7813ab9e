/*
 * Static helper that drives a share from start to finish. getSharePlats builds the configured
 * platform list, and displayImg loads and shrinks an image into loadBitmap. startShare fills
 * defaults through editParams, installs listeners, then sends directly, opens ShareEditActivity,
 * or has the platform authorize first. All state lives in static fields shared by every caller:
 * the sign, the prepared Bundle, the loaded bitmap and the IShare given to the edit screen. So
 * displayImg must deliver its image before startShare for the picture to be attached, and only one
 * share is tracked at a time.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.compshare.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MAgentUtil;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 描述：分享类
 */
public class ShareUtils {
    /**
     * Set by showShareView just before ShareEditActivity starts, and exposed through getIShare.
     */
    private static IShare miShare;
    /**
     * The Bundle last built by editParams; the auth callback reads this field when auth completes.
     */
    private static Bundle b;
    /**
     * Cleared at the start of displayImg, set when a load succeeds, and copied into the Bundle by
     * editParams as PNG bytes.
     */
    private static Bitmap loadBitmap;//分享的动态图片
    /**
     * Tag for analytics and the share callback. Each startShare overwrites it, and callbacks read
     * it later, so a second share started before the first finishes changes the tag both of them
     * see.
     */
    private static String sign = "web";

    public static IShare getIShare() {
        return miShare;
    }

    /**
     * analysis bitmap by bytes
     *
     * @param bis
     * @return bitmap
     */
    public static Bitmap getBitmapByByte(byte[] bis) {
        // Null input gives null, and bytes that BitmapFactory cannot decode also come back as
        // null.
        if (bis != null) {
            return BitmapFactory.decodeByteArray(bis, 0, bis.length);
        } else {
            return null;
        }
    }

    /**
     * 获取集合
     *
     * @param mContext
     * @return
     */
    public static ArrayList<IShare> getSharePlats(Activity mContext) {
        ArrayList<IShare> plats = new ArrayList<IShare>();
        // The value is a comma-separated list of ids. For example, "qq,weiXinFriend" gives QQ then
        // WeiXin in that order; unknown ids are skipped and a repeated id adds the platform twice.
        String share_plat = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/share_plant", "");
        if (TextUtils.isEmpty(share_plat)) {
            // An empty setting returns null rather than an empty list, so callers must check for
            // it.
            return null;
        } else {
            String[] share_plats = share_plat.split(",");
            for (String platId : share_plats) {
                if (platId.equals("sina")) {
                    plats.add(new SinaWeibo(mContext));
                } else if (platId.equals("tenXun")) {
                    plats.add(new TencentWeibo(mContext));
                } else if (platId.equals("message")) {
                    plats.add(new SMS(mContext));
                } else if (platId.equals("email")) {
                    plats.add(new Email(mContext));
                } else if (platId.equals("qq")) {
                    plats.add(new QQ(mContext));
                } else if (platId.equals("qqZone")) {
                    plats.add(new QQZone(mContext));
                } else if (platId.equals("weiXinFriend")) {
                    plats.add(new WeiXin(mContext));
                } else if (platId.equals("weiXinTimeline")) {
                    plats.add(new WeiXinMoments(mContext));
                }
            }
            return plats;
        }

    }

    /**
     * 分享结果提示
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be the Activity. what 0 toasts success and reports the share, and what
            // 1 only toasts failure; the handler is bound to the Looper of the thread that first
            // loads ShareUtils.
            Activity context = (Activity) msg.obj;
            switch (msg.what) {
                case 0: //分享成功
                    CustomToast.showToast(context, "分享成功", 102);
                    ShareCallBack.shareCallBack(context, sign);

                    break;
                case 1://分享失败
                    CustomToast.showToast(context, "分享失败", 101);
                    break;

            }


        }

    };

    /**
     * Makes sure the keys the platforms read are non-empty, then appends a source line to content.
     * For example, a Bundle with title "News", no content and no share_from ends with content
     * "News" plus a newline and the client name from ConfigureUtils.
     */
    private static Bundle editParams(final Activity mContext, Bundle bundle, Map<String, String> params) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        //从编辑界面获取参数
        if (params != null && params.size() > 0) {
            // Any non-empty map replaces all three keys, even ones it lacks; those become null and
            // are refilled by the defaults below.
            bundle.putString("content", params.get("content"));
            bundle.putString("title", params.get("title"));
            bundle.putString("content_url", params.get("content_url"));
        }
        //check参数非空友好处理
        if (TextUtils.isEmpty(bundle.getString("content_url"))) {
            bundle.putString("content_url", Variable.SHARE_URL_DEFAULT);
        }
        if (TextUtils.isEmpty(bundle.getString("pic_url"))) {
            bundle.putString("pic_url", "");
        }
        if (TextUtils.isEmpty(bundle.getString("title"))) {
            bundle.putString("title", Variable.APP_NAME);
        }
        if (TextUtils.isEmpty(bundle.getString("content"))) {
            // Content falls back to the title, which was itself defaulted just above, so it is
            // non-empty from here on.
            bundle.putString("content", bundle.getString("title"));
        }
        // The contains check appends the source line only once, even if the same Bundle goes
        // through here again.
        if (!TextUtils.isEmpty(bundle.getString("share_from"))) {
            if (!bundle.getString("content").contains(bundle.getString("share_from"))) {
                bundle.putString("content", bundle.getString("content") + "\n" + bundle.getString("share_from"));
            }
        } else {
            if (!bundle.getString("content").contains(ConfigureUtils.getShareClientName())) {
                bundle.putString("content", bundle.getString("content") + "\n" + ConfigureUtils.getShareClientName());
            }
        }

        if (loadBitmap != null) {
            // 创建一个位于内存的字节数组输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            loadBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bundle.putByteArray("bitmap", baos.toByteArray());
        }


        return bundle;
    }

    /**
     * Returns content unchanged when it already holds content_url. Otherwise it falls back to
     * title for empty content and inserts the link before the share_from text. If content has no
     * share_from text, contentarr[1] throws and the catch appends the link after a space. For
     * example, content "Hello" with link "U" becomes "Hello U ".
     */
    public static String getContent(Activity context, String title, String content, String content_url) {
        String s;
        if (TextUtils.isEmpty(content) || !content.contains(content_url)) {
            if (TextUtils.isEmpty(content)) {
                content = title;
            }
            try {
                String[] contentarr = content.split(context.getString(R.string.share_from));
                s = contentarr[0] + (TextUtils.isEmpty(content_url) ? "" : (content_url + " ")) + " " + context.getString(R.string.share_from) + contentarr[1];
            } catch (Exception e) {
                s = content + " " + (TextUtils.isEmpty(content_url) ? "" : (content_url + " "));
            }
        } else {
            s = content;
        }
        return s;
    }


    /**
     * 开始分享（不带获取图片）
     *
     * @param context
     * @param iShare
     * @param bundle
     * @param map
     */
    public static void startShare(final Activity context, String _sign, final IShare iShare, Bundle bundle, Map<String, String> map) {
        // Defaults to closing the share screen after a successful share.
        startShare(context, _sign, iShare, bundle, map, true);
    }

    /**
     * 开始分享（不带获取图片）
     *
     * @param context
     * @param iShare
     * @param bundle
     * @param map
     */
    public static void startShare(final Activity context, String _sign, final IShare iShare, Bundle bundle, Map<String, String> map, final boolean finishAfterShare) {
        // Stored statically, because the success callback reads it later.
        sign = _sign;
        iShare.setShareListener(new IShare.ShareListener() {
            @Override
            public void startShare() {

            }

            @Override
            public void shareSuccess() {
                // Success is logged as event "fenxiang" with the sign, then toasted and reported
                // directly, without going through the handler.
                MAgentUtil.onEventMAgent(context, "fenxiang", sign);

                CustomToast.showToast(context, "分享成功", 102);
                ShareCallBack.shareCallBack(context, sign);

                if (finishAfterShare) {
                    iShare.finishActivity();
                }
            }

            @Override
            public void shareFail() {
                // Failure is posted to the handler, so the toast runs on the handler's thread
                // whatever thread the platform reports from.
                Message msg = new Message();
                msg.obj = context;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });

        // Built before the session check, so the direct send, the edit screen and the post-auth
        // path all use the same filled Bundle.
        b = editParams(context, bundle, map);
        if (iShare.isSessionValid()) {//授权有效
            if (iShare.byThirdApp()) {//跳转第三方APP
                iShare.send(b);
            } else {//显示分享编辑页面
                showShareView(context, b, iShare);
            }
        } else {

            // Only onComplete goes on to the edit screen.
            iShare.auth(new IShare.AuthListener() {
                @Override
                public void onFail() {
                    CustomToast.showToast(context, "授权失败", 101);
                }

                @Override
                public void onComplete() {
                    CustomToast.showToast(context, "授权成功", 102);
                    showShareView(context, b, iShare);
                }

                @Override
                public void onCancel() {
                    CustomToast.showToast(context, "授权取消", 100);
                }
            }, false);
        }
    }

    private static void showShareView(Activity context, Bundle params, IShare iShare) {
        // The Bundle travels as the "extra" extra, while the IShare itself is kept in the static
        // miShare.
        Intent intent = new Intent(context, ShareEditActivity.class);
        intent.putExtra("extra", params);
        miShare = iShare;
        context.startActivity(intent);
    }


    public static Bitmap displayImg(final Activity context, String img_url, final IDisplayImgListener listener) {
        // Cleared first, so a skipped or failed load leaves no earlier image for editParams to
        // attach.
        loadBitmap = null;
        final String path = StorageUtils.getPath(BaseApplication.getInstance());

        // An empty URL or the literal "hoge" skips loading entirely: no dialog, no listener call,
        // and null is returned.
        if (!TextUtils.isEmpty(img_url) && !TextUtils.equals(img_url, "hoge")) {
            final Dialog mDialog = MMProgress.showProgress(context, "正在获取图片...", false);
            File dir = new File(path);
            // Creates the storage directory; the path is not used again in this method.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            ImageLoaderUtil.loadingImg(context, img_url, new ImageLoaderUtil.LoadingImageListener() {
                @Override
                public void onLoadFailed() {
                    // A failed load closes the dialog and calls the listener with null.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    if (listener != null) {
                        listener.displayListener(null);
                    }
                }

                @Override
                public <T> void onResourceReady(T resource) {
                    MMProgress.dismissProgress(mDialog);
                    // A null resource shows a toast but does not call the listener, unlike
                    // onLoadFailed.
                    if (resource == null) {
                        CustomToast.showToast(context, "获取图片失败", 101);
                    } else {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();

                        ((Bitmap) resource).compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        int options = 100;
                        // Recompresses as JPEG, lowering quality by 10 each pass, until the data
                        // is 35 KB or less or quality reaches 10. Starting at 100, that allows at
                        // most nine passes (90, 80 … 10).
                        while ((baos.toByteArray().length / 1024) > 35 && options > 10) {
                            baos.reset();//重置baos即清空baos
                            options -= 10;//每次都减少10
                            ((Bitmap) resource).compress(Bitmap.CompressFormat.JPEG, options, baos);//按options压缩，把压缩后的数据存放到baos中
                        }
                        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中

                        // Decoded back from the compressed bytes, so loadBitmap keeps the JPEG
                        // quality loss but the same pixel size.
                        loadBitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
                        if (listener != null) {
                            listener.displayListener(loadBitmap);
                        }


                    }
                }
            });

        }
        // Returns whatever loadBitmap holds right now; the loaded image reaches callers through
        // the listener.
        return loadBitmap;
    }


    public interface IDisplayImgListener {
        public void displayListener(Bitmap bitmap);
    }


    public static String getShareContent(String content) {
        // Null or empty gives "". Text of 25 characters or fewer passes unchanged, and longer text
        // keeps its first 24 characters.
        if (TextUtils.isEmpty(content)) {
            content = "";
        } else {
            if (content.length() > 25) {
                content = content.substring(0, 24);
            }

        }

        return content;


    }
}
