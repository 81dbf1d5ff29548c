/*
 * Builds the settings screen: a do-not-disturb switch backed by the shared preference "disturb", a
 * version label, rows that open WebSiteActivity with a title and url, feedback that requires
 * login, cache clearing and an update check. initElements binds the views, initObject creates the
 * SysDao, initInterFace draws the switch and version label from stored state, and initEvent
 * attaches the click handlers. The update check runs through upadteFunc. There an XTaskHelper
 * fills the entity field in doThread, and onSuccess reads it back to show a confirm dialog, an
 * info message or an error message.
 */
package com.callemex.wkdy.view.activity.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.manager.XCacheManager;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.XBaseActivity;
import com.jalnonix.util.XApp;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XPreferences;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Update;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.SysDao;
import com.callemex.wkdy.view.activity.sub.FeedBackActivity;
import com.callemex.wkdy.view.activity.sub.WebSiteActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;

public class SettingActivity extends XBaseActivity{
    private Button backBtn;
    private RelativeLayout clearLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout updateLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout falvLayout;
    private TextView curverTextView;
    private ImageView onoffImageView;
    /**
     * Holds the stored "disturb" flag so the switch click can flip it without rereading
     * preferences; initInterFace sets it and each click inverts it.
     */
    private Boolean isSelected = false;
    private SysDao sysDao;
    /**
     * Result of the last update check. doThread in upadteFunc writes it and onSuccess reads it,
     * and it stays null until doThread has assigned it.
     */
    private Model<Update> entity;
    @Override
    protected void initContentView(Bundle bundle) {
        setContentView(R.layout.activity_setting_layout);
    }

    @Override
    protected void initElements() {
        this.backBtn = findButton(R.id.setting_back_btn);
        this.feedbackLayout = findRelativeLayout(R.id.feedback_layout);
        this.clearLayout = findRelativeLayout(R.id.clear_relativelayout);
        this.updateLayout = findRelativeLayout(R.id.update_check_layout);
        this.aboutLayout = findRelativeLayout(R.id.recommend_relativelayout);
        this.onoffImageView = findImageView(R.id.setting_image_on_off);
        this.curverTextView = findTextView(R.id.setting_cur_version);
        this.helpLayout = findRelativeLayout(R.id.help_relativelayout);
        this.falvLayout = findRelativeLayout(R.id.falv_relativelayout);
    }

    @Override
    protected void initObject() {
        sysDao = new SysDao(getApplicationContext());
    }

    @Override
    protected void initInterFace() {
        // Reads the stored flag so the switch image and isSelected start out matching what the
        // last click saved; this needs onoffImageView already bound by initElements.
        Boolean isSettBoolean = XPreferences.readSharedBool(this.getApplicationContext(), "disturb");
        if(isSettBoolean){
            isSelected = true;
            this.onoffImageView.setImageResource(R.mipmap.swith_on);
        }else{
            isSelected = false;
            this.onoffImageView.setImageResource(R.mipmap.swith_off);
        }
        // Puts a fixed label and "V " in front of the version name, so a version name of 2.1 shows
        // as the label followed by V 2.1.
        String verString = XApp.versionName(this.getApplicationContext());
        this.curverTextView.setText("当前版本：V "+verString);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

        // The legal, help and about rows each open WebSiteActivity with a title and a url extra;
        // only those two values differ between them.
        this.falvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), WebSiteActivity.class);
                intent.putExtra("title","法律声明");
                intent.putExtra("url", "http://m.app.example/page/legal.html");
                startActivity(intent);
            }
        });

        this.onoffImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap inverts the state and updates the image and the stored "disturb" value
                // in the same branch, so the three stay in step while this screen is open.
                if (isSelected) {
                    isSelected = false;
                    onoffImageView.setImageResource(R.mipmap.swith_off);
                    XPreferences.writeSharedBool(getApplicationContext(), "disturb",false);

                } else {
                    isSelected = true;
                    onoffImageView.setImageResource(R.mipmap.swith_on);
                    XPreferences.writeSharedBool(getApplicationContext(), "disturb",true);
                }
            }
        });
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), WebSiteActivity.class);
                intent.putExtra("title","帮助说明");
                intent.putExtra("url", "http://m.app.example/page/help.html");
                startActivity(intent);
            }
        });
        this.aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), WebSiteActivity.class);
                intent.putExtra("title","关于我们");
                intent.putExtra("url", "http://m.app.example/page/aboutus.html");
                startActivity(intent);
            }
        });

        this.feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Feedback needs a logged-in user; without one, the login screen is started for a
                // result with request code 1008 and feedback is not opened.
                if(UserData.get(getApplicationContext()).isLogin()){
                    Intent intent = new Intent(getApplicationContext(),FeedBackActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                    startActivityForResult(intent,1008);
                }
            }
        });

        this.clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports success right after calling clearAllCache, without checking any result
                // from it.
                XCacheManager.get(getApplicationContext(),true).clearAllCache();
                showSuccess("清理完成");
            }
        });
        this.updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses between showing the loading indicator and the offline message; onSuccess
                // in upadteFunc closes the indicator.
                if(XNetWork.IsConnected(getApplicationContext())){
                    showLoading("检测中...");
                    upadteFunc();
                }else{
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }

            }
        });

    }

    /**
     * Checks connectivity again, then defines an XTaskHelper whose doThread stores
     * sysDao.updateCheck() in entity and whose onSuccess reads it. A failed HTTP call shows
     * getHttpMsg, a failed response shows getMsg, and a successful one offers the update only when
     * vercode equals 701.
     */
    protected void upadteFunc(){
        if(XNetWork.IsConnected(getApplicationContext())){
            new XTaskHelper(){
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    // Runs first, so the indicator shown by the click handler goes away whatever
                    // the outcome.
                    closeLoading();
                    if(entity.getHttpSuccess()){
                        if(entity.getSuccess()){
                            final Update update = entity.getBean();
                            if(update.getVercode() == 701){
                                // The message joins the version name, the description and a prompt
                                // with newlines. OK opens WebSiteActivity with the download url;
                                // update is final so this anonymous class can read it.
                                XConfirm confirm = new XConfirm(SettingActivity.this,"提示",
                                        "检测到新版本"+update.getVername()+"\n更新内容：\n"+update.getDescription()+"\n点击确定更新"){
                                    @Override
                                    public void onClickOK() {
                                        super.onClickOK();
                                        Intent intent = new Intent(getApplicationContext(),WebSiteActivity.class);
                                        intent.putExtra("url",update.getDownurl());
                                        startActivity(intent);
                                    }
                                    @Override
                                    public void onClickCancel() {
                                        super.onClickCancel();
                                    }
                                };
                                confirm.showDialog();
                            }else {
                                showInfo("未检测到新版本");
                            }
                        }else{
                            showError(entity.getMsg());
                        }
                    }else{
                        showError(entity.getHttpMsg());
                    }

                }

                @Override
                public void doThread() {
                    super.doThread();
                    entity = sysDao.updateCheck();
                }
            };
        }
    }
}
