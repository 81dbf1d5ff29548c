/*
 * Runs the seat-picking step of ticket buying: the show details come in through the launching
 * Intent, the presenter loads the hall's seats, and onRefreshComplete turns them into row/column
 * lookup lists for the SeatTable. Each tap on the table flows through refreshSeat into buildCheck,
 * which flips the selected flag on the matching Seat in list; calcMoney and calcSelSeats then
 * rebuild the total and the seat chips from those flags. The Next button sends the selected seat
 * ids to presenter.order, and orderSuccess opens ConfirmActivity with request 1002, whose result
 * onActivityResult passes back to this screen's caller.
 */
package com.callemex.wkdy.view.activity.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qfdqc.views.seattable.SeatTable;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XSize;
import com.jalnonix.util.XString;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Seat;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.presenter.ticket.SelTicketPresenter;
import com.callemex.wkdy.utils.MUtils;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.api.ticket.ISelTicketView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelTicketActivity extends BaseActivity<ISelTicketView, SelTicketPresenter> implements ISelTicketView
{
    private SeatTable seatTable;

    private Button backButton;
    private Button nextButton;
    private TextView replaceTextView;
    private TextView seatTitleTextView;
    private LinearLayout seatLayout;

    private TextView mnameTextView;
    private TextView languaeTextView;
    private TextView cinemaTextView;
    private TextView showtimeTextView;
    private TextView moneyTextView;

    private String mname = "";
    private String language = "";
    private String cinema = "";
    private String showtime = "";
    private String pid;
    private Long hid;
    private Long cid;
    private String hname = "";
    private Double price;

    /**
     * Seats from the last refresh; their selected flags are the single source for the total, the
     * chip list and the order ids.
     */
    private List<Seat> list;
    /**
     * Entries are "row,col" strings using the seat's own row and column numbers, which the checker
     * rebuilds from grid indexes to look them up.
     */
    private List<String> validSeats = new ArrayList<>();
    private List<String> saledSeats = new ArrayList<>();
    private ArrayList<String> lineNumbers = new ArrayList<>();
    /**
     * Seat oid to a label such as "3排5座", rebuilt from list after every tap, so a repeated oid
     * would collapse to one chip.
     */
    private HashMap<Long, String> selMap = new HashMap<>();

    @Override
    protected void initContentView(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_select_ticket_layout);
    }

    @Override
    public SelTicketPresenter initPresenter()
    {
        return new SelTicketPresenter(this);
    }

    @Override
    protected void initElements()
    {
        backButton = findButton(R.id.select_ticket_back_btn);
        nextButton = findButton(R.id.select_ticket_next_btn);
        seatTitleTextView = findTextView(R.id.select_ticket_seat_title);
        replaceTextView = findTextView(R.id.select_ticket_re_select);
        showtimeTextView = findTextView(R.id.select_ticket_show_time);
        cinemaTextView = findTextView(R.id.select_ticket_cinema_name);
        languaeTextView = findTextView(R.id.select_ticket_movie_language);
        mnameTextView = findTextView(R.id.select_ticket_movie_name_title);
        moneyTextView = findTextView(R.id.select_ticket_total_money);
        seatTable = (SeatTable) findViewById(R.id.select_ticket_seat_table);
        seatLayout = findLinearLayout(R.id.select_ticket_seat_area);
    }

    @Override
    protected void initObject()
    {
        mname = getIntent().getStringExtra("mname");
        hname = getIntent().getStringExtra("hname");
        language = getIntent().getStringExtra("language");
        cinema = getIntent().getStringExtra("cinema");
        showtime = getIntent().getStringExtra("showtime");
        // hid and cid fall back to 0 when the caller did not put them; they are passed unchanged
        // to the presenter's seat query.
        hid = getIntent().getLongExtra("hid", 0);
        cid = getIntent().getLongExtra("cid", 0);
        pid = getIntent().getStringExtra("pid");
        price = getIntent().getDoubleExtra("price", 0.00);
        list = new ArrayList<>();
    }

    @Override
    protected void initInterFace()
    {
        seatTitleTextView.setVisibility(View.GONE);
        // Both the selected-seat title and chip area stay hidden until calcSelSeats finds at least
        // one selected seat.
        seatLayout.setVisibility(View.GONE);

        mnameTextView.setText(mname);
        languaeTextView.setText(language);
        cinemaTextView.setText(cinema);
        showtimeTextView.setText(showtime);
        moneyTextView.setText("0.00");

        // Caps the table at five selected seats, which bounds the chips to at most two per column
        // in updatePage.
        seatTable.setMaxSelected(5);
        seatTable.setScreenName(hname + " 荧幕");
    }

    @Override
    protected void initData()
    {
        // Shows loading before the asynchronous seat query; onRefreshComplete is the presenter's
        // callback with the result.
        showLoading();
        presenter.refreshFunc(hid, pid, cid);
    }

    @Override
    protected void initEvent()
    {
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Ordering needs a logged-in user id, so guests are sent to LoginActivity and no
                // order is placed.
                if (UserData.get(getApplicationContext()).isLogin())
                {
                    // selMap is empty until a seat is checked, so this stops an order with an
                    // empty seat-id string.
                    if (selMap.size() <= 0)
                    {
                        showInfo("请至少选择一个座位");
                    }
                    else
                    {
                        Long uid = UserData.get(getApplicationContext()).getUid();
                        String sids = getSelectedSeats();
                        showLoading();
                        presenter.order(sids, pid, uid);
                    }
                }
                else
                {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            }
        });
        replaceTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Result code 1001 tells the caller that the user chose to pick again rather than
                // order.
                SelTicketActivity.this.setResult(1001);
                SelTicketActivity.this.finish();
            }
        });
    }

    @Override
    public void orderSuccess(String orderNo)
    {
        Intent orderItn = new Intent(getApplicationContext(), ConfirmActivity.class);
        orderItn.putExtra("orderno", orderNo);
        startActivityForResult(orderItn, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Resultcode 1002 from ConfirmActivity is forwarded to this screen's caller along with the
        // order number read as a long.
        if (requestCode == 1002 && resultCode == 1002)
        {
            Intent returnItn = new Intent();
            returnItn.putExtra("orderno", data.getLongExtra("orderno", 0));
            SelTicketActivity.this.setResult(1002, returnItn);
            SelTicketActivity.this.finish();
        }
        // Resultcode 2001 closes this screen without setting a result of its own.
        if (requestCode == 1002 && resultCode == 2001)
        {
            SelTicketActivity.this.finish();
        }

    }

    @Override
    public void onRefreshComplete(List<Seat> dataList)
    {
        // All four lookup lists are cleared first so a second refresh does not mix old seats with
        // new ones; a null list leaves the table untouched.
        list.clear();
        validSeats.clear();
        saledSeats.clear();
        lineNumbers.clear();
        if (dataList != null)
        {
            list.addAll(dataList);
            int minRow = Integer.MAX_VALUE;//最小行
            int minCol = Integer.MAX_VALUE;//最小列
            int maxRow = Integer.MIN_VALUE;//最大行
            int maxCol = Integer.MIN_VALUE;//最大列

            for (int i = 0; i < list.size(); i++)
            {
                Seat item = list.get(i);

                if (item.getSeatRow() < minRow)
                {
                    minRow = item.getSeatRow();
                }
                if (item.getSeatCol() < minCol)
                {
                    minCol = item.getSeatCol();
                }
                if (item.getSeatRow() > maxRow)
                {
                    maxRow = item.getSeatRow();
                }
                if (item.getSeatCol() > maxCol)
                {
                    maxCol = item.getSeatCol();
                }
                // A seat can land in both lists: sold seats still count as valid unless their flat
                // value is 1.
                if (item.getSold())
                {
                    saledSeats.add(item.getSeatRow() + "," + item.getSeatCol());
                }
                if (item.getSeatFlat() != 1)
                {
                    validSeats.add(item.getSeatRow() + "," + item.getSeatCol());
                }
            }

            // One label per row between the extremes, e.g. rows 3 to 5 give "3", "4", "5".
            for (int i = minRow; i <= maxRow; i++)
            {
                lineNumbers.add(String.valueOf(i));
            }

            seatTable.setSeatChecker(new refreshSeat());
            // Grid size spans the extremes, e.g. rows 1 to 8 and columns 1 to 12 give an 8 by 12
            // table.
            seatTable.setData(maxRow - minRow + 1, maxCol - minCol + 1);
            seatTable.setLineNumbers(lineNumbers);
        }
    }

    /**
     * Bridges SeatTable's zero-based grid indexes to the seat numbers: grid (0, 2) is looked up as
     * "1,3".
     */
    private class refreshSeat implements SeatTable.SeatChecker
    {

        @Override
        public boolean isValidSeat(int row, int column)
        {
            return validSeats.contains((row + 1) + "," + (column + 1));
        }

        @Override
        public boolean isSold(int row, int column)
        {
            return saledSeats.contains((row + 1) + "," + (column + 1));
        }

        @Override
        public void checked(int row, int column)
        {
            buildCheck(true, row, column);
        }

        @Override
        public void unCheck(int row, int column)
        {
            buildCheck(false, row, column);
        }

        @Override
        public String[] checkedSeatTxt(int row, int column)
        {
            // No custom text is supplied for checked seats.
            return null;
        }
    }

    /**
     * Finds the first Seat whose row and column equal the grid indexes plus one, sets its flag,
     * then recomputes the total and chips from the whole list; if no seat matches, the
     * recomputation still runs on unchanged flags.
     */
    private void buildCheck(Boolean check, int row, int column)
    {
        for (int i = 0; i < list.size(); i++)
        {
            Seat item = list.get(i);
            if (item.getSeatRow() == row + 1 && item.getSeatCol() == column + 1)
            {
                item.setSelcted(check);
                list.set(i, item);
                break;
            }
        }
        calcMoney();
        calcSelSeats();
    }

    /**
     * 计算金额
     */
    private void calcMoney()
    {
        // Adds the unit price once per selected seat, e.g. three seats at 35.0 give 105.0 before
        // MUtils.formatMoney formats it.
        Double money = 0.00;
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).getSelcted())
            {
                money += price;
            }
        }
        moneyTextView.setText(MUtils.formatMoney(money));
    }

    /**
     * 选中的情况
     */
    private void calcSelSeats()
    {
        selMap.clear();
        for (int i = 0; i < list.size(); i++)
        {
            Seat item = list.get(i);
            if (item.getSelcted())
            {
                selMap.put(item.getOid(), item.getSeatRow() + "排" + item.getSeatCol() + "座");
            }
        }
        // This step only reveals the chip area; hiding it again when the selection empties is not
        // done here.
        if (selMap.size() > 0)
        {
            seatTitleTextView.setVisibility(View.VISIBLE);
            seatLayout.setVisibility(View.VISIBLE);
        }
        updatePage();
    }

    /**
     * 选中的坐位
     */
    private String getSelectedSeats()
    {
        // Builds ",12,15" and then drops the leading comma to give "12,15"; with nothing selected
        // it stays empty.
        String sel = "";
        for (int i = 0; i < list.size(); i++)
        {
            Seat item = list.get(i);
            if (item.getSelcted())
            {
                sel += ("," + item.getOid());
            }
        }
        if (!XString.isEmpty(sel))
        {
            sel = sel.substring(1);
        }
        return sel;
    }

    /**
     * 更新已选座位显示
     */
    private void updatePage()
    {
        // The chip area is rebuilt from scratch on every change, so old chips are removed before
        // the new columns are added.
        if (seatLayout.getChildCount() > 0)
        {
            seatLayout.removeAllViews();
        }
        // Weight 1 with zero width makes the four columns share the row equally; every chip is
        // 28dp tall with a 5dp gap below.
        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout.LayoutParams llTxtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XSize.dp2Px(getApplicationContext(), 28));
        llTxtParams.bottomMargin = XSize.dp2Px(getApplicationContext(), 5);
        LinearLayout seatLayout1 = new LinearLayout(getApplicationContext());
        seatLayout1.setOrientation(LinearLayout.VERTICAL);
        seatLayout1.setPadding(0, 0, XSize.dp2Px(getApplicationContext(), 5), 0);
        seatLayout1.setLayoutParams(lParam);

        // Inner columns get padding on both sides, while the outer two pad only toward their
        // neighbour.
        LinearLayout seatLayout2 = new LinearLayout(getApplicationContext());
        seatLayout2.setOrientation(LinearLayout.VERTICAL);
        seatLayout2.setPadding(XSize.dp2Px(getApplicationContext(), 5), 0, XSize.dp2Px(getApplicationContext(), 5), 0);
        seatLayout2.setLayoutParams(lParam);

        LinearLayout seatLayout3 = new LinearLayout(getApplicationContext());
        seatLayout3.setOrientation(LinearLayout.VERTICAL);
        seatLayout3.setPadding(XSize.dp2Px(getApplicationContext(), 5), 0, XSize.dp2Px(getApplicationContext(), 5), 0);
        seatLayout3.setLayoutParams(lParam);

        LinearLayout seatLayout4 = new LinearLayout(getApplicationContext());
        seatLayout4.setOrientation(LinearLayout.VERTICAL);
        seatLayout4.setPadding(XSize.dp2Px(getApplicationContext(), 5), 0, 0, 0);
        seatLayout4.setLayoutParams(lParam);
        int index = 0;
        // HashMap iteration order is not seat order, so chips are not sorted by row or seat.
        for (Map.Entry<Long, String> entry : selMap.entrySet())
        {
            TextView txt = new TextView(getApplicationContext());
            txt.setText(entry.getValue());
            txt.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow_color));
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            txt.setGravity(Gravity.CENTER);
            txt.setBackgroundResource(R.drawable.yellow_border_os_bg_round);
            txt.setLayoutParams(llTxtParams);

            // Chips go to the columns in turn, e.g. index 0 and 4 in the first column, index 5 in
            // the second.
            if (index % 4 == 0)
            {
                seatLayout1.addView(txt);
            }
            else if (index % 4 == 1)
            {
                seatLayout2.addView(txt);
            }
            else if (index % 4 == 2)
            {
                seatLayout3.addView(txt);
            }
            else if (index % 4 == 3)
            {
                seatLayout4.addView(txt);
            }
            index++;
        }
        // The four columns are always added, even when some of them are empty.
        seatLayout.addView(seatLayout1);
        seatLayout.addView(seatLayout2);
        seatLayout.addView(seatLayout3);
        seatLayout.addView(seatLayout4);
    }

}
