/*
 * Loads one order by its id through OrderDao and fills the detail screen, offering cancel, pay,
 * delete and a map of the cinema. The order id and list position come from the intent. entity
 * holds the loaded order, and action holds the result of a cancel or delete; each is assigned in
 * an XTaskHelper's doThread and read in its onSuccess. A successful cancel or delete returns
 * result code 1001 with the position to the caller. Paying opens ConfirmActivity with request
 * 1003, and a 1002 result reloads the order. The pay and cancel buttons read entity, which is safe
 * to use because their layout is shown only once buildPage runs with a loaded bean.
 */
package com.callemex.wkdy.view.activity.center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.XBaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XSize;
import com.jalnonix.util.XString;
import com.jalnonix.utils.DelayHandler;
import com.jalnonix.widget.actionsheet.DeleteButton;
import com.jalnonix.widget.actionsheet.SheetOnClickListener;
import com.jalnonix.widget.actionsheet.SheetPopWindow;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Order;
import com.callemex.wkdy.dao.OrderDao;
import com.callemex.wkdy.utils.MUtils;
import com.callemex.wkdy.view.activity.sub.MapActivity;
import com.callemex.wkdy.view.activity.ticket.ConfirmActivity;

public class OrderDetailActivity extends XBaseActivity {

	private Button backButton;
	private SimpleDraweeView cover;
	private TextView mnameTextView;
	private TextView languageTextView;
	private TextView showTextView;
	private TextView seatTextView;
	private TextView moneyTextView;
	private TextView cinemaTextView;
	private TextView caddrTextView;
	private TextView ordernoTextView;
	private TextView statusTextView;
	private TextView ordertimeTextView;

	private LinearLayout actionLayout;
	private Button cancelButton;
	private Button payButton;
	private Button moreButton;
	
	private RelativeLayout cinemaLayout;
	private LinearLayout ticketAreaLayout;
	private TextView ticketTextView;
	private ImageView ticketImageView;

	private View waitView;

	private OrderDao dao;
	private Model<Order> entity;
	private Model<Order> action;
	/**
	 * getLongExtra returns 0 when "oid" is missing, so a missing id is sent to the dao as 0.
	 */
	private Long oid=null;
	/**
	 * The list position is never used here except to be echoed back in the result intent; it stays
	 * -1 if the caller gave none.
	 */
	private int position=-1;
	
