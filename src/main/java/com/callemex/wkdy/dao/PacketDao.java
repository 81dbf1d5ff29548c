/*
 * Client for the packet endpoints: loading one packet, paging two kinds of share lists, grabbing a
 * packet, getting a share link, reporting, and deleting a share. Each method posts a JSON body
 * through XHttpClientManager and turns either the reply or the thrown exception into a Model, so
 * no error reaches the caller. grab reads the reply's gid into the returned share's oid, and
 * shareUrl and delShare send a gid under the same request key. The catch blocks are ordered
 * differently from the other daos, but each exception type still sets the same flags.
 */
package com.callemex.wkdy.dao;

import android.content.Context;

import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.manager.XHttpClientManager;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.model.dao.BaseDao;
import com.callemex.wkdy.bean.Packet;
import com.callemex.wkdy.bean.PacketShare;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.UserData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PacketDao extends BaseDao {

	public PacketDao(Context cnx) {
		super(cnx);
	}

	/**
	 * The uid is added only when UserData reports a login, so a logged-out caller sends pid alone.
	 * The reply must still include mycoin and isshared, or parsing fails.
	 */
	public Model<Packet> detail(Long pid) {
		Model<Packet> entity = new Model<>();
		try {
			JSONObject object = new JSONObject();
			object.put("pid", pid);
			if(UserData.get(context).isLogin()){
				object.put("uid", UserData.get(context).getUid());
			}
			JSONObject result = XHttpClientManager.get(context).post("packets/detail", true, object);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			Packet model = new Packet();
			model.setOid(result.getLong("pid"));
			model.setCover(result.getString("cover"));
			model.setTitle(result.getString("title"));
			model.setUrl(result.getString("url"));
			// The server's coin fields are stored under the bean's integral names: total_coin,
			// left_coin and mycoin map to TotalIntegral, LeftIntegral and MyIntegral.
			model.setTotalIntegral(result.getInt("total_coin"));
			model.setLeftIntegral(result.getInt("left_coin"));
			model.setPrice(result.getInt("price"));
			model.setTotalCount(result.getInt("total_count"));
			model.setLeftCount(result.getInt("left_count"));
			model.setSharedCount(result.getInt("shared_count"));
			model.setUv(result.getInt("uv"));
			model.setPv(result.getInt("pv"));
			model.setTags(result.getString("tags"));
			model.setCreatedTime(result.getString("createdtime"));
			// isshared and isshow are stored as the ints received, not turned into booleans.
			model.setIsShared(result.getInt("isshared"));
			model.setIsShow(result.getInt("isshow"));
			model.setMyIntegral(result.getInt("mycoin"));
			entity.setBean(model);
		} catch (XLogicException e) {
			// A logic rejection reports through success and msg, taking its text from getMsg, and
			// leaves httpSuccess untouched.
			entity.setSuccess(false);
			entity.setMsg(e.getMsg());
		}catch(XHttpException e){
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		}catch(IOException |JSONException e){
			// I/O and parse failures land here together. A parse failure after post returns leaves
			// httpSuccess true beside success false.
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}

	/**
	 * Pages the shares of a packet by pid alone. Each item yields only the coin amount and the
	 * sharing user's id, nickname and icon.
	 */
	public Model<PacketShare> slist0(Long pid,int pageIndex){
		Model<PacketShare> entity = new Model<>();
		try {
			JSONObject object = new JSONObject();
			object.put("pid", pid);
			object.put("pageindex", pageIndex);
			JSONObject result = XHttpClientManager.get(context).post("packets/slist0",true, object);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			// count is stored separately from the page's list.
			entity.setDataCount(result.getInt("count"));
			JSONArray array = result.getJSONArray("list");
			List<PacketShare> list=new ArrayList<>();
			// A missing key in any item throws before setListDatas, so the Model then holds the
			// count but no list.
			for(int i=0;i<array.length();++i){
				PacketShare model = new PacketShare();
				JSONObject obj = array.getJSONObject(i);
				model.setIntegral(obj.getInt("coin"));
				User user = new User();
				user.setOid(obj.getLong("uid"));
				user.setNickName(obj.getString("nickname"));
				user.setIcon(obj.getString("icon"));
				model.setUser(user);
				list.add(model);
			}
			entity.setListDatas(list);
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMsg());
		}catch(XHttpException e){
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		}catch(IOException |JSONException e){
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}
	
	/**
	 * Works like slist0 but also sends uid and reads each item's uv. A reply item that lacks uv
	 * fails the whole page here, where slist0 would accept it.
	 */
	public Model<PacketShare> slist1(Long pid,Long uid,int pageIndex){
		Model<PacketShare> entity = new Model<>();
		try {
			JSONObject object = new JSONObject();
			object.put("pid", pid);
			object.put("uid", uid);
			object.put("pageindex", pageIndex);
			JSONObject result = XHttpClientManager.get(context).post("packets/slist1",true, object);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			entity.setDataCount(result.getInt("count"));
			JSONArray array = result.getJSONArray("list");
			List<PacketShare> list=new ArrayList<>();
			for(int i=0;i<array.length();++i){
				PacketShare model = new PacketShare();
				JSONObject obj = array.getJSONObject(i);
				model.setIntegral(obj.getInt("coin"));
				model.setUv(obj.getInt("uv"));
				User user = new User();
				user.setOid(obj.getLong("uid"));
				user.setNickName(obj.getString("nickname"));
				user.setIcon(obj.getString("icon"));
				model.setUser(user);
				list.add(model);
			}
			entity.setListDatas(list);
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMsg());
		}catch(XHttpException e){
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		}catch(IOException |JSONException e){
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}
	
	/**
	 * Only the reply's gid is read, and it is stored as the share's oid; the bean carries nothing
	 * else.
	 */
	public Model<PacketShare> grab(Long pid,Long uid){
		Model<PacketShare> entity = new Model<>();
		try {
			JSONObject object = new JSONObject();
			object.put("pid", pid);
			object.put("uid", uid);
			JSONObject result = XHttpClientManager.get(context).post("packets/grab",true, object);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			PacketShare model = new PacketShare();
			model.setOid(result.getLong("gid"));
			entity.setBean(model);
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMsg());
		}catch(XHttpException e){
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		}catch(IOException |JSONException e){
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}
	
	/**
	 * 返回分享链接
	 */
	public Model<PacketShare> shareUrl(Long pid,Long uid,Long gid){
		// Sends pid, uid and gid together. The reply's url is the only field read, and it goes
		// into shareUrl.
		Model<PacketShare> entity = new Model<>();
		try {
			JSONObject object = new JSONObject();
			object.put("pid", pid);
			object.put("uid", uid);
			object.put("gid", gid);
			object.put("platform", 0);//默认0
			JSONObject result = XHttpClientManager.get(context).post("packets/share",true, object);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			PacketShare model = new PacketShare();
			model.setShareUrl(result.getString("url"));
			entity.setBean(model);
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMsg());
		}catch(XHttpException e){
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		}catch(IOException |JSONException e){
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}
	
	/**
	 * Sends the report text as given. The return type is Model<Packet>, but no bean is set, only
	 * the flags and message.
	 */
	public Model<Packet> report(Long pid,Long uid,String content){
		Model<Packet> entity = new Model<>();
		try {
			JSONObject object = new JSONObject();
			object.put("pid", pid);
			object.put("uid", uid);
			object.put("content", content);
			XHttpClientManager.get(context).post("packets/report",true, object);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMsg());
		}catch(XHttpException e){
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		}catch(IOException |JSONException e){
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}
	
	/**
	 * 删除我的Share
	 */
	public Model<PacketShare> delShare(Long gid){
		// Deletes by gid alone with no uid in the body, and does not read the reply body.
		Model<PacketShare> entity = new Model<>();
		try {
			JSONObject object = new JSONObject();
			object.put("gid", gid);
			XHttpClientManager.get(context).post("packets/del",true, object);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMsg());
		}catch(XHttpException e){
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		}catch(IOException |JSONException e){
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}
}
