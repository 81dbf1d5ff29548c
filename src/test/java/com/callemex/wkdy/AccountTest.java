/*
 * Robolectric tests that walk the account flows end to end: registering, completing the profile,
 * logging out and in, changing and resetting a password, QQ and WeChat sign-in, and binding a
 * phone. Each test drives real activities through the static helpers below and waits for
 * background requests with until. It then checks both the screen (toasts, texts, visibility) and
 * the user records the server keeps, read through find. Screens started for a result are built
 * from the caller's recorded intent, and their result is passed back by hand, as the system would.
 * The main looper's clock moves only when a helper idles it, so countdowns and posted work advance
 * under the test's control.
 */
package com.callemex.wkdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.view.activity.MainActivity;
import com.callemex.wkdy.view.activity.center.UserMenuActivity;
import com.callemex.wkdy.view.activity.info.HobbyActivity;
import com.callemex.wkdy.view.activity.info.WorkActivity;
import com.callemex.wkdy.view.activity.sub.ModifyPwdActivity;
import com.callemex.wkdy.view.activity.user.BindPhoneActivity;
import com.callemex.wkdy.view.activity.user.ForgetActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.activity.sub.SelCityActivity;
import com.callemex.wkdy.view.activity.user.PerfectActivity;
import com.callemex.wkdy.view.activity.user.RegisterActivity;
import com.callemex.wkdy.view.activity.user.ResetPwdActivity;
import com.callemex.wkdy.wxapi.WXEntryActivity;
import com.callemex.wkdy.wxapi.utils.WxSignInServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import io.rong.imlib.RongIMClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The account: from the mine tab to register, complete the profile, log out and log in again; a forgotten
 * password, a changed one and a bound phone; QQ and WeChat sign-in through their stand-ins.
 */
public class AccountTest extends AppTest {

