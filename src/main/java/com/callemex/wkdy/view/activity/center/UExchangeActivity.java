/*
 * Shows a screen backed by UExchangePresenter whose only behavior is a back button that finishes
 * the activity.
 */
package com.callemex.wkdy.view.activity.center;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalnonix.mvp.view.BaseActivity;
import com.callemex.wkdy.R;
import com.callemex.wkdy.presenter.center.UExchangePresenter;
import com.callemex.wkdy.view.api.center.IUExchangeView;

public class UExchangeActivity extends BaseActivity<IUExchangeView,UExchangePresenter> implements IUExchangeView{
    private Button backButton;
    @Override
    protected void initContentView(Bundle bundle) {
        setContentView(R.layout.activity_uexchange_layout);
    }

    @Override
    public UExchangePresenter initPresenter() {
        return new UExchangePresenter(this);
    }

    @Override
    protected void initElements() {
        this.backButton = findButton(R.id.user_exchage_back_btn);
    }

    /**
     * The remaining setup hooks are empty. Apart from the back button listener, the screen is just
     * the inflated layout, and nothing in this class calls the presenter.
     */
    @Override
    protected void initObject() {

    }

    @Override
    protected void initInterFace() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
