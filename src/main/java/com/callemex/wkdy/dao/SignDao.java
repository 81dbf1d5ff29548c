/*
 * Client for daily sign-in. signList loads the user's sign state, profile and signed dates, and
 * sign performs the sign-in and returns the server's tips text. Both post the uid given by the
 * caller rather than one read from UserData, and wrap results or exceptions in a Model the same
 * way the other daos do.
 */
package com.callemex.wkdy.dao;

import android.content.Context;

import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.manager.XHttpClientManager;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.model.dao.BaseDao;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.bean.UserSign;
import com.callemex.wkdy.bean.UserSignDate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignDao extends BaseDao {

	public SignDao(Context cnx) {
		super(cnx);
	}
	
  
	/**
	 * today, connect and month become the UserSign counters, and the profile fields go into a User
	 * attached to it. Each list item contributes only its dst string as a UserSignDate.
	 */
	public Model<UserSign> signList(Long uid) {
		Model<UserSign> entity = new Model<>();
		try{
			JSONObject object = new JSONObject();
			object.put("uid", uid);
			JSONObject result = XHttpClientManager.get(context)
					.post("sign/signlist", true, object);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			UserSign sign = new UserSign();
			sign.setIsSign(result.getInt("today"));
			sign.setConnect_days(result.getInt("connect"));
			sign.setMonth(result.getInt("month"));
			User user = new User();
			user.setIcon(result.getString("icon"));
			user.setNickName(result.getString("nickname"));
			user.setSignVar(result.getString("signvar"));
			user.setGender(result.getInt("gender"));
			user.setBirthday(result.getString("birthday"));
			user.setBalance(result.getInt("balance"));
			user.setAge(result.getInt("age"));
			user.setConstellatory(result.getString("constellatory"));
			user.setHobby(result.getString("hobby"));
			user.setProfession(result.getString("profession"));
			sign.setUser(user);
			// A missing dst in any item throws before setBean, so the Model then has success false
			// and no bean.
			JSONArray array = result.getJSONArray("list");
			List<UserSignDate> list = new ArrayList<>();
			for(int i=0;i<array.length();++i){
				UserSignDate date = new UserSignDate();
				date.setDst(array.getJSONObject(i).getString("dst"));
				list.add(date);
			}
			sign.setListDates(list);
			entity.setBean(sign);
		}catch(JSONException|IOException e){
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}catch(XHttpException e){
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		}catch(XLogicException e){
			entity.setSuccess(false);
			entity.setMsg(e.getMsg());
		}
		return entity;
	}
	
	public Model<UserSign> sign(Long uid) {
		Model<UserSign> entity = new Model<>();
		try{
			JSONObject object = new JSONObject();
			object.put("uid", uid);
			JSONObject result = XHttpClientManager.get(context)
					.post("sign/signin", true, object);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			UserSign sign = new UserSign();
			// Only tips is read from the reply; the sign counters and user stay unset on this
			// bean.
			sign.setTips(result.getString("tips"));
			entity.setBean(sign);
		}catch(JSONException|IOException e){
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}catch(XHttpException e){
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		}catch(XLogicException e){
			entity.setSuccess(false);
			entity.setMsg(e.getMsg());
		}
		return entity;
	}
}