    @Test
    public void newUserRegistersCompletesProfileLogsOutAndLogsIn() throws Exception {
        // Each test uses its own phone number so that find picks out its user. The server names a
        // new user 用户 plus the last four digits of the phone, so 13300000001 gives 用户0001, which
        // the profile screen shows below.
        String phone = "13300000001";
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        click(main, R.id.tabs_sel_e);
        until(() -> main.findViewById(R.id.mine_user_login_text).getVisibility() == View.VISIBLE);
        click(main, R.id.mine_user_icon_img);
        LoginActivity login = open(LoginActivity.class, next(main));
        click(login, R.id.login_register_text);
        // Built with a controller rather than opened, since assertCountdownEndsWithScreen later
        // has to destroy this screen while its countdown runs.
        ActivityController<RegisterActivity> rc = Robolectric.buildActivity(RegisterActivity.class, next(login)).setup();
        RegisterActivity reg = rc.get();

        type(reg, R.id.register_phone_editbox, phone);
        click(reg, R.id.register_vocode_btn);
        // The code request goes over the network, so this waits for the toast instead of reading
        // it after a single idle.
        until(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.findViewById(R.id.register_vocode_btn).isClickable());
        // the resend countdown ends after 60 seconds and does not start again by itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("获取验证码", text(reg, R.id.register_vocode_btn));
        assertTrue(reg.findViewById(R.id.register_vocode_btn).isClickable());
        // A second request replaces the code the server holds for this phone, so only the newest
        // one, which lastCode returns, is accepted at registration.
        click(reg, R.id.register_vocode_btn);
        until(() -> !reg.findViewById(R.id.register_vocode_btn).isClickable());
        type(reg, R.id.register_vcode_editbox, server.lastCode(phone));
        // assertToast reads the toast right after one looper idle, so these checks must be
        // answered on the screen itself. Each bad value is undone before the next, so only one
        // rule fails at a time.
        type(reg, R.id.register_phone_editbox, "1330000");
        assertToast(reg, R.id.register_btn, "请输入正确的手机号码");
        type(reg, R.id.register_phone_editbox, phone);
        // Five characters, one below the six-character minimum.
        type(reg, R.id.register_password_editbox, "pass1");
        type(reg, R.id.register_password_editbox2, "pass1");
        assertToast(reg, R.id.register_btn, "密码长度不能小于6个字符");
        type(reg, R.id.register_password_editbox, "pass1234");
        type(reg, R.id.register_password_editbox2, "pass4321");
        assertToast(reg, R.id.register_btn, "两次输入密码不一致,请重新输入");
        type(reg, R.id.register_password_editbox2, "pass1234");
        // The box starts ticked here: unticking it triggers the agreement toast, and the next
        // click ticks it again.
        click(reg, R.id.register_check_box);
        assertToast(reg, R.id.register_btn, "请查看并同意注册协议");
        click(reg, R.id.register_check_box);
        click(reg, R.id.register_btn);
        until(reg::isFinishing);
        // Registration answers with a login session, so the user is logged in without going
        // through the login screen.
        assertTrue(UserData.get(reg).isLogin());
        // The second code went out less than 60 seconds ago, so the countdown is still showing.
        assertCountdownEndsWithScreen(rc, R.id.register_vocode_btn);

        // complete the profile; the city is where the device is
        AMapLocationClient.setDeviceLocation(30.27, 120.15, "杭州市", "西湖区");
        PerfectActivity perfect = open(PerfectActivity.class, next(reg));
        until(() -> "杭州市".equals(text(perfect, R.id.perfect_user_city_input)));
        assertEquals("用户0001", text(perfect, R.id.perfect_user_nickname_input));
        type(perfect, R.id.perfect_user_nickname_input, "影迷阿杭");
        type(perfect, R.id.perfect_user_signvar_input, "周末电影院见");
        click(perfect, R.id.perfect_user_gender_layout);
        // The second entry of the gender sheet; the server stores it as gender 1, which is
        // asserted after the commit.
        sheet(1);
        assertEquals("男", text(perfect, R.id.perfect_user_gender_input));
        click(perfect, R.id.perfect_user_birthday_layout);
        // Months are passed 1-based here, and pickDate converts them for the picker.
        pickDate(1995, 5, 20);
        assertEquals("1995-05-20", text(perfect, R.id.perfect_user_birthday_input));

        // Hobby rows 0 and 2 are clicked and confirmed with the ok button. The result is their
        // labels joined by commas.
        String hobbies = choose(perfect, R.id.perfect_user_hobby_layout, HobbyActivity.class,
                R.id.hobby_recyclerview, R.id.hobby_ok_btn, 0, 2);
        // Compared as sets because the screen may list the hobbies in a different order than they
        // were clicked.
        assertEquals(Set.of(hobbies.split(",")), Set.of(text(perfect, R.id.perfect_user_hobby_input).split(",")));
        // With ok given as 0, no confirm button is clicked, and handBack then requires the list
        // screen to have finished by itself after the row clicks.
        String work = choose(perfect, R.id.perfect_user_profession_layout, WorkActivity.class, R.id.work_recyclerview, 0, 1);
        assertEquals(work, text(perfect, R.id.perfect_user_profession_input));
        // the city row opens the city list, and the city picked there is shown and saved
        click(perfect, R.id.perfect_user_city_layout);
        // Takes the request the city row just made, so its intent can both open the list and be
        // matched in receiveResult.
        IntentForResult pick = shadowOf(perfect).getNextStartedActivityForResult();
        SelCityActivity cities = open(SelCityActivity.class, pick.intent);
        until(() -> findText(cities, "广州市") != null);
        press(findText(cities, "广州市"));
        // Passes the list screen's result code and intent back to the profile screen by hand.
        shadowOf(perfect).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("广州市", text(perfect, R.id.perfect_user_city_input));

        // avatar: the camera writes its photo where it was told, the crop hands back the bitmap, then the upload
        click(perfect, R.id.perfect_user_icon);
        // Option 0 of the avatar sheet asks the camera for a photo, as the next assert confirms.
        sheet(0);
        IntentForResult take = shadowOf(perfect).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        File shot = new File(Environment.getExternalStorageDirectory(), "tmp.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, since the photo was already written to the file.
        shadowOf(perfect).receiveResult(take.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(perfect).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(perfect).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Taken before waiting, so the loop watches this particular dialog close once the upload
        // ends.
        Dialog uploading = ShadowDialog.getLatestDialog();
        until(() -> !uploading.isShowing());

        click(perfect, R.id.perfect_commit_btn);
        until(perfect::isFinishing);
        JSONObject u = find("phone", phone);
        assertEquals("影迷阿杭", u.getString("nickname"));
        assertEquals("周末电影院见", u.getString("signvar"));
        assertEquals(1, u.getInt("gender"));
        assertEquals("1995-05-20", u.getString("birthday"));
        assertEquals("广州市", u.getString("city"));
        assertEquals(text(perfect, R.id.perfect_user_hobby_input), u.getString("hobby"));
        assertEquals(work, u.getString("profession"));
        // The icon the server saved must name a non-empty uploaded file.
        assertTrue(stored(u.getString("icon")));

        // back on the mine tab: the new profile
        mc.pause().resume();
        until(() -> "影迷阿杭".equals(text(main, R.id.mine_user_nickname)));

        // log out from the user menu
        click(main, R.id.mine_user_head_info_layout);
        UserMenuActivity menu = open(UserMenuActivity.class, next(main));
        click(menu, R.id.logout);
        confirmDialog();
        // Logging out finishes the menu at once, with no request to wait for.
        assertTrue(menu.isFinishing());
        assertFalse(UserData.get(menu).isLogin());
        mc.pause().resume();
        until(() -> main.findViewById(R.id.mine_user_login_text).getVisibility() == View.VISIBLE);

        // log in with the password
        click(main, R.id.mine_user_icon_img);
        LoginActivity again = open(LoginActivity.class, next(main));
        // An empty phone, and then an empty password, are rejected on the screen before any
        // request is made.
        assertToast(again, R.id.login_btn, "请输入手机号");
        type(again, R.id.login_phone_editbox, phone);
        assertToast(again, R.id.login_btn, "请输入登录密码");
        type(again, R.id.login_password_editbox, "pass4321");
        click(again, R.id.login_btn);
        // A wrong password comes back from the server as a failure, hence the wait.
        until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(again, R.id.login_password_editbox, "pass1234");
        click(again, R.id.login_btn);
        until(again::isFinishing);
        assertTrue(UserData.get(again).isLogin());
        // Login connects to RongCloud with the chat token the server generated for this user.
        assertTrue(RongIMClient.getInstance().isConnected());
        assertEquals(find("phone", phone).getString("rc_token"), RongIMClient.getInstance().getToken());
    }

    @Test
    public void changedThenForgottenPasswordIsResetAndLogsIn() throws Exception {
        String phone = "13300000002";
        // The password check below accepts pass1234 and refuses pass0000 as the old password of
        // this account.
        signUp(phone);
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        click(main, R.id.tabs_sel_e);
        // The nickname comes from the last four digits of the phone, as in the first test.
        until(() -> "用户0002".equals(text(main, R.id.mine_user_nickname)));
        click(main, R.id.mine_user_head_info_layout);
        UserMenuActivity menu = open(UserMenuActivity.class, next(main));
        click(menu, R.id.modifypwd_relativelayout);
        ModifyPwdActivity modify = open(ModifyPwdActivity.class, next(menu));
        type(modify, R.id.modifypwd_oldpwd_et, "pass0000");
        type(modify, R.id.modifypwd_new_pwd_et, "word5678");
        type(modify, R.id.modifypwd_confirm_pwd_et, "word8765");
        // A mismatched confirmation is caught on the screen; the wrong old password is then caught
        // by the server.
        assertToast(modify, R.id.modifypwd_submit_btn, "两次输入的密码不一致！");
        type(modify, R.id.modifypwd_confirm_pwd_et, "word5678");
        click(modify, R.id.modifypwd_submit_btn);
        until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(modify, R.id.modifypwd_oldpwd_et, "pass1234");
        click(modify, R.id.modifypwd_submit_btn);
        until(() -> "修改密码成功！".equals(ShadowToast.getTextOfLatestToast()));
        until(modify::isFinishing);
        // Checks the new password through the data layer directly, without the login screen.
        assertTrue(new UserDao(main).login(phone, "word5678").getSuccess());

        // logs out, has forgotten the new password: a code, then a new one
        click(menu, R.id.logout);
        confirmDialog();
        mc.pause().resume();
        click(main, R.id.mine_user_icon_img);
        LoginActivity login = open(LoginActivity.class, next(main));
        click(login, R.id.login_forget_pwd_text);
        // A controller again, so that the countdown check can destroy this screen.
        ActivityController<ForgetActivity> fc = Robolectric.buildActivity(ForgetActivity.class, next(login)).setup();
        ForgetActivity forget = fc.get();
        type(forget, R.id.forgetpwd_phone_et, phone);
        click(forget, R.id.forgetpwd_get_vercode_btn);
        until(() -> !forget.findViewById(R.id.forgetpwd_get_vercode_btn).isClickable());
        type(forget, R.id.forgetpwd_vercode_et, server.lastCode(phone));
        // The server uses up the code here and records that this phone may reset its password
        // once; the reset request removes that mark.
        click(forget, R.id.forgetpwd_submit_btn);
        until(forget::isFinishing);
        assertCountdownEndsWithScreen(fc, R.id.forgetpwd_get_vercode_btn);
        ResetPwdActivity reset = open(ResetPwdActivity.class, next(forget));
        type(reset, R.id.new_pwd_et, "reset999");
        type(reset, R.id.confirm_pwd_et, "reset999");
        click(reset, R.id.certain_btn);
        until(() -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()));
        until(reset::isFinishing);

        mc.pause().resume();
        click(main, R.id.mine_user_icon_img);
        LoginActivity again = open(LoginActivity.class, next(main));
        type(again, R.id.login_phone_editbox, phone);
        type(again, R.id.login_password_editbox, "reset999");
        // the IM server refuses the token: the login goes on without it
        find("phone", phone).put("rc_token", "");
        click(again, R.id.login_btn);
        until(again::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The login still succeeds and reports it, but no chat connection is made.
        assertFalse(RongIMClient.getInstance().isConnected());
        mc.pause().resume();
        until(() -> "用户0002".equals(text(main, R.id.mine_user_nickname)));
    }

    @Test
    public void qqSignInBindsPhoneAndWechatThenWechatSignsInToIt() throws Exception {
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        click(main, R.id.tabs_sel_e);
        click(main, R.id.mine_user_icon_img);
        LoginActivity login = open(LoginActivity.class, next(main));
        // QQ answers cancel unless the test says otherwise
        click(login, R.id.login_qq_btn);
        assertFalse(login.isFinishing());
        Tencent.completeNextLogin("qq-1330", "qq-token", "7200");
        com.tencent.connect.UserInfo.completeNextUserInfo("QQ影迷", "http://qq.example/face.png");
        // The first click was cancelled; only this second one, made after the answers were set,
        // gets through.
        click(login, R.id.login_qq_btn);
        until(login::isFinishing);
        // A first QQ sign-in creates a user and sends it on to complete the profile.
        assertEquals(PerfectActivity.class.getName(), next(login).getComponent().getClassName());
        JSONObject u = find("tencent_id", "qq-1330");
        assertEquals("QQ影迷", u.getString("nickname"));
        // The new record holds a chat token, and the app connected with it.
        assertEquals(u.getString("rc_token"), RongIMClient.getInstance().getToken());

        mc.pause().resume();
        until(() -> "QQ影迷".equals(text(main, R.id.mine_user_nickname)));
        click(main, R.id.mine_user_head_info_layout);
        // A controller, so that the menu can be resumed after WeChat answers.
        ActivityController<UserMenuActivity> uc = Robolectric.buildActivity(UserMenuActivity.class, next(main)).setup();
        UserMenuActivity menu = uc.get();
        // The QQ-bound marker shows; the phone one does not yet.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.user_menu_tencent_isbind_text).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.user_menu_phone_isbind_text).getVisibility());
        click(menu, R.id.user_menu_phone_relativelayout);
        IntentForResult bindReq = shadowOf(menu).getNextStartedActivityForResult();
        // The bind screen is built from the menu's request, so that handBack can return its result
        // to the menu.
        ActivityController<BindPhoneActivity> bc = Robolectric.buildActivity(BindPhoneActivity.class, bindReq.intent).setup();
        BindPhoneActivity bind = bc.get();
        type(bind, R.id.bind_phone_phone_editbox, "13300000003");
        click(bind, R.id.bind_phone_vocode_btn);
        until(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.bind_vcode_editbox, server.lastCode("13300000003"));
        click(bind, R.id.bind_phone_btn);
        until(bind::isFinishing);
        assertCountdownEndsWithScreen(bc, R.id.bind_phone_vocode_btn);
        handBack(menu, bindReq, bind);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.user_menu_phone_isbind_text).getVisibility());
        // The phone is stored on the QQ user's record rather than on a new user.
        assertEquals("13300000003", find("tencent_id", "qq-1330").getString("phone"));

        // binds WeChat once it is on the device; WeChat's answer arrives at WXEntryActivity
        assertToast(menu, R.id.user_menu_wechat_relativelayout, "请先安装微信");
        // Before this, no WeChat package was installed, which gave the install toast above.
        installWechat();
        click(menu, R.id.user_menu_wechat_relativelayout);
        WxSignInServer.answer("wx-code-1", "wx-1330", "微信影迷", "http://wx.example/face.png");
        // The bind request went to the WeChat package; the OK answer carries the code the server
        // was given just above.
        wechatAnswers(main, BaseResp.ErrCode.ERR_OK, "wx-code-1");
        uc.pause().resume();
        until(() -> menu.findViewById(R.id.user_menu_wechat_isbind_text).getVisibility() == View.VISIBLE);
        // The WeChat id lands on the same record the QQ sign-in created.
        assertEquals("wx-1330", find("tencent_id", "qq-1330").getString("wechat_id"));

        // logs out, then WeChat signs in to the same account (a cancel first)
        click(menu, R.id.logout);
        confirmDialog();
        // Logging out also drops the chat connection.
        assertFalse(RongIMClient.getInstance().isConnected());
        mc.pause().resume();
        click(main, R.id.mine_user_icon_img);
        ActivityController<LoginActivity> lc = Robolectric.buildActivity(LoginActivity.class, next(main)).setup();
        LoginActivity wx = lc.get();
        click(wx, R.id.login_wechat_btn);
        // A cancel carries no code; the login screen shows the cancel toast after it resumes.
        wechatAnswers(main, BaseResp.ErrCode.ERR_USER_CANCEL, null);
        lc.pause().resume();
        assertEquals("已取消微信授权", ShadowToast.getTextOfLatestToast());
        click(wx, R.id.login_wechat_btn);
        WxSignInServer.answer("wx-code-2", "wx-1330", "微信影迷", "http://wx.example/face.png");
        wechatAnswers(main, BaseResp.ErrCode.ERR_OK, "wx-code-2");
        lc.pause().resume();
        until(wx::isFinishing);
        // The WeChat id is already bound, so sign-in finds the existing user instead of creating
        // one; u is the record read earlier in this test.
        assertEquals(Long.valueOf(u.getLong("id")), UserData.get(wx).getUid());
    }

