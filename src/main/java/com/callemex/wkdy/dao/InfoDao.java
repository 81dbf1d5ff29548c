/*
 * Fetches a user's tryst, participation, share-census and share-list data from a remote service
 * and turns each JSON reply into a Model wrapper for callers. Every public method follows the same
 * path: build a JSON request from the arguments, post it through the shared XHttpClientManager,
 * set the success flags, copy the reply fields into bean objects, and return the Model. Failures
 * never leave a method as exceptions; each caught exception is recorded as flags and a message on
 * the returned Model. Paged methods pass the caller's page index straight through and store the
 * server's count alongside the parsed list.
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
import com.callemex.wkdy.bean.Packet;
import com.callemex.wkdy.bean.PacketCensus;
import com.callemex.wkdy.bean.PacketShare;
import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.bean.TrystDetail;
import com.callemex.wkdy.bean.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inherited context field, set once in the constructor, is the only state the methods share;
 * each call fetches the client from it afresh.
 */
public class InfoDao extends BaseDao {
    
    /**
     * The context is handed to BaseDao, which exposes it as the context field every request method
     * uses.
     */
    public InfoDao(Context cnx) {
        super(cnx);
    }
    
    /**
     * 我的拍档
     */
    public Model<Tryst> myTryst(Long uid, int pageIndex) {
        // Posts uid and page index, then maps each list entry to a Tryst with its optional movie,
        // cinema, publisher and partner user attached.
        Model<Tryst> entity = new Model<Tryst>();
        try {
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            object.put("pageindex", pageIndex);
            JSONObject result = XHttpClientManager.get(context).post("info/mytryst", true, object);
            // Both flags turn true as soon as the post returns and before any parsing, so a later
            // JSONException leaves httpSuccess true and success false.
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            // The count is stored before the list is parsed, so if an entry fails to parse the
            // Model carries a count but no list data.
            entity.setDataCount(result.getInt("count"));
            List<Tryst> list = new ArrayList<Tryst>();
            JSONArray array = result.getJSONArray("list");
            for(int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Tryst tryst = new Tryst();
                // getLong, getInt and getString throw JSONException on a missing or mistyped key,
                // which abandons the whole page rather than skipping this one entry.
                tryst.setOid(obj.getLong("tid"));
                tryst.setSignVar(obj.getString("signvar"));
                tryst.setFeeType(obj.getInt("fee_type"));
                tryst.setObjType(obj.getInt("obj_type"));
                tryst.setPartIn(obj.getInt("partin"));
                tryst.setStatus(obj.getInt("status"));
                tryst.setIsPass(obj.getInt("ispass"));
                tryst.setSeeDate(obj.getString("seedate"));
                tryst.setSeeTime(obj.getString("seetime"));
                // Nested objects are optional: when a key is absent, the matching Tryst field is
                // simply never set.
                if(obj.has("movie")) {
                    JSONObject ms = obj.getJSONObject("movie");
                    Movie movie = new Movie();
                    movie.setOid(ms.getLong("mid"));
                    movie.setPoster(ms.getString("poster"));
                    movie.setName(ms.getString("name"));
                    tryst.setMovie(movie);
                }
                if(obj.has("cinema")) {
                    JSONObject cs = obj.getJSONObject("cinema");
                    Cinema cinema = new Cinema();
                    cinema.setOid(cs.getLong("cid"));
                    cinema.setName(cs.getString("name"));
                    tryst.setCinema(cinema);
                }
                if(obj.has("publisher")) {
                    JSONObject pobj = obj.getJSONObject("publisher");
                    User ps = new User();
                    ps.setOid(pobj.getLong("uid"));
                    ps.setNickName(pobj.getString("nickname"));
                    ps.setAge(pobj.getInt("age"));
                    ps.setConstellatory(pobj.getString("constellatory"));
                    ps.setIcon(pobj.getString("icon"));
                    tryst.setPublishBy(ps);
                }
                //------------ 已经指定的拍档，显示用户信息
                if(tryst.getStatus() == 1) {
                    // part_user is read only when the status parsed above equals 1; with any other
                    // status it is ignored even if the reply contains it.
                    if(obj.has("part_user")) {
                        JSONObject ub = obj.getJSONObject("part_user");
                        User user = new User();
                        user.setOid(ub.getLong("uid"));
                        user.setNickName(ub.getString("nickname"));
                        user.setAge(ub.getInt("age"));
                        user.setConstellatory(ub.getString("constellatory"));
                        user.setIcon(ub.getString("icon"));
                        tryst.setPartinUser(user);
                    }
                }
                list.add(tryst);
            }
            // The list is attached only after every entry has parsed, so callers never see a
            // partly filled list.
            entity.setListDatas(list);
        }catch (JSONException | IOException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        } catch (XHttpException e) {
            // Only the HTTP flag is cleared here; success is never set on this path, so it keeps
            // the Model's initial value and callers should check httpSuccess first.
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (XLogicException e) {
            entity.setSuccess(false);
            // The logic exception's text comes from getMsg rather than getMessage.
            entity.setMsg(e.getMsg());
        }
        // A Model is returned on every path, never null, with its flags telling which branch ran.
        return entity;
    }
    
    /**
     * 我参与的
     */
    public Model<TrystDetail> trystMyPartin(Long uid, int pageIndex) {
        // Same request shape as myTryst, but each entry is a participation record (TrystDetail)
        // that wraps the tryst it belongs to.
        Model<TrystDetail> entity = new Model<TrystDetail>();
        try {
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            object.put("pageindex", pageIndex);
            JSONObject result = XHttpClientManager.get(context).post("info/mypartin", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            entity.setDataCount(result.getInt("count"));
            List<TrystDetail> list = new ArrayList<TrystDetail>();
            JSONArray array = result.getJSONArray("list");
            for(int i = 0; i < array.length(); i++) {
                TrystDetail item = new TrystDetail();
                JSONObject obj = array.getJSONObject(i);
                // The record's own id comes from "did", and "parttime" fills the created time.
                item.setOid(obj.getLong("did"));
                item.setIsSuccess(obj.getInt("issuccess"));
                item.setCreatedTime(obj.getString("parttime"));
                // Without a "tryst" key the item is still added to the list, just with no Tryst
                // attached.
                if(obj.has("tryst")) {
                    JSONObject ts = obj.getJSONObject("tryst");
                    Tryst tryst = new Tryst();
                    tryst.setOid(ts.getLong("tid"));
                    tryst.setSignVar(ts.getString("signvar"));
                    tryst.setFeeType(ts.getInt("fee_type"));
                    tryst.setObjType(ts.getInt("obj_type"));
                    tryst.setPartIn(ts.getInt("partin"));
                    tryst.setStatus(ts.getInt("status"));
                    tryst.setIsPass(ts.getInt("ispass"));
                    tryst.setSeeDate(ts.getString("seedate"));
                    tryst.setSeeTime(ts.getString("seetime"));
                    if(obj.has("publisher")) {
                        JSONObject ub = obj.getJSONObject("publisher");
                        User user = new User();
                        user.setOid(ub.getLong("uid"));
                        user.setNickName(ub.getString("nickname"));
                        user.setAge(ub.getInt("age"));
                        user.setConstellatory(ub.getString("constellatory"));
                        user.setIcon(ub.getString("icon"));
                        tryst.setPublishBy(user);
                    }
                    if(obj.has("movie")) {
                        JSONObject ms = obj.getJSONObject("movie");
                        Movie movie = new Movie();
                        movie.setOid(ms.getLong("mid"));
                        movie.setPoster(ms.getString("poster"));
                        movie.setName(ms.getString("name"));
                        tryst.setMovie(movie);
                    }
                    if(obj.has("cinema")) {
                        JSONObject cs = obj.getJSONObject("cinema");
                        Cinema cinema = new Cinema();
                        cinema.setOid(cs.getLong("cid"));
                        cinema.setName(cs.getString("name"));
                        tryst.setCinema(cinema);
                    }
                    //------------ 已经指定的拍档，显示用户信息
                    if(tryst.getStatus() == 1) {
                        if(obj.has("part_user")) {
                            JSONObject ub = obj.getJSONObject("part_user");
                            User user = new User();
                            user.setOid(ub.getLong("uid"));
                            user.setNickName(ub.getString("nickname"));
                            user.setAge(ub.getInt("age"));
                            user.setConstellatory(ub.getString("constellatory"));
                            user.setIcon(ub.getString("icon"));
                            tryst.setPartinUser(user);
                        }
                    }
                    // The Tryst is attached to the item only after all of its optional parts are
                    // filled in.
                    item.setTryst(tryst);
                }
                list.add(item);
            }
            // As in myTryst, a parse failure on any entry skips this step entirely.
            entity.setListDatas(list);
        }catch (JSONException | IOException e) {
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
     * 朋友的分享记录
     */
    public Model<PacketCensus> userCensus(Long uid) {
        // Returns a single PacketCensus bean for the given user, with no list and no count.
        Model<PacketCensus> entity = new Model<PacketCensus>();
        try {
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            JSONObject result = XHttpClientManager.get(context).post("info/share_history_census", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            PacketCensus census = new PacketCensus();
            // Only total_count is read; the bean's other census fields stay unset.
            census.setTotalCount(result.getInt("total_count"));
            entity.setBean(census);
        }catch (JSONException | IOException e) {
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
     * 自己的分享记录
     */
    public Model<PacketCensus> myCensus(Long uid) {
        // Fills a single PacketCensus from the user's own share census; the reply keys differ from
        // the bean's field names.
        Model<PacketCensus> entity = new Model<PacketCensus>();
        try {
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            JSONObject result = XHttpClientManager.get(context).post("info/share_census", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            PacketCensus census = new PacketCensus();
            // The reply's total_coin becomes totalIntegral, share_day becomes toDay and
            // share_month becomes curMonth.
            census.setTotalIntegral(result.getInt("total_coin"));
            census.setToDay(result.getInt("share_day"));
            census.setCurMonth(result.getInt("share_month"));
            entity.setBean(census);
        }catch (JSONException | IOException e) {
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
     * 我的分享列表
     */
    public Model<PacketShare> myShareList(Long uid, int pageIndex) {
        // Paged like the tryst lists; each entry becomes a PacketShare, with its packet details
        // attached when present.
        Model<PacketShare> entity = new Model<PacketShare>();
        try {
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            object.put("pageindex", pageIndex);
            JSONObject result = XHttpClientManager.get(context).post("info/myshare", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            entity.setDataCount(result.getInt("count"));
            // A missing "list" throws here, after the count has already been stored on the Model.
            JSONArray array = result.getJSONArray("list");
            List<PacketShare> list = new ArrayList<PacketShare>();
            for(int i = 0; i < array.length(); i++) {
                PacketShare share = new PacketShare();
                JSONObject obj = array.getJSONObject(i);
                // The share's id comes from "gid", and "coin" fills its integral.
                share.setOid(obj.getLong("gid"));
                share.setUv(obj.getInt("uv"));
                share.setIntegral(obj.getInt("coin"));
                share.setShareTime(obj.getString("share_time"));
                // The packet is optional, but when it is present all twelve of its keys are
                // required; any missing one fails the whole page.
                if(obj.has("packet")) {
                    JSONObject ps = obj.getJSONObject("packet");
                    Packet packet = new Packet();
                    packet.setOid(ps.getLong("pid"));
                    packet.setTitle(ps.getString("title"));
                    packet.setCover(ps.getString("cover"));
                    packet.setIsDelete(ps.getInt("isdelete"));
                    packet.setTotalIntegral(ps.getInt("total_coin"));
                    packet.setUrl(ps.getString("url"));
                    packet.setPrice(ps.getInt("price"));
                    packet.setUv(ps.getInt("uv"));
                    packet.setSharedCount(ps.getInt("shared_count"));
                    packet.setIsPass(ps.getInt("ispass"));
                    packet.setIsfinsh(ps.getInt("isfinsh"));
                    packet.setFromType(ps.getInt("from_type"));
                    share.setPacket(packet);
                }
                // Shares are kept in reply order, one per array element, including those without a
                // packet.
                list.add(share);
            }
            entity.setListDatas(list);
        }catch (JSONException | IOException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (XLogicException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMsg());
        }
        // Callers get back the same Model built at the top, carrying whichever flags and message
        // the path set.
        return entity;
    }
}
