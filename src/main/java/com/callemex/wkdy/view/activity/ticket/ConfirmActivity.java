/*
 * Shows a ticket order for confirmation, lets the user spend loyalty points against its price,
 * then pays through Alipay or completes directly. The order number arrives as the "orderno" extra;
 * initData asks ConfirmPresenter to load the order, and loadSuccess stores it in model and fills
 * the screen. The points check row and the points field both feed calcAmount, which writes
 * integral, integralMoney and amount back into model, so the confirm handler runs it before
 * reading model.getAmount(). Giving up sets result 2001; a finished purchase sets 1002 with the
 * order id.
 */
package com.callemex.wkdy.view.activity.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XString;
import com.jalnonix.utils.DelayHandler;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Order;
import com.callemex.wkdy.presenter.ticket.ConfirmPresenter;
import com.callemex.wkdy.utils.MUtils;
import com.callemex.wkdy.utils.alipay.PayHelper;
import com.callemex.wkdy.view.api.ticket.IConfirmView;

public class ConfirmActivity extends BaseActivity<IConfirmView, ConfirmPresenter> implements IConfirmView {
    private Button backButton;
    private Button confirmButton;
    private TextView movieTextView;
    private TextView cinemaTextView;
    private TextView dateTextView;
    private TextView seatsTextView;
    private EditText phoneEditText;
    private EditText integralEditText;
    private RelativeLayout integralLayout;
    private TextView integralTextView;
    private TextView exchangeTextView;
    private ImageView integralImageView;
    private TextView moneyTextView;
    private TextView serviceFeeTextView;
    private View waitView;
    private TextView paymoneyTextView;
    private TextView integralmoneyTextView;

