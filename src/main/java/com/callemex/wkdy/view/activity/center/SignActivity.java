/*
 * Shows the signed-in user's profile header, points balance and a monthly sign-in calendar, as the
 * view side of SignPresenter. initData asks the presenter to load info when online. buildView and
 * buildCalender, the ISignView callbacks, fill in the profile and the calendar with the sign
 * button state. Tapping sign calls presenter.sign only when UserData reports a checked phone;
 * otherwise a confirm dialog offers to open BindPhoneActivity.
 */
package com.callemex.wkdy.view.activity.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XSize;
import com.jalnonix.util.XString;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.bean.UserSign;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.presenter.center.SignPresenter;
import com.callemex.wkdy.view.activity.user.BindPhoneActivity;
import com.callemex.wkdy.view.api.center.ISignView;
import com.callemex.wkdy.view.widget.CalenderView;

import java.util.Date;
import java.util.HashMap;

public class SignActivity extends BaseActivity<ISignView,SignPresenter> implements ISignView{
    private SimpleDraweeView icon;
    private LinearLayout infoLayout;
    private TextView loginTextView;
    private ImageView genderImageView;
    private TextView nicknameTextView;
    private TextView otherTextView;
    private TextView integralTextView;
    private Button backButton;
    private Button signButton;
    private LinearLayout caladerLayout;
    private TextView monthTextView;
    /**
     * Created once in initObject and reused by every buildCalender call, which puts its view into
     * caladerLayout.
     */
    private CalenderView calenderView;
    private View waitView;
    @Override
    protected void initContentView(Bundle bundle) {
        setContentView(R.layout.activity_sign_layout);
    }

    @Override
    public SignPresenter initPresenter() {
        return new SignPresenter(this);
    }

    @Override
    protected void initElements() {
        this.icon = findSimpleDraweeView(R.id.mine_user_icon_img);
        this.infoLayout = findLinearLayout(R.id.mine_user_head_info_layout);
        this.loginTextView = findTextView(R.id.mine_user_login_text);
        this.genderImageView = findImageView(R.id.mine_user_gender);
        this.nicknameTextView = findTextView(R.id.mine_user_nickname);
        this.otherTextView = findTextView(R.id.mine_user_infomations);
        this.integralTextView = findTextView(R.id.mine_user_integal);
        this.backButton = findButton(R.id.user_sign_back_btn);
        this.signButton = findButton(R.id.user_sign_commit);
        this.caladerLayout = findLinearLayout(R.id.user_sign_gallery_layout);
        this.monthTextView = findTextView(R.id.user_sign_month);
        this.waitView = findView(R.id.user_sign_wait_view);
    }

    @Override
    protected void initObject() {
         calenderView = new CalenderView(SignActivity.this);
    }

    @Override
    protected void initInterFace() {
        // The wait view stays visible until buildView hides it. When offline, initData never calls
        // the presenter's loadInfo, so this activity's code does not hide it.
        waitView.setVisibility(View.VISIBLE);
        loginTextView.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        if(XNetWork.IsConnected(getApplicationContext())){
            presenter.loadInfo();
        }else{
            showInfo(getResources().getString(R.string.x_no_net_work));
        }
    }

    @Override
    protected void initEvent() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             // Signing needs a bound phone; without one, the dialog's OK opens BindPhoneActivity
             // and no sign request is sent.
             if(UserData.get(getApplicationContext()).isCheckPhone()){
                 presenter.sign();
             }else{
                 XConfirm confirm = new XConfirm(SignActivity.this,"提示","必须先绑定手机号才能签到\n点击确定去绑定"){
                     @Override
                     public void onClickOK() {
                         super.onClickOK();
                         startActivity(new Intent(getApplicationContext(),BindPhoneActivity.class));
                     }
                 };
                 confirm.showDialog();
             }
            }
        });
    }

    @Override
    public void buildCalender(UserSign userSign) {
        monthTextView.setText(userSign.getMonth()+"月签到");
        if(userSign.getIsSign()){
            signButton.setClickable(false);
            signButton.setText("已签到");
        }else{
            signButton.setClickable(true);
            signButton.setText(" 立即签到");
        }
        calenderView.setScreenSize(XSize.screenWidth(getApplicationContext()));
        HashMap<String, String> map=new HashMap<String, String>();
        for(int i=0;i< userSign.getListDates().size();i++){
            String date =  userSign.getListDates().get(i).getDst();
            map.put(date,date);
        }

        calenderView.setCurDate(new Date());
        calenderView.setDataMap(map);
        // Removing the previous calendar view first stops repeated calls from stacking several
        // calendars in the layout.
        if(caladerLayout.getChildCount()>0){
            caladerLayout.removeAllViews();
        }
        caladerLayout.addView(calenderView.findView());
    }
    @Override
    public void buildView(User user){
        waitView.setVisibility(View.GONE);
        this.infoLayout.setVisibility(View.VISIBLE);
        this.nicknameTextView.setText(user.getNickName());
        this.icon.setImageURI(user.getIcon());
        this.genderImageView.setVisibility(View.VISIBLE);
        // Gender 0 and 1 each select an icon; any other value hides the icon.
        if(user.getGender()==0){
            this.genderImageView.setImageResource(R.mipmap.women);
        }else if(user.getGender()==1){
            this.genderImageView.setImageResource(R.mipmap.men);
        }else{
            this.genderImageView.setVisibility(View.GONE);
        }

        // Builds a "| "-separated line of age and constellation, leaving out an age of 0 and an
        // empty constellation. For age 25 and constellation X the line is "| 25岁 | X ", and
        // substring(1) drops only the leading bar, leaving " 25岁 | X ". With neither value the
        // line is hidden.
        String other = "";
        if(user.getAge() !=0){
            other = other +"| "+user.getAge()+"岁 ";
        }
        if(!XString.isEmpty(user.getConstellatory())){
            other = other + "| "+user.getConstellatory()+" ";
        }

        if(!XString.isEmpty(other)){
            other = other.substring(1);
            this.otherTextView.setText(other);
            this.otherTextView.setVisibility(View.VISIBLE);
        }else{
            this.otherTextView.setVisibility(View.GONE);
        }
        this.integralTextView.setText("积分："+user.getBalance());
    }

}
