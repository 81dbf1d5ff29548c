/*
 * Buys cinema tickets end to end. From a movie's detail, "buy" opens the cinema list, and the
 * filter, search and nearby paths narrow or reorder it. A cinema leads to its showtimes by day,
 * and a showtime leads to the seat table. Two seats create an order that ConfirmActivity validates
 * and pays, and my orders then cancels one order and deletes the other. Results travel back by
 * hand through receiveResult, so screens must be opened in the order they were started. The
 * helpers here skip each LRecyclerView's header row, and order reads the server's "order" records
 * by order_no.
 */
package com.callemex.wkdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocationClient;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.SignDao;
import com.callemex.wkdy.view.activity.MainActivity;
import com.callemex.wkdy.view.activity.center.OrderDetailActivity;
import com.callemex.wkdy.view.activity.center.UMyOrderActivity;
import com.callemex.wkdy.view.activity.movie.MovieDetailActivity;
import com.callemex.wkdy.view.activity.search.SearchCinemaActivity;
import com.callemex.wkdy.view.activity.ticket.ConfirmActivity;
import com.callemex.wkdy.view.activity.ticket.FilterActivity;
import com.callemex.wkdy.view.activity.ticket.SelTicketActivity;
import com.callemex.wkdy.view.activity.ticket.TicketListActivity;
import com.callemex.wkdy.view.activity.ticket.TicketPlanActivity;
import com.qfdqc.views.seattable.SeatTable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From a movie's detail, "buy" lists the cinemas (filter, search, nearby), a cinema its showtimes by day,
 * a showtime its seats; two seats make an order, which is paid (or not) on the confirm screen; my orders.
 */
public class TicketTest extends AppTest {

    /**
     * An empty list gives 0, since its only row is the header.
     */
    private static int rows(RecyclerView rv) {
        return rv.getAdapter().getItemCount() - 1; // row 0 of an LRecyclerView is its refresh header
    }

    private static View row(RecyclerView rv, int index) {
        // The short idle lets the list lay out; index + 1 skips the header. A row that is not laid
        // out has no holder and fails with its index.
        idle(50);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(index + 1);
        assertNotNull("row " + index, h);
        return h.itemView;
    }

