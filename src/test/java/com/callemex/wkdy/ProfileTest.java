/*
 * Drives the profile flow end to end under Robolectric: the mine tab of MainActivity is checked
 * logged out, a user signs up, and then InfoActivity edits every field through its sub-screens.
 * Each value is read back twice: from the server's user record, found by "phone", and from a
 * freshly opened InfoActivity. The helpers imported from AccountTest, together with edit and
 * pickAvatar here, work through activity results. Each one starts a screen for result and then
 * hands the answer back to the host. The steps must therefore run in the order the screens are
 * started. The one phone number ties the screens to the server record.
 */
package com.callemex.wkdy;

import static com.callemex.wkdy.AccountTest.choose;
import static com.callemex.wkdy.AccountTest.click;
import static com.callemex.wkdy.AccountTest.find;
import static com.callemex.wkdy.AccountTest.handBack;
import static com.callemex.wkdy.AccountTest.pickDate;
import static com.callemex.wkdy.AccountTest.stored;
import static com.callemex.wkdy.AccountTest.type;
import static com.callemex.wkdy.AccountTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.amap.api.location.AMapLocationClient;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.view.activity.MainActivity;
import com.callemex.wkdy.view.activity.info.EditInfoActivity;
import com.callemex.wkdy.view.activity.info.GalleryActivity;
import com.callemex.wkdy.view.activity.info.HobbyActivity;
import com.callemex.wkdy.view.activity.info.WorkActivity;
import com.callemex.wkdy.view.activity.sub.SelCityActivity;
import com.callemex.wkdy.view.activity.user.InfoActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.jalnonix.widget.gallery.PicModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;


/**
 * My profile: the mine tab logged out and in; the info screen edits each field, the server keeps it and the
 * screen shows it again when reopened.
 */
public class ProfileTest extends AppTest {