	/**
	 * These cinema fields stay empty until buildPage fills them, so tapping the cinema row before
	 * the order loads sends empty strings to MapActivity.
	 */
	private String cinemaName="";
	private String cinemaLng="";
	private String cinemaLat="";
	private String cinemaAddr="";

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_detail_layout);
	}

	@Override
	protected void initElements() {
		backButton = findButton(R.id.order_detail_back_btn);
		cancelButton = findButton(R.id.order_detail_cancel_btn);
		payButton = findButton(R.id.order_detail_pay_btn);
		cover = findSimpleDraweeView(R.id.order_detail_movie_img);
		mnameTextView = findTextView(R.id.order_detail_movie_name);
		languageTextView = findTextView(R.id.order_detail_language);
		showTextView = findTextView(R.id.order_detail_showtime);
		seatTextView = findTextView(R.id.order_detail_seat_info);
		moneyTextView = findTextView(R.id.order_detail_money);
		cinemaLayout = findRelativeLayout(R.id.order_detail_location_layout);
		cinemaTextView = findTextView(R.id.order_detail_cinema);
		caddrTextView = findTextView(R.id.order_detail_cinema_addr);
		ordernoTextView = findTextView(R.id.order_detail_orderno);
		statusTextView = findTextView(R.id.order_detail_status);
		ordertimeTextView = findTextView(R.id.order_detail_order_time);

		actionLayout = findLinearLayout(R.id.order_detail_action_layout);
		moreButton = findButton(R.id.order_detail_more_btn);

		waitView = findView(R.id.order_detail_wait_view);

		ticketAreaLayout = findLinearLayout(R.id.order_detail_ticket_area_layout);
		ticketTextView = findTextView(R.id.order_detail_ticket_password);
		ticketImageView = findImageView(R.id.order_detail_qr_code_img);	
	}

	@Override
	protected void initObject() {
		oid = getIntent().getLongExtra("oid", 0);
		position=getIntent().getIntExtra("position", -1);
		
		dao = new OrderDao(getApplicationContext());
	}

	@Override
	protected void initInterFace() {
		// The wait view covers the page until buildPage hides it; it stays visible when there is
		// no network or the load fails.
		waitView.setVisibility(View.VISIBLE);

		// The action layout is hidden so cancel and pay cannot be tapped before entity holds an
		// order; buildPage shows it only for unpaid orders.
		actionLayout.setVisibility(View.GONE);
		
		ticketAreaLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// Without a connection, only a message is shown and no load is attempted.
		if (XNetWork.IsConnected(getApplicationContext())) {
			showLoading();
			loadInfo();
		} else {
			showInfo(getResources().getString(R.string.x_no_net_work));
		}
	}

	@Override
	protected void initEvent() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new sheet with a single delete button is built on each tap. Any sheet click
				// closes the sheet and then opens the delete confirmation.
				final SheetPopWindow popWindow = new SheetPopWindow(
						OrderDetailActivity.this);
				DeleteButton btn = new DeleteButton(OrderDetailActivity.this);
				btn.initView("删除");

				popWindow.addChildren(btn);
				popWindow.setOnSheetClickListener(new SheetOnClickListener() {

					@Override
					public void onClick(View arg0, int arg1) {
						popWindow.closeSheet();
						delOrder();
					}
				});

				popWindow.showSheet();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				XConfirm confirm=new XConfirm(OrderDetailActivity.this, "提示", "确定要取消订单吗？") {
					
					@Override
					public void onClickOK() {
						super.onClickOK();
						showLoading();
						// Cancelling uses the order number from the loaded bean, while loading and
						// deleting use oid.
						cancelOrder(entity.getBean().getOrderNo());
					}
				};
				confirm.showDialog();
				
			}
		});
		
		payButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent payIntent=new Intent(getApplicationContext(), ConfirmActivity.class);
				payIntent.putExtra("orderno", entity.getBean().getOrderNo());
				// Request code 1003 is the one onActivityResult checks for before reloading.
				startActivityForResult(payIntent, 1003);
			}
		});
		
		cinemaLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mapIntent=new Intent(getApplicationContext(), MapActivity.class);
				mapIntent.putExtra("name", cinemaName);
				mapIntent.putExtra("address", cinemaAddr);
				mapIntent.putExtra("lng", cinemaLng);
				mapIntent.putExtra("lat", cinemaLat);
				startActivity(mapIntent);
			}
		});
	}

	// ==============================methods==============================

	private void loadInfo() {
		new XTaskHelper() {

			@Override
			public void onSuccess() {
				super.onSuccess();
				closeLoading();
				// The result is checked on two levels: getHttpSuccess for the transport, then
				// getSuccess for the server's answer. Each failure shows its own message, and only
				// full success builds the page.
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						buildPage();
					} else {
						showInfo(entity.getMsg());
					}
				} else {
					showInfo(entity.getHttpMsg());
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				// The result goes into the shared entity field, which buildPage and the button
				// handlers read later.
				entity = dao.orderDetail(oid);
			}
		};
	}
	
	private void delOrder(){
		// Deleting asks for a second confirmation after the sheet; the loading indicator appears
		// only after OK.
		XConfirm confirm=new XConfirm(OrderDetailActivity.this, "提示", "注意：此为不可逆操作\n确定要删除吗？"){
			@Override
			public void onClickOK() {
				super.onClickOK();
				showLoading();
				new XTaskHelper(){

					@Override
					public void onSuccess() {
						super.onSuccess();
						closeLoading();
						if(action.getHttpSuccess()){
							if(action.getSuccess()){
								showSuccess("删除订单成功");
								// The result is set and the activity finished inside a
								// DelayHandler constructed with 1000, not at once, so the success
								// message is shown before the screen closes.
								new DelayHandler(1000) {

									@Override
									public void doThread() {
										super.doThread();
										Intent data = new Intent();
										data.putExtra("position", position);
										// Delete and cancel both return 1001 with the same
										// position, so the caller cannot tell the two apart from
										// the result.
										setResult(1001, data);
										finish();
									}
								};
							}else{
								showInfo(action.getMsg());
							}	
						}else{
							showInfo(action.getHttpMsg());
						}
					}

					@Override
					public void doThread() {
						super.doThread();
						action=dao.delOrder(oid);
					}
					
				};
			}
		};
		confirm.showDialog();
	}
	
	private void cancelOrder(final String order_no){
		new XTaskHelper(){

			@Override
			public void onSuccess() {
				super.onSuccess();
				closeLoading();
				// This uses the same transport-then-server check as loading; on either failure the
				// screen stays open with the message.
				if(action.getHttpSuccess()){
					if(action.getSuccess()){
						showSuccess("取消订单成功");
						new DelayHandler(1000) {

							@Override
							public void doThread() {
								super.doThread();
								Intent data = new Intent();
								data.putExtra("position", position);
								setResult(1001, data);
								finish();
							}
						};
					}else{
						showInfo(action.getMsg());
					}	
				}else{
					showInfo(action.getHttpMsg());
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				action=dao.cancelOrder(order_no);
			}
			
		};
	}

	@SuppressWarnings("deprecation")
	private void buildPage() {
		// A missing entity or bean leaves the page as it was, with the wait view still showing.
		if (entity != null && entity.getBean() != null) {
			waitView.setVisibility(View.GONE);

			// The poster width is 100 dp converted to pixels, and the height comes from
			// XSize.calcZoomHeight with 150, 200 and that width.
			int width = XSize.dp2Px(getApplicationContext(), 100);
			int height = XSize.calcZoomHeight(150,
					200, width);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					width, height);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			final Order order = entity.getBean();
			
			cover.setImageURI(order.getMovie().getPoster());
			cover.setLayoutParams(params);
			mnameTextView.setText(order.getMovie().getName());
			languageTextView.setText(order.getMovieType() + " "+order.getMovie().getLanguage());
			showTextView.setText(order.getShowTime());
			seatTextView.setText(order.getSeatInfo());
			moneyTextView.setText(order.getOrder_amount()+"元"+"("+order.getSeatCount()+"张"+")");
			cinemaTextView.setText(order.getCinema().getName()+" "+order.getHallName());
			caddrTextView.setText(order.getCinema().getAddr());
			ordernoTextView.setText("订单编号："+order.getOrderNo());
			ordertimeTextView.setText("下单时间："+order.getOrderTime());
			
			// Status 0 shows the pay and cancel actions, and status 1 hides them. Any other value
			// leaves the status text and the action layout unchanged.
			if(order.getPayStatus()==0){
				actionLayout.setVisibility(View.VISIBLE);
				statusTextView.setText("待支付");
				statusTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow_color));
			}else if(order.getPayStatus()==1){
				actionLayout.setVisibility(View.GONE);
				statusTextView.setText("已支付");
				statusTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_color));
			}
			
			// The ticket area appears only for a paid order with a non-empty valid code, which is
			// shown both as text and as a 480 by 480 QR bitmap.
			if(entity.getBean().getPayStatus()==1&&!XString.isEmpty(entity.getBean().getValidCode())){
				ticketAreaLayout.setVisibility(View.VISIBLE);
				
				ticketTextView.setText(entity.getBean().getValidCode());
				
				Bitmap qrImg=MUtils.createQRCode(entity.getBean().getValidCode(), 480, 480);
				ticketImageView.setImageBitmap(qrImg);
			}
			
			// These values are kept for the cinema row's click handler, which passes them to
			// MapActivity.
			cinemaName=order.getCinema().getName();
			cinemaAddr=order.getCinema().getAddr();
			cinemaLng=order.getCinema().getLng();
			cinemaLat=order.getCinema().getLat();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 1002 result from the 1003 pay request reloads the order, and the reload goes
		// through initData, so the network check runs again.
		if(requestCode==1003&&resultCode==1002){
			initData();
		}
	}
}
