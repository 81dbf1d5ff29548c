/*
 * Shows one date invitation, identified by the "tid" intent extra, and lets the current user sign
 * up for it. initData asks the presenter to load the invitation. The presenter hands a Tryst back
 * through initPage, which fills the views, keeps the publisher id and cinema details for the
 * avatar and map taps, and sets the sign-up button state. Sign-up passes login, network and
 * phone-binding checks before presenter.partIn, which can read the id and the trimmed message
 * through getTid and getTMsg. Once setCurPartin has been called, leaving the screen returns result
 * 1001 with the caller's position.
 */
package com.callemex.wkdy.view.activity.tryst;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XSize;
import com.jalnonix.util.XString;
import com.jalnonix.utils.DelayHandler;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.presenter.tryst.SignUpPresenter;
import com.callemex.wkdy.view.activity.sub.MapActivity;
import com.callemex.wkdy.view.activity.user.BindPhoneActivity;
import com.callemex.wkdy.view.activity.user.InfoActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.activity.user.UCenterActivity;
import com.callemex.wkdy.view.api.tryst.ISignUpView;

/**
 * 报名界面
 */
public class SignUpActivity extends BaseActivity<ISignUpView, SignUpPresenter> implements ISignUpView {

    private TextView titleTextView;                     //标题
    private RelativeLayout topLayout;                   //遮罩层
    private RelativeLayout locationLayout;              //地理信息
    private Button backButton;                          //返回按钮
    private Button signupButton;                        //报名按钮
    private SimpleDraweeView cover;                     //背景图
    private RelativeLayout.LayoutParams coverParems;    //背景图布局
    private SimpleDraweeView icon;                      //头像
    private TextView nicknameTextView;                  //用户昵称
    private ImageView genderImageView;                  //性别
    private TextView ageTextView;                       //年龄和星座
    private TextView tagsTextView;                      //个人签名
    private View lineView;                              //分割线
    private TextView partinTextView;                    //报名人数
    private TextView signvarTextView;                   //报名宣言
    private TextView dateTextView;                      //看电影时间
    private TextView cimaTextView;                      //影院
    private TextView ciimaAddrTextView;                 //影院地址
    private TextView pvTextView;                        //浏览量
    private TextView ptimeTextView;                     //发布时间
    private TextView deadlineTextView;                  //截止时间
    private EditText boxEditText;                       //留言

    /**
     * Invitation id from the "tid" extra; it is 0 when the extra is missing and is handed to the
     * presenter through getTid.
     */
    private Long tid = null;

    /**
     * Publisher's user id, set by initPage; it stays null until a non-null Tryst arrives, so an
     * avatar tap before then passes no usable uid.
     */
    private Long pub_uid = null;
    private View waitView;  //等待视图

    /**
     * Set only by setCurPartin and never cleared here; together with position it decides whether
     * the back handlers send result 1001.
     */
    private Boolean curPart = false;  //是否报名

    /**
     * Row index from the "position" extra; -1 means none was given, and then no result is sent on
     * leaving.
     */
    private int position = -1;