    @Test
    public void mineTabShowsTheUserWhoseInfoEditsAreKept() throws Exception {
        // The nickname expected below, "用户0011", ends in the last four digits of this number, so
        // changing the number means changing those expectations too.
        String phone = "13300000011";
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        click(main, R.id.tabs_sel_e);
        // When logged out, the tab shows its login text and hides the user info and the edit
        // button, and the avatar leads to LoginActivity rather than a picker.
        until(() -> main.findViewById(R.id.mine_user_login_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.mine_user_head_info_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_user_edit_img).getVisibility());
        click(main, R.id.mine_user_icon_img);
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

        // MainActivity stays alive across signUp, so the tab is clicked again to make it show the
        // logged-in user.
        signUp(phone);
        click(main, R.id.tabs_sel_e);
        until(() -> "用户0011".equals(text(main, R.id.mine_user_nickname)));
        click(main, R.id.main_user_edit_img);
        InfoActivity info = open(InfoActivity.class, next(main));
        until(() -> "用户0011".equals(text(info, R.id.info_user_nickname_input)));

        // The row text changes only after handBack has returned the editor's result to info, which
        // is why each edit is followed by a wait on the row.
        edit(info, R.id.info_user_nickname_layout, R.id.edit_info_nickname, "小周");
        until(() -> "小周".equals(text(info, R.id.info_user_nickname_input)));
        edit(info, R.id.info_user_signvar_layout, R.id.edit_info_desc, "爱看悬疑片");
        until(() -> "爱看悬疑片".equals(text(info, R.id.info_user_signvar_input)));
        click(info, R.id.info_user_gender_layout);
        // The first sheet entry is kept as gender 0 and shown as "女", as the server assertions
        // below confirm.
        sheet(0);
        until(() -> "女".equals(text(info, R.id.info_user_gender_input)));
        click(info, R.id.info_user_birthday_layout);
        // The date shows as 1990-08-28, so the month passed here counts from 1; this date is also
        // why the mine tab later contains "处女座".
        pickDate(1990, 8, 28);
        until(() -> "1990-08-28".equals(text(info, R.id.info_user_birthday_input)));

        // The device location is set before the city screen opens, and choose must return the
        // located city.
        AMapLocationClient.setDeviceLocation(32.06, 118.79, "南京市", "玄武区");
        assertEquals("南京市", choose(info, R.id.info_user_city_layout, SelCityActivity.class, R.id.city_list_recyclerview, 0, 1));
        until(() -> "南京市".equals(text(info, R.id.info_user_city_input)));
        // The hobby and profession texts are whatever choose returns, so later checks compare
        // against h and w. The hobby screen confirms with its ok button, where city and profession
        // pass 0.
        String h = choose(info, R.id.info_user_hobby_layout, HobbyActivity.class, R.id.hobby_recyclerview, R.id.hobby_ok_btn, 3);
        until(() -> h.equals(text(info, R.id.info_user_hobby_input)));
        String w = choose(info, R.id.info_user_profession_layout, WorkActivity.class, R.id.work_recyclerview, 0, 2);
        until(() -> w.equals(text(info, R.id.info_user_profession_input)));

        // a new avatar from the album: the picker hands back a photo, the crop its bitmap, then the upload
        click(info, R.id.info_user_icon_layout);
        pickAvatar(info);
        // Right after the crop result, the latest dialog is the upload's. The wait needs both that
        // dialog closed and the server record holding an icon, so the icon is never read
        // mid-upload.
        Dialog uploading = ShadowDialog.getLatestDialog();
        until(() -> !uploading.isShowing() && !find("phone", phone).optString("icon").isEmpty());
        String icon = find("phone", phone).getString("icon");
        assertTrue(stored(icon));

        // the server keeps each change, and the screen shows it again when reopened
        JSONObject u = find("phone", phone);
        assertEquals("小周", u.getString("nickname"));
        assertEquals("爱看悬疑片", u.getString("signvar"));
        assertEquals(0, u.getInt("gender"));
        assertEquals("1990-08-28", u.getString("birthday"));
        assertEquals("南京市", u.getString("city"));
        assertEquals(h, u.getString("hobby"));
        assertEquals(w, u.getString("profession"));
        // Finishing info and cycling MainActivity through pause and resume is what makes the mine
        // tab show the edited nickname.
        info.finish();
        mc.pause().resume();
        until(() -> "小周".equals(text(main, R.id.mine_user_nickname)));
        assertTrue(text(main, R.id.mine_user_infomations).contains("处女座"));
        click(main, R.id.main_user_edit_img);
        InfoActivity again = open(InfoActivity.class, next(main));
        until(() -> "小周".equals(text(again, R.id.info_user_nickname_input)));
        assertEquals("爱看悬疑片", text(again, R.id.info_user_signvar_input));
        assertEquals("女", text(again, R.id.info_user_gender_input));
        assertEquals("1990-08-28", text(again, R.id.info_user_birthday_input));
        assertEquals("南京市", text(again, R.id.info_user_city_input));
        assertEquals(h, text(again, R.id.info_user_hobby_input));
        assertEquals(w, text(again, R.id.info_user_profession_input));
        // its photo viewer shows the new avatar
        click(again, R.id.info_user_icon);
        GalleryActivity gallery = open(GalleryActivity.class, next(again));
        assertEquals("1/1", text(gallery, R.id.gallery_title));
        // The expected URL is derived the same way the app derives it: getIcon of a User holding
        // the stored icon, with "_x120" removed, since the gallery shows the full picture.
        User avatar = new User();
        avatar.setIcon(icon);
        List<?> pictures = (List<?>) gallery.getIntent().getSerializableExtra("gallery");
        assertEquals(avatar.getIcon().replace("_x120", ""), ((PicModel) pictures.get(0)).getUrl());

        // the mine tab's own avatar button takes a new one as well
        click(main, R.id.mine_user_icon_img);
        // The mine tab's own avatar button uses the same sheet and picker, and the test ends once
        // the server's icon differs from the first upload.
        pickAvatar(main);
        until(() -> !icon.equals(find("phone", phone).optString("icon")));
    }

    /** The album hands back a photo, then the crop its bitmap, as the system's picker and crop screens do. */
    private static void pickAvatar(Activity host) {
        // Sheet entry 1 is the album, which makes the host start ACTION_PICK on external images.
        sheet(1);
        IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        Uri photo = Uri.parse("content://media/external/images/media/42");
        // The picked URI comes back as the result data, and the host must then start the crop
        // request carrying that same URI.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(photo, crop.intent.getData());
        // The host reads the cropped image from the "data" extra; the fill only makes the 300x300
        // bitmap non-blank.
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xff3366cc);
        shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    /** Opens the one-field editor of a row, types the new value and confirms it. */
    private static void edit(InfoActivity info, int row, int field, String value) {
        click(info, row);
        // The same request is passed to handBack so that the result reaches info under the request
        // it was started with.
        IntentForResult req = shadowOf(info).getNextStartedActivityForResult();
        EditInfoActivity edit = open(EditInfoActivity.class, req.intent);
        type(edit, field, value);
        click(edit, R.id.edit_info_ok_btn);
        handBack(info, req, edit);
    }
}
