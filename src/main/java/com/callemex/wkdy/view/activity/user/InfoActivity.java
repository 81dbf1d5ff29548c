/*
 * Shows the signed-in user's profile and lets each field be edited. initData asks InfoPresenter to
 * load the profile when the network is up, and setInfoMations then fills every field and caches
 * the User. Each field row opens either a sub-screen started for a result or an in-place picker.
 * Every accepted change goes to presenter.saveUser as a new User that carries only that one field.
 * A new icon passes through camera or gallery (request 1 or 0), then the crop screen (request 2),
 * then setPicToView, which saves the bitmap, and uploadToUpy, which uploads it and saves the new
 * icon name.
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
import com.jalnonix.widget.gallery.PicModel;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.MHelper;
import com.callemex.wkdy.presenter.user.InfoPresenter;
import com.callemex.wkdy.view.activity.info.EditInfoActivity;
import com.callemex.wkdy.view.activity.info.GalleryActivity;
import com.callemex.wkdy.view.activity.info.HobbyActivity;
import com.callemex.wkdy.view.activity.info.WorkActivity;
import com.callemex.wkdy.view.activity.sub.SelCityActivity;
import com.callemex.wkdy.view.api.user.IInfoView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 个人信息Activity
 */
public class InfoActivity extends BaseActivity<IInfoView, InfoPresenter> implements IInfoView {

  private Button backButton;

  private SimpleDraweeView icon;

  private TextView nicknameTextView;

  private TextView birthdayTextView;

  private TextView genderTextView;

  private TextView signvarTextView;

  private TextView hobbyTextView;

  private TextView cityTextView;

  private TextView professionTextView;

  private RelativeLayout nicknameLayout;

  private RelativeLayout iconLayout;

  private RelativeLayout birthdayLayout;

  private RelativeLayout genderLayout;

  private RelativeLayout hobbyLayout;

  private RelativeLayout signvarLayout;

  private RelativeLayout cityLayout;

  private RelativeLayout professionLayout;

  /**
   * Icon file name. setInfoMations sets it from getIconStr(), and uploadToUpy replaces it with a
   * freshly generated .jpg name before each upload; the upload callback saves that name as the
   * user's icon.
   */
  private String iconUrl = "";

  /**
   * Icon address from getIcon(). A tap on the icon removes every "_x120" from it before showing
   * the image in the gallery.
   */
  private String fullUrl = "";

  /**
   * Camera output file in the external storage root. The request-1 branch of onActivityResult
   * rebuilds the same path from this name, so both sides must use it.
   */
  public String IMAGE_FILE_NAME = "tmp.jpg";

  /**
   * Last loaded profile. It stays null until setInfoMations runs, so until then the hobby and
   * profession screens receive a null extra.
   */
  private User info;

  @Override
  protected void initContentView(Bundle savedInstanceState) {
    setContentView(R.layout.activity_info_layout);
  }

  @Override
  public InfoPresenter initPresenter() {
    return new InfoPresenter(this);
  }

  @Override
  protected void initElements() {
    this.icon = this.findSimpleDraweeView(R.id.info_user_icon);

    this.nicknameTextView = this.findTextView(R.id.info_user_nickname_input);

    this.signvarTextView = this.findTextView(R.id.info_user_signvar_input);

    this.genderTextView = this.findTextView(R.id.info_user_gender_input);

    this.birthdayTextView = this.findTextView(R.id.info_user_birthday_input);

    this.hobbyTextView = this.findTextView(R.id.info_user_hobby_input);

    this.cityTextView = this.findTextView(R.id.info_user_city_input);

    this.professionTextView = this.findTextView(R.id.info_user_profession_input);

    this.nicknameLayout = this.findRelativeLayout(R.id.info_user_nickname_layout);

    this.signvarLayout = this.findRelativeLayout(R.id.info_user_signvar_layout);

    this.iconLayout = this.findRelativeLayout(R.id.info_user_icon_layout);

    this.genderLayout = this.findRelativeLayout(R.id.info_user_gender_layout);

    this.birthdayLayout = this.findRelativeLayout(R.id.info_user_birthday_layout);

    this.hobbyLayout = this.findRelativeLayout(R.id.info_user_hobby_layout);

    this.cityLayout = this.findRelativeLayout(R.id.info_user_city_layout);

    this.professionLayout = this.findRelativeLayout(R.id.info_user_profession_layout);

    this.backButton = this.findButton(R.id.info_back_btn);
  }

  @Override
  protected void initObject() {

  }

  @Override
  protected void initInterFace() {

  }

  @Override
  protected void initData() {
    // Without a connection no load starts: the fields keep their layout text and info stays null.
    if (XNetWork.IsConnected(getApplicationContext())) {
      this.showLoading();
      this.presenter.loadInfo();
    } else {
      this.showInfo(this.getResources().getString(R.string.x_no_net_work));
    }
  }