    private static void toastAfter(Runnable click, String expected) {
        // Toasts are reset first so that the wait cannot match a toast from before the click.
        ShadowToast.reset();
        click.run();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** Whether the loading dialog that the latest screen showed has closed. */
    private static boolean loaded() {
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    private static JSONObject order(String no) {
        // The stream's get throws if no server order has that number.
        return server.records("order").stream().filter(o -> o.optString("order_no").equals(no)).findFirst().get();
    }

    /** The texts of one view in each row of a list, joined by commas. */
    private static String listed(RecyclerView rv, int id) {
        // Two rows named A and B give "A,B", and an empty list gives "".
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows(rv); i++) {
            b.append(i > 0 ? "," : "").append(text(row(rv, i), id));
        }
        return b.toString();
    }

    /** The cinemas listed for tomorrow, from the detail's own "buy" button. */
    private static TicketListActivity buy(MovieDetailActivity detail) {
        RecyclerView list = detail.findViewById(R.id.movie_detail_recycler);
        // Today's list is waited on first, and tomorrow's is recognised by its 36.00 price,
        // because the cinema names alone may not change.
        row(list, 0).findViewById(R.id.movie_detail_top_buy_btn).performClick();
        TicketListActivity cinemas = open(TicketListActivity.class, next(detail));
        RecyclerView cl = cinemas.findViewById(R.id.ticket_list_recyclerview);
        await(() -> rows(cl) == 2); // today's
        cinemas.findViewById(R.id.ticket_list_top_tomorow_layout).performClick();
        await(() -> listed(cl, R.id.ticket_list_item_price).contains("36.00")); // tomorrow's
        return cinemas;
    }

    /** Chooses in the filter screen that the list's filter button opens, and hands its answer back. */
    private static void filter(TicketListActivity cinemas, int dist, int tag) {
        cinemas.findViewById(R.id.ticket_list_filter_btn).performClick();
        Intent toFilter = next(cinemas);
        FilterActivity filter = open(FilterActivity.class, toFilter);
        GridView dists = filter.findViewById(R.id.filter_dist_gridview);
        GridView tags = filter.findViewById(R.id.filter_tags_gridview);
        await(() -> dists.getCount() == 2 && tags.getCount() == 3);
        // Reset clears any earlier choice, so filters do not stack; -1 leaves that grid unchosen.
        filter.findViewById(R.id.filter_reset_btn).performClick();
        if (dist >= 0) {
            dists.performItemClick(null, dist, 0);
        }
        if (tag >= 0) {
            tags.performItemClick(null, tag, 0);
        }
        filter.findViewById(R.id.filter_ok_btn).performClick();
        // The result goes back under the same intent that opened the filter, so the list applies
        // it.
        shadowOf(cinemas).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    @Test
    public void buyTwoSeatsPayAndManageOrders() {
        signUp("13500000001");
        // Signing in once gives the user the 5 points that the confirm screen spends.
        new SignDao(RuntimeEnvironment.getApplication()).sign(UserData.get(RuntimeEnvironment.getApplication()).getUid());
        // the movies tab opens a movie with its "mid"
        Intent fromTab = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("mid", 1L);
        MovieDetailActivity detail = open(MovieDetailActivity.class, fromTab);
        RecyclerView detailList = detail.findViewById(R.id.movie_detail_recycler);
        await(() -> rows(detailList) > 0);

        TicketListActivity cinemas = buy(detail);
        RecyclerView cinemaList = cinemas.findViewById(R.id.ticket_list_recyclerview);
        assertEquals("徐汇星光影城,静安光影剧场", listed(cinemaList, R.id.ticket_list_item_cinema_name));
        // Without a device location, distances are hidden.
        assertEquals(View.GONE, row(cinemaList, 0).findViewById(R.id.ticket_list_item_cinema_distance).getVisibility());

        // filter by tag, then by district
        filter(cinemas, -1, 0); // IMAX厅
        await(() -> listed(cinemaList, R.id.ticket_list_item_cinema_name).equals("徐汇星光影城"));
        filter(cinemas, 1, -1); // 静安区
        await(() -> listed(cinemaList, R.id.ticket_list_item_cinema_name).equals("静安光影剧场"));

        // search by name
        cinemas.findViewById(R.id.ticket_list_search_btn).performClick();
        SearchCinemaActivity search = open(SearchCinemaActivity.class, next(cinemas));
        ((EditText) search.findViewById(R.id.search_movie_searchbox)).setText("徐汇");
        search.findViewById(R.id.search_movie_commit_btn).performClick();
        RecyclerView found = search.findViewById(R.id.search_movie_recycler);
        await(() -> rows(found) == 1);
        row(found, 0).performClick();
        Intent toPlans = next(search);
        // toPlans is kept and opened only after the nearby check.
        assertEquals("徐汇星光影城", toPlans.getStringExtra("cname"));

        // nearby: with a device position in the city, the list comes nearest first, with distances
        AMapLocationClient.setDeviceLocation(31.225, 121.450, "上海市", "静安区南京西路");
        // With a device position set, buy lists the nearest cinema first and shows distances such
        // as 0.xkm.
        RecyclerView nearby = buy(detail).findViewById(R.id.ticket_list_recyclerview);
        assertEquals("静安光影剧场,徐汇星光影城", listed(nearby, R.id.ticket_list_item_cinema_name));
        String km = text(row(nearby, 0), R.id.ticket_list_item_cinema_distance);
        assertTrue(km, km.matches("0\\.\\d+km"));

        // showtimes by day
        TicketPlanActivity plans = open(TicketPlanActivity.class, toPlans);
        RecyclerView planList = plans.findViewById(R.id.ticket_plan_recyclerview);
        await(() -> rows(planList) == 1);
        assertEquals("19:30", text(row(planList, 0), R.id.ticket_plan_list_item_show_time));
        // The day-after tab shows 18:00, and returning to tomorrow shows 19:30 again.
        plans.findViewById(R.id.ticket_plan_top_afterday_layout).performClick();
        await(() -> rows(planList) == 1 && text(row(planList, 0), R.id.ticket_plan_list_item_show_time).equals("18:00"));
        plans.findViewById(R.id.ticket_plan_top_tomorow_layout).performClick();
        await(() -> rows(planList) == 1 && text(row(planList, 0), R.id.ticket_plan_list_item_show_time).equals("19:30"));
        row(planList, 0).performClick();
        Intent toSeats = next(plans);
        SelTicketActivity seats = open(SelTicketActivity.class, toSeats);
        SeatTable table = seats.findViewById(R.id.select_ticket_seat_table);
        await(TicketTest::loaded);
        toastAfter(() -> seats.findViewById(R.id.select_ticket_next_btn).performClick(), "请至少选择一个座位");
        assertTrue(table.clickSeat(0, 0));
        assertTrue(table.clickSeat(0, 1));
        // Two seats total 90.00; seat indices count from 0 but the order names them from 1, as in
        // "1排1座".
        assertEquals("90.00", ((TextView) seats.findViewById(R.id.select_ticket_total_money)).getText().toString());
        seats.findViewById(R.id.select_ticket_next_btn).performClick();
        // The order is created asynchronously, so the next screen is awaited before being read.
        await(() -> shadowOf(seats).peekNextStartedActivity() != null);
        Intent toConfirm = next(seats);
        String orderNo = toConfirm.getStringExtra("orderno");
        assertEquals("1排1座,1排2座", order(orderNo).optString("seat_info"));

        // confirm: amount, phone, points, and paying through the payment stand-in (unpaid)
        ConfirmActivity confirm = open(ConfirmActivity.class, toConfirm);
        TextView pay = confirm.findViewById(R.id.ticket_confirm_pay_money);
        await(() -> pay.getText().length() > 0);
        // Spending 5 points lowers 94.00 to 93.95, so each point counts as 0.01.
        assertEquals("￥94.00", pay.getText().toString());
        EditText phone = confirm.findViewById(R.id.ticket_confirm_phone_text);
        assertEquals("13500000001", phone.getText().toString());
        View ok = confirm.findViewById(R.id.ticket_confirm_confirm_btn);
        phone.setText("");
        // The checks run in this order: empty phone, points chosen but empty, 6 points above the 5
        // held, and 0 points below the minimum of 1.
        toastAfter(ok::performClick, "必须收入手机号");
        phone.setText("13500000001");
        confirm.findViewById(R.id.ticket_confirm_integral_layout).performClick(); // use points (the user has 5)
        toastAfter(ok::performClick, "请输入要抵扣的积分数");
        EditText points = confirm.findViewById(R.id.ticket_confirm_input_integral_text);
        points.setText("6");
        toastAfter(ok::performClick, "积分数不足以抵扣");
        points.setText("0");
        toastAfter(ok::performClick, "积分抵扣不得小于1积分");
        points.setText("5");
        assertEquals("￥93.95", pay.getText().toString());
        // The first payment is cancelled and the order stays at pay_status 0.
        toastAfter(ok::performClick, "支付失败：支付已取消");
        assertEquals(0, order(orderNo).optInt("pay_status"));

        // the test's own call makes the next payment paid
        PayTask.answerNext("9000");
        toastAfter(ok::performClick, "恭喜,购票成功");
        idle(1000);
        assertTrue(confirm.isFinishing());
        assertEquals(1, order(orderNo).optInt("pay_status"));
        assertEquals(93.95, order(orderNo).optDouble("pay_amount"), 1e-9);
        // Confirm hands its result to seats and seats to plans, and plans then opens the order
        // detail.
        shadowOf(seats).receiveResult(toConfirm, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        shadowOf(plans).receiveResult(toSeats, shadowOf(seats).getResultCode(), shadowOf(seats).getResultIntent());
        OrderDetailActivity paid = open(OrderDetailActivity.class, next(plans));
        View page = paid.getWindow().getDecorView();
        await(() -> text(page, R.id.order_detail_status).equals("已支付"));
        assertEquals("1排1座,1排2座", text(page, R.id.order_detail_seat_info));
        assertEquals("徐汇星光影城 1号IMAX厅", text(page, R.id.order_detail_cinema));
        System.out.println("screen: OrderDetailActivity, ticket code " + text(page, R.id.order_detail_ticket_password));
        paid.findViewById(R.id.order_detail_location_layout).performClick(); // the cinema on the map
        Intent toMap = next(paid);
        assertEquals("121.437,31.188", toMap.getStringExtra("lng") + "," + toMap.getStringExtra("lat"));

        // the seats are sold now; two more make a second order, left unpaid
        SelTicketActivity again = open(SelTicketActivity.class, toSeats);
        SeatTable table2 = again.findViewById(R.id.select_ticket_seat_table);
        await(TicketTest::loaded);
        // Seats already sold refuse clickSeat.
        assertFalse(table2.clickSeat(0, 0));
        assertTrue(table2.clickSeat(0, 2));
        assertTrue(table2.clickSeat(0, 3));
        again.findViewById(R.id.select_ticket_next_btn).performClick();
        await(() -> shadowOf(again).peekNextStartedActivity() != null);
        String unpaidNo = next(again).getStringExtra("orderno");

        // my orders, from the mine tab: cancel the unpaid one, delete the paid one
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.tabs_sel_e).performClick();
        idle(1000);
        main.findViewById(R.id.mine_user_exchange_layout).performClick();
        UMyOrderActivity orders = open(UMyOrderActivity.class, next(main));
        RecyclerView orderList = orders.findViewById(R.id.myorder_recycler);
        await(() -> rows(orderList) == 2);
        // Unpaid orders come first in the list; cancelling one sets pay_status 2, and a reopened
        // list leaves it out.
        assertEquals("待支付", text(row(orderList, 0), R.id.myorder_list_item_status));
        assertEquals("已支付", text(row(orderList, 1), R.id.myorder_list_item_status));
        row(orderList, 0).findViewById(R.id.myorder_list_item_cancel_btn).performClick();
        toastAfter(AppTest::confirmDialog, "取消订单成功");
        assertEquals(2, order(unpaidNo).optInt("pay_status"));
        // reopened, my orders leave the cancelled one out
        main.findViewById(R.id.mine_user_exchange_layout).performClick();
        RecyclerView reopened = open(UMyOrderActivity.class, next(main)).findViewById(R.id.myorder_recycler);
        await(() -> rows(reopened) == 1);
        assertEquals("已支付", text(row(reopened, 0), R.id.myorder_list_item_status));
        // A long click and a confirm delete the paid order, setting "deleted" to 1 and emptying
        // the list.
        row(reopened, 0).performLongClick();
        toastAfter(AppTest::confirmDialog, "删除订单成功");
        assertEquals(1, order(orderNo).optInt("deleted"));
        assertEquals(0, rows(reopened));
    }
}
