/*
 * Shows the signed-in user's profile header and a grid of account entries, and sends each tap to
 * its screen, or to login when no user is signed in. refreshInfo loads the profile on an
 * XTaskHelper and fills the header from the shared entity field, which the header click also
 * reads. Tapping the avatar starts a chain through onActivityResult: a camera or gallery result
 * goes to the crop activity, the cropped bitmap is saved and form-uploaded, then saveUser sends
 * the new icon through dao.modifyInfo and calls refreshInfo again. The message button is
 * registered with RMMessage in initData and removed in onDestroy.
 */
package com.callemex.wkdy.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.BaseFragment;
import com.jalnonix.util.XBitmap;
import com.jalnonix.util.XSize;
import com.jalnonix.util.XString;
import com.jalnonix.utils.DelayHandler;
import com.jalnonix.widget.actionsheet.OptionButton;
import com.jalnonix.widget.actionsheet.SheetOnClickListener;
import com.jalnonix.widget.actionsheet.SheetPopWindow;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.MHelper;
import com.callemex.wkdy.configure.RMMessage;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.view.activity.MainActivity;
import com.callemex.wkdy.view.activity.center.SettingActivity;
import com.callemex.wkdy.view.activity.center.SignActivity;
import com.callemex.wkdy.view.activity.center.UIntegralActivity;
import com.callemex.wkdy.view.activity.center.UMyOrderActivity;
import com.callemex.wkdy.view.activity.center.UPacketActivity;
import com.callemex.wkdy.view.activity.center.UTrystActivity;
import com.callemex.wkdy.view.activity.center.UserMenuActivity;
import com.callemex.wkdy.view.activity.user.InfoActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment hosted by MainActivity; parent is that activity and supplies the loading, error and
 * guide dialogs used throughout.
 */
public class MineFragment extends BaseFragment<MainActivity> {

    private TextView loginTextView;
    private ImageView editImageView;
    private SimpleDraweeView icon;
    private LinearLayout infoLayout;
    private ImageView genderImageView;
    private TextView nicknameTextView;
    private TextView otherTextView;
    private TextView integralTextView;
    private LinearLayout exchageLayout;
    private LinearLayout trystLayout;
    private LinearLayout signLayout;
    private LinearLayout integralLayout;
    private LinearLayout packetLayout;
    private LinearLayout settingLayout;
    /**
     * The six menu images are resized to equal squares in initInterFace; their layout parameters
     * are not set anywhere else here.
     */
    private ImageView menu1;
    private ImageView menu2;
    private ImageView menu3;
    private ImageView menu4;
    private ImageView menu5;
    private ImageView menu6;
    private Button msgButton;