  @Override
  protected void initEvent() {

    this.backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    this.cityLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Request code 1005. onActivityResult saves the city only when resultCode is also 1005 and
        // the "city" extra is present.
        Intent intent = new Intent(getApplicationContext(), SelCityActivity.class);
        startActivityForResult(intent, 1005);
      }
    });

    this.icon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Builds a one-item gallery list opened at index 0. For example, a fullUrl ending
        // "a_x120.jpg" is shown as "a.jpg"; if "_x120" is absent, the address is used unchanged.
        List<PicModel> data = new ArrayList<PicModel>();
        PicModel model = new PicModel();
        model.setUrl(fullUrl.replace("_x120", ""));
        data.add(model);

        Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
        intent.putExtra("curindex", 0);
        intent.putExtra("gallery", (Serializable) data);
        startActivity(intent);
      }
    });

    this.nicknameLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getApplicationContext(), EditInfoActivity.class);
        // Type 0 with the current trimmed nickname. The reply comes back on request 1002 in the
        // "nickname" extra.
        intent.putExtra("type", 0);
        intent.putExtra("value", nicknameTextView.getText().toString().trim());
        startActivityForResult(intent, 1002);
      }
    });

    this.signvarLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getApplicationContext(), EditInfoActivity.class);
        // Type 2 with the current signature text. The reply comes back on request 1004 in the
        // "desc" extra.
        intent.putExtra("type", 2);
        intent.putExtra("value", signvarTextView.getText().toString().trim());
        startActivityForResult(intent, 1004);
      }
    });

    this.birthdayLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The date window is built with the current birthday text and not kept in a variable.
        // Choosing a date saves a User that holds only the birthday; the text view is not changed
        // here.
        XDateWindow bi = new XDateWindow(InfoActivity.this, 18, new Date().getTime(), birthdayTextView.getText().toString().trim()) {
          @Override
          public void onSelcted(String result) {
            super.onSelcted(result);

            User user = new User();
            user.setBirthday(result);
            presenter.saveUser(user);
          }
        };
      }
    });

    this.iconLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Two options are added in order, so sheet index 0 is the camera (request 1) and index 1
        // is the gallery (request 0).
        final SheetPopWindow popWindow = new SheetPopWindow(InfoActivity.this);
        OptionButton takeBtn = new OptionButton(getApplicationContext());
        takeBtn.initView(getResources().getString(R.string.x_takePhotoBtn_text));
        popWindow.addChildren(takeBtn);

        OptionButton pickBtn = new OptionButton(getApplicationContext());
        pickBtn.initView(getResources().getString(R.string.x_pickPhotoBtn_text));
        popWindow.addChildren(pickBtn);

        popWindow.showSheet();
        popWindow.setOnSheetClickListener(new SheetOnClickListener() {

          @Override
          public void onClick(View v, int index) {
            popWindow.closeSheet();

            if (index == 0) {
              Intent intentTake = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
              // The camera is told to write its image to the shared temp file instead of returning
              // it in the Intent; the request-1 branch reads that file back.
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

    this.genderLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Labels are added in order: index 0 "女" saves gender 0, index 1 "男" saves gender 1.
        final SheetPopWindow popWindow = new SheetPopWindow(InfoActivity.this);
        OptionButton takeBtn = new OptionButton(getApplicationContext());
        takeBtn.initView("女");
        popWindow.addChildren(takeBtn);

        OptionButton pickBtn = new OptionButton(getApplicationContext());
        pickBtn.initView("男");
        popWindow.addChildren(pickBtn);

        popWindow.showSheet();
        popWindow.setOnSheetClickListener(new SheetOnClickListener() {

          @Override
          public void onClick(View v, int index) {
            popWindow.closeSheet();

            User user = new User();
            if (index == 0) {
              user.setGender(0);
            } else if (index == 1) {
              user.setGender(1);
            }
            presenter.saveUser(user);
          }
        });
      }
    });

    this.hobbyLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getApplicationContext(), HobbyActivity.class);
        // Passes the loaded hobby, or null if no profile has loaded yet.
        intent.putExtra("hobby", info == null ? null : info.getHobby());
        startActivityForResult(intent, 1000);
      }
    });

    this.professionLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getApplicationContext(), WorkActivity.class);
        intent.putExtra("work", info == null ? null : info.getProfession());
        startActivityForResult(intent, 1001);
      }
    });
  }

  @Override
  public void setInfoMations(User user) {
    // Keeps the User for the hobby and profession screens. iconUrl takes the name form and fullUrl
    // the address form, and the two are used differently later.
    this.info = user;
    this.iconUrl = user.getIconStr();
    this.fullUrl = user.getIcon();
    this.icon.setImageURI(user.getIcon());
    this.genderTextView.setText(user.showGender());
    this.nicknameTextView.setText(user.getNickName());
    this.signvarTextView.setText(user.getSignVar());
    this.birthdayTextView.setText(user.getBirthday());
    this.hobbyTextView.setText(user.getHobby());
    this.professionTextView.setText(user.getProfession());
    this.cityTextView.setText(user.getCity());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Requests 0, 1 and 2 chain the icon flow. Requests 1000–1005 are sub-screens: each saves only
    // when resultCode equals the request code and its named extra is non-null, and then sends a
    // User that holds just that field.
    if (requestCode == 0) {
      // 直接从相册获取
      if (data != null && data.getData() != null) {
        // A gallery pick goes straight to cropping; a cancelled pick has no data and is ignored.
        startPhotoZoom(data.getData());
      }
    } else if (requestCode == 1) {
      // 用户点击了从照相机获取
      File temp = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
      if (temp.exists()) {
        startPhotoZoom(Uri.fromFile(temp));
      }
    } else if (requestCode == 2) {
      if (data != null) {
        // The crop result is used only with data and RESULT_OK.
        if (resultCode == RESULT_OK) {
          setPicToView(data);
        }
      }
    } else if (requestCode == 1000 && resultCode == 1000) {
      if (data != null && data.getStringExtra("hobby") != null) {
        String hobby = data.getStringExtra("hobby");

        User u = new User();
        u.setHobby(hobby);
        presenter.saveUser(u);
      }
    } else if (requestCode == 1001 && resultCode == 1001) {
      if (data != null && data.getStringExtra("work") != null) {
        String work = data.getStringExtra("work");

        User user = new User();
        user.setProfession(work);
        presenter.saveUser(user);
      }
    } else if (requestCode == 1002 && resultCode == 1002) {
      if (data != null && data.getStringExtra("nickname") != null) {

        String nickname = data.getStringExtra("nickname");
        User user = new User();
        user.setNickName(nickname);
        presenter.saveUser(user);
      }
    } else if (requestCode == 1004 && resultCode == 1004) {
      if (data != null && data.getStringExtra("desc") != null) {

        String desc = data.getStringExtra("desc");
        User user = new User();
        user.setSignVar(desc);
        presenter.saveUser(user);
      }
    } else if (requestCode == 1005 && resultCode == 1005) {
      if (data != null && data.getStringExtra("city") != null) {
        String city = data.getStringExtra("city");
        User user = new User();
        user.setCity(city);
        presenter.saveUser(user);
      }
    }

    // The superclass is called after every branch, including unmatched request codes.
    super.onActivityResult(requestCode, resultCode, data);
  }

  public void startPhotoZoom(Uri uri) {

    // Asks the crop screen for a square image (aspect 1:1) of 300×300. return-data true sends the
    // bitmap back inside the result extras as "data", which setPicToView reads on request 2.
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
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

  /*
   * 图裁剪结果回调
   */
  private void setPicToView(Intent picdata) {
    // With no extras nothing happens and no error is shown.
    Bundle bundle = picdata.getExtras();

    if (bundle != null) {
      Bitmap smallPhoto = bundle.getParcelable("data");
      try {
        // Writes the cropped bitmap to "weikaicon.png" and gets back its path; an IOException
        // shows an error and stops before upload.
        String path = XBitmap.saveBitmap(smallPhoto, "weikaicon.png");

        // 上传
        this.uploadToUpy(path);
      } catch (IOException e) {
        this.showError("获取图片失败");
      }

    }
  }

  /*
   * 又拍云上传用户头像
   */
  protected void uploadToUpy(String path) {

    // A new name is generated on every call before the file check, so iconUrl changes even when
    // the file turns out to be missing.
    this.iconUrl = XString.buildFileName(".jpg", true);

    File file = new File(path);

    if (file.exists()) {
      this.showLoading();
      // Form upload with parameters built from iconUrl. The callback always closes the loader;
      // only on success does it show the new icon and save a User that holds just the icon name.
      UploadManager.getInstance().formUpload(file,
          MHelper.iconParams(this.iconUrl),
          "YOUR_UPYUN_FORM_API_SECRET", new UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
              closeLoading();
              if (isSuccess) {
                // 上传头像成功之后，保存用户头像
                User user = new User();
                user.setIcon(iconUrl);
                icon.setImageURI(user.getIcon());
                presenter.saveUser(user);
              } else {
                showError("图片上传失败，请重试");
              }
            }
          },
          null
      );
    } else {
      this.showError("获取图片失败");
    }
  }

}
