/*
 * Wraps the movie and comment endpoints of a remote service for the app's data layer. Each method
 * builds a JSON request body and posts it through the XHttpClientManager bound to this DAO's
 * context. It then copies fields of the JSON reply into bean objects and returns them in a Model,
 * either as one bean or as a list with a count. No exception escapes: logic errors, HTTP errors
 * and I/O or parse errors are each written into the Model's flags and messages. UserData's login
 * state decides whether a uid is added to read requests and which comments are marked as the
 * caller's own.
 */
package com.callemex.wkdy.dao;

import android.content.Context;

import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.manager.XHttpClientManager;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.model.dao.BaseDao;
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.bean.MovieReply;
import com.callemex.wkdy.bean.MovieVideo;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.bean.plista.PlistaInfo;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.utils.plista.PlistaUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; every method creates a fresh Model and reads the context inherited
 * from BaseDao, so calls are independent of each other.
 */
public class MovieDao extends BaseDao {
	/**
	 * The context is handed to BaseDao and later used to obtain the HTTP client, the user data and
	 * the ad helper.
	 */
	public MovieDao(Context cnx) {
		super(cnx);
	}

	/**
	 * Fetches in-feed ad entries through PlistaUtils rather than the movie service, so only I/O
	 * and JSON errors are caught here and the HTTP flags are never set to false.
	 */
	public Model<PlistaInfo> plistInfoAds(){
		Model<PlistaInfo> entity = new Model<PlistaInfo>();
		try {
			// The placement name and the four numeric arguments are passed to the helper
			// unchanged.
			JSONArray array = PlistaUtils.getInfoAds(context, "infeed_android_2", 1, 1, 320, 240);
			// Both flags are set before parsing, so a JSONException thrown by a later entry turns
			// success back to false while httpSuccess stays true.
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			// A null array still yields a successful Model, but no list is set on it at all, which
			// differs from an empty list.
			if(array != null){
				List<PlistaInfo> list = new ArrayList<PlistaInfo>();
				for(int i = 0; i < array.length(); i++){
					PlistaInfo plista = new PlistaInfo();
					JSONObject object = array.getJSONObject(i);
					// Every ad field is optional: has() guards each read, so an entry missing a
					// key keeps that bean property unset instead of failing the whole call.
					if(object.has("brand")){
						plista.setBrand(object.getString("brand"));
					}
					if(object.has("img")){
						plista.setImg(object.getString("img"));
					}
					if(object.has("imptrackers")){
						plista.setImgTrackers(object.getString("imptrackers"));
					}
					// status is read with getInt, so a present but non-numeric value throws
					// JSONException and the whole result becomes a failure.
					if(object.has("status")){
						plista.setStatus(object.getInt("status"));
					}
					if(object.has("title")){
						plista.setTitle(object.getString("title"));
					}
					if(object.has("type")){
						plista.setType(object.getString("type"));
					}
					if(object.has("url")){
						plista.setUrl(object.getString("url"));
					}
					if(object.has("tracking_url")){
						plista.setTrackingUrl(object.getString("tracking_url"));
					}
					if(object.has("text")){
						plista.setText(object.getString("text"));
					}
					list.add(plista);
				}
				// Entries are added in the server's array order, one bean per element, including
				// elements whose fields were all absent.
				entity.setListDatas(list);
			}
		} catch (IOException | JSONException e) {
			// Any parse or I/O failure discards the partly built list, because setListDatas is
			// reached only after the loop completes.
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}
	
	/**
	 * Searches movies by keyword and page; the keywords and page index go into the body exactly as
	 * given, with no check on null or range.
	 */
	public Model<Movie> movieList(String keyWords,int pageIndex){
		Model<Movie> entity =new Model<Movie>();
		try {
			JSONObject object = new JSONObject();
			object.put("words", keyWords);
			object.put("pageindex", pageIndex);
			// Posts to the movie/list path; the boolean argument is passed through as used by
			// every call in this class.
			JSONObject json = XHttpClientManager.get(context).post("movie/list", true, object);

			// The success flags are set before any field is read, so the later catch blocks are
			// what turn a malformed reply into a failure.
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			// count is stored as the server reports it and is not derived from the list length, so
			// it can be larger than the entries on this page.
			entity.setDataCount(json.getInt("count"));
			JSONArray array = json.getJSONArray("list");
			List<Movie> list = new ArrayList<Movie>();
			// Unlike the ad parser, every field here is required: getLong, getString and getInt
			// throw on a missing key, aborting the whole page.
			for(int i = 0; i < array.length(); i++){
				Movie movie = new Movie();
				JSONObject obj = array.getJSONObject(i);
				movie.setOid(obj.getLong("mid"));
				movie.setName(obj.getString("name"));
				movie.setPoster(obj.getString("poster"));
				// is_show is kept as the raw integer; no mapping to a boolean happens here.
				movie.setIsShow(obj.getInt("is_show"));
				list.add(movie);
			}
			entity.setListDatas(list);
		} catch (XLogicException e) {
			// XLogicException carries its own text through getMsg(), which goes to the business
			// message rather than the HTTP message.
			entity.setSuccess(false);
			entity.setMsg(e.getMsg());
		} catch (XHttpException e) {
			// Only the HTTP flag and message are written here; the success flag keeps whatever
			// value the new Model started with.
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		} catch (IOException | JSONException e) {
			// Java picks the first matching catch, so this handler sees only I/O and JSON failures
			// not already taken by the two handlers above.
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}
	/**
	 * Loads recommended movies; postArray expects a top-level JSON array, so there is no count
	 * field and the list size is the whole result.
	 */
	public Model<Movie> listRecommand(){
		Model<Movie> entity = new Model<Movie>();
		try {
			// No request body is sent, only the path and the shared boolean flag.
			JSONArray array = XHttpClientManager.get(context).postArray("movie/recommand", true);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
            List<Movie> list = new ArrayList<>();
			for(int i = 0; i < array.length(); i++){
				Movie movie = new Movie();
				JSONObject obj = array.getJSONObject(i);
				movie.setOid(obj.getLong("mid"));
				movie.setName(obj.getString("name"));
				movie.setPoster(obj.getString("poster"));
                list.add(movie);
			}
            entity.setListDatas(list);
		}catch (XLogicException e) {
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
	 * Loads one movie's full record and returns it as the Model's bean rather than as a list.
	 */
	public Model<Movie> detail(Long mid){
		Model<Movie> entity =new Model<Movie>();
		try {
			JSONObject object = new JSONObject();
			object.put("mid", mid);
			// The uid is sent only when someone is logged in, which lets the reply's islike and
			// isseed fields refer to that user.
			if(UserData.get(context).isLogin()){
				object.put("uid", UserData.get(context).getUid());
			}
			JSONObject obj = XHttpClientManager.get(context).post("movie/detail", true, object);
			
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			Movie movie = new Movie();
			// All these keys are required; a single missing one throws JSONException and no bean
			// is set on the Model.
			movie.setOid(obj.getLong("mid"));
			movie.setName(obj.getString("name"));
			movie.setPoster(obj.getString("poster"));
			movie.setCover(obj.getString("cover"));
			movie.setDescription(obj.getString("description"));
			movie.setDirector(obj.getString("director"));
			movie.setCast(obj.getString("cast"));
			// star is read as a double while the counters are ints, so a fractional like_count
			// from the server would be truncated by org.json's getInt.
			movie.setStar(obj.getDouble("star"));
			movie.setTimeLine(obj.getInt("timeline"));
			movie.setCountry(obj.getString("country"));
			movie.setCategorys(obj.getString("tags"));
			movie.setLikeCount(obj.getInt("like_count"));
			movie.setSeedCount(obj.getInt("seed_count"));
			movie.setCommentCount(obj.getInt("comment_count"));
			movie.setUpDate(obj.getString("up_date"));
			movie.setIsShow(obj.getInt("is_show"));
			movie.setIsLike(obj.getInt("islike"));
			movie.setIsSeed(obj.getInt("isseed"));
			// Only an is_ticket of exactly 1 gives true; 0, 2 or any other integer gives false.
			movie.setTicket(obj.getInt("is_ticket")==1?true:false);

            // The video block is optional and guarded by has(); when present, its cover and url
            // are both required.
            if(obj.has("video")){
                JSONObject vs = obj.getJSONObject("video");
                MovieVideo video = new MovieVideo();
                video.setCover(vs.getString("cover"));
                video.setUrl(vs.getString("url"));
                movie.setMovieVideo(video);
            }
			entity.setBean(movie);
		}catch (XLogicException e) {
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
	 * Sends a like for the movie on behalf of the given user; the reply body is ignored and only
	 * whether post throws decides the outcome.
	 */
	public Model<Movie> like(Long mid,Long uid){
		Model<Movie> entity = new Model<Movie>();
		try {
			JSONObject object = new JSONObject();
			object.put("mid", mid);
			object.put("uid", uid);
			// No local counter is changed here, so callers that show like_count must update or
			// reload it themselves.
			XHttpClientManager.get(context).post("movie/like", true, object);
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
	 * Same request shape as like, sent to the movie/seed path; the outcome again depends only on
	 * whether the post throws.
	 */
	public Model<Movie> seed(Long mid,Long uid){
		Model<Movie> entity = new Model<Movie>();
		try {
			JSONObject object = new JSONObject();
			object.put("mid", mid);
			object.put("uid", uid);
			XHttpClientManager.get(context).post("movie/seed", true, object);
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
	 * Pages through the articles attached to a movie, mapping each entry to a Film bean with its
	 * counters and cover data.
	 */
	public Model<Film> listFilm(Long mid,int pageIndex){
		Model<Film> entity = new Model<Film>();
		try {
			JSONObject object = new JSONObject();
			object.put("mid", mid);
			object.put("pageindex", pageIndex);
			JSONObject obj = XHttpClientManager.get(context).post("movie/films", true, object);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			// The count is taken before the list is parsed, so a later parse failure still leaves
			// it set on a Model marked unsuccessful.
			entity.setDataCount(obj.getInt("count"));
			JSONArray array = obj.getJSONArray("list");
			List<Film> list = new ArrayList<Film>();
			for(int i = 0; i < array.length(); i++){
				Film fs = new Film();
				JSONObject f = array.getJSONObject(i);
				// fid and selfurl are the reply's names for the bean's oid and url.
				fs.setOid(f.getLong("fid"));
				fs.setTitle(f.getString("title"));
				fs.setSubject(f.getString("subject"));
				fs.setUrl(f.getString("selfurl"));
				fs.setTags(f.getString("tags"));
				fs.setShowStyle(f.getInt("show_style"));
				fs.setPv(f.getInt("pv"));
				fs.setUv(f.getInt("uv"));
                fs.setExtraIntegral(f.getInt("integral"));
				fs.setCommentCount(f.getInt("comment_count"));
				fs.setLikeCount(f.getInt("like_count"));
				fs.setPublishTime(f.getString("publishtime"));
				fs.setIsPacket(f.getInt("is_packets"));
				fs.setPacketsId(f.getInt("packets_id"));
				fs.setCovers(f.getString("covers"));
				// publishby is the only optional block in a film entry; without it the Film keeps
				// no publisher, and with it uid, nickname and icon are all required.
				if(f.has("publishby")){
					User user = new User();
					JSONObject us = f.getJSONObject("publishby");
					user.setOid(us.getLong("uid"));
					user.setNickName(us.getString("nickname"));
					user.setIcon(us.getString("icon"));
					fs.setPublishBy(user);
				}
				list.add(fs);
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
	 * Pages through the top-level comments of the item with the given id.
	 */
	public Model<MovieReply> commentList(Long id,int pageIndex){
		Model<MovieReply> entity  = new Model<MovieReply>();
		try {
			JSONObject object = new JSONObject();
			object.put("id", id);
			object.put("pageindex", pageIndex);
			// Each of the nine comment methods in this class sends type 2 in its body, so changing
			// it in one place would split them.
			object.put("type", 2);
			if(UserData.get(context).isLogin()){
				object.put("uid",UserData.get(context).getUid());
			}
			JSONObject json = XHttpClientManager.get(context).post("comment/list",true, object);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			// As elsewhere, count is the server's value and is not computed from the list.
			entity.setDataCount(json.getInt("count"));

			List<MovieReply> list = new ArrayList<>();
			JSONArray array =json.getJSONArray("list");
			// Defaults to 0L when nobody is logged in; the login check is repeated here rather
			// than reusing the earlier one, so both reads go to UserData separately.
			Long uid = 0l;
			if(UserData.get(context).isLogin()){
				uid = UserData.get(context).getUid();
			}
			for(int i = 0; i < array.length(); i ++){
				MovieReply reply = new MovieReply();
				JSONObject obj = array.getJSONObject(i);
				reply.setOid(obj.getLong("cid"));
				reply.setContent(obj.getString("content"));
				// liked follows the same rule as is_ticket: only the value 1 becomes true.
				reply.setLiked(obj.getInt("liked")==1?true:false);
				reply.setLikeCount(obj.getInt("like_count"));
				reply.setReplyCount(obj.getInt("reply_count"));
				reply.setCreatedTime(obj.getString("createdtime"));
				JSONObject uobj = obj.getJSONObject("user");
				User user = new User();
				user.setOid(uobj.getLong("uid"));
				user.setIcon(uobj.getString("icon"));
				user.setNickName(uobj.getString("nickname"));
				// Long.equals compares values, so a logged-in uid of 42 marks every reply whose
				// author uid is 42 as mine; when logged out the comparison is against 0L.
				if(uid.equals(user.getOid())){
					reply.setMine(true);
				}
				reply.setUser(user);
				list.add(reply);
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
	 * Pages through the replies under one comment, identified by the item id plus reply_id, and
	 * parses them like commentList.
	 */
	public Model<MovieReply> replyList(Long id,Long reply_id,int pageIndex){
		Model<MovieReply> entity = new Model<MovieReply>();
		try {
			JSONObject object = new JSONObject();
			object.put("id", id);
			object.put("reply_id", reply_id);
			object.put("pageindex", pageIndex);
			object.put("type", 2);
			if(UserData.get(context).isLogin()){
				object.put("uid", UserData.get(context).getUid());
			}
			JSONObject json = XHttpClientManager.get(context).post("comment/replylist",true,object);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			// The uid used for the mine check is read after the request, separately from the one
			// put into the body.
			Long uid = 0l;
			if(UserData.get(context).isLogin()){
				uid = UserData.get(context).getUid();
			}
			entity.setDataCount(json.getInt("count"));
			List<MovieReply> list = new ArrayList<>();
			JSONArray array =json.getJSONArray("list");
			for(int i = 0; i < array.length(); i ++){
				MovieReply reply = new MovieReply();
				JSONObject obj = array.getJSONObject(i);
				reply.setOid(obj.getLong("cid"));
				reply.setContent(obj.getString("content"));
				reply.setLiked(obj.getInt("liked")==1?true:false);
				reply.setLikeCount(obj.getInt("like_count"));
				reply.setReplyCount(obj.getInt("reply_count"));
				reply.setCreatedTime(obj.getString("createdtime"));
				JSONObject uobj = obj.getJSONObject("user");
				User user = new User();
				user.setOid(uobj.getLong("uid"));
				user.setIcon(uobj.getString("icon"));
				user.setNickName(uobj.getString("nickname"));
				reply.setUser(user);
				if(uid.equals(user.getOid())){
					reply.setMine(true);
				}
				list.add(reply);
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
	 * Posts a new top-level comment; content is sent as given, with no empty or length check here.
	 */
	public Model<MovieReply> add(Long id,Long uid,String content){
		Model<MovieReply> entity = new Model<MovieReply>();
		try {
			JSONObject object = new JSONObject();
			object.put("id", id);
			object.put("uid", uid);
			object.put("content", content);
			object.put("type", 2);
			XHttpClientManager.get(context).post("comment/add",true, object);
			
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
	 * Loads a single comment by reply_id and returns it as the bean, with the same field mapping
	 * and mine check as the list methods.
	 */
	public Model<MovieReply> commentDetail(Long reply_id){
		Model<MovieReply> entity = new Model<MovieReply>();
		try {
			JSONObject object = new JSONObject();
			object.put("reply_id", reply_id);
			object.put("type", 2);
			if(UserData.get(context).isLogin()){
				object.put("uid", UserData.get(context).getUid());
			}
			JSONObject obj =XHttpClientManager.get(context).post("comment/detail", true, object);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			// Falls back to 0L when nobody is logged in, matching the list parsers.
			Long uid = 0l;
			if(UserData.get(context).isLogin()){
				uid = UserData.get(context).getUid();
			}
			MovieReply reply = new MovieReply();
			reply.setOid(obj.getLong("cid"));
			reply.setContent(obj.getString("content"));
			reply.setLiked(obj.getInt("liked")==1?true:false);
			reply.setLikeCount(obj.getInt("like_count"));
			reply.setReplyCount(obj.getInt("reply_count"));
			reply.setCreatedTime(obj.getString("createdtime"));
			JSONObject uobj = obj.getJSONObject("user");
			User user = new User();
			user.setOid(uobj.getLong("uid"));
			user.setIcon(uobj.getString("icon"));
			user.setNickName(uobj.getString("nickname"));
			reply.setUser(user);
			// Set only on a match; otherwise the mine flag keeps the MovieReply default.
			if(uid.equals(user.getOid())){
				reply.setMine(true);
			}
			entity.setBean(reply);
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
	 * Posts a reply under an existing comment; the request adds reply_id to the same fields that
	 * add sends.
	 */
	public Model<MovieReply> addReply(Long id,Long reply_id,Long uid,String content){
		
		Model<MovieReply> entity = new Model<MovieReply>();
		try {
			JSONObject object = new JSONObject();
			object.put("id", id);
			object.put("uid", uid);
			object.put("reply_id", reply_id);
			object.put("content", content);
			object.put("type", 2);
			XHttpClientManager.get(context).post("comment/addreply", true, object);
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
	 * Likes a comment on behalf of uid; the reply is ignored and the like count is not changed
	 * locally.
	 */
	public Model<MovieReply> likeReply(Long uid,Long reply_id){
		
		Model<MovieReply> entity = new Model<MovieReply>();
		try {
			JSONObject object = new JSONObject();
			object.put("uid", uid);
			object.put("reply_id", reply_id);
			object.put("type", 2);
			XHttpClientManager.get(context).post("comment/like",true, object);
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
	 * Deletes by item id and reply_id; no uid is sent, so the request carries no user identity in
	 * its body.
	 */
	public Model<MovieReply> delReply(Long id,Long reply_id){
		Model<MovieReply> entity = new Model<MovieReply>();
		try {
			JSONObject object = new JSONObject();
			object.put("id", id);
			object.put("reply_id", reply_id);
			object.put("type", 2);
			XHttpClientManager.get(context).post("comment/del",true, object);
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
	 * Deletes a nested reply, naming the parent as comment_id instead of the id key that delReply
	 * uses.
	 */
	public Model<MovieReply> delSubReply(Long comment_id,Long reply_id){
		Model<MovieReply> entity = new Model<MovieReply>();
		try {
			JSONObject object = new JSONObject();
			object.put("comment_id", comment_id);
			object.put("reply_id", reply_id);
			object.put("type", 2);
			XHttpClientManager.get(context).post("comment/delsub",true, object);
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
	 * Reports a comment with free-text content; like the other write calls it returns an empty
	 * Model whose flags alone carry the outcome.
	 */
	public Model<MovieReply> reportReply(Long uid,Long reply_id,String content){
		Model<MovieReply> entity = new Model<MovieReply>();
		try {
			JSONObject object = new JSONObject();
			object.put("uid", uid);
			object.put("reply_id", reply_id);
			object.put("content", content);
			object.put("type", 2);
			XHttpClientManager.get(context).post("comment/report",true, object);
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
	
}
