/*
 * Both methods are static and build a fresh SDK client on every call. WeChat problems come back as
 * a return value for the caller to show, while QQ shows its outcome itself through toasts from its
 * listener. A scene or type other than 1 always falls back to the one-to-one share.
 */
package com.callemex.wkdy.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Shares a web page to WeChat or QQ.
 */
public class MShareUtils {

    /**
     * Used both to create the WeChat client and to register the app.
     */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /** WeChat takes a small thumbnail only. */
    private static final int THUMB_SIZE = 120;

    /**
     * scene: 0 a friend's chat, 1 Moments. Returns a message to show the user, or "" when the share was handed to
     * WeChat.
     */
    public static String shareToWechat(Activity activity, int scene, String title, String desc, Bitmap thumb,
                                       String url) {
        // The last argument asks the SDK to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID, true);
        // Checked before registering, so nothing is registered when WeChat is absent.
        if (!api.isWXAppInstalled()) {
            return "请先安装微信";
        }
        api.registerApp(WECHAT_APP_ID);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = desc;
        if (thumb != null) {
            // Scaled to 120 by 120 whatever its shape, so a non-square picture is stretched; a
            // null thumb sends no picture.
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tagged with the current time in milliseconds, so shares made in different milliseconds
        // get different ids.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Only 1 selects Moments; 0 or any other value sends to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // false means WeChat did not take the request; true only means it was handed over, not
        // that the user finished sharing.
        if (!api.sendReq(req)) {
            return "分享失败";
        }
        return "";
    }

    /**
     * type: 0 a QQ friend, 1 QZone. The outcome is shown to the user when QQ reports it.
     */
    public static void shareToQQ(final Activity activity, int type, String title, String summary, String imageUrl,
                                 String url) {
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError error) {
                Toast.makeText(activity, error.errorMessage, Toast.LENGTH_SHORT).show();
            }

            // A cancelled share shows nothing.
            @Override
            public void onCancel() {
            }
        };
        Bundle params = new Bundle();
        // Only 1 goes to QZone, which takes an image-and-text share with a list of image
        // addresses; here the list holds just imageUrl.
        if (type == 1) {
            params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
            params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
            params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);
            params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
            ArrayList<String> images = new ArrayList<>();
            images.add(imageUrl);
            params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
            tencent.shareToQzone(activity, params, listener);
        } else {
            // The QQ friend share takes a single image address rather than a list.
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
            tencent.shareToQQ(activity, params, listener);
        }
    }
}
