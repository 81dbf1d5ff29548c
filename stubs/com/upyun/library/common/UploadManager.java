// Stand-in for the UpYun Android SDK (com.upyun.library), which no registry serves: a small working replacement.
// A form upload posts the file, with every entry of params as a form field (the "save-key" among them), to the
// stand-in server's upload path on the host of the app's API, then reports onComplete on the main thread: true with
// the server's answer (JSON with the file's url), or false with the reason.
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;

import com.jalnonix.basic.XInit;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadManager {

    /** Where uploads go: this path on the host of the app's API. */
    static final String UPLOAD_PATH = "/upload";

    private static UploadManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /**
     * apiKey signs the form for the real service; the stand-in server does not check it, so it is not sent.
     */
    public void formUpload(final File file, final Map<String, Object> params, String apiKey,
                           final UpCompleteListener completeListener, final UpProgressListener progressListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success;
                String result;
                try {
                    MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                    body.addFormDataPart("file", file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                    Request request = new Request.Builder()
                            .url(new URL(new URL(XInit.ROOT_URL), UPLOAD_PATH))
                            .post(body.build())
                            .build();
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(XInit.TIME_OUT, TimeUnit.SECONDS)
                            .readTimeout(XInit.TIME_OUT, TimeUnit.SECONDS)
                            .writeTimeout(XInit.TIME_OUT, TimeUnit.SECONDS)
                            .build();
                    try (Response response = client.newCall(request).execute()) {
                        // Progress is reported once, with the whole length, after the server
                        // answers, even when it answers with an error; the UpYun SDK reports it
                        // step by step while the file is sent.
                        if (progressListener != null) {
                            progressListener.onRequestProgress(file.length(), file.length());
                        }
                        success = response.isSuccessful();
                        result = response.body().string();
                    }
                } catch (IOException e) {
                    success = false;
                    result = e.getMessage();
                }
                final boolean isSuccess = success;
                final String answer = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        completeListener.onComplete(isSuccess, answer);
                    }
                });
            }
        }, "upyun-upload").start();
    }
}
