/*
 * Loads the home screen content: info and video ads from the Plista helper, plus the ad,
 * recommendation, original-content, film and article feeds from the server. Each result is mapped
 * from JSON into beans and wrapped in a Model. The methods are independent of each other and share
 * only the inherited context. They record the checked errors they catch on the returned Model
 * instead of throwing them. The server feeds follow one pattern: post to an endpoint, build the
 * beans, and store them only after every item has parsed, so one bad item leaves nothing stored.
 */
package com.callemex.wkdy.dao;

import android.content.Context;

import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.manager.XHttpClientManager;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.model.dao.BaseDao;
import com.callemex.wkdy.bean.Article;
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.MainAd;
import com.callemex.wkdy.bean.MainFilm;
import com.callemex.wkdy.bean.MainOriginal;
import com.callemex.wkdy.bean.MainRecommand;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.bean.TrystDetail;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.bean.plista.PlistaInfo;
import com.callemex.wkdy.bean.plista.PlistaVideo;
import com.callemex.wkdy.utils.MUtils;
import com.callemex.wkdy.utils.plista.PlistaUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDao extends BaseDao {

	public HomeDao(Context cnx) {
		super(cnx);
	}
	
	/**
	 * Asks PlistaUtils for the video ad of the "infeed_video_android" slot, passing isTest
	 * through. Any exception, including runtime ones, is caught and reported as a logic failure
	 * with its message.
	 */
	public Model<PlistaVideo> plistVideoAds(Boolean isTest){
		Model<PlistaVideo> entity = new Model<PlistaVideo>();
		try{
			PlistaVideo vv = PlistaUtils.getVideoAds(context, "infeed_video_android",isTest);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			entity.setBean(vv);
		}catch(Exception e){
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}

	/**
	 * Requests info ads for the "infeed_android_1" slot. A null array still counts as success but
	 * stores no list. Every key is optional: an absent key leaves that bean field untouched, so
	 * items with partial data still reach the list.
	 */
	public Model<PlistaInfo> plistInfoAds(){
		Model<PlistaInfo> entity = new Model<PlistaInfo>();
		try{
			JSONArray jarr = PlistaUtils.getInfoAds(context, "infeed_android_1", 1, 1, 320, 240);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			if(jarr!=null){
				List<PlistaInfo> list = new ArrayList<PlistaInfo>();
				for(int i=0;i<jarr.length();i++){
					PlistaInfo plista = new PlistaInfo();
					JSONObject jobj = jarr.getJSONObject(i);
					if(jobj.has("brand")){
						plista.setBrand(jobj.getString("brand"));
					}
					if(jobj.has("img")){
						plista.setImg(jobj.getString("img"));
					}
					if(jobj.has("imptrackers")){
						plista.setImgTrackers(jobj.getString("imptrackers"));
					}
					if(jobj.has("status")){
						plista.setStatus(jobj.getInt("status"));
					}
					if(jobj.has("title")){
						plista.setTitle(jobj.getString("title"));
					}
					if(jobj.has("type")){
						plista.setType(jobj.getString("type"));
					}
					if(jobj.has("url")){
						plista.setUrl(jobj.getString("url"));
					}
					if(jobj.has("tracking_url")){
						plista.setTrackingUrl(jobj.getString("tracking_url"));
					}
					if(jobj.has("text")){
						plista.setText(jobj.getString("text"));
					}
					// Each item that has "imptrackers" is also passed to MUtils.gotoVisitor during
					// parsing, once per item per call. If a later item throws, the earlier items
					// have already been passed.
					if(jobj.has("imptrackers")){
						MUtils.gotoVisitor(jobj.getString("imptrackers"));
					}
					list.add(plista);
				}
				
				entity.setListDatas(list);
			}
		}catch(IOException | JSONException e){
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}
	
	/**
	 * Posts to "home/ad" and maps each element. Every field is required: one missing key throws
	 * JSONException, so no list is stored and the Model reports failure.
	 */
	public Model<MainAd> listAd(){
		
		Model<MainAd> entity = new Model<MainAd>();
		try {
			JSONArray jarr = XHttpClientManager.get(context).postArray("home/ad", true);
			
			
			List<MainAd> list = new ArrayList<MainAd>();
			// A null array leaves an empty list, as in the other list methods.
			for (int i = 0; jarr != null && i < jarr.length(); i++) {
				JSONObject obj = jarr.getJSONObject(i);
				final MainAd ad = new MainAd();
				ad.setOid(obj.getLong("aid"));
				ad.setFromId(obj.getLong("from_id"));
				ad.setParams(obj.getString("params"));
				ad.setPicUrl(obj.getString("picurl"));
				ad.setTitle(obj.getString("title"));
				ad.setType(obj.getInt("type"));
				
				list.add(ad);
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
	 * Follows the same flow as listAd for "home/recommand". "obj_type" is stored as the from-type,
	 * and the share, uv and pv counts are read as ints.
	 */
	public Model<MainRecommand> listRecommand(){
		Model<MainRecommand> entity = new Model<MainRecommand>();
		try {
			JSONArray jarr = XHttpClientManager.get(context).postArray("home/recommand", true);
			List<MainRecommand> list = new ArrayList<MainRecommand>();
			if(jarr!=null){
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject obj = jarr.getJSONObject(i);
					final MainRecommand ad = new MainRecommand();
					ad.setTitle(obj.getString("title"));
					ad.setCover(obj.getString("cover"));
					ad.setFromType(obj.getInt("obj_type"));
					ad.setObjId(obj.getLong("obj_id"));
					ad.setObjUrl(obj.getString("obj_url"));
					ad.setShareCount(obj.getInt("share_count"));
					ad.setUv(obj.getInt("uv"));
					ad.setPv(obj.getInt("pv"));
					
					list.add(ad);
				}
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
	 * Maps the "home/original" items. The nested "user" object is optional, but when it is present
	 * its uid, nickname and icon are all required.
	 */
	public Model<MainOriginal> listOriginal(){
		Model<MainOriginal> entity = new Model<MainOriginal>();
		try {
			JSONArray jarr = XHttpClientManager.get(context).postArray("home/original", true);
			List<MainOriginal> list = new ArrayList<MainOriginal>();
			if(jarr!=null){
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject obj = jarr.getJSONObject(i);
					final MainOriginal ad = new MainOriginal();
					ad.setTitle(obj.getString("title"));
					ad.setDesc(obj.getString("description"));
					ad.setCover(obj.getString("cover"));
					ad.setFromType(obj.getInt("obj_type"));
					ad.setExtraIntegral(obj.getInt("integral"));
					ad.setObjId(obj.getLong("obj_id"));
					ad.setObjUrl(obj.getString("obj_url"));
					ad.setShareCount(obj.getInt("share_count"));
					ad.setUv(obj.getInt("uv"));
					ad.setPv(obj.getInt("pv"));
					ad.setCreatedTime(obj.getString("createdtime"));
					
					if(obj.has("user")){
						JSONObject us = obj.getJSONObject("user");
						final User user = new User();
	 					user.setOid(us.getLong("uid"));
	 					user.setNickName(us.getString("nickname"));
	 					user.setIcon(us.getString("icon"));
					    
						ad.setFromUser(user);
					}
					list.add(ad);
				}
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
	 * Builds a single MainFilm bean from "home/hfilms": an optional "movie" block becomes a Tryst,
	 * and an optional "films" array becomes the film list. A null response sets no bean.
	 */
	public Model<MainFilm> listFilms(){
		Model<MainFilm> entity = new Model<MainFilm>();
		try {
			JSONObject jobj = XHttpClientManager.get(context).post("home/hfilms", true);
			if(jobj!=null){
				MainFilm film = new MainFilm();
				if(jobj.has("movie")){
					JSONObject mo = jobj.getJSONObject("movie");
					final Tryst ts = new Tryst();
					// The movie's "count" becomes the Tryst's participant count, and its cover is
					// carried on a Movie attached to the Tryst.
					ts.setPartIn(mo.getInt("count"));
					final Movie ms = new Movie();
					ms.setCover(mo.getString("cover"));
					ts.setMovie(ms);
					
					// Each "ulist" entry becomes a TrystDetail that holds only its user. Without
					// "ulist" the Tryst gets no detail list.
					if(mo.has("ulist")){
						final JSONArray uarr = mo.getJSONArray("ulist");
						List<TrystDetail> list = new ArrayList<TrystDetail>();
						for (int i = 0; i < uarr.length(); i++) {
							TrystDetail detail = new TrystDetail();
							final User user = new User();
							JSONObject os = uarr.getJSONObject(i);
							user.setOid(os.getLong("uid"));
							user.setNickName(os.getString("nickname"));
							user.setIcon(os.getString("icon"));
							
							detail.setUser(user);
							list.add(detail);
						}
						ts.setDetails(list);
					}
					film.setTryst(ts);
				}
				
				if(jobj.has("films")){
					JSONArray array = jobj.getJSONArray("films");
					List<Film> list = new ArrayList<Film>();
					for (int i = 0; i < array.length(); i++) {
						Film fs = new Film();
						JSONObject obj = array.getJSONObject(i);
						fs.setOid(obj.getLong("fid"));
						fs.setTitle(obj.getString("title"));
						fs.setSubject(obj.getString("description"));
						fs.setUrl(obj.getString("url"));
						fs.setTags(obj.getString("tags"));
						fs.setPv(obj.getInt("pv"));
						fs.setUv(obj.getInt("uv"));
						fs.setCommentCount(obj.getInt("comment_count"));
						fs.setLikeCount(obj.getInt("like_count"));
						fs.setFav(obj.getInt("fav"));
						fs.setCream(obj.getInt("is_cream"));
						fs.setOriginal(obj.getInt("is_original"));
						fs.setCreatedTime(obj.getString("updatedtime"));
						fs.setIsPacket(obj.getInt("is_packet"));
						fs.setPacketsId(obj.getInt("packets_id"));
						fs.setCovers(obj.getString("covers"));
						fs.setExtraIntegral(obj.getInt("integral"));
						
						if(obj.has("user")){
	 						final User user = new User();
	 						JSONObject us = obj.getJSONObject("user");
	 						user.setOid(us.getLong("uid"));
	 						user.setNickName(us.getString("nickname"));
	 						user.setIcon(us.getString("icon"));
	 						fs.setPublishBy(user);
	 					}
						list.add(fs);
					}
					film.setFilms(list);
				}
				
				// The bean is stored only after both blocks parse. For example, a film item
				// missing "tags" throws, so neither the Tryst nor the films reach the caller.
				entity.setBean(film);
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
	 * Fetches page pageIndex of "home/article". The total comes from "count" and is stored before
	 * the list is parsed.
	 */
	public Model<Article> listArticle(int pageIndex){
		Model<Article> entity = new Model<Article>();
		try{
			JSONObject json = new JSONObject();
			json.put("pageindex", pageIndex);
			JSONObject jobj = XHttpClientManager.get(context).post("home/article", true,json);
			// The flags are set to true before parsing. A null response therefore reports success
			// with no list and no count, while a parse error turns success back to false.
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			if(jobj!=null){
				entity.setDataCount(jobj.getInt("count"));
				List<Article> list = new ArrayList<Article>();
				JSONArray array = jobj.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					Article model = new Article();
					JSONObject obj = array.getJSONObject(i);
					model.setOid(obj.getLong("fid"));
					model.setTitle(obj.getString("title"));
					model.setSubject(obj.getString("subject"));
					model.setUrl(obj.getString("selfurl"));
					model.setCovers(obj.getString("covers"));
					model.setExtraIntegral(obj.getInt("integral"));
					model.setTags(obj.getString("tags"));
					model.setPublishTime(obj.getString("publishtime"));
					model.setShowStyle(obj.getInt("show_style"));
					
					model.setPv(obj.getInt("pv"));
					model.setUv(obj.getInt("uv"));
					model.setCommentCount(obj.getInt("comment_count"));
					model.setLikeCount(obj.getInt("like_count"));
					
					model.setCream(obj.getInt("is_cream"));
					model.setOriginal(obj.getInt("is_original"));
					model.setIsPacket(obj.getInt("is_packet"));
					model.setPacketsId(obj.getInt("packets_id"));
					
					// An article without a "user" object gets no publisher.
					if(obj.has("user")){
						final User user = new User();
						JSONObject us = obj.getJSONObject("user");
						user.setOid(us.getLong("uid"));
						user.setNickName(us.getString("nickname"));
						user.setIcon(us.getString("icon"));
						
						model.setPublishBy(user);
					}
					list.add(model);
				}
				entity.setListDatas(list);
			}
			
		}catch(XLogicException e){
			// Logic errors carry their text in getMsg(), whereas the HTTP, IO and JSON branches
			// use getMessage().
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
