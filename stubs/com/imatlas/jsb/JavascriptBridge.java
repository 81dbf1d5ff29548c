// Stand-in for JavascriptBridge (com.imatlas.jsb), which no registry serves: a small working replacement on
// Android's WebView.
// Page to Java: the bridge is added to the page as window.JavascriptBridge; the page calls
//     JavascriptBridge.call("methodName", JSON.stringify(params))
// which runs the Function registered under that name (on the calling thread: WebView's bridge thread for a real page)
// and gives back its result as a string (null when it has none or no such method is registered).
// Java to page: require(method, params, callback) runs the page's global function of that name with the params as one
// JSON object, i.e. window.method({...}), when the page has one; the callback, if any, gets the JSON of its result.
package com.imatlas.jsb;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JavascriptBridge {

    /** A Java method the page can call by name. */
    public interface Function {
        Object execute(JSONObject params);
    }

    /** Gets the page's answer to require(): its function's result as JSON. */
    public interface Callback {
        void onComplete(String result);
    }

    /** The name under which the page sees the bridge. */
    public static final String NAME = "JavascriptBridge";

    private final WebView webView;

    private final Map<String, Function> methods = new HashMap<>();

    public JavascriptBridge(WebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, NAME);
    }

    public void addJavaMethod(String name, Function function) {
        synchronized (methods) {
            methods.put(name, function);
        }
    }

    /**
     * The page's call of a registered method; params is a JSON object, or empty for none. A test calls it as the
     * page would.
     */
    @JavascriptInterface
    public String call(String method, String params) {
        Function function;
        synchronized (methods) {
            function = methods.get(method);
        }
        if (function == null) {
            return null;
        }
        JSONObject json;
        try {
            json = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            return null;
        }
        Object result = function.execute(json);
        return result == null ? null : result.toString();
    }

    /**
     * Calls the page's function of that name with params as one JSON object.
     */
    public void require(String method, Bundle params, final Callback callback) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(params.get(key)));
                } catch (JSONException e) {
                    // a value JSON cannot hold is left out
                }
            }
        }
        String fn = "window[" + JSONObject.quote(method) + "]";
        final String script = "(typeof " + fn + " === 'function') ? " + fn + "(" + json + ") : null";
        final ValueCallback<String> answer = callback == null ? null : new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.onComplete(value);
            }
        };
        // WebView may only be used on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, answer);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, answer);
                }
            });
        }
    }
}
