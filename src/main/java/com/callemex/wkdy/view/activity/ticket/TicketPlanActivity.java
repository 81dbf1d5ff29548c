/*
 * Shows one cinema's showtimes for one movie, split across three day tabs: today, tomorrow and the
 * day after. Intent extras supply the cinema and movie ids, their display names and the tab to
 * open first. Choosing a tab stores the day index in curType, recolours the tabs and asks the
 * presenter to load that day. The presenter reads the ids back through getCid/getMid and hands the
 * plans to onRefreshComplete, which refills the list in place. Tapping an enabled plan opens seat
 * selection for a result if the user's phone is bound, and offers to bind it otherwise.
 */
package com.callemex.wkdy.view.activity.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XDate;
import com.jalnonix.util.XNetWork;
import com.jalnonix.widget.adapter.DividerLine;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.TicketPlan;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.presenter.ticket.TicketPlanPresenter;
import com.callemex.wkdy.view.activity.center.OrderDetailActivity;
import com.callemex.wkdy.view.activity.user.BindPhoneActivity;
import com.callemex.wkdy.view.adapter.TicketPlanAdapter;
import com.callemex.wkdy.view.api.ticket.ITicketPlanView;

import java.util.ArrayList;
import java.util.List;

public class TicketPlanActivity extends BaseActivity<ITicketPlanView, TicketPlanPresenter>
        implements ITicketPlanView {

    private Button backButton;
    private LRecyclerView recyclerView;
    private TextView titleTextView;
    private LinearLayout todayLayout;
    private TextView todayTextView;
    private View todayLine;
    private LinearLayout tomorowLayout;
    private TextView tomorowTextView;
    private View tomorowLine;
    private LinearLayout afterrowLayout;
    private TextView afterrowTextView;
    private View afterrowLine;

    /**
     * Both come from the intent with a default of 0, so a missing extra gives 0 and not null; the
     * presenter reads them through getCid and getMid.
     */
    private Long cid;
    private Long mid;

    private TextView cinemaTextView;
    private TextView addrTextView;

    /**
     * These empty defaults are overwritten in initObject by getStringExtra, which returns null
     * when an extra is absent.
     */
    private String mname = "";
    private String cname = "";
    private String caddr = "";

    /**
     * The wrapper and the inner TicketPlanAdapter share the same list object, so new data must go
     * into that list in place rather than into a new list.
     */
    private LRecyclerViewAdapter adapter;
    private List<TicketPlan> list;

    //0表示今天1表示明天.2表示后天
    private int curType = 0;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ticket_plan_layout);
    }

    @Override
    public TicketPlanPresenter initPresenter() {
        return new TicketPlanPresenter(this);
    }

    @Override
    protected void initElements() {
        this.backButton = this.findButton(R.id.ticket_plan_back_btn);
        this.recyclerView = this.findLRecyclerView(R.id.ticket_plan_recyclerview);
        this.titleTextView = this.findTextView(R.id.ticket_plan_movie_name_title);

        this.todayLayout = this.findLinearLayout(R.id.ticket_plan_top_today_layout);
        this.todayTextView = this.findTextView(R.id.ticket_plan_top_today_text);
        this.todayLine = this.findView(R.id.ticket_plan_top_today_line);

        this.tomorowLayout = this.findLinearLayout(R.id.ticket_plan_top_tomorow_layout);
        this.tomorowTextView = this.findTextView(R.id.ticket_plan_top_tomorow_text);
        this.tomorowLine = this.findView(R.id.ticket_plan_top_tomorow_line);

        this.afterrowLayout = this.findLinearLayout(R.id.ticket_plan_top_afterday_layout);
        this.afterrowTextView = this.findTextView(R.id.ticket_plan_top_afterday_text);
        this.afterrowLine = this.findView(R.id.ticket_plan_top_afterday_line);

        this.cinemaTextView = this.findTextView(R.id.ticket_plan_cinema_name);
        this.addrTextView = this.findTextView(R.id.ticket_plan_cinema_addr);
    }

    @Override
    protected void initObject() {

        this.cid = this.getIntent().getLongExtra("cid", 0);
        this.mid = this.getIntent().getLongExtra("mid", 0);
        this.mname = this.getIntent().getStringExtra("mname");
        this.cname = this.getIntent().getStringExtra("cname");
        this.caddr = this.getIntent().getStringExtra("caddr");
        // Picks the first tab to load; with no "type" extra it falls back to 0, which is today.
        this.curType = this.getIntent().getIntExtra("type", 0);

        // The list must exist before the adapter is built, because the adapter keeps this very
        // list.
        list = new ArrayList<TicketPlan>();
        TicketPlanAdapter mAdapter = new TicketPlanAdapter(this.getApplicationContext(), list, R.layout.view_ticket_plan_item_layout);

        adapter = new LRecyclerViewAdapter(mAdapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.addItemDecoration(DividerLine.getLine(this.getApplicationContext()));
        this.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initInterFace() {

        this.titleTextView.setText(mname);

        this.cinemaTextView.setText(cname);
        this.addrTextView.setText(caddr);

        // Load-more is off because one refresh returns a whole day's plans; the footer hints are
        // set in any case.
        this.recyclerView.setRefreshProgressStyle(0);
        this.recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
        this.recyclerView.setLoadingMoreProgressStyle(0);
        this.recyclerView.setLoadMoreEnabled(false);
        this.recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
    }

    @Override
    protected void initData() {

        this.buildTopBar();

        // Loads data for the tab chosen in initObject, so the screen fills without a
        // pull-to-refresh.
        this.setCurrentSelcted(curType);
    }

    @Override
    protected void initEvent() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TicketPlanActivity.this.finish();
            }
        });

        this.todayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab that is already selected does nothing, so it neither reloads nor
                // shows the loading indicator again.
                if (curType != 0) {
                    setCurrentSelcted(0);
                }
            }
        });

        this.tomorowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (curType != 1) {
                    setCurrentSelcted(1);
                }
            }
        });

        this.afterrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (curType != 2) {
                    setCurrentSelcted(2);
                }
            }
        });

        this.recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, no request is made, but refreshComplete is still called so the
                // pull-to-refresh header closes instead of spinning on.
                if (XNetWork.IsConnected(getApplicationContext())) {
                    // Refreshes the day that is selected now, not the day the screen opened on.
                    presenter.refreshFunc(curType);
                } else {
                    showInfo(getResources().getString(R.string.x_no_net_work));
                    recyclerView.refreshComplete(10);
                }
            }
        });

        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Buying needs a bound phone number, so this check comes before any plan is read.
                UserData userData = UserData.get(TicketPlanActivity.this.getApplicationContext());
                if (userData.isCheckPhone()) {
                    TicketPlan plan = list.get(position);
                    // Plans that are null or not enabled are ignored with no message.
                    if (plan != null && plan.getEnabled()) {
                        Intent intent = new Intent(getApplicationContext(), SelTicketActivity.class);
                        intent.putExtra("pid", plan.getPlanId());
                        intent.putExtra("cid", cid);
                        intent.putExtra("hid", plan.getHallId());
                        intent.putExtra("price", plan.getPrice());
                        intent.putExtra("mname", mname);
                        intent.putExtra("cinema", cname);
                        intent.putExtra("hname", plan.getHallName());
                        // Joins two fields into one label with a space: a movie type M and a
                        // language L give "M L".
                        intent.putExtra("language", plan.getMovieType() + " " + plan.getLanguage());
                        // Builds one display string from the day D, the weekday W and the start
                        // time B, giving "D(W)B".
                        intent.putExtra("showtime", plan.getDays() + "(" + plan.getWeek() + ")" + plan.getShowBegin());
                        // Request code 1001 is what onActivityResult checks to handle the result
                        // of seat selection.
                        startActivityForResult(intent, 1001);
                    }
                } else {
                    XConfirm confirm = new XConfirm(TicketPlanActivity.this, "提示", "必须先绑定手机号才能购票\n点击确定去绑定") {
                        @Override
                        public void onClickOK() {
                            // The base handler runs first, and only then does the bind-phone
                            // screen open.
                            super.onClickOK();
                            TicketPlanActivity.this.startActivity(new Intent(TicketPlanActivity.this.getApplicationContext(), BindPhoneActivity.class));
                        }
                    };
                    confirm.showDialog();
                }
            }
        });

    }

    /**
     * Label dates are today plus an offset of 0, 1 and 2 days, all in the "MM月dd日" format, and are
     * worked out once when the data is set up.
     */
    private void buildTopBar() {
        String currentDay = XDate.toDay("MM月dd日");
        String nextDay = XDate.addDate(1, "MM月dd日");
        String lastDay = XDate.addDate(2, "MM月dd日");

        todayTextView.setText("今天(" + currentDay + ")");
        tomorowTextView.setText("明天(" + nextDay + ")");
        afterrowTextView.setText("后天(" + lastDay + ")");
    }

    /**
     * curType must be set before buildTopBarSel, which reads it to pick the highlight. The loading
     * indicator is shown before the presenter is asked for that day's plans.
     */
    public void setCurrentSelcted(int type) {
        this.curType = type;
        this.buildTopBarSel();
        this.showLoading();
        this.presenter.refreshFunc(this.curType);
    }

    /**
     * count is not used here. A null dataList clears the list, so the day is shown as empty.
     */
    @Override
    public void onRefreshComplete(List<TicketPlan> dataList, int count) {

        // The list is cleared and refilled in place because the inner adapter holds this same
        // list.
        list.clear();
        if (dataList != null) {
            list.addAll(dataList);
        }

        adapter.notifyDataSetChanged();
        // Closes the refresh header. This is also reached for tab loads that did not start from a
        // pull.
        recyclerView.refreshComplete(10);
    }

    /**
     * Every tab is first reset to grey and only then is the current one highlighted in yellow. A
     * curType outside 0 to 2 leaves all three grey, while setCurrentSelcted still asks for data
     * with that value.
     */
    private void buildTopBarSel() {

        todayLine.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.line_color));
        todayTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ticket_top_gray_color));

        tomorowLine.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.line_color));
        tomorowTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ticket_top_gray_color));

        afterrowLine.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.line_color));
        afterrowTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ticket_top_gray_color));

        if (curType == 0) {
            todayLine.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow_color));
            todayTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow_color));
        } else if (curType == 1) {
            tomorowLine.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow_color));
            tomorowTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow_color));
        } else if (curType == 2) {
            afterrowLine.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow_color));
            afterrowTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow_color));
        }
    }

    /**
     * The presenter reads the movie id through this method; it is 0 when the intent had no "mid".
     */
    @Override
    public Long getMid() {
        return mid;
    }

    @Override
    public Long getCid() {
        return cid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1001 from seat selection reloads the current day, so seat counts and enabled
        // flags are up to date. Result 1002 with data opens the order detail using "orderno",
        // which defaults to 0 when that extra is missing.
        if (requestCode == 1001 && resultCode == 1001) {
            this.setCurrentSelcted(curType);
        } else if (requestCode == 1001 && resultCode == 1002 && data != null) {
            Long oid = data.getLongExtra("orderno", 0);
            Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
            intent.putExtra("oid", oid);
            this.startActivity(intent);
        }
    }
}
