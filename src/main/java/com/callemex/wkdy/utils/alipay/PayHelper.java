/*
 * Starts an Alipay app payment for one order and reports the outcome through three callbacks that
 * are empty here. AlipayFunc builds the order string on the calling thread, then hands it to
 * PayTask on a new thread named "alipay". The result map is posted back through a main-looper
 * Handler, so the payment callbacks run on the main thread whichever thread called AlipayFunc.
 */
package com.callemex.wkdy.utils.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Pays an order with Alipay. The outcome comes back on the main thread: onSuccess when paid, onSyncSuccess when
 * Alipay is still confirming the payment, onFailed with a message otherwise.
 */
public class PayHelper {

    private static final String APP_ID = "YOUR_ALIPAY_APP_ID";

    private final Activity mActivity;

    /**
     * Bound to the main looper, so runnables posted from the payment thread run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public PayHelper(Activity activity) {
        this.mActivity = activity;
    }

    public void onSuccess() {

    }

    public void onSyncSuccess() {

    }

    public void onFailed(String msg) {

    }

    /**
     * type: 0 a ticket order, 1 an activity's fee; it goes back to the server with Alipay's notice of the payment.
     */
    public void AlipayFunc(String orderNo, String fee, int type) {
        final String orderInfo;
        try {
            orderInfo = buildOrderInfo(orderNo, fee, type);
        } catch (JSONException | UnsupportedEncodingException e) {
            // A build error is reported at once on the caller's thread, and no payment thread is
            // started.
            onFailed(e.getMessage());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask blocks until Alipay answers, so it runs off the main thread.
                final Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only resultStatus decides the callback; any status other than the four
                        // listed, or a missing one, gets the generic failure message.
                        String status = result.get("resultStatus");
                        if ("9000".equals(status)) {
                            onSuccess();
                        } else if ("8000".equals(status)) {
                            onSyncSuccess();
                        } else if ("6001".equals(status)) {
                            onFailed("支付已取消");
                        } else if ("6002".equals(status)) {
                            onFailed("网络连接出错");
                        } else {
                            onFailed("支付失败");
                        }
                    }
                });
            }
        }, "alipay").start();
    }

    /**
     * The order as Alipay's app payment takes it. It is not signed here: this app holds no signing key.
     */
    private String buildOrderInfo(String orderNo, String fee, int type)
            throws JSONException, UnsupportedEncodingException {
        JSONObject biz = new JSONObject();
        biz.put("out_trade_no", orderNo);
        biz.put("total_amount", fee);
        // Any type other than 0 is labelled as an activity fee, not only 1.
        biz.put("subject", type == 0 ? "电影票" : "活动费用");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("passback_params", String.valueOf(type));

        // Formatted in the device's default time zone; Locale.CHINA only fixes the digits and
        // symbols used.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // Parameters are joined in alphabetical key order, and only values that can hold reserved
        // characters are URL-encoded; the biz_content JSON has its braces, quotes and colons
        // percent-encoded.
        return "app_id=" + encode(APP_ID)
                + "&biz_content=" + encode(biz.toString())
                + "&charset=utf-8"
                + "&method=alipay.trade.app.pay"
                + "&timestamp=" + encode(timestamp)
                + "&version=1.0";
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        // URLEncoder produces form encoding, so the space in the timestamp becomes "+" rather than
        // "%20".
        return URLEncoder.encode(value, "UTF-8");
    }
}