    // ------------------------------------------------------------------ helpers

    /** The server's record of the user whose key holds value. */
    static JSONObject find(String key, String value) {
        // Scans every users record and returns the first whose field, read as a string, equals
        // value. Failing with an assertion names the value that had no match.
        for (JSONObject u : server.records("users")) {
            if (value.equals(u.optString(key))) {
                return u;
            }
        }
        throw new AssertionError("no user " + value);
    }

    /** WeChat on this device: its package, signed as the WeChat SDK checks. */
    private static void installWechat() throws Exception {
        String sdk;
        // Latin-1 maps each byte to one char, so the regular expression sees the class file's
        // bytes unchanged.
        try (InputStream in = IWXAPI.class.getResourceAsStream("WXApiImplComm.class")) {
            sdk = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        // The first hex run matching this pattern in the SDK's class file becomes the installed
        // package's signature, which the SDK's signature check then accepts.
        Matcher cert = Pattern.compile("308202eb[0-9a-f]+").matcher(sdk);
        assertTrue(cert.find());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature(cert.group())};
        // Installs the package in Robolectric's package manager, where the SDK looks for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** WeChat answers a sign-in request, through the SDK's channel to the app's WXEntryActivity. */
    private static void wechatAnswers(Activity from, int errCode, String code) {
        // Confirms that the app's request went to the WeChat package before answering it.
        assertEquals("com.tencent.mm", shadowOf(from).getNextStartedActivity().getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "carjob_wx_login";
        Bundle bundle = new Bundle();
        // toBundle writes the answer's fields into the bundle, which the SDK's channel then
        // delivers.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = from.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // The channel starts an activity; the next started intent is that delivery to
        // WXEntryActivity.
        MMessageActV2.send(from, args);
        Intent answer = shadowOf(from).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The entry screen handles the answer during setup and finishes at once.
        assertTrue(entry.isFinishing());
    }

    /** Whether the upload stand-in keeps a file under this name. */
    static boolean stored(String name) throws Exception {
        // The server answers a missing file with 404, so openStream throws instead of returning
        // false; only an empty stored file gives false.
        try (InputStream in = new URL(server.url() + "/files/" + name).openStream()) {
            return in.readAllBytes().length > 0;
        }
    }

    /**
     * Opens a picker screen from a row for its result, clicks the given list rows (then ok, when not 0) and hands
     * the result back; gives the labels of the rows clicked.
     */
    static <A extends Activity> String choose(Activity caller, int row, Class<A> type, int list, int ok, int... rows) {
        click(caller, row);
        IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
        A picker = open(type, req.intent);
        RecyclerView rv = picker.findViewById(list);
        // Waits until the list holds the last index given. Indexes are expected in rising order,
        // so that index is the largest.
        until(() -> rv.getAdapter().getItemCount() > rows[rows.length - 1]);
        StringBuilder labels = new StringBuilder();
        for (int i : rows) {
            // Each label gets a leading comma, and substring(1) below drops the first one, so rows
            // labelled A and C give "A,C".
            labels.append(',').append(item(rv, i));
        }
        // 0 means the picker has no confirm button and finishes by itself.
        if (ok != 0) {
            click(picker, ok);
        }
        handBack(caller, req, picker);
        return labels.substring(1);
    }

    /** Ends a screen while its code countdown runs: the countdown no longer changes the button. */
    static void assertCountdownEndsWithScreen(ActivityController<?> screen, int buttonId) {
        // The text must still end with 秒后获取, the running countdown's suffix, or there would be
        // nothing to stop.
        String left = text(screen.get(), buttonId);
        assertTrue(left, left.endsWith("秒后获取"));
        screen.destroy();
        // Five more seconds would have changed the seconds shown if the countdown had kept ticking
        // after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(left, text(screen.get(), buttonId));
    }

    static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so clicking a view without one
        // fails here; idle then runs what the click posted.
        assertTrue(a.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void assertToast(Activity a, int id, String msg) {
        click(a, id);
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper, its clock going on, until cond holds. */
    static void until(BooleanSupplier cond) {
        // The 15-second limit is in real time, while the looper's clock moves 100 ms each round.
        // With at least 20 ms of sleep per round, one wait covers at most about 75 seconds of
        // looper time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.getAsBoolean()) {
                return;
            }
            // The message carries the latest toast, which usually holds the server's error text.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                // The real sleep lets background threads finish requests whose results are then
                // posted to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void pickDate(int y, int m, int d) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0 to 11, hence m - 1.
        dialog.updateDate(y, m - 1, d);
        // Clicking the positive button delivers the date to the screen's listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks row i of a list and gives its text. */
    static String item(RecyclerView rv, int i) {
        // Measuring and laying out at 1080 by 1920 makes the list bind its rows. Only rows that
        // fit on that screen get a view holder, so a larger index gives null here.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View row = rv.findViewHolderForAdapterPosition(i).itemView;
        // Read before the click, in case the click changes the row.
        String label = firstText(row);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return label;
    }

    private static String firstText(View v) {
        // EditText is a TextView too, so it counts. The search is depth-first in child order and
        // gives null when there is no text view.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = firstText(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    /** Hands a finished screen's result to the screen that started it for a result, as the system does. */
    static void handBack(Activity caller, IntentForResult req, Activity callee) {
        // A result is passed back only from a screen that has finished, as the system would do.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(req.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        // Runs the caller's result handling before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
