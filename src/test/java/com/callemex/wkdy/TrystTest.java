/*
 * Drives the app through Robolectric in one long scenario where every section builds on what
 * earlier ones left behind. The same MainActivity, list and detail screens are reused. The
 * server's tryst records are read by index (2 is T1), so sections cannot be reordered or run
 * alone. To move between screens, the test takes the Intent the current activity fired and opens
 * its target with it; when the target finishes, back hands its result to the caller, which is what
 * lets the caller reload. Steps that need no screen, such as profiles, T2 and B's second sign-up,
 * go through the app's DAOs directly. Checks read toasts, row counts and texts, and read the
 * stored fields through fields.
 */
package com.callemex.wkdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.callemex.wkdy.bean.Cinema;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.dao.TrystDao;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.view.activity.MainActivity;
import com.callemex.wkdy.view.activity.center.UTrystActivity;
import com.callemex.wkdy.view.activity.tryst.EditActivity;
import com.callemex.wkdy.view.activity.tryst.MateActivity;
import com.callemex.wkdy.view.activity.tryst.SelCinmaActivity;
import com.callemex.wkdy.view.activity.tryst.SignUpActivity;
import com.callemex.wkdy.view.activity.tryst.TrystDetailActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.fragment.center.TrystPartinFragment;
import com.callemex.wkdy.view.fragment.center.TrystStartFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * The tryst tab and its filters; publishing (each missing field has its message), editing,
 * signing up, picking a mate, deleting and withdrawing, with the lists following; logged out,
 * publishing and signing up ask to log in. Users A and B; A's trysts T1 (through the screens) and T2.
 */
public class TrystTest extends AppTest {

