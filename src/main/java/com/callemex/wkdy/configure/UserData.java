/*
 * Keeps the signed-in user's identity in the private "userinfo" preferences file and hands it out
 * through one shared instance, created on the first get call. setLogined writes the login flag,
 * uid, nickname, phone, icon and phone-check flag in a single apply. It then reports the sign-in
 * to the analytics agent and to the base class hook. logout clears that file and reports the
 * sign-off. Every reader opens the file again on each call, so it sees the latest written values.
 */
package com.callemex.wkdy.configure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.analytics.MobclickAgent;
import com.jalnonix.app.XUserLocation;
import com.jalnonix.basic.user.XUserPrefrernces;
import com.jalnonix.util.XApp;
import com.jalnonix.util.XString;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.view.activity.user.LoginActivity;

public class UserData extends XUserPrefrernces {

    /**
     * Built once, by the first call to get.
     */
    private static UserData instance;
    private Context mContext;

    private UserData(Context context) {
        this.mContext = context;
    }

    /**
     * The Context from the first call is kept for the life of the process; later calls ignore
     * their argument and return the same object.
     */
    public static UserData get(Context mContext) {
        if (instance == null) {
            instance = new UserData(mContext);
        }
        return instance;
    }

    public String getCityName() {
        XUserLocation loc = XApp.getLocation(mContext);
        // Falls back to a fixed default city when the location's city name is empty.
        return (!XString.isEmpty(loc.getCityName()) ? loc.getCityName() : "上海市");
    }

    public void setLogined(Long uid, String nickname, String phone,String icon, Boolean ischeck) {
        SharedPreferences prefs = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("islogined", true);
        // uid must not be null: it is unboxed for putLong here and converted to text for the
        // analytics and hook calls below.
        editor.putLong("uid", uid);
        editor.putString("nickname", nickname);
        editor.putString("phone", phone);
        editor.putBoolean("ischeck", ischeck);
        editor.putString("icon",icon);
        // apply updates the in-memory preferences at once, so an isLogin call made right after
        // this returns true even before the disk write ends.
        editor.apply();
        MobclickAgent.onProfileSignIn(uid.toString());
        onLoginCall(mContext, uid.toString(), "");
    }

    public void refreshPhone(String phone){
        SharedPreferences prefs = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("phone", phone);
        // Storing a new phone also marks it as checked, so isCheckPhone returns true afterwards.
        editor.putBoolean("ischeck", true);
        editor.apply();
    }

    public Boolean isCheckPhone(){
        return mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getBoolean("ischeck",false);
    }

    public Boolean isLogin() {
        return mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getBoolean("islogined", false);
    }

    public Long getUid() {
        // Returns 0 when no user is stored, which is why ArticleDao only reads it after isLogin
        // returns true.
        return mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getLong("uid", 0);
    }

    public String getPhone() {
        return mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("phone", "");
    }

    /**
     * After logout every field reads back as its default: not logged in, empty nickname, phone and
     * icon, and uid 0.
     */
    public User loginInfo() {
        SharedPreferences prefs = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        User user = new User();
        user.setLogined(prefs.getBoolean("islogined", false));
        user.setNickName(prefs.getString("nickname", ""));
        user.setOid(prefs.getLong("uid", 0));
        user.setPhone(prefs.getString("phone",""));
        user.setIcon(prefs.getString("icon",""));
        return user;
    }

    public void logout() {
        SharedPreferences prefs = mContext.getSharedPreferences("userLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("islogined", false);
        editor.apply();

        // Clearing "userinfo" is what makes isLogin, getUid and loginInfo report a signed-out
        // user, because they all read only this file.
        SharedPreferences prefs2 = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = prefs2.edit();
        editor2.clear();
        editor2.apply();

        MobclickAgent.onProfileSignOff();
        onLogoutCall(mContext);
    }

    /**
     * The stored identity is wiped before the login screen is started from act.
     */
    public static void reLogin(Activity act){
        get(act).logout();
        act.startActivity(new Intent(act,LoginActivity.class));
    }
}
