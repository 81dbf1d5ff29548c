/*
 * Every method is static and keeps no state beyond shared preferences and one HTTP client. The
 * city helpers work together: the chosen city lives under one preferences key, writeCity also
 * raises the movies tab's reload flag, and checkCityAndTip compares a freshly located city with
 * readCity. The other helpers stand alone.
 */
package com.callemex.wkdy.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalnonix.util.XPreferences;
import com.jalnonix.util.XString;
import com.jalnonix.widget.message.XMessageBox;
import com.callemex.wkdy.configure.MVar;
import com.callemex.wkdy.configure.UserData;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's static helpers: the chosen city, money text, the ticket QR code, the status bar
 * height, the points-rules box and ad trackers.
 */
public class MUtils {

    /**
     * Preference keys; renaming one loses the stored city or shows the rules box again.
     */
    private static final String CITY_KEY = "sel_city";
    private static final String INTEGER_INFO_KEY = "integer_info_shown";
    /**
     * One client for every tracker call, so calls share its connection pool and threads.
     */
    private static final OkHttpClient trackerClient = new OkHttpClient();

    /**
     * The city the user chose; before any choice, the located city, else the app's default.
     */
    public static String readCity(Context context) {
        String city = XPreferences.readSharedString(context, CITY_KEY);
        // An empty stored value counts as no choice, not only a missing one.
        if (XString.isEmpty(city)) {
            city = UserData.get(context.getApplicationContext()).getCityName();
        }
        return city;
    }

    /**
     * Keeps the chosen city and has the movies tab reload for it.
     */
    public static void writeCity(Context context, String city) {
        XPreferences.writeSharedString(context, CITY_KEY, city);
        // Raised after the write, so the tab reading the flag finds the new city.
        MVar.isRefreshCity = true;
    }

    /**
     * True when the located city differs from the chosen one, so the caller offers the switch.
     */
    public static Boolean checkCityAndTip(Activity activity, String city) {
        // An empty located city never prompts, and neither does one equal to the chosen city.
        return !XString.isEmpty(city) && !city.equals(readCity(activity));
    }

    /**
     * Yuan with two decimals: 35 gives "35.00".
     */
    public static String formatMoney(Double money) {
        // A null money throws. HALF_UP rounds 0.125 to "0.13"; separators follow the default
        // locale.
        DecimalFormat format = new DecimalFormat("0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(money);
    }

    /**
     * At most two decimals and no trailing zeros: 2.5 gives "2.5", 3500.0 gives "3500".
     */
    public static String formatMoney2(double money) {
        // "0.##" drops zero decimals: 2.50 gives "2.5" and 2.125 gives "2.13".
        DecimalFormat format = new DecimalFormat("0.##");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(money);
    }

    /**
     * A black-on-white QR code of the text, width by height pixels; null if it cannot be encoded.
     */
    public static Bitmap createQRCode(String text, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // The matrix may come out larger than asked, so the bitmap takes its size from the
            // matrix, not from width and height.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            // One int per pixel, row by row: in a 200-wide matrix the module at x 3, y 2 is index
            // 403.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            // The caller gets null and must check for it.
            e.printStackTrace();
            return null;
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looked up by name in the platform's resources; getIdentifier gives 0 when absent, and
        // then the height is 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Shows the points rules once, the first time a post is read.
     */
    public static void showIntegerInfo(Activity activity) {
        if (XPreferences.readSharedBool(activity, INTEGER_INFO_KEY)) {
            return;
        }
        // Written before the box is shown, so it shows at most once even if the user closes it
        // unread.
        XPreferences.writeSharedBool(activity, INTEGER_INFO_KEY, true);
        new XMessageBox(activity, "积分规则",
                "阅读和分享文章、影评，每日签到，分享的红包被好友打开，都可获得积分；积分可在购票时抵扣票款。") {
        }.showDialog();
    }

    /**
     * Calls an ad tracker address in the background; the answer is not read.
     */
    public static void gotoVisitor(String url) {
        // An address HttpUrl cannot parse, such as one without http or https, is skipped silently.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return;
        }
        Request request = new Request.Builder().url(httpUrl).build();
        // enqueue returns at once; the call runs on OkHttp's own threads.
        trackerClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closed unread to free the connection for reuse.
                response.close();
            }
        });
    }
}
