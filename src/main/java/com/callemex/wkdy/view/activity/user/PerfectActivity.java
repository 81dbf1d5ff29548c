/*
 * Collects a user's profile (nickname, signature, gender, birthday, hobby, city, profession and
 * avatar) and submits it through PerfectPresenter.saveData. getUserBean builds a User from
 * whatever the form currently holds, and saveComplete closes the screen. City starts from stored
 * user data, is replaced by a GPS-detected city, and can be picked by hand. Hobby, profession and
 * city are returned by other screens through request/result codes 1000, 1001 and 1005. The avatar
 * passes through gallery or camera, then a crop screen, then a saved file, then an UpYun form
 * upload, and only a successful upload sets iconUrl. Both skipping and saving set
 * MVar.isRefreshUserCenter before finishing.
 */
package com.callemex.wkdy.view.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XBitmap;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XString;
import com.jalnonix.widget.XDateWindow;
import com.jalnonix.widget.actionsheet.OptionButton;
import com.jalnonix.widget.actionsheet.SheetOnClickListener;
import com.jalnonix.widget.actionsheet.SheetPopWindow;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.MHelper;
import com.callemex.wkdy.configure.MVar;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.presenter.user.PerfectPresenter;
import com.callemex.wkdy.utils.GPSUtils;
import com.callemex.wkdy.view.activity.info.HobbyActivity;
import com.callemex.wkdy.view.activity.info.WorkActivity;
import com.callemex.wkdy.view.activity.sub.SelCityActivity;
import com.callemex.wkdy.view.api.user.IPerfectView;

import java.io.File;
import java.io.IOException;

/**
 * 完善资料界面
 */
public class PerfectActivity extends BaseActivity<IPerfectView, PerfectPresenter> implements IPerfectView {

    private TextView jumpTextView;
    private SimpleDraweeView icon;
    private EditText nickNameEditText;
    private EditText signvarEditText;
    private TextView genderTextView;
    private TextView birthdayTextView;
    private TextView hobbyTextView;
    private TextView cityTextView;
    private TextView professionTextView;
    private RelativeLayout genderLayout;
    private RelativeLayout birthdayLayout;
    private RelativeLayout hobbyLayout;
    private RelativeLayout cityLayout;
    private RelativeLayout professionLayout;
    private Button commitButton;
    
    /**
     * Detects the current city. It is created in initData and released in onDestroy.
     */
    private GPSUtils spgpsUtils;
    
