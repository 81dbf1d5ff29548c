/*
 * Fetches in-feed ads from the ad server with blocking HTTP GETs, so callers run it off the main
 * thread. Both public calls build a query URL from adsUrl, read the whole body through get, and
 * treat a blank body as no ad; getInfoAds hands the JSON array back as it is, while getVideoAds
 * copies fields into a PlistaVideo.
 */
package com.callemex.wkdy.utils.plista;

import android.content.Context;
import android.net.Uri;

import com.jalnonix.basic.XInit;
import com.callemex.wkdy.bean.plista.PlistaVideo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the ad server for in-feed ads. The ads are served on the host of the app's API; an empty answer means there
 * is no ad.
 */
public class PlistaUtils {

    /**
     * Where ads of a kind ("info", "video") are asked for.
     */
    private static String adsUrl(String kind) {
        // String.replace swaps every "/api/" for "/ads/" plus the kind, with no slash after the
        // kind: a root ending in "/api/" comes out ending in "/ads/info".
        return XInit.ROOT_URL.replace("/api/", "/ads/" + kind);
    }

    /**
     * Picture-and-text ads for a slot: count ads of page page, with pictures of width x height. Returns the ads as
     * they come (brand, img, imptrackers, status, title, type, url, tracking_url, text), or null for no ad.
     */
    public static JSONArray getInfoAds(Context context, String slot, int count, int page, int width, int height)
            throws IOException, JSONException {
        // appendQueryParameter encodes each value, so a slot name with spaces or ampersands
        // reaches the server intact.
        String url = Uri.parse(adsUrl("info")).buildUpon()
                .appendQueryParameter("slot", slot)
                .appendQueryParameter("count", String.valueOf(count))
                .appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build().toString();
        String body = get(url);
        // Whitespace-only bodies count as empty too; any other body that is not a JSON array
        // throws JSONException to the caller.
        if (body.trim().isEmpty()) {
            return null;
        }
        return new JSONArray(body);
    }

    /**
     * The video ad for a slot (isTest asks for a test ad), or null for no ad.
     */
    public static PlistaVideo getVideoAds(Context context, String slot, Boolean isTest)
            throws IOException, JSONException {
        String url = Uri.parse(adsUrl("video")).buildUpon()
                .appendQueryParameter("slot", slot)
                .appendQueryParameter("test", isTest ? "1" : "0")
                .build().toString();
        String body = get(url);
        if (body.trim().isEmpty()) {
            return null;
        }
        // optString and optInt do not throw for a missing key: an absent field becomes an empty
        // string or 0, so a partial answer still yields a video.
        JSONObject json = new JSONObject(body);
        PlistaVideo video = new PlistaVideo();
        video.setTitle(json.optString("title"));
        video.setBrand(json.optString("brand"));
        video.setImg(json.optString("img"));
        video.setMp4File(json.optString("mp4"));
        video.setClickUrl(json.optString("click_url"));
        video.setWidth(json.optInt("width"));
        video.setHeight(json.optInt("height"));
        return video;
    }

    /**
     * A new client, with XInit.TIME_OUT seconds for both connect and read, is built on every call.
     */
    private static String get(String url) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(XInit.TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(XInit.TIME_OUT, TimeUnit.SECONDS)
                .build();
        // try-with-resources closes the response, and so releases its connection, on both the
        // success and the error path.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                // Any non-2xx status, such as 404, becomes an IOException whose message
                // XInit.GET_FAIL_INFO builds from the status code.
                throw new IOException(XInit.GET_FAIL_INFO(response.code()));
            }
            return response.body().string();
        }
    }
}