    @Test
    public void publishEditSignUpMateDeleteWithdraw() {
        // setup() takes MainActivity through create, start and resume, so its views exist before
        // the tab click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabs_sel_c).performClick();
        idle(400);
        RecyclerView list = main.findViewById(R.id.tryst_recycler); // row 0 of an LRecyclerView is its header
        // Two rows are the header plus one tryst already on the server, shown while nobody is
        // logged in.
        await(() -> list.getAdapter().getItemCount() == 2);
        System.out.println("screen: MainActivity / TrystFragment, 1 tryst in " + text(main, R.id.tryst_title_view));
        // Logged out, the add button opens LoginActivity instead of the editor, and the sign-up
        // button on the existing tryst's page does the same.
        main.findViewById(R.id.tryst_add_btn).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        scrolledRow(list, 1).performClick();
        SignUpActivity seed = shown(open(SignUpActivity.class, next(main)));
        seed.findViewById(R.id.sign_up_commit_btn).performClick();
        assertEquals(LoginActivity.class.getName(), next(seed).getComponent().getClassName());

        // A publishes T1
        User a = profile(signUp("13400000001"), 1);
        main.findViewById(R.id.tryst_add_btn).performClick();
        Intent toEdit = next(main);
        EditActivity edit = shown(open(EditActivity.class, toEdit));
        RecyclerView movies = edit.findViewById(R.id.edit_tryst_movie_layout);
        RecyclerView tags = edit.findViewById(R.id.edit_tryst_tags_layout);
        // Both lists fill after the screen opens; clicking row 0 before that would find no row.
        await(() -> movies.getAdapter().getItemCount() > 0 && tags.getAdapter().getItemCount() > 0);
        View publish = edit.findViewById(R.id.edit_tryst_publish_btn);
        // Each publish click reports the first missing field, so the fields are filled one at a
        // time in the order the messages come: movie, cinema, fee type, date, declaration, tags.
        // The target type has no message of its own and is set together with the fee type.
        publish.performClick();
        assertEquals("请选择要约的电影", ShadowToast.getTextOfLatestToast());
        scrolledRow(movies, 0).performClick();
        publish.performClick();
        assertEquals("请选择电影院", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.edit_tryst_cinma_layout).performClick();
        Intent toCinema = next(edit);
        SelCinmaActivity sel = shown(open(SelCinmaActivity.class, toCinema));
        RecyclerView cinemas = sel.findViewById(R.id.sel_cinma_recyclerview);
        await(() -> cinemas.getAdapter().getItemCount() > 0);
        scrolledRow(cinemas, 0).performClick();
        // Without this the editor never learns the picked cinema, and publish would keep asking
        // for one.
        back(edit, toCinema, sel);
        publish.performClick();
        assertEquals("请选择费用类型", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.edit_tryst_fee_type_layout).performClick();
        // Sheet rows go by index: fee row 1 and target row 2 are stored as fee_type 1 and obj_type
        // 2, as the check after publishing shows.
        sheet(1);
        edit.findViewById(R.id.edit_tryst_obj_type_layout).performClick();
        sheet(2);
        publish.performClick();
        assertEquals("请选择约会日期", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.edit_tryst_date_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.now().plusDays(3);
        // DatePicker months count from 0, so a day in March passes 2.
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        publish.performClick();
        assertEquals("请输入约会宣言", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edit_tryst_signvar_text)).setText("一起看星河彼岸");
        publish.performClick();
        assertEquals("请至少选择一个标签", ShadowToast.getTextOfLatestToast());
        scrolledRow(tags, 0).performClick();
        publish.performClick();
        // Publishing answers later, hence the wait for its toast instead of an immediate check.
        await(() -> "恭喜,发布成功".equals(ShadowToast.getTextOfLatestToast()));
        idle(1100);
        back(main, toEdit, edit);
        // Three rows: the header, the existing tryst and T1.
        await(() -> list.getAdapter().getItemCount() == 3);
        System.out.println("published " + server.records("tryst").get(2));
        // Record 2 holds T1: the date three days ahead, obj_type 2 and fee_type 1 from the sheets,
        // the typed declaration, and the tag of the first tag row.
        assertEquals(day + "|2|1|一起看星河彼岸|准时到场", fields(2, "seedate obj_type fee_type signvar tags"));

        // T2 (men only, AA) as input: the target filter "不限男女" shows T1 alone
        long tid2 = publishT2(a);
        // Child 3 of the opened panel picks the target filter; with it, T2's obj_type 1 drops out
        // while T1's obj_type 2 stays, leaving the header and one row.
        main.findViewById(R.id.tryst_filter_objtype_layout).performClick();
        ((ViewGroup) main.findViewById(R.id.tryst_filter_content_layout)).getChildAt(3).performClick();
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("不限男女|全部", text(main, R.id.tryst_filter_objtype_text) + "|" + text(main, R.id.tryst_filter_feetype_text));

        // A edits T1 from its detail page
        scrolledRow(list, 1).performClick();
        TrystDetailActivity detail = shown(open(TrystDetailActivity.class, next(main)));
        // Waiting for the button to become visible keeps the click from landing on a hidden view.
        await(() -> detail.findViewById(R.id.tryst_detail_menu_btn).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tryst_detail_menu_btn).performClick();
        // Row 0 of the menu sheet leads to the editor, as the next Intent shows; row 1 deletes, as
        // used for T2 below.
        sheet(0);
        Intent toEdit2 = next(detail);
        EditActivity edit2 = shown(open(EditActivity.class, toEdit2));
        EditText signvar = edit2.findViewById(R.id.edit_tryst_signvar_text);
        // The edit starts only after T1's declaration and tags have been loaded into the editor,
        // so only the declaration differs from what is saved.
        await(() -> signvar.getText().length() > 0
                && ((RecyclerView) edit2.findViewById(R.id.edit_tryst_tags_layout)).getAdapter().getItemCount() > 0);
        signvar.setText("改到周末看星河彼岸");
        // Without the reset, the await below would match the toast left from publishing T1, which
        // has the same text.
        ShadowToast.reset();
        edit2.findViewById(R.id.edit_tryst_publish_btn).performClick();
        await(() -> "恭喜,发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // Editing rewrote record 2: every field but the declaration is unchanged.
        assertEquals(day + "|2|1|改到周末看星河彼岸|准时到场", fields(2, "seedate obj_type fee_type signvar tags"));
        idle(1100);
        back(detail, toEdit2, edit2); // the detail reloads
        // Row 1 of the detail list carries the declaration, so the new text there shows the reload
        // read the edited tryst.
        await(() -> text(laidOutRow(detail.findViewById(R.id.tryst_detail_recycler), 1), R.id.tryst_mate_sigvar).equals("改到周末看星河彼岸"));

        // B signs up for T1 (and for T2 as input); T1's row counts it
        User b = profile(signUp("13400000002"), 0);
        scrolledRow(list, 1).performClick();
        Intent toSign = next(main);
        SignUpActivity sign = shown(open(SignUpActivity.class, toSign));
        Button signBtn = sign.findViewById(R.id.sign_up_commit_btn);
        // The button reads 报 名 once B's sign-up state has loaded, and 已报名 after signing up.
        await(() -> signBtn.getText().toString().equals("报 名"));
        ((EditText) sign.findViewById(R.id.sign_up_leve_msg_box)).setText("我也想看");
        signBtn.performClick();
        await(() -> signBtn.getText().toString().equals("已报名"));
        sign.findViewById(R.id.sign_up_back_btn).performClick();
        back(main, toSign, sign);
        assertEquals("1人已报名", text(scrolledRow(list, 1), R.id.tryst_list_item_movie_partin));
        // B's sign-up for T2 goes straight through TrystDao; it lets the end of the scenario show
        // that deleting T2 takes it off B's joined list.
        assertTrue(new TrystDao(main).partIn(tid2, b.getOid(), "也报一个").getSuccess());

        // A: "my trysts" holds T2 and T1; T1's detail lists B's sign-up, and A picks B as mate
        logIn("13400000001");
        UTrystActivity mine = myTrysts(main);
        RecyclerView started = list(mine, TrystStartFragment.class);
        // The header, then T2 in row 1 and T1 in row 2.
        await(() -> started.getAdapter().getItemCount() == 3);
        scrolledRow(started, 2).performClick();
        TrystDetailActivity d1 = shown(open(TrystDetailActivity.class, next(mine)));
        RecyclerView details = d1.findViewById(R.id.tryst_detail_recycler);
        // Past the header, row 1 is the tryst and row 2 is B's sign-up with its action button.
        await(() -> details.getAdapter().getItemCount() == 3);
        scrolledRow(details, 2).findViewById(R.id.tryst_detail_list_item_action).performClick();
        Intent toMate = next(d1);
        MateActivity mate = shown(open(MateActivity.class, toMate));
        // The note is the message B left at sign-up.
        await(() -> text(mate, R.id.tryst_mate_note).equals("我也想看"));
        mate.findViewById(R.id.tryst_mate_ok_btn).performClick();
        await(() -> "约会成功".equals(ShadowToast.getTextOfLatestToast()));
        idle(2300);
        back(d1, toMate, mate);
        // After the match, the action button on B's row is gone, and record 2 has status 1 and
        // mate 1.
        await(() -> details.getAdapter().getItemCount() == 3
                && scrolledRow(details, 2).findViewById(R.id.tryst_detail_list_item_action).getVisibility() == View.GONE);
        assertEquals("1|1", fields(2, "status mate"));

        // A deletes T2 from its detail page, and "my trysts" follows
        scrolledRow(started, 1).performClick();
        Intent toDetail = next(mine);
        TrystDetailActivity d2 = shown(open(TrystDetailActivity.class, toDetail));
        await(() -> d2.findViewById(R.id.tryst_detail_menu_btn).getVisibility() == View.VISIBLE);
        d2.findViewById(R.id.tryst_detail_menu_btn).performClick();
        // Sheet row 1 deletes; after the confirmation the detail finishes itself.
        sheet(1);
        confirmDialog();
        await(d2::isFinishing);
        back(mine, toDetail, d2);
        // The header plus T1, and the server is back to three tryst records with T2's removed.
        assertEquals(2, started.getAdapter().getItemCount());
        assertEquals(3, server.records("tryst").size());

        // B's "joined" list holds T1 alone now; B withdraws, and the list and T1 follow
        logIn("13400000002");
        RecyclerView joined = list(myTrysts(main), TrystPartinFragment.class);
        // The header plus T1 only: B's sign-up for the deleted T2 no longer shows.
        await(() -> joined.getAdapter().getItemCount() == 2);
        // A long press opens the row's sheet, whose row 0 withdraws after confirmation.
        scrolledRow(joined, 1).performLongClick();
        sheet(0);
        confirmDialog();
        await(() -> joined.getAdapter().getItemCount() == 1);
        // No sign-up record is left, for T1 or for the deleted T2, and T1 goes back to status 0
        // and mate 0, undoing A's choice.
        assertTrue(server.records("part").isEmpty());
        assertEquals("0|0", fields(2, "status mate"));
    }

    /** Hands a finished screen's result to the screen that asked for it. */
    private static void back(Activity caller, Intent asked, Activity done) {
        // receiveResult passes the finished screen's result code and Intent to the caller's
        // onActivityResult, since Robolectric does not deliver results between screens by itself.
        shadowOf(caller).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle(0);
    }

    /**
     * Joins the named fields of tryst record index with |; for example, keys "status mate" give
     * "1|1". A separator goes before every value once the text is non-empty.
     */
    private static String fields(int index, String keys) {
        StringBuilder out = new StringBuilder();
        for (String k : keys.split(" ")) {
            out.append(out.length() > 0 ? "|" : "").append(server.records("tryst").get(index).opt(k));
        }
        return out.toString();
    }

    /** Completes a profile (icon, gender, birthday) through the app's own UserDao. */
    private static User profile(User u, int gender) {
        // Only icon, gender and birthday are set. The icon path carries the user's oid, so oid 7
        // gives icon/u7.jpg; A gets gender 1 and B gender 0.
        User info = new User();
        info.setIcon("icon/u" + u.getOid() + ".jpg");
        info.setGender(gender);
        info.setBirthday("1995-06-01");
        assertTrue(new UserDao(RuntimeEnvironment.getApplication()).modifyInfo(info, u.getOid()).getSuccess());
        return u;
    }

    private static long publishT2(User a) {
        // Builds T2 with only ids for its cinema and movie (both oid 2), four days ahead, obj_type
        // 1 and fee_type 0, and returns the oid the DAO hands back.
        Tryst t = new Tryst();
        t.setPublishBy(a);
        t.setCinema(new Cinema());
        t.getCinema().setOid(2L);
        t.setMovie(new Movie());
        t.getMovie().setOid(2L);
        t.setSeeDate(LocalDate.now().plusDays(4).toString());
        t.setObjType(1);
        t.setFeeType(0);
        t.setSignVar("雾城追踪，AA");
        t.setTags("看完吃饭");
        t.setCity("上海市");
        return new TrystDao(RuntimeEnvironment.getApplication()).publish(t).getBean().getOid();
    }

    private static UTrystActivity myTrysts(MainActivity main) {
        // Tab e holds the user's page, whose tryst entry opens UTrystActivity.
        main.findViewById(R.id.tabs_sel_e).performClick();
        idle(0);
        main.findViewById(R.id.mine_user_tryst_layout).performClick();
        return shown(open(UTrystActivity.class, next(main)));
    }

    private static RecyclerView list(UTrystActivity screen, Class<? extends Fragment> tab) {
        // Looks among the screen's fragments for the given tab; its view must already exist, and a
        // missing tab fails with its class name.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.ucenter_tryst_recycler);
            }
        }
        throw new AssertionError(tab.getSimpleName());
    }
}
