/*
 * Sends appointment requests to the server and turns the JSON replies into Tryst, TrystDetail,
 * User, Movie and Cinema beans wrapped in a Model. Each method builds a JSONObject body and posts
 * it through XHttpClientManager to a "rend/..." path. When post returns, the method sets both the
 * HTTP and the logic success flags before it reads any reply field. XLogicException,
 * XHttpException, IOException and JSONException are caught and recorded on the Model, never thrown
 * to the caller. Because parsing runs after the flags are set, a reply with a missing key ends
 * with httpSuccess true but success false. The context inherited from BaseDao is used for the HTTP
 * client, the location lookup and the login lookup.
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
import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.bean.TrystDetail;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.UserData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own beyond the inherited context, and each call builds and returns a new
 * Model.
 */
public class TrystDao extends BaseDao {

    public TrystDao(Context cnx) {
        super(cnx);
    }

    /**
     * Creates a new appointment from item. The publisher, cinema and movie must be non-null
     * because their ids are read without checks, and a NullPointerException there is not caught.
     * On success the bean is a new Tryst that holds only the id from the reply's "tid", not the
     * submitted item.
     */
    public Model<Tryst> publish(Tryst item) {
        Model<Tryst> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("uid", item.getPublishBy().getOid());
            object.put("cid", item.getCinema().getOid());
            object.put("mid", item.getMovie().getOid());
            object.put("date", item.getSeeDate());
            object.put("obj_type", item.getObjType());
            object.put("fee_type", item.getFeeType());
            object.put("signvar", item.getSignVar());
            object.put("tags", item.getTags());
            object.put("city", item.getCity());

            // The reply must contain "tid": if it is missing, getLong throws JSONException and the
            // Model ends with httpSuccess true and success false.
            JSONObject result = XHttpClientManager.get(context).post("rend/publish", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            Tryst ts = new Tryst();
            ts.setOid(result.getLong("tid"));
            entity.setBean(ts);
        } catch (XLogicException e) {
            entity.setCode(e.getCode());
            entity.setSuccess(false);
            entity.setMsg(e.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }
        return entity;
    }

    /**
     * Edits the existing appointment identified by item's id. tid, obj_type and fee_type are
     * always sent. Cinema, movie, date, signvar, tags and city are sent only when they are
     * non-null or non-empty, so fields left unset on item are left out of the body. The reply body
     * is ignored and no bean is set.
     */
    public Model<Tryst> modify(Tryst item) {
        Model<Tryst> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("tid", item.getOid());
            if (item.getCinema()!=null)
                object.put("cid", item.getCinema().getOid());
            if (item.getMovie()!=null)
                object.put("mid", item.getMovie().getOid());
            if (!XString.isEmpty(item.getSeeDate()))
                object.put("date", item.getSeeDate());
            // These two go out unconditionally, so item must hold their intended values even when
            // they are unchanged.
            object.put("obj_type", item.getObjType());
            object.put("fee_type", item.getFeeType());
            if (!XString.isEmpty(item.getSignVar()))
                object.put("signvar", item.getSignVar());
            if (!XString.isEmpty(item.getTags()))
                object.put("tags", item.getTags());
            if (!XString.isEmpty(item.getCity()))
                object.put("city", item.getCity());

            XHttpClientManager.get(context).post("rend/edit", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
        } catch (XLogicException e) {
            entity.setCode(e.getCode());
            entity.setSuccess(false);
            entity.setMsg(e.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }
        return entity;
    }

    /**
     * Joins appointment tid as user uid, sending msg under the key "note". The reply is not read,
     * so only the outcome flags and messages are filled.
     */
    public Model<Tryst> partIn(Long tid, Long uid, String msg) {
        Model<Tryst> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            object.put("tid", tid);
            object.put("note", msg);

            XHttpClientManager.get(context).post("rend/partin", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
        } catch (XLogicException e) {
            entity.setSuccess(false);
            entity.setCode(e.getCode());
            entity.setMsg(e.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }
        return entity;
    }

    /**
     * Withdraws a participation: did is sent under the key "tdid" together with tid. Unlike
     * publish, modify and partIn, a logic failure here records only the message, not the error
     * code.
     */
    public Model<Tryst> cancelPartIn(Long tid, Long did) {
        Model<Tryst> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("tdid", did);
            object.put("tid", tid);

            XHttpClientManager.get(context).post("rend/delpart", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
        } catch (XLogicException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }
        return entity;
    }

    /**
     * Removes appointment tid. The result depends only on whether post throws, because the reply
     * is never read.
     */
    public Model<Tryst> delete(Long tid) {
        Model<Tryst> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("tid", tid);

            XHttpClientManager.get(context).post("rend/del", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
        } catch (XLogicException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }
        return entity;
    }


    /**
     * Loads one participation record by tdid. The top level must contain "tdid" and "note". The
     * nested tryst, its publisher, movie and cinema, and the participating user are each optional:
     * they are parsed only when present and otherwise not set on the returned TrystDetail. Inside
     * any block that is present, every key read is required, and a missing one turns the whole
     * call into a JSONException failure.
     */
    public Model<TrystDetail> partinDetail(Long tdid) {
        Model<TrystDetail> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("tdid", tdid);

            JSONObject result = XHttpClientManager.get(context).post("rend/partdetail", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            TrystDetail detail = new TrystDetail();
            detail.setOid(result.getLong("tdid"));
            detail.setNote(result.getString("note"));
            // The publisher, movie and cinema checks below are nested inside this one, so none of
            // them is read when "tryst" is absent.
            if (result.has("tryst")) {
                JSONObject ts = result.getJSONObject("tryst");
                Tryst tryst = new Tryst();
                tryst.setOid(ts.getLong("tid"));
                tryst.setCity(ts.getString("city"));
                tryst.setSeeDate(ts.getString("seedate"));
                tryst.setSignVar(ts.getString("signvar"));
                tryst.setUpTime(ts.getString("uptime"));
                tryst.setPv(ts.getInt("pv"));
                tryst.setObjType(ts.getInt("obj_type"));
                tryst.setPartIn(ts.getInt("partin"));
                tryst.setFeeType(ts.getInt("fee_type"));
                tryst.setTags(ts.getString("tags"));
                tryst.setStatus(ts.getInt("status"));
                if (ts.has("publisher")) {
                    JSONObject pub = ts.getJSONObject("publisher");
                    User user = new User();
                    user.setOid(pub.getLong("uid"));
                    user.setNickName(pub.getString("nickname"));
                    user.setIcon(pub.getString("icon"));
                    user.setGender(pub.getInt("gender"));
                    tryst.setPublishBy(user);
                }

                if (ts.has("movie")) {
                    JSONObject ms = ts.getJSONObject("movie");
                    Movie movie = new Movie();
                    movie.setOid(ms.getLong("mid"));
                    movie.setName(ms.getString("name"));
                    movie.setCover(ms.getString("cover"));
                    tryst.setMovie(movie);
                }

                if (ts.has("cinema")) {
                    JSONObject cin = ts.getJSONObject("cinema");
                    Cinema cinema = new Cinema();
                    cinema.setOid(cin.getLong("cid"));
                    cinema.setName(cin.getString("name"));
                    cinema.setAddr(cin.getString("addr"));
                    cinema.setLng(cin.getString("lng"));
                    cinema.setLat(cin.getString("lat"));
                    tryst.setCinema(cinema);
                }

                detail.setTryst(tryst);
            }

            // The participant comes from the top-level "user", separate from the publisher nested
            // under "tryst".
            if (result.has("user")) {
                JSONObject par = result.getJSONObject("user");
                User user = new User();
                user.setOid(par.getLong("uid"));
                user.setNickName(par.getString("nickname"));
                user.setIcon(par.getString("icon"));
                user.setGender(par.getInt("gender"));
                detail.setUser(user);
            }

            entity.setBean(detail);
        } catch (XLogicException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }
        return entity;
    }

    /**
     * Posts tid, uid and tdid together to "rend/patch"; as in cancelPartIn, did is sent under the
     * key "tdid". Only the outcome flags and messages are set.
     */
    public Model<Tryst> patch(Long tid, Long did, Long uid) {
        Model<Tryst> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("tid", tid);
            object.put("uid", uid);
            object.put("tdid", did);

            XHttpClientManager.get(context).post("rend/patch", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
        } catch (XLogicException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }
        return entity;
    }

    /**
     * Fetches one page of participation records for appointment tid. The total from "count" goes
     * to dataCount and the page's entries go to listDatas. An empty "list" array gives an empty
     * list, not a failure.
     */
    public Model<TrystDetail> partInList(Long tid, int pageIndex) {
        Model<TrystDetail> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("tid", tid);
            object.put("pageindex", pageIndex);

            JSONObject result = XHttpClientManager.get(context).post("rend/partlist", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            entity.setDataCount(result.getInt("count"));
            JSONArray array = result.getJSONArray("list");
            List<TrystDetail> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                TrystDetail detail = new TrystDetail();
                JSONObject obj = array.getJSONObject(i);
                // Each entry's id is read from "did", while partinDetail reads the same bean id
                // from "tdid".
                detail.setOid(obj.getLong("did"));
                detail.setCreatedTime(obj.getString("parttime"));
                detail.setIsSuccess(obj.getInt("issuccess"));
                detail.setNote(obj.getString("note"));

                // Only a partial appointment is built: the see date, the status and the
                // publisher's id from "users_id". No other Tryst or publisher field is set.
                Tryst tryst = new Tryst();
                tryst.setSeeDate(obj.getString("seedate"));
                tryst.setStatus(obj.getInt("status"));
                User pub = new User();
                pub.setOid(obj.getLong("users_id"));
                tryst.setPublishBy(pub);
                detail.setTryst(tryst);

                // Unlike in partinDetail, "user" is mandatory here. If it is missing,
                // JSONException discards every entry parsed so far, because listDatas is set only
                // after the loop.
                JSONObject us = obj.getJSONObject("user");
                User user = new User();
                user.setOid(us.getLong("uid"));
                user.setNickName(us.getString("nickname"));
                user.setIcon(us.getString("icon"));
                user.setGender(us.getInt("gender"));
                user.setConstellatory(us.getString("constellatory"));
                user.setAge(us.getInt("age"));
                user.setSignVar(us.getString("signvar"));
                detail.setUser(user);
                list.add(detail);
            }
            entity.setListDatas(list);
        } catch (XLogicException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }
        return entity;
    }

    /**
     * Searches appointments page by page, sending the device's current location along with the
     * city. feeType and objType are translated to the server codes below, and any value outside 1
     * to 3 leaves that filter key out. Keywords are sent only when words is non-empty.
     */
    public Model<Tryst> listTryst(int pageIndex, String city, int feeType, int objType, String words) {
        Model<Tryst> entity = new Model<>();
        try {
            XUserLocation location = XApp.getLocation(context);
            JSONObject object = new JSONObject();
            object.put("pageindex", pageIndex);
            object.put("city", city);
            object.put("lng", location.getLng());
            object.put("lat", location.getLat());

            // For example, feeType 1 sends feetype 1, 2 sends 2, 3 sends 0, and 0 or 4 sends
            // nothing.
            if (feeType == 1) {
                object.put("feetype", 1);
            } else if (feeType == 2) {
                object.put("feetype", 2);
            } else if (feeType == 3) {
                object.put("feetype", 0);
            }

            // Unlike feeType, choice 2 does not map to 2: objType 1 sends objtype 1, 2 sends 0,
            // and 3 sends 2.
            if (objType == 1) {
                object.put("objtype", 1);
            } else if (objType == 2) {
                object.put("objtype", 0);
            } else if (objType == 3) {
                object.put("objtype", 2);
            }

            if (!XString.isEmpty(words))
                object.put("keywords", words);

            JSONObject result = XHttpClientManager.get(context).post("rend/list", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            // A null reply is allowed here: the Model stays successful with no count or list set.
            // The other methods read the reply without this check.
            if (result != null) {
                List<Tryst> list = new ArrayList<>();
                entity.setDataCount(result.getInt("count"));
                JSONArray array = result.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    Tryst model = new Tryst();
                    model.setOid(obj.getLong("tid"));
                    model.setSignVar(obj.getString("signvar"));
                    model.setObjType(obj.getInt("obj_type"));
                    model.setFeeType(obj.getInt("fee_type"));
                    model.setPartIn(obj.getInt("partin"));
                    model.setSeeDate(obj.getString("seedate"));
                    model.setPv(obj.getInt("pv"));
                    // The reply key is spelled "distence" and is read as an int.
                    model.setDistance(obj.getInt("distence"));
                    model.setUpTime(obj.getString("uptime"));
                    model.setTags(obj.getString("tags"));

                    // Each entry's cinema, movie and publisher objects are mandatory, and the
                    // cinema name is read from "cname" rather than "name".
                    Cinema cinema = new Cinema();
                    JSONObject cs = obj.getJSONObject("cinema");
                    cinema.setOid(cs.getLong("cid"));
                    cinema.setName(cs.getString("cname"));
                    model.setCinema(cinema);

                    Movie movie = new Movie();
                    JSONObject mo = obj.getJSONObject("movie");
                    movie.setOid(mo.getLong("mid"));
                    movie.setName(mo.getString("name"));
                    movie.setCover(mo.getString("cover"));
                    model.setMovie(movie);

                    User pub = new User();
                    JSONObject us = obj.getJSONObject("publisher");
                    pub.setOid(us.getLong("uid"));
                    pub.setNickName(us.getString("nickname"));
                    pub.setIcon(us.getString("icon"));
                    pub.setGender(us.getInt("gender"));
                    pub.setConstellatory(us.getString("constellatory"));
                    pub.setAge(us.getInt("age"));
                    model.setPublishBy(pub);
                    list.add(model);
                }
                entity.setListDatas(list);
            }
        } catch (XLogicException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }
        return entity;
    }

    /**
     * Loads full details of appointment tid. isPv is unboxed, so a null value throws
     * NullPointerException before any request is made. true sends ispv 1 and false sends 0.
     */
    public Model<Tryst> detail(Long tid, Boolean isPv) {
        Model<Tryst> entity = new Model<>();
        try {
            XUserLocation location = XApp.getLocation(context);
            JSONObject object = new JSONObject();
            object.put("tid", tid);
            if (isPv)
                object.put("ispv", 1);
            else
                object.put("ispv", 0);

            // The uid is attached only when UserData reports a login, so anonymous viewers send
            // just tid, ispv and the location.
            if (UserData.get(context).isLogin()) {
                object.put("uid", UserData.get(context).getUid());
            }

            object.put("lng", location.getLng());
            object.put("lat", location.getLat());

            JSONObject result = XHttpClientManager.get(context).post("rend/detail", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);

            // Besides the fields the list view reads, this reply must also contain is_partin and
            // endtime.
            Tryst sd = new Tryst();
            sd.setOid(result.getLong("tid"));
            sd.setPartIn(result.getInt("partin"));
            sd.setIsPartIn(result.getInt("is_partin"));
            sd.setSignVar(result.getString("signvar"));
            sd.setObjType(result.getInt("obj_type"));
            sd.setFeeType(result.getInt("fee_type"));
            sd.setSeeDate(result.getString("seedate"));
            sd.setStatus(result.getInt("status"));
            sd.setTags(result.getString("tags"));
            sd.setPv(result.getInt("pv"));
            sd.setEndTime(result.getString("endtime"));
            sd.setDistance(result.getInt("distence"));
            sd.setUpTime(result.getString("uptime"));

            // Movie, publisher and cinema are read without has() checks, so all three must be in
            // the reply.
            Movie movie = new Movie();
            JSONObject mo = result.getJSONObject("movie");
            movie.setOid(mo.getLong("mid"));
            movie.setName(mo.getString("name"));
            movie.setCover(mo.getString("cover"));
            sd.setMovie(movie);

            User pub = new User();
            JSONObject us = result.getJSONObject("publisher");
            pub.setOid(us.getLong("uid"));
            pub.setNickName(us.getString("nickname"));
            pub.setIcon(us.getString("icon"));
            pub.setGender(us.getInt("gender"));
            pub.setConstellatory(us.getString("constellatory"));
            pub.setAge(us.getInt("age"));
            pub.setSignVar(us.getString("signvar"));
            pub.setHobby(us.getString("hobby"));
            sd.setPublishBy(pub);

            Cinema cinema = new Cinema();
            JSONObject cs = result.getJSONObject("cinema");
            cinema.setOid(cs.getLong("cid"));
            cinema.setName(cs.getString("cname"));
            cinema.setAddr(cs.getString("addr"));
            cinema.setLng(cs.getString("lng"));
            cinema.setLat(cs.getString("lat"));
            sd.setCinema(cinema);

            // Only "partin_user" is optional in this reply; when it is absent, the Tryst's
            // participant is not set.
            if (result.has("partin_user")) {
                User ps = new User();
                JSONObject pobj = result.getJSONObject("partin_user");
                ps.setOid(pobj.getLong("uid"));
                ps.setNickName(pobj.getString("nickname"));
                ps.setIcon(pobj.getString("icon"));
                ps.setGender(pobj.getInt("gender"));
                sd.setPartinUser(ps);
            }

            entity.setBean(sd);
        } catch (XLogicException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }
        return entity;
    }
}