    /**
     * Order set by loadSuccess and null until then; the click handlers and calcAmount all read it.
     */
    private Order model;
    /**
     * Whether the points row is checked; while false, getIntegral returns 0 whatever the field
     * holds.
     */
    private Boolean isCheckIngegral = false;
    /**
     * Order number used as the Alipay order code in payAdvanced and handed to the presenter
     * through getOrderNo.
     */
    private String orderNo = "";

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_ticket_confirm_layout);
    }

    @Override
    public ConfirmPresenter initPresenter() {
        return new ConfirmPresenter(this);
    }

    @Override
    protected void initElements() {
        backButton = this.findButton(R.id.ticket_confirm_back_btn);
        confirmButton = this.findButton(R.id.ticket_confirm_confirm_btn);
        movieTextView = this.findTextView(R.id.ticket_confirm_movie_text);
        cinemaTextView = this.findTextView(R.id.ticket_confirm_cinema_text);
        dateTextView = this.findTextView(R.id.ticket_confirm_date_text);
        seatsTextView = this.findTextView(R.id.ticket_confirm_seat_text);
        phoneEditText = this.findEidtText(R.id.ticket_confirm_phone_text);
        integralEditText = this.findEidtText(R.id.ticket_confirm_input_integral_text);
        integralLayout = this.findRelativeLayout(R.id.ticket_confirm_integral_layout);
        integralTextView = this.findTextView(R.id.ticket_confirm_integral_text);
        exchangeTextView = this.findTextView(R.id.ticket_confirm_exchange_text);
        integralImageView = this.findImageView(R.id.ticket_confirm_integral_img);
        moneyTextView = this.findTextView(R.id.ticket_confirm_total_money);
        serviceFeeTextView = this.findTextView(R.id.ticket_confirm_service_fee);
        waitView = this.findView(R.id.ticket_confirm_wait_view);
        paymoneyTextView = this.findTextView(R.id.ticket_confirm_pay_money);
        integralmoneyTextView = this.findTextView(R.id.ticket_confirm_integral_fee);
    }

    @Override
    protected void initObject() {
        // getStringExtra returns null when the extra is absent, replacing the empty default.
        orderNo = getIntent().getStringExtra("orderno");
    }

    @Override
    protected void initInterFace() {
        // The wait view covers the form until loadSuccess hides it, and the points field stays
        // hidden until the check row is tapped.
        waitView.setVisibility(View.VISIBLE);
        integralEditText.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Without a connection only a message is shown, so model stays null and the wait view
        // stays up.
        if (XNetWork.IsConnected(this.getApplicationContext())) {
            this.showLoading();
            presenter.loadInfo();
        } else {
            this.showInfo(this.getResources().getString(R.string.x_no_net_work));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted and it never reaches super.onKeyDown, so leaving
        // depends on the dialog's OK, which sets result 2001 the same way the back button does.
        boolean isExit = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            XConfirm confirm = new XConfirm(this,"提示","确定要放弃吗？"){
                @Override
                public void onClickOK() {
                    super.onClickOK();
                    setResult(2001);
                    finish();
                }
            };
            confirm.showDialog();
        }else{
            isExit = super.onKeyDown(keyCode,event);
        }
        return  isExit;
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XConfirm confirm = new XConfirm(ConfirmActivity.this,"提示","确定要放弃吗？"){
                    @Override
                    public void onClickOK() {
                        super.onClickOK();
                        setResult(2001);
                        finish();
                    }
                };
                confirm.showDialog();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, and the points checks apply
                // only while the row is checked. Example: order_amount 30 and exchange 100 allow
                // at most 3000 points, and the user's balance must also cover the entry.
                if (XString.isEmpty(getPhone())) {
                    showInfo("必须收入手机号");
                } else {
                    if (isCheckIngegral) {
                        if (XString.isEmpty(getIntegralText())) {
                            showInfo("请输入要抵扣的积分数");
                            return;
                        } else if (getIntegral() > model.getUser().getBalance()) {
                            showInfo("积分数不足以抵扣");
                            return;
                        } else if (getIntegral() > model.getOrder_amount() * model.getExchange()) {
                            showInfo("当前订单最多只能抵扣" + model.getOrder_amount() * model.getExchange() + "积分");
                            return;
                        } else if (getIntegral() < 1) {
                            showInfo("积分抵扣不得小于1积分");
                            return;
                        }
                    }
                    // Recomputes amount from the current entry so the branch below sees the
                    // discounted price; an order fully covered by points (amount 0 or less) skips
                    // payment and goes straight to paySuccess.
                    calcAmount();
                    if (model.getAmount() > 0) {
                        presenter.payAdvanced();
                    } else {
                        presenter.paySuccess();
                    }

                }
            }
        });
        integralLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking hides the field and writes "0", which fires the text watcher;
                // checking clears the field, which the watcher ignores because the text is empty.
                if (isCheckIngegral) {
                    isCheckIngegral = false;
                    integralImageView.setImageResource(R.mipmap.check_none);
                    integralEditText.setVisibility(View.GONE);
                    integralEditText.setText("0");
                } else {
                    isCheckIngegral = true;
                    integralImageView.setImageResource(R.mipmap.check_sel);
                    integralEditText.setText("");
                    integralEditText.setVisibility(View.VISIBLE);
                }
                // Either way the discount is cleared and amount reset to the full price before
                // calcAmount redraws the totals.
                model.setIntegral(0);
                model.setIntegralMoney(0d);
                model.setAmount(model.getOrder_amount());
                calcAmount();
            }
        });
        integralEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, so clearing the field leaves the last totals on screen;
                // calcAmount itself treats text that is not an integer as 0 points.
                if (!XString.isEmpty(s.toString())) {
                    calcAmount();
                }
            }
        });
    }

    @Override
    public void loadSuccess(Order order) {
        // A null order leaves the screen under the wait view.
        if (order != null) {
            this.model = order;

            waitView.setVisibility(View.GONE);

            movieTextView.setText(model.getMovie().getName()+" "+model.getMovieType());
            cinemaTextView.setText(model.getCinema().getName()+" "+model.getHallName());
            dateTextView.setText(model.getShowTime());
            seatsTextView.setText(model.getSeatInfo());
            phoneEditText.setText(model.getUser().getPhone());

            integralTextView.setText("使用积分(剩余" + model.getUser().getBalance() + "积分)");
            // highlight the remaining balance number
            SpannableStringBuilder style = new SpannableStringBuilder(integralTextView.getText().toString());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFF930000);
            // The span starts after the 7-character prefix and stops before the 3-character
            // suffix, so only the balance digits are coloured; a balance of 120 colours characters
            // 7 to 10.
            style.setSpan(redSpan, 7, integralTextView.getText().toString().length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            integralTextView.setText(style);
            exchangeTextView.setText(model.getExchange() + "积分可以抵扣人民币1元");

            moneyTextView.setText("￥" + MUtils.formatMoney(model.getOrder_amount()));
            serviceFeeTextView.setText("(含服务费" + model.getServiceFee() + "元/张)");

            paymoneyTextView.setText("￥" + MUtils.formatMoney(model.getOrder_amount()));
            integralmoneyTextView.setText("");

            moneyTextView.getPaint().setFakeBoldText(true);
            paymoneyTextView.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Turns the entered points into money, writes integral, integralMoney and amount into model,
     * then refreshes the pay total and the discount label. The exchange value is points per yuan,
     * so 500 points at exchange 100 give 500 / 100 = 5.0, and an order of 30 becomes 25.0; both
     * operands go through Double.parseDouble to force floating-point division.
     */
    private void calcAmount() {
        // A negative entry changes nothing here.
        if (getIntegral() >= 0) {
            // An entry above order_amount × exchange rewrites the field with that cap, formatted
            // by MUtils.formatMoney2; setText fires the watcher, which re-enters calcAmount with
            // the new text before this call goes on.
            if (getIntegral() > model.getOrder_amount() * model.getExchange()) {
                String money = MUtils.formatMoney2(model.getOrder_amount() * Double.parseDouble(model.getExchange() + ""));
                integralEditText.setText(money);
            }
            Double inteMoney = Double.parseDouble(getIntegral() + "") / Double.parseDouble(model.getExchange() + "");

            model.setIntegral(getIntegral());
            model.setIntegralMoney(inteMoney);

            model.setAmount(model.getOrder_amount() - inteMoney);

            paymoneyTextView.setText("￥" + MUtils.formatMoney(model.getAmount()));
            integralmoneyTextView.setText("(抵扣" + model.getIntegral() + "积分," + MUtils.formatMoney(model.getIntegralMoney()) + "元)");
        }
    }

    /**
     * Starts Alipay for socode and fee. Synchronous and asynchronous success both end in
     * presenter.paySuccess, and failure shows the message through payFailed.
     */
    private void alipayFunc(String socode, String fee) {
        new PayHelper(this) {
            @Override
            public void onSuccess() {
                super.onSuccess();
                presenter.paySuccess();
            }

            @Override
            public void onSyncSuccess() {
                super.onSyncSuccess();
                presenter.paySuccess();
            }

            @Override
            public void onFailed(String msg) {
                super.onFailed(msg);
                payFailed(msg);
            }
        }.AlipayFunc(socode, fee, 0);
    }

    @Override
    public void payAdvanced() {
        // Pays the discounted amount that calcAmount computed in the confirm handler.
        alipayFunc(orderNo, MUtils.formatMoney(model.getAmount()));
    }

    @Override
    public void paySuccess() {
        showSuccess("恭喜,购票成功");

        // After the DelayHandler delay of 1000, the screen closes with result 1002 and the order's
        // oid as "orderno", which leaves the success message visible first.
        new DelayHandler(1000) {
            @Override
            public void doThread() {
                super.doThread();
                Intent intent = new Intent();
                intent.putExtra("orderno", model.getOid());
                setResult(1002, intent);
                ConfirmActivity.this.finish();
            }
        };
    }

    private void payFailed(String msg) {
        showInfo("支付失败：" + msg);
    }

    @Override
    public String getOrderNo() {
        return this.orderNo;
    }

    @Override
    public String getPhone() {
        return phoneEditText.getText().toString().trim();
    }

    @Override
    public String getIntegralText() {
        return integralEditText.getText().toString().trim();
    }

    /**
     * Returns 0 when the row is unchecked, the field is empty, or the text is not an integer; the
     * parse error is printed and swallowed.
     */
    @Override
    public int getIntegral() {
        int in = 0;
        if (!XString.isEmpty(getIntegralText()) && isCheckIngegral) {
            try {
                in = Integer.parseInt(getIntegralText());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return in;
    }
}
