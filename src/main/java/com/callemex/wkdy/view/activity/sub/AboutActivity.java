/*
 * Shows a plain about screen whose text view displays the app's version name read through
 * XApp.versionName, with a back button that closes the activity.
 */
package com.callemex.wkdy.view.activity.sub;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnonix.mvp.view.XBaseActivity;
import com.jalnonix.util.XApp;
import com.callemex.wkdy.R;

public class AboutActivity extends XBaseActivity {

    private Button backButton;
    private TextView versionTextView;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_about_layout);
    }

    @Override
    protected void initElements() {
        this.backButton = findButton(R.id.about_back_btn);
        this.versionTextView = findTextView(R.id.about_version_textview);
    }

    @Override
    protected void initObject() {

    }

    @Override
    protected void initInterFace() {

    }

    @Override
    protected void initData() {
        // The version is read from the application context each time the screen is created and
        // shown after a fixed label.
        this.versionTextView.setText("当前版本："+XApp.versionName(getApplicationContext()));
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
}