    private UserDao dao;
    /**
     * Last profile response from dao.info, written by refreshInfo's task and read by the header
     * click to fill the binding flags.
     */
    private Model<User> entity;
    /**
     * Response of the most recent modifyInfo call, set in saveUser's doThread and checked in its
     * onSuccess.
     */
    private Model<User> submit;
    /**
     * Remote name of the icon being uploaded; it is kept in a field because the upload callback
     * reads it after uploadToUpy returns.
     */
    private String iconUrl = "";
    private String fullUrl = "";

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        fragmentView = inflater.inflate(R.layout.fragment_mine_layout, container, false);
        fragmentName = "MineFragment";
    }

    @Override
    protected void initElements() {
        icon = findSimpleDraweeView(R.id.mine_user_icon_img);
        infoLayout = findLinearLayout(R.id.mine_user_head_info_layout);

        loginTextView = findTextView(R.id.mine_user_login_text);

        genderImageView = findImageView(R.id.mine_user_gender);
        nicknameTextView = findTextView(R.id.mine_user_nickname);
        otherTextView = findTextView(R.id.mine_user_infomations);
        integralTextView = findTextView(R.id.mine_user_integal);
        exchageLayout = findLinearLayout(R.id.mine_user_exchange_layout);
        trystLayout = findLinearLayout(R.id.mine_user_tryst_layout);
        signLayout  = findLinearLayout(R.id.mine_user_sign_layout);
        integralLayout = findLinearLayout(R.id.mine_user_integral_layout);
        packetLayout = findLinearLayout(R.id.mine_user_packets_layout);
        settingLayout = findLinearLayout(R.id.mine_user_setting_layout);
        editImageView = findImageView(R.id.main_user_edit_img);
        msgButton = findButton(R.id.mine_msg_btn);

        menu1 = findImageView(R.id.mine_user_img_one);
        menu2 = findImageView(R.id.mine_user_img_two);
        menu3 = findImageView(R.id.mine_user_img_three);
        menu4 = findImageView(R.id.mine_user_img_four);
        menu5 = findImageView(R.id.mine_user_img_five);
        menu6 = findImageView(R.id.mine_user_img_six);


    }

    @Override
    protected void initObject() {
        // The DAO is built on the host activity and shared by the profile load and the profile
        // save tasks.
        dao = new UserDao(parent);
    }

    @Override
    protected void initInterFace() {

        // Screen width minus 120 dp, split into thirds with integer division; for example 1080 px
        // with 120 dp = 360 px gives (1080 - 360) / 3 = 240 px per side.
        int size = (XSize.screenWidth(parent) - XSize.dp2Px(parent,120)) /3;
        // Width and height are both size, so every menu image becomes a square; one params object
        // is shared by all six.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,size);
        menu1.setLayoutParams(params);
        menu2.setLayoutParams(params);
        menu3.setLayoutParams(params);
        menu4.setLayoutParams(params);
        menu5.setLayoutParams(params);
        menu6.setLayoutParams(params);
        // Only shows the edit icon here; hiding it for a signed-out user is left to refreshInfo.
        if(UserData.get(parent).isLogin())
            editImageView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initData() {
        // The first profile load runs from a DelayHandler(300) callback rather than directly
        // inside initData.
        new DelayHandler(300){
            @Override
            public void doThread() {
                super.doThread();
                refreshInfo();
            }
        };
        // Registers the message button with the RMMessage singleton; the matching removeListener
        // call is in onDestroy.
        RMMessage.getInstance().addListener(msgButton);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RMMessage.getInstance().removeListener();
    }

    @Override
    protected void initEvent() {

        // Unlike the other entries, the edit icon opens InfoActivity without a login check; it is
        // only made visible for a signed-in user.
        editImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent,InfoActivity.class);
                startActivity(intent);
            }
        });

        msgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserData.get(parent).isLogin()){
                    // The conversation list opens only when RongIM.getInstance() returns an
                    // instance; otherwise the tap does nothing.
                    if (RongIM.getInstance() != null){
                        // Map from conversation type name to a flag; both PRIVATE and SYSTEM are
                        // listed with false.
                        Map<String,Boolean> supportedTypes = new HashMap<>();
                        supportedTypes.put(Conversation.ConversationType.PRIVATE.getName(),false);
                        supportedTypes.put(Conversation.ConversationType.SYSTEM.getName(),false);
                        RongIM.getInstance().startConversationList(parent,supportedTypes);
                    }
                }else{
                    Intent intent = new Intent(parent, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserData.get(parent).isLogin()){
                    // The sheet needs an Activity, so parent is cast to Activity here.
                    SheetPopWindow popWindow = new SheetPopWindow((Activity)parent);

                    OptionButton btn1 = new OptionButton(parent);
                    // Buttons are added in order, so index 0 in the sheet callback is take photo
                    // and index 1 is pick photo.
                    btn1.initView(getResources().getString(R.string.x_takePhotoBtn_text));
                    popWindow.addChildren(btn1);
                    OptionButton btn2 = new OptionButton(parent);
                    btn2.initView(getResources().getString(R.string.x_pickPhotoBtn_text));
                    popWindow.addChildren(btn2);
                    popWindow.showSheet();
                    popWindow.setOnSheetClickListener(new SheetOnClickListener() {
                        @Override
                        public void onClick(View v, int index) {
                            // The sheet is closed first so it is gone before the camera or gallery
                            // opens.
                            popWindow.closeSheet();
                            if(index == 0){
                                // 调用相机拍照，照片保存到外部存储的临时文件
                                Intent intentTake = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes to IMAGE_FILE_NAME in the external storage
                                // root, the same path that onActivityResult reads for request code
                                // 1.
                                intentTake.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                                // Request code 1 marks a camera result in onActivityResult.
                                startActivityForResult(intentTake, 1);
                            }else if(index == 1){
                                // 激活系统图库，选择一张图片
                                Intent intentPick = new Intent(Intent.ACTION_PICK,null);
                                intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                // Request code 0 marks a gallery result in onActivityResult.
                                startActivityForResult(intentPick, 0);
                            }

                        }
                    });
                }else{
                    Intent intent = new Intent(parent, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserData.get(parent).isLogin()){
                    // If the profile has not loaded yet, the tap is ignored instead of opening the
                    // menu with missing flags.
                    if(entity == null || entity.getBean() == null) return;
                    Intent intent = new Intent(parent,UserMenuActivity.class);
                    // bind_phone passes getIsCheckPhone unchanged; the other three flags are true
                    // when the matching account id is non-empty.
                    intent.putExtra("bind_phone",entity.getBean().getIsCheckPhone());
                    intent.putExtra("bind_sian",!XString.isEmpty(entity.getBean().getSinaId()));
                    intent.putExtra("bind_tencent",!XString.isEmpty(entity.getBean().getTencentId()));
                    intent.putExtra("bind_wechat",!XString.isEmpty(entity.getBean().getWechatId()));
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(parent,LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        exchageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserData.get(parent).isLogin()){
                    Intent intent = new Intent(parent,UMyOrderActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(parent,LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        trystLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserData.get(parent).isLogin()){
                    Intent intent = new Intent(parent,UTrystActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(parent,LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserData.get(parent).isLogin()){
                    startActivity(new Intent(parent,SignActivity.class));
                }else{
                    startActivity(new Intent(parent,LoginActivity.class));
                }
            }
        });

        integralLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserData.get(parent).isLogin()){
                    Intent intent = new Intent(parent,UIntegralActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(parent,LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        packetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserData.get(parent).isLogin()){
                    Intent intent = new Intent(parent,UPacketActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(parent,LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Settings opens whether or not a user is signed in.
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(parent, SettingActivity.class));
            }
        });

    }

    /**
     * Shared by the capture intent and the camera branch of onActivityResult, so both refer to the
     * same file.
     */
    public String IMAGE_FILE_NAME = "tmp.jpg";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 0 is the gallery, 1 is the camera and 2 is the crop; all other codes are
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);

        // A gallery result needs a non-null Intent that carries a content Uri, which is passed on
        // to cropping.
        if (requestCode == 0) {
            // 从相册返回的数据
            if (data != null && data.getData()!=null) {
                Uri uri = data.getData();
                startPhotoZoom(uri);
            }

        } else if (requestCode == 1) {
            //从相机返回的数据
            File temp = new File(Environment.getExternalStorageDirectory()
                    + "/" + IMAGE_FILE_NAME);
            // The camera result is read from the file named in EXTRA_OUTPUT; cropping starts only
            // if that file exists.
            if(temp.exists()){
                startPhotoZoom(Uri.fromFile(temp));

            }

        } else if (requestCode == 2) {

            // 从剪切图片返回的数据
            if (data != null && resultCode == Activity.RESULT_OK) {
                // Only a successful crop with returned data reaches setPicToView.
                setPicToView(data);
            }

        }
    }

    /**
     * Starts the crop activity for the picked or captured image; its result comes back as request
     * code 2.
     */
    public void startPhotoZoom(Uri uri) {
        // A 1:1 aspect ratio with a 300 by 300 output gives a square avatar, and return-data asks
        // for the bitmap in the result extras rather than a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // The cropped bitmap is read from the "data" extra that return-data requested.
            Bitmap photo = extras.getParcelable("data");
            try {
                // The bitmap is written to a local file named weikaicon.png, and the returned path
                // is what gets uploaded; if saving fails, the user sees an error instead.
                String filePath = XBitmap.saveBitmap(photo,"weikaicon.png");
                uploadToUpy(filePath);

            } catch (IOException e) {
                parent.showError("获取图片失败");
            }
        }

    }

    protected void uploadToUpy(String filePath) {
        // Each upload builds a fresh remote name ending in .jpg, which replaces the previous
        // iconUrl.
        iconUrl = XString.buildFileName(".jpg", true);
        File file = new File(filePath);
        // A missing local file shows the same error as a failed save and starts no upload.
        if (file.exists()) {
            // 显示loading 窗口
            parent.showLoading();
            // MHelper.iconParams builds the form parameters from iconUrl; the listener closes the
            // loading dialog before it looks at the outcome.
            UploadManager.getInstance().formUpload(file, MHelper.iconParams(iconUrl), "YOUR_UPYUN_FORM_API_KEY", new UpCompleteListener() {
                @Override
                public void onComplete(boolean isSuccess, String result) {
                    // 关闭 loading 窗口
                    parent.closeLoading();

                    if (isSuccess) {
                        // The User sent to modifyInfo carries only the new icon name, so only the
                        // icon is changed on the profile.
                        User saveUser =  new User();
                        saveUser.setIcon(iconUrl);
                        // The avatar is updated from iconUrl right away, before the profile save
                        // below finishes.
                        icon.setImageURI(saveUser.getIcon());
                        saveUser(saveUser);
                    } else {
                        // 提示出错信息
                        parent.showError("图片上传失败，请重试");
                    }
                }
            }, null);
        } else parent.showError("获取图片失败");
    }

    /**
     * Saves the given user fields for the current uid and reloads the header on success.
     */
    public void saveUser(final User user) {
        // 显示loading 窗口
        parent.showLoading();
        new XTaskHelper() {
            @Override
            public void doThread() {
                super.doThread();
                // The uid comes from UserData at the time the task runs.
                submit = dao.modifyInfo(user,UserData.get(parent).getUid());
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // 关闭 loading 窗口
                parent.closeLoading();
                // 首先判断是否连上服务器发生错误
                if (submit.getHttpSuccess()) {
                    // 判断逻辑是否正确
                    if (submit.getSuccess()) {
                        // On a successful save the whole profile is fetched again, so the header
                        // shows what the server now holds.
                        refreshInfo();

                    } else {
                        // 提示出错信息
                        parent.showInfo(submit.getMsg());

                        if (submit.getIsNeedLogin()) UserData.reLogin(parent);
                    }
                } else {
                    // 提示出错信息
                    parent.showInfo(submit.getHttpMsg());
                }
            }
        };
    }

    /**
     * Switches the header between its signed-in and signed-out states; when a user is signed in,
     * it also loads the profile and fills the header.
     */
    public void refreshInfo(){
        if(UserData.get(parent).isLogin()){
            loginTextView.setVisibility(View.GONE);
            // The info area is shown at once, and its contents are filled when the delayed load
            // finishes.
            infoLayout.setVisibility(View.VISIBLE);

            new DelayHandler(300){
                @Override
                public void doThread() {
                    super.doThread();
                    parent.showLoading();
                    new XTaskHelper() {


                        @Override
                        public void doThread() {
                            super.doThread();
                            // The result is stored in the entity field so the header click can
                            // read it later.
                            entity = dao.info(UserData.get(parent).getUid());
                        }



                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            parent.closeLoading();
                            // Uses the same two-step check as saveUser: the request first, then
                            // the server's success flag and its need-login flag.
                            if (entity.getHttpSuccess()) { // 如果是请求成功
                                if (entity.getSuccess()) {
                                    editImageView.setVisibility(View.VISIBLE);
                                    infoLayout.setVisibility(View.VISIBLE);
                                    nicknameTextView.setText(entity.getBean().getNickName());
                                    icon.setImageURI(entity.getBean().getIcon());
                                    genderImageView.setVisibility(View.VISIBLE);
                                    // Gender 0 shows the women icon and 1 shows the men icon; any
                                    // other value hides the gender image.
                                    if(entity.getBean().getGender() == 0){
                                        genderImageView.setImageResource(R.mipmap.women);
                                    }else if(entity.getBean().getGender() == 1){
                                        genderImageView.setImageResource(R.mipmap.men);
                                    }else{
                                        genderImageView.setVisibility(View.GONE);
                                    }
                                    // Builds the age and sign line. For age 25 and sign "Leo" it
                                    // builds "| 25岁 | Leo ", and substring(1) drops the leading
                                    // bar to give " 25岁 | Leo ". An age of 0 or an empty sign
                                    // leaves that part out, and if both are missing the text view
                                    // is hidden.
                                    String other = "";
                                    if(entity.getBean().getAge() != 0)
                                        other += "| "+entity.getBean().getAge()+"岁 ";
                                    if(!XString.isEmpty(entity.getBean().getConstellatory()))
                                        other += "| "+entity.getBean().getConstellatory()+" ";
                                    if(!XString.isEmpty(other)){
                                        other = other.substring(1);
                                        otherTextView.setText(other);
                                        otherTextView.setVisibility(View.VISIBLE);
                                    }else
                                        otherTextView.setVisibility(View.GONE);
                                    // The points label shows the balance value from the profile.
                                    integralTextView.setText("积分："+entity.getBean().getBalance());

                                } else {
                                    // 提示错误信息
                                    parent.showInfo(entity.getMsg());

                                    if (entity.getIsNeedLogin()) UserData.reLogin(parent);
                                }
                            } else {
                                // 提示错误信息
                                parent.showInfo(entity.getHttpMsg());
                            }
                            // showGuide(0) is called after every response, whether it succeeded or
                            // not, and in the signed-out branch as well.
                            parent.showGuide(0);
                        }
                    };
                }
            };

        }else{
            // Signed out: the edit icon and info area are hidden and the login prompt is shown.
            editImageView.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            loginTextView.setVisibility(View.VISIBLE);
            icon.setImageURI(Uri.parse("res://com.jalnonix.faceshow/2130903058"));
            parent.showGuide(0);
        }
    }
}