    /**
     * Cinema details cached by initPage for the location tap; they are empty strings until then,
     * and that is what MapActivity receives if tapped early.
     */
    private String cinemaName = "";//影院名称
    private String cinemaLng = "";//经度
    private String cinemaLat = "";//纬度
    private String cinemaAddr = "";//影院地址

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign_up_layout);
    }

    @Override
    public SignUpPresenter initPresenter() {
        return new SignUpPresenter(this);
    }

    @Override
    protected void initElements() {
        titleTextView = findTextView(R.id.sign_up_title);
        backButton = findButton(R.id.sign_up_back_btn);
        signupButton = findButton(R.id.sign_up_commit_btn);

        cover = findSimpleDraweeView(R.id.sign_up_banner_img);
        icon = findSimpleDraweeView(R.id.sign_up_user_icon);
        nicknameTextView = findTextView(R.id.sign_up_user_name);
        genderImageView = findImageView(R.id.sign_up_user_gender);
        ageTextView = findTextView(R.id.sign_up_gae);
        partinTextView = findTextView(R.id.sign_up_movie_partin);
        signvarTextView = findTextView(R.id.sign_up_sigvar);
        dateTextView = findTextView(R.id.sign_up_date);
        cimaTextView = findTextView(R.id.sign_up_cinema);
        ciimaAddrTextView = findTextView(R.id.sign_up_cinema_addr);
        pvTextView = findTextView(R.id.sign_up_movie_pv);
        ptimeTextView = findTextView(R.id.sign_up_movie_ptime);
        deadlineTextView = findTextView(R.id.sign_up_deadline);
        topLayout = findRelativeLayout(R.id.sign_up_mask_layout);
        waitView = findView(R.id.sign_up_wait_view);
        boxEditText = findEidtText(R.id.sign_up_leve_msg_box);
        tagsTextView = findTextView(R.id.sign_up_tags);
        lineView = findView(R.id.sign_up_tags_line);
        locationLayout = findRelativeLayout(R.id.sign_up_location_layout);
    }

    @Override
    protected void initObject() {
        tid = this.getIntent().getLongExtra("tid", 0);

        // Only a supplied position replaces the -1 default.
        if(this.getIntent().getIntExtra("position", -1)!=-1){
            this.position = this.getIntent().getIntExtra("position", -1);
        }

        // The banner takes the full screen width, and its height comes from XSize.calcZoomHeight
        // with a 572 by 280 reference; initPage applies these same params to both the cover and
        // the mask layer so the two cover the same area.
        int w = XSize.screenWidth(getApplicationContext());
        int h = XSize.calcZoomHeight(572, 280, w);
        coverParems = new RelativeLayout.LayoutParams(w, h);

    }

    @Override
    protected void initInterFace() {
        // The wait view stays up until initPage hides it; if no Tryst ever arrives it is never
        // hidden.
        waitView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Without network only a message is shown and nothing is requested.
        if (XNetWork.IsConnected(getApplicationContext())) {
            presenter.loadInfo();
        } else {
            showInfo(getResources().getString(R.string.x_no_net_work));
        }
    }

    @Override
    protected void initEvent() {
        //返回按钮点击
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 1001 is set only after a successful sign-up on a screen opened with a
                // position; otherwise the activity finishes with no result set.
                if(curPart&&position>-1){
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    setResult(1001, intent);
                }
                finish();
            }
        });

        //报名按钮点击
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: logged in, then network, then phone bound. The first
                // failure opens LoginActivity, shows the no-network message, or offers
                // BindPhoneActivity, and partIn runs only when all three pass.
                if (UserData.get(getApplicationContext()).isLogin()) {
                    if (XNetWork.IsConnected(getApplicationContext())) {
                        if(UserData.get(getApplicationContext()).isCheckPhone()) {
                            presenter.partIn();
                        }else {
                            // OK only opens BindPhoneActivity; sign-up is not retried afterwards,
                            // so the user must tap the button again.
                            XConfirm confirm = new XConfirm(SignUpActivity.this, "提示", "必须先绑定手机号才能参加约会\n点击确定去绑定") {
                                @Override
                                public void onClickOK() {
                                    super.onClickOK();
                                    startActivity(new Intent(getApplicationContext(), BindPhoneActivity.class));
                                }
                            };
                            confirm.showDialog();
                        }
                    } else {
                        showInfo(getResources().getString(R.string.x_no_net_work));
                    }
                }else{
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            }
        });

        //用户头像点击
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UCenterActivity.class);
                // pub_uid is null until initPage has received a Tryst.
                intent.putExtra("uid", pub_uid);
                startActivity(intent);
            }
        });

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MapActivity.class);
                intent.putExtra("name", cinemaName);
                intent.putExtra("address", cinemaAddr);
                intent.putExtra("lng", cinemaLng);
                intent.putExtra("lat", cinemaLat);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initPage(Tryst item) {
        // A null item changes nothing, which leaves the wait view showing.
        if (item != null) {
            pub_uid = item.getPublishBy().getOid();
            titleTextView.setText(item.getMovie().getName());
            signvarTextView.setText(item.getSignVar());
            cover.setImageURI(item.getMovie().getCover());
            cover.setLayoutParams(coverParems);
            topLayout.setLayoutParams(coverParems);
            icon.setImageURI(item.getPublishBy().getIcon());
            nicknameTextView.setText(item.getPublishBy().getNickName());
            // The tags text and its divider line are shown or hidden together.
            if(!XString.isEmpty(item.getTags())) {
                tagsTextView.setVisibility(View.VISIBLE);
                tagsTextView.setText(item.getTags());
                lineView.setVisibility(View.VISIBLE);
            }else{
                lineView.setVisibility(View.GONE);
                tagsTextView.setVisibility(View.GONE);
            }
            // Gender 0 shows the girl icon, 1 the boy icon; any other value hides the icon.
            if (item.getPublishBy().getGender() == 0) {
                genderImageView.setImageResource(R.mipmap.obj_girl);
            } else if (item.getPublishBy().getGender() == 1) {
                genderImageView.setImageResource(R.mipmap.obj_boy);
            } else {
                genderImageView.setVisibility(View.GONE);
            }

            // Builds "| "-prefixed parts for age and constellation, then drops the first
            // character. For example, age 25 and constellation Leo build "| 25岁 | Leo ", which is
            // shown as " 25岁 | Leo ". Age 0 with no constellation leaves the string empty, and the
            // view is hidden.
            String gae = "";
            if (item.getPublishBy().getAge() != 0) {
                gae += "| " + item.getPublishBy().getAge() + "岁 ";
            }
            if (!XString.isEmpty(item.getPublishBy().getConstellatory())) {
                gae += "| " + item.getPublishBy().getConstellatory() + " ";
            }
            if (!XString.isEmpty(gae)) {
                gae = gae.substring(1);
                ageTextView.setText(gae);
                ageTextView.setVisibility(View.VISIBLE);
            } else {
                ageTextView.setVisibility(View.GONE);
            }
            dateTextView.setText(item.getSeeDate() + "   " + item.showFeeType() + "  " + item.showObjType());


            cimaTextView.setText(item.getCinema().getName());
            // The address line is prefixed with the distance text from the Tryst.
            ciimaAddrTextView.setText(item.getDistanceStr() + " " + item.getCinema().getAddr());
            // Cached for the location tap handler.
            cinemaName = item.getCinema().getName();
            cinemaAddr = item.getCinema().getAddr();
            cinemaLng = item.getCinema().getLng();
            cinemaLat = item.getCinema().getLat();
            pvTextView.setText(item.getPv() + "人已浏览");

            partinTextView.setText(item.getPartIn() + "人已报名");

            ptimeTextView.setText(item.getUpTime());
            deadlineTextView.setText("截止时间：" + item.getEndTime());
            // If the user has already signed up, the label is 已参加 when status is 1 and a partin
            // user is present, and 已报名 otherwise. The button then ignores clicks and the message
            // box is hidden.
            if (item.getIsPartIn()) {
                if(item.getStatus()==1&&item.getPartinUser()!=null){
                    signupButton.setText("已参加");
                }else {
                    signupButton.setText("已报名");
                }
                signupButton.setClickable(false);
                boxEditText.setVisibility(View.GONE);
            } else {
                // Not yet signed up: the message box and a clickable 报 名 button are restored.
                boxEditText.setVisibility(View.VISIBLE);
                signupButton.setText("报 名");
                signupButton.setClickable(true);
            }

            // The DelayHandler is created only for its side effect: its doThread hides the wait
            // view after the delay of 300 passed to it.
            new DelayHandler(300) {
                @Override
                public void doThread() {
                    super.doThread();
                    waitView.setVisibility(View.GONE);
                }
            };
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled; repeated events fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Mirrors the on-screen back button, so both ways out return the same result.
            if(curPart&&position>-1){
                Intent intent = new Intent();
                intent.putExtra("position", position);
                setResult(1001, intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 报名失败
     */
    @Override
    public void partInFaild() {
        // The confirm dialog's OK opens InfoActivity so the profile can be completed; sign-up is
        // not retried afterwards.
        XConfirm confirm = new XConfirm(this, "提示", "必须完善资料后才能参加约会\n点击确定去完善资料") {
            @Override
            public void onClickOK() {
                super.onClickOK();
                startActivity(new Intent(getApplicationContext(), InfoActivity.class));
            }
        };
        confirm.showDialog();
    }

    /**
     * 记录当前用户是否报名
     */
    @Override
    public void setCurPartin() {
        // Once set, the flag stays true for the life of this screen.
        curPart = true;
    }

    @Override
    public Long getTid() {
        return tid;
    }

    /**
     * 获得留言信息
     *
     * @return
     */
    @Override
    public String getTMsg() {
        // Trimmed message text; it is empty when the box is blank or holds only whitespace.
        return boxEditText.getText().toString().trim();
    }
}
