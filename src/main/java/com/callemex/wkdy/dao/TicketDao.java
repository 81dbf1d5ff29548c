/*
 * Wraps the ticketing endpoints of a remote server for the app. Each public method builds a JSON
 * request body, posts it through the shared XHttpClientManager for the inherited context, and
 * copies the JSON reply onto bean objects held in a Model. Failures are not thrown to the caller.
 * Each method catches parse and I/O errors, HTTP errors and logic errors and records them as flags
 * and messages on the returned Model, so callers must read those flags before using the data. The
 * client call returns the parsed reply directly, so each method blocks until its request finishes.
 */
package com.callemex.wkdy.dao;

import android.content.Context;

import com.jalnonix.app.XUserLocation;
import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.manager.XHttpClientManager;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.model.dao.BaseDao;
import com.jalnonix.util.XApp;
import com.jalnonix.util.XString;
import com.callemex.wkdy.bean.Cinema;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.bean.Order;
import com.callemex.wkdy.bean.Seat;
import com.callemex.wkdy.bean.Ticket;
import com.callemex.wkdy.bean.TicketPlan;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.UserData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketDao extends BaseDao {
    /**
     * Hands the context to BaseDao; every method below reads that inherited context to reach
     * XHttpClientManager and, in some methods, location or stored user data.
     */
    public TicketDao(Context cnx) {
        super(cnx);
    }

    /**
     * 影片院线信息
     *
     * @param mid        影片的唯一码
     * @param type       1 :标准 2 :中国巨幕 3:杜比全景声 4:3D 'city_name'=>'北京市', 'pageindex'=>0, 'keyword'=>'万达',
     *                   "dids" => "2,4,5,6", "tags" => "上映新影片"
     */
    public Model<Ticket> cinemaList(Long mid, int type, String city_name, int pageIndex,
                                    String keywords, String dids, String tags) {
        // A fresh Model per call; its flags and data are set only along the paths below, so a
        // caller sees defaults for anything a failing path never touches.
        Model<Ticket> entity = new Model<>();
        try {
            final JSONObject object = new JSONObject();
            object.put("mid", mid);
            object.put("type", type);
            object.put("city_name", city_name);
            object.put("pageindex", pageIndex);
            // Optional filters are added only when XString.isEmpty reports them non-empty, so the
            // server gets no keyword, dids or tags key at all rather than an empty value.
            if (!XString.isEmpty(keywords))
                object.put("keyword", keywords);
            if (!XString.isEmpty(dids))
                object.put("dids", dids);
            if (!XString.isEmpty(tags))
                object.put("tags", tags);

            // post returns the parsed reply object; any XHttpException, XLogicException,
            // IOException or JSONException it raises skips the parsing and lands in the matching
            // catch below.
            final JSONObject result = XHttpClientManager.get(context).post(
                    "ticket/cinma", true, object);
            // Both flags are set true before parsing begins; if a field is then missing, the
            // JSONException branch flips success back to false but leaves httpSuccess true, which
            // separates a bad reply from a failed request.
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            // dataCount comes from the reply's count field, not from the number of list entries,
            // and it stays set even if parsing of the list fails afterwards.
            entity.setDataCount(result.getInt("count"));

            final JSONArray array = result.getJSONArray("list");
            final List<Ticket> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                final Ticket ticket = new Ticket();
                final JSONObject obj = array.getJSONObject(i);
                // An entry without a cinema object still yields a Ticket with no cinema set, but
                // cur_price and info are required on every entry; one missing field throws and
                // discards the whole list.
                if (obj.has("cinema")) {
                    final JSONObject cobj = obj.getJSONObject("cinema");
                    final Cinema cinema = new Cinema();
                    cinema.setOid(cobj.getLong("oid"));
                    cinema.setName(cobj.getString("name"));
                    cinema.setAddr(cobj.getString("addr"));
                    cinema.setLng(cobj.getString("lng"));
                    cinema.setLat(cobj.getString("lat"));
                    cinema.setHallCount(cobj.getInt("hallcount"));
                    cinema.setPark(cobj.getInt("park"));
                    cinema.setPerPerson(cobj.getInt("per_person"));
                    cinema.setTags(cobj.getString("tags"));
                    cinema.setStar(cobj.getDouble("star"));
                    // The setter name is used as it stands; its value comes from the drive_route
                    // field.
                    cinema.setDirveRoute(cobj.getString("drive_route"));
                    ticket.setCinema(cinema);
                }
                ticket.setPrice(obj.getDouble("cur_price"));
                ticket.setInfo(obj.getString("info"));
                list.add(ticket);
            }
            // The list is attached only after every entry parsed, so on any parse failure
            // listDatas is never set.
            entity.setListDatas(list);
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
     * 电影院线信息附近的
     */
    public Model<Ticket> cinemaListNearBy(Long mid, int type, String city_name, int pageIndex,
                                          String keywords, String dids, String tags) {
        Model<Ticket> entity = new Model<>();
        try {
            final JSONObject object = new JSONObject();
            object.put("mid", mid);
            object.put("type", type);
            object.put("city_name", city_name);
            object.put("pageindex", pageIndex);
            // Unlike cinemaList, this request also carries the coordinates returned by
            // XApp.getLocation, alongside the city name and filters.
            XUserLocation location = XApp.getLocation(context);
            object.put("lng",location.getLng());
            object.put("lat",location.getLat());
            if (!XString.isEmpty(keywords))
                object.put("keyword", keywords);
            if (!XString.isEmpty(dids))
                object.put("dids", dids);
            if (!XString.isEmpty(tags))
                object.put("tags", tags);

            final JSONObject result = XHttpClientManager.get(context).post(
                    "ticket/cinmaNearby", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            entity.setDataCount(result.getInt("count"));

            final JSONArray array = result.getJSONArray("list");
            final List<Ticket> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                final Ticket ticket = new Ticket();
                final JSONObject obj = array.getJSONObject(i);
                if (obj.has("cinema")) {
                    final JSONObject cobj = obj.getJSONObject("cinema");
                    final Cinema cinema = new Cinema();
                    // This endpoint's cinema object is parsed with fewer fields than in cinemaList
                    // (no lng, lat, hallcount or drive_route) and an extra integer distance, so a
                    // reply missing distance fails the whole call.
                    cinema.setOid(cobj.getLong("oid"));
                    cinema.setName(cobj.getString("name"));
                    cinema.setAddr(cobj.getString("addr"));
                    cinema.setPark(cobj.getInt("park"));
                    cinema.setPerPerson(cobj.getInt("per_person"));
                    cinema.setTags(cobj.getString("tags"));
                    cinema.setStar(cobj.getDouble("star"));
                    cinema.setDistance(cobj.getInt("distance"));
                    ticket.setCinema(cinema);
                }
                ticket.setPrice(obj.getDouble("cur_price"));
                ticket.setInfo(obj.getString("info"));
                list.add(ticket);
            }
            entity.setListDatas(list);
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
     * 影院展示信息
     * "cids" => "26,228,16",
     */
    public Model<Ticket> cinemaInfos(Long mid,String cids) {
        Model<Ticket> entity = new Model<>();
        try {
            final JSONObject object = new JSONObject();
            object.put("mid", mid);
            // cids is passed through as one comma-separated string, matching the format shown in
            // the doc comment above.
            object.put("cids",cids);

            // postArray is used because this endpoint replies with a JSON array rather than an
            // object with count and list.
            final JSONArray array = XHttpClientManager.get(context).postArray(
                    "ticket/cinemainfo", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            // The map is keyed by the cid string; duplicate cids keep the last entry, e.g. entries
            // {cid "26", info "A"} then {cid "26", info "B"} leave "26" mapped to "B".
            final HashMap<String, String> map = new HashMap<>();
            for (int i=0; i < array.length(); i++){
                final JSONObject obj = array.getJSONObject(i);
                map.put(obj.getString("cid"), obj.getString("info"));
            }
            // No list or count is set here; callers read the result through the map only.
            entity.setMapInfo(map);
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
     * 该影院某电影的影厅及场次信息（查询）
     */
    public Model<TicketPlan> planList(Long mid, int type, Long cid) {
        Model<TicketPlan> entity = new Model<>();
        try {
            final JSONObject object = new JSONObject();
            object.put("mid", mid);
            object.put("type", type);
            object.put("cid", cid);

            final JSONArray array = XHttpClientManager.get(context).postArray(
                    "ticket/hall", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);

            // When postArray yields null the call still reports success, but listDatas is left
            // unset, so callers must allow for a missing list as well as an empty one.
            if (array != null) {
                final List<TicketPlan> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    final TicketPlan detail = new TicketPlan();
                    final JSONObject obj = array.getJSONObject(i);

                    // The plan id is kept as a string and the hall id as a long; seatList takes
                    // the same kinds of values as its pid and hid arguments.
                    detail.setPlanId(obj.getString("pid"));
                    detail.setHallId(obj.getLong("hall_id"));
                    detail.setHallName(obj.getString("hall_name"));
                    detail.setDays(obj.getString("days"));
                    detail.setWeek(obj.getString("week"));
                    // Only an enabled value of exactly 1 counts as enabled; 0 or any other integer
                    // maps to false.
                    detail.setEnabled(obj.getInt("enabled") == 1);
                    detail.setShowBegin(obj.getString("show_begin"));
                    detail.setShowEnd(obj.getString("show_end"));
                    detail.setMovieType(obj.getString("movie_type"));
                    detail.setStartTime(obj.getString("start_time"));
                    detail.setTimeline(obj.getInt("timeline"));
                    detail.setLanguage(obj.getString("language"));
                    detail.setInfo(obj.getString("info"));
                    // The plan price is read from cur_price, the same field name used for ticket
                    // prices in the cinema lists.
                    detail.setPrice(obj.getDouble("cur_price"));
                    list.add(detail);
                }
                entity.setListDatas(list);
            }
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
     * 该影厅的座位信息（绘制）
     */
    public Model<Seat> seatList(Long hid, String pid, Long cid) {
        // Returns one Seat per element of the reply array, each with its seat and graph row and
        // column, type and flat values, and sale state.
        Model<Seat> entity = new Model<>();
        try {
            final JSONObject object = new JSONObject();
            object.put("hid", hid);
            object.put("pid", pid);
            object.put("cid", cid);

            final JSONArray array = XHttpClientManager.get(context).postArray(
                    "ticket/seat", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);

            if (array != null) {
                final List<Seat> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    final Seat detail = new Seat();
                    final JSONObject obj = array.getJSONObject(i);

                    // seat_id is stored as the Seat's oid.
                    detail.setOid(obj.getLong("seat_id"));
                    detail.setHallName(obj.getString("hall_name"));
                    detail.setSeatAreaId(obj.getString("seat_area_id"));
                    detail.setSeatRow(obj.getInt("seat_row"));
                    detail.setSeatCol(obj.getInt("seat_col"));
                    detail.setGraphRow(obj.getInt("graph_row"));
                    detail.setGraphCol(obj.getInt("graph_col"));
                    detail.setSeatType(obj.getInt("seat_type"));
                    detail.setSeatFlat(obj.getInt("seat_flat"));
                    // is_sale of exactly 1 marks the seat sold; every other value leaves it
                    // available.
                    detail.setSold(obj.getInt("is_sale") == 1);
                    list.add(detail);
                }
                entity.setListDatas(list);
            }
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
     * 选中座位下单订单接口
     */
    public Model<Order> order(Long uid, String pid, String sids) {
        // Places an order for the given plan and seats and returns an Order that carries only the
        // order number from the reply.
        Model<Order> entity = new Model<>();
        try {
            final JSONObject object = new JSONObject();
            object.put("uid", uid);
            object.put("pid", pid);
            object.put("sids", sids);
            // The mobile number is taken from the stored UserData instead of a parameter, unlike
            // payAdvanced and paySuccess, which receive it from the caller.
            object.put("mobile", UserData.get(context).getPhone());

            final JSONObject result = XHttpClientManager.get(context)
                    .post("ticket/order", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);

            final Order order = new Order();
            order.setOrderNo(result.getString("orderno"));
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
     * 生成预售支付订单
     */
    public Model<Order> payAdvanced(String order_no,int pay_method, String mobile, int integral) {
        // Sends the order number, payment method, mobile number and integral value to the advanced
        // endpoint; the result carries no data, only the success flags.
        Model<Order> entity = new Model<>();
        try {
            final JSONObject object = new JSONObject();
            object.put("order_no", order_no);
            object.put("pay_method", pay_method);
            object.put("mobile", mobile);
            object.put("integral", integral);

            // The reply is discarded; success means only that the post returned without throwing.
            XHttpClientManager.get(context)
                    .post("ticket/advanced", true, object);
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
     * UU充值及积分充值回调
     * 0 UU充值 1 积分充值
     */
    public Model<Order> paySuccess(String pay_socode, String order_no, int pay_method,
                                   String mobile, int integral) {
        // Sends the pay code together with the order, method, mobile and integral values, and
        // returns an Order holding the order number read back from the reply.
        Model<Order> entity = new Model<>();
        try {
            final JSONObject object = new JSONObject();
            object.put("pay_socode", pay_socode);
            object.put("order_no", order_no);
            object.put("pay_method", pay_method);
            object.put("mobile", mobile);
            object.put("integral", integral);

            final JSONObject result = XHttpClientManager.get(context)
                    .post("ticket/paysuccess", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);

            final Order order = new Order();
            // The returned number is read from the reply, not copied from the order_no argument.
            order.setOrderNo(result.getString("orderno"));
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
     * 确定订单接口
     */
    public Model<Order> confirmOrder(String order_no) {
        // Fetches the full details of one order and spreads the flat reply over an Order plus
        // nested User, Movie and Cinema beans; any one missing field fails the whole call with no
        // bean set.
        Model<Order> entity = new Model<>();
        try {
            final JSONObject object = new JSONObject();
            object.put("order_no", order_no);
            final JSONObject result = XHttpClientManager.get(context)
                    .post("ticket/orderinfo", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);

            final Order order = new Order();
            order.setOid(result.getLong("oid"));
            order.setStartTime(result.getString("start_time"));
            order.setSeatInfo(result.getString("seat_info"));
            // The display time joins three fields with the week in parentheses and no spaces, e.g.
            // days "D", week "W", show_begin "T" give "D(W)T".
            String showTime = result.getString("days") + "("+ result.getString("week")
                    +")"+ result.getString("show_begin");
            order.setShowTime(showTime);
            // price becomes the unit price, while service_fee and money below are kept as separate
            // amounts.
            order.setUnitPrice(result.getDouble("price"));
            order.setExchange(result.getInt("exchange"));
            // Type and language are joined by one space, e.g. "3D" and "English" give "3D
            // English".
            order.setMovieType(result.getString("movie_type") + " " + result.getString("language"));
            order.setServiceFee(result.getDouble("service_fee"));
            order.setHallId(result.getLong("hid"));
            order.setHallName(result.getString("hname"));
            // The same money value fills both order_amount and amount, so the two start out equal.
            order.setOrder_amount(result.getDouble("money"));
            order.setAmount(result.getDouble("money"));

            final User user = new User();
            // The balance is read as an integer, so a non-integer balance in the reply is
            // truncated by the JSON library or, if it cannot be converted, throws.
            user.setBalance(result.getInt("balance"));
            user.setPhone(result.getString("phone"));
            order.setUser(user);

            final Movie movie =  new Movie();
            movie.setOid(result.getLong("mid"));
            movie.setName(result.getString("mname"));
            order.setMovie(movie);

            // The nested cinema bean gets only its id and name; the other Cinema fields stay
            // unset.
            final Cinema cinema = new Cinema();
            cinema.setOid((result.getLong("cid")));
            cinema.setName(result.getString("cname"));
            order.setCinema(cinema);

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


    
}