    /**
     * 2 means no gender chosen yet, and getUserBean then leaves gender unset. The gender sheet
     * sets 0 or 1.
     */
    private int gender = 2;
    /**
     * Starts as the stored city and is overwritten by GPS detection or the city picker. The value
     * submitted is read from cityTextView, not from this field.
     */
    private String cityName = "";
    /**
     * Stays empty until an upload succeeds, then holds the generated upload file name. getUserBean
     * sends the icon only when this is not empty.
     */
    private String iconUrl = "";
    
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_perfect_layout);
    }

    @Override
    public PerfectPresenter initPresenter() {
        return new PerfectPresenter(this);
    }
    
    @Override
    protected void initElements() {
        jumpTextView = findTextView(R.id.perfect_jump_textview);
        icon = findSimpleDraweeView(R.id.perfect_user_icon);
        nickNameEditText = findEidtText(R.id.perfect_user_nickname_input);
        signvarEditText = findEidtText(R.id.perfect_user_signvar_input);
        genderTextView = findTextView(R.id.perfect_user_gender_input);
        birthdayTextView = findTextView(R.id.perfect_user_birthday_input);
        hobbyTextView = findTextView(R.id.perfect_user_hobby_input);
        cityTextView = findTextView(R.id.perfect_user_city_input);
        professionTextView = findTextView(R.id.perfect_user_profession_input);
        
        genderLayout = findRelativeLayout(R.id.perfect_user_gender_layout);
        birthdayLayout = findRelativeLayout(R.id.perfect_user_birthday_layout);
        hobbyLayout = findRelativeLayout(R.id.perfect_user_hobby_layout);
        cityLayout = findRelativeLayout(R.id.perfect_user_city_layout);
        professionLayout = findRelativeLayout(R.id.perfect_user_profession_layout);
        commitButton = findButton(R.id.perfect_commit_btn);
    }

    @Override
    protected void initObject() {
        // The city and nickname are prefilled from stored user data; the other fields start blank.
        cityName = UserData.get(getApplicationContext()).getCityName();
        nickNameEditText.setText(UserData.get(getApplicationContext()).loginInfo().getNickName());
    }

    @Override
    protected void initInterFace() {
        cityTextView.setText(cityName);
    }

    @Override
    protected void initData() {
        // When detection succeeds, both the label and cityName take the detected city, replacing
        // the prefilled one.
        spgpsUtils = new GPSUtils() {
            @Override
            public void onCheckSuccess(String city) {
                super.onCheckSuccess(city);
                
                cityTextView.setText(city);
                cityName = city;
            }
        };

        spgpsUtils.checkGPS(this);
    }

    @Override
    protected void initEvent() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The presenter is called only when a network connection exists; otherwise only a
                // message is shown.
                if (XNetWork.IsConnected(getApplicationContext())) {
                    presenter.saveData();
                } else {
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });
        
        jumpTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skipping sets the same refresh flag as saveComplete, so the user center reloads
                // whether or not anything was saved.
                MVar.isRefreshUserCenter = true;
                PerfectActivity.this.finish();
            }
        });
        
        cityLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SelCityActivity.class);
                startActivityForResult(intent, 1005);
            }
        });
        
        icon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // 先弹出选择头像界面
                final SheetPopWindow popWindow = new SheetPopWindow(PerfectActivity.this);

                OptionButton btn1 = new OptionButton(getApplicationContext());
                btn1.initView(getResources().getString(R.string.x_takePhotoBtn_text));
                popWindow.addChildren(btn1);
                OptionButton btn2 = new OptionButton(getApplicationContext());
                btn2.initView(getResources().getString(R.string.x_pickPhotoBtn_text));
                popWindow.addChildren(btn2);
                popWindow.showSheet();

                popWindow.setOnSheetClickListener(new SheetOnClickListener() {

                    @Override
                    public void onClick(View v, int index) {
                        popWindow.closeSheet();

                        // Index 0 takes a photo (request 1) and index 1 picks one from the gallery
                        // (request 0). Both results come back through onActivityResult, which
                        // sends the image on to the crop screen.
                        if (index == 0) {
                            Intent intentTake = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intentTake.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                            startActivityForResult(intentTake, 1);
                        } else if (index == 1) {
                            Intent intentPick = new Intent(Intent.ACTION_PICK, null);
                            intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intentPick, 0);
                        }
                    }
                });
            }
        });
        
        genderLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                OptionButton btn1 = new OptionButton(PerfectActivity.this);
                btn1.initView("女");
                OptionButton btn2 = new OptionButton(PerfectActivity.this);
                btn2.initView("男");
                
                final SheetPopWindow popWindow = new SheetPopWindow(PerfectActivity.this);
                popWindow.addChildren(btn1);
                popWindow.addChildren(btn2);
                popWindow.setOnSheetClickListener(new SheetOnClickListener() {
                    @Override
                    public void onClick(View v, int index) {
                        popWindow.closeSheet();
                        
                        // The indexes follow the order the buttons were added: 0 is "女" (gender 0)
                        // and 1 is "男" (gender 1).
                        if (index == 0) {
                            gender = 0;
                            genderTextView.setText("女");
                        } else if (index == 1) {
                            gender = 1;
                            genderTextView.setText("男");
                        }
                    }
                });
                popWindow.showSheet();
            }
        });
        
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The current birthday text is passed in as the starting value, and the chosen
                // date string is written back to the label as it is.
                XDateWindow dateWindow = new XDateWindow(PerfectActivity.this, birthdayTextView.getText().toString().trim()) {
                    @Override
                    public void onSelcted(String date) {
                        super.onSelcted(date);
                        
                        birthdayTextView.setText(date);
                    }
                };
            }
        });
        
        hobbyLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HobbyActivity.class);
                // The current hobby text is passed along, and the chosen value comes back with
                // request and result code 1000.
                intent.putExtra("hobby", hobbyTextView.getText().toString().trim());
                startActivityForResult(intent, 1000);
            }
        });
        
        cityLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SelCityActivity.class);
                startActivityForResult(intent, 1005);
            }
        });
        
        professionLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WorkActivity.class);
                // The current profession text goes out under "work" and returns with code 1001.
                intent.putExtra("work", professionTextView.getText().toString().trim());
                startActivityForResult(intent, 1001);
            }
        });
    }

    @Override
    public User getUserBean() {
        User user = new User();

        // Each field is set only when it has a value after trimming, so anything left blank, such
        // as an empty signature, stays unset on the returned User.
        if (gender != 2) {
            user.setGender(gender);
        }
        
        if (!XString.isEmpty(nickNameEditText.getText().toString().trim())) {
            user.setNickName(nickNameEditText.getText().toString().trim());
        }
        
        if (!XString.isEmpty(birthdayTextView.getText().toString().trim())) {
            user.setBirthday(birthdayTextView.getText().toString().trim());
        }
        
        if (!XString.isEmpty(hobbyTextView.getText().toString().trim())) {
            user.setHobby(hobbyTextView.getText().toString().trim());
        }
        
        if (!XString.isEmpty(cityTextView.getText().toString().trim())) {
            user.setCity(cityTextView.getText().toString().trim());
        }
        
        if (!XString.isEmpty(professionTextView.getText().toString().trim())) {
            user.setProfession(professionTextView.getText().toString().trim());
        }
        
        if (!XString.isEmpty(iconUrl)) {
            user.setIcon(iconUrl);
        }
        
        if (!XString.isEmpty(signvarEditText.getText().toString().trim())) {
            user.setSignVar(signvarEditText.getText().toString().trim());
        }
        
        return user;
    }

    /**
     * This one name is used both when starting the camera and when reading back its output, so the
     * two must match.
     */
    public String IMAGE_FILE_NAME = "tmp.jpg";

    @Override
    public void saveComplete() {
        // Sets the same flag as the skip link, so the user center reloads after a successful save.
        MVar.isRefreshUserCenter = true;
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 0 to 2 belong to the avatar flow. Requests 1000, 1001 and 1005 also require a
        // result code equal to the request code. Request 1 checks whether the capture file exists
        // instead of checking resultCode.
        if (requestCode == 0) {
            if (data != null && data.getData() != null) {
                startPhotoZoom(data.getData());
            }
        } else if (requestCode == 1) {
            // This is the same external-storage path the capture intent wrote to.
            File temp = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
            if (temp.exists()) {
                startPhotoZoom(Uri.fromFile(temp));
            }
        } else if (requestCode == 2) {
            if (data != null && resultCode == RESULT_OK) {
                setPicToView(data);
            }
        } else if (requestCode == 1000 && resultCode == 1000) {
            if (data != null && data.getStringExtra("hobby") != null) {
                String hobby = data.getStringExtra("hobby");
                hobbyTextView.setText(hobby);
            }
        } else if (requestCode == 1001 && resultCode == 1001) {
            if (data != null && data.getStringExtra("work") != null) {
                String work = data.getStringExtra("work");
                professionTextView.setText(work);
            }
        } else if (requestCode == 1005 && resultCode == 1005) {
            if (data != null && data.getStringExtra("city") != null) {
                String city = data.getStringExtra("city");
                // A picked city replaces both the label and cityName, the same way a GPS result
                // does.
                cityName = city;
                cityTextView.setText(city);
            }
        }
        // The base class receives every result after this method's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * 裁剪头像
     * 
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks for a square (1:1) crop scaled to 300 by 300. With return-data true, the bitmap
        // comes back in the extras under "data", which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // The cropped bitmap is written to weikaicon.png and that path is uploaded. If writing
            // fails, an error is shown and nothing is uploaded.
            Bitmap bitmap = (Bitmap) extras.getParcelable("data");
            try {
                String filePath = XBitmap.saveBitmap(bitmap, "weikaicon.png");

                uploadToUpy(filePath);

            } catch (IOException e) {
                showError("获取图片失败");
            }
        }
    }

    /**
     * 上传图片至又拍云
     * 
     * @param filePath
     */
    protected void uploadToUpy(final String filePath) {
        // 生成上传文件名
        final String fileName = XString.buildFileName(".jpg", true);

        File img = new File(filePath);
        // If the saved file is missing, an error is shown and no upload starts.
        if (img.exists()) {
            showLoading("处理中...");
            // Only isSuccess decides the outcome; the result string is not read.
            UploadManager.getInstance().formUpload(img, MHelper.iconParams(fileName), "YOUR_UPYUN_SIGNATURE", new UpCompleteListener() {

                @Override
                public void onComplete(boolean isSuccess, String result) {
                    if (isSuccess) {
                        closeLoading();

                        // iconUrl changes only on success. After a failed upload, getUserBean
                        // still sends the previous icon, or none.
                        iconUrl = fileName;
                        // The temporary User only turns iconUrl into the value getIcon returns for
                        // the image view; it is not submitted.
                        User user = new User();
                        user.setIcon(iconUrl);

                        icon.setImageURI(user.getIcon());
                    } else {
                        closeLoading();
                        showError("图片上传失败，请重试");
                    }
                }
            }, null);
        } else {
            showError("获取图片失败");
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // The GPS helper exists only once initData has run, so it is checked for null before it is
        // released.
        if (spgpsUtils != null) {
            spgpsUtils.onDestory();
        }
    }
}
