/*
 * Fetches one page of Flex records from the "flex/list" endpoint and maps each JSON item onto a
 * Flex bean. The beans are returned in a Model together with the server's total count. Failures
 * are recorded on the returned Model rather than thrown.
 */
package com.callemex.wkdy.dao;

import android.content.Context;

import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.manager.XHttpClientManager;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.model.dao.BaseDao;
import com.callemex.wkdy.bean.Flex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlexDao  extends BaseDao {
	
	public FlexDao(Context cnx) {
		super(cnx);
	}

	/**
	 * Sends the page number as "pageindex". Every item field is read with a strict getter, so one
	 * missing key throws JSONException and no list is stored for the page.
	 */
	public Model<Flex> listFlexs(int pageIndex){
		Model<Flex> entity = new Model<Flex>();
		try{
			JSONObject json = new JSONObject();
			json.put("pageindex", pageIndex);
			JSONObject jobj = XHttpClientManager.get(context).post("flex/list", true,json);
			
			// Both flags are set before parsing, so a later JSON or IO error turns success back to
			// false while httpSuccess stays true, and the count may already be stored.
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			
			entity.setDataCount(jobj.getInt("count"));
			JSONArray arr = jobj.getJSONArray("list");
			List<Flex> list = new ArrayList<Flex>();
			for(int i=0;i<arr.length();i++){
				Flex model = new Flex();
				JSONObject obj = arr.getJSONObject(i);
				model.setOid(obj.getLong("fid"));
				model.setTitle(obj.getString("title"));
				model.setSubject(obj.getString("subject"));
				model.setDesc(obj.getString("description"));
				model.setBeginDate(obj.getString("begindate"));
				model.setEndDate(obj.getString("enddate"));
				model.setCover(obj.getString("cover"));
				model.setContent(obj.getString("content"));
				model.setPv(obj.getInt("pv"));
				// Only the value 1 maps to true; 0 or any other number maps to false.
				model.setIsPartIn(obj.getInt("ispartin")==1);
				model.setMaxPartin(obj.getInt("max_partin"));
				model.setPartIn(obj.getInt("partin"));
				model.setStatus(obj.getInt("status"));
				model.setCreatedTime(obj.getString("updatedtime"));
				model.setPartinStr(obj.getString("partin_str"));
				
				list.add(model);
			}
			entity.setListDatas(list);
		}catch(XLogicException e){
			entity.setSuccess(false);
			entity.setMsg(e.getMsg());
		}catch(XHttpException e){
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		}catch(IOException | JSONException e){
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}
	
}
