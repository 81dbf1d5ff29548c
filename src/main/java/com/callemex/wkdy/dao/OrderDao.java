/*
 * Wraps the ticket-order endpoints of the HTTP API. Each public method builds a JSON request body,
 * posts it through the XHttpClientManager got from the context, and maps the JSON reply into
 * Order, Cinema and Movie beans held by a Model. No method lets an error escape: every outcome
 * goes into the Model's flags, with httpSuccess for the request itself and success plus msg for
 * rejection or parse failure. The list and detail methods read the same order fields, and detail
 * also reads the cinema's location, route and address.
 */
package com.callemex.wkdy.dao;

import android.content.Context;

import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.manager.XHttpClientManager;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.model.dao.BaseDao;
import com.callemex.wkdy.bean.Cinema;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.bean.Order;
import com.callemex.wkdy.configure.UserData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDao extends BaseDao {

	public OrderDao(Context cnx) {
		super(cnx);
	}
	
	/**
	 * Fetches one page of the current user's orders. The uid is read from UserData at call time
	 * rather than passed in, and pageIndex is sent to the server unchanged.
	 */
	public Model<Order> myOrders(int pageIndex){
		Model<Order> entity = new Model<>();
		try {
			JSONObject object = new JSONObject();
			object.put("uid", UserData.get(context).getUid());
			object.put("pageindex", pageIndex);
			JSONObject result = XHttpClientManager.get(context).post("info/orders", true, object);
			// Both flags are set only after post returns, so an exception from the request never
			// reaches them. A JSONException thrown later while parsing still sets success back to
			// false while httpSuccess stays true.
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			// count is stored as the data count on its own, apart from the list built below, which
			// holds only the items in this reply's array.
			entity.setDataCount(result.getInt("count"));
			List<Order> list = new ArrayList<>();
			JSONArray array = result.getJSONArray("list");
			// Every key read below must be present in each item. Otherwise a JSONException ends
			// the loop before setListDatas, so one malformed item gives a Model with the count but
			// no list.
			for(int i=0;i<array.length();++i){
				JSONObject obj = array.getJSONObject(i);
				Order order = new Order();
				order.setOid(obj.getLong("oid"));
				order.setOrderNo(obj.getString("order_no"));
				order.setSeatCount(obj.getInt("seat_count"));
				// List items carry only the cinema's id and name; the location fields are filled
				// by orderDetail alone.
				Cinema cinema = new Cinema();
				cinema.setOid(obj.getLong("cid"));
				cinema.setName(obj.getString("cname"));
				order.setCinema(cinema);
				order.setHallId(obj.getLong("hid"));
				order.setHallName(obj.getString("hname"));
				order.setMovieType(obj.getString("movie_type"));
				Movie movie = new Movie();
				movie.setName(obj.getString("movie_name"));
				movie.setLanguage(obj.getString("language"));
				movie.setPoster(obj.getString("poster"));
				order.setMovie(movie);
				order.setOrder_amount(obj.getDouble("order_amount"));
				order.setOrderTime(obj.getString("order_time"));
				// The show time is joined from three fields: days D, week W and show_begin T
				// become D(W)T, with no separator after the parenthesis.
				order.setShowTime(obj.getString("days")+"("+obj.getString("week")+")"+obj.getString("show_begin"));
				order.setSeatInfo(obj.getString("seat_info"));
				order.setAmount(obj.getDouble("amount"));
				order.setPayAmount(obj.getDouble("pay_amount"));
				order.setPayMethod(obj.getInt("pay_method"));
				order.setPayStatus(obj.getInt("pay_status"));
				order.setValidCode(obj.getString("valid_code"));
				order.setIntegral(obj.getInt("integral"));
				order.setIntegralMoney(obj.getDouble("integral_money"));
				order.setStartTime(obj.getString("start_time"));
				list.add(order);
			}
			entity.setListDatas(list);
		} catch (JSONException | IOException e) {
			// I/O errors and parse errors share this branch, so both report through success and
			// msg, not through the http flags.
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		} catch (XHttpException e) {
			// Only the http flag and message are set here; success is left at whatever value the
			// Model starts with.
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			entity.setSuccess(false);
			// Server-side rejections report like parse errors, through success and msg, but take
			// their text from the exception's getMsg.
			entity.setMsg(e.getMsg());
		}
		return entity;
	}
	
	/**
	 * Loads one order by its id. Unlike myOrders it sends no uid, and it reads the reply object
	 * itself as the order, with no count or list wrapper.
	 */
	public Model<Order> orderDetail(Long oid){
		Model<Order> entity = new Model<>();
		try {
			JSONObject object = new JSONObject();
			object.put("oid", oid);
			JSONObject obj = XHttpClientManager.get(context).post("ticket/orderdetail", true, object);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			Order order = new Order();
			order.setOid(obj.getLong("oid"));
			order.setOrderNo(obj.getString("order_no"));
			order.setSeatCount(obj.getInt("seat_count"));
			Cinema cinema = new Cinema();
			cinema.setOid(obj.getLong("cid"));
			cinema.setName(obj.getString("cname"));
			// Location, drive route and address are parsed only here, so a reply missing any of
			// them makes the whole call fail.
			cinema.setLng(obj.getString("lng"));
			cinema.setLat(obj.getString("lat"));
			cinema.setDirveRoute(obj.getString("drive_route"));
			cinema.setAddr(obj.getString("caddr"));
			order.setCinema(cinema);
			order.setHallId(obj.getLong("hid"));
			order.setHallName(obj.getString("hname"));
			order.setMovieType(obj.getString("movie_type"));
			Movie movie = new Movie();
			movie.setName(obj.getString("movie_name"));
			movie.setLanguage(obj.getString("language"));
			movie.setPoster(obj.getString("poster"));
			order.setMovie(movie);
			order.setOrder_amount(obj.getDouble("order_amount"));
			order.setOrderTime(obj.getString("order_time"));
			order.setShowTime(obj.getString("days")+"("+obj.getString("week")+")"+obj.getString("show_begin"));
			order.setSeatInfo(obj.getString("seat_info"));
			order.setAmount(obj.getDouble("amount"));
			order.setPayAmount(obj.getDouble("pay_amount"));
			order.setPayMethod(obj.getInt("pay_method"));
			order.setPayStatus(obj.getInt("pay_status"));
			order.setValidCode(obj.getString("valid_code"));
			order.setIntegral(obj.getInt("integral"));
			order.setIntegralMoney(obj.getDouble("integral_money"));
			order.setStartTime(obj.getString("start_time"));
			entity.setBean(order);
		} catch (JSONException | IOException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		} catch (XHttpException e) {
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMsg());
		}
		return entity;
	}
	
	/**
	 * Cancels by order number rather than by id. The reply body is ignored, so the returned Model
	 * carries flags and a message but no bean.
	 */
	public Model<Order> cancelOrder(String order_no){
		Model<Order> entity = new Model<>();
		try {
			JSONObject object = new JSONObject();
			object.put("order_no", order_no);
			XHttpClientManager.get(context).post("ticket/cancel", true, object);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
		} catch (JSONException | IOException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		} catch (XHttpException e) {
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMsg());
		}
		return entity;
	}
	
	/**
	 * Deletes by order id and also sends the stored uid. Like cancelOrder it parses nothing from
	 * the reply, so only a thrown exception can mark it failed.
	 */
	public Model<Order> delOrder(Long oid){
		Model<Order> entity = new Model<>();
		try {
			JSONObject object = new JSONObject();
			object.put("oid", oid);
			object.put("uid", UserData.get(context).getUid());
			XHttpClientManager.get(context).post("ticket/delorder", true, object);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
		} catch (JSONException | IOException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		} catch (XHttpException e) {
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMsg());
		}
		return entity;
	}

}
