/*
 * Shows one web page in a WebView with JavaScript and DOM storage enabled, taking its address and
 * heading from the launching intent. The XBaseActivity hooks split the work: initObject reads the
 * extras, initInterFace configures the view and its clients, initData loads the page, and
 * initEvent wires the back button.
 */
package com.callemex.wkdy.view.activity.sub;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.jalnonix.mvp.view.XBaseActivity;
import com.jalnonix.util.XString;
import com.callemex.wkdy.R;

/**
 * Shows the page of the "url" extra under the "title" extra; with no title, the page's own title
 * is shown once it has loaded.
 */
public class WebSiteActivity extends XBaseActivity {

    private Button backButton;
    private TextView titleTextView;
    private WebView webView;
    private String url;
    /**
     * Null when the extra is absent; onPageFinished then fills the heading from the page.
     */
    private String title;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_website);
    }

    @Override
    protected void initElements() {
        this.backButton = findButton(R.id.website_back_btn);
        this.titleTextView = findTextView(R.id.website_title_textview);
        this.webView = (WebView) findView(R.id.website_webview);
    }

    @Override
    protected void initObject() {
        this.url = getIntent().getStringExtra("url");
        this.title = getIntent().getStringExtra("title");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initInterFace() {
        // With no title extra, this sets empty text until the page finishes loading.
        this.titleTextView.setText(title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebChromeClient(new WebChromeClient());
        // Setting any WebViewClient keeps link clicks inside this WebView instead of handing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Checked on every finished page, so with no title extra the heading follows each
                // page the user navigates to; XString.subString shortens it with a limit of 15.
                if (XString.isEmpty(title) && view.getTitle() != null) {
                    titleTextView.setText(XString.subString(view.getTitle(), 15));
                }
            }
        });
    }

    @Override
    protected void initData() {
        this.webView.loadUrl(url);
    }

    @Override
    protected void initEvent() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // destroy() frees the WebView's resources; nothing may call the view after this point.
        this.webView.destroy();
        super.onDestroy();
    }
}
