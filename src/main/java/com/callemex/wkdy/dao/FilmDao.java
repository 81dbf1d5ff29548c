/*
 * Wraps the film and comment endpoints of a remote service. Each public method builds a JSONObject
 * request, posts it through XHttpClientManager with the context kept by BaseDao, and maps the JSON
 * reply onto Film, FilmRes, FilmReply and User beans. Instead of letting post or the JSON parsing
 * throw, every public method catches those exceptions and returns a new Model whose httpSuccess
 * and success flags and messages record the outcome. Where a request or the mine marker depends on
 * the signed-in user, that state is read from UserData at call time. Each call waits for post to
 * return, so it runs synchronously on the caller's thread.
 */
package com.callemex.wkdy.dao;

import android.content.Context;

import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.manager.XHttpClientManager;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.model.dao.BaseDao;
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.FilmReply;
import com.callemex.wkdy.bean.FilmRes;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.UserData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own beyond the inherited context. The reply-to-bean mapping is written out
 * separately in each method, so a change to a field in the service's JSON has to be repeated
 * everywhere that field is read.
 */
public class FilmDao extends BaseDao {

    /**
     * Hands the context to BaseDao; every method later reads it as the inherited context field for
     * its XHttpClientManager and UserData lookups.
     */
    public FilmDao(Context cnx) {
        super(cnx);
    }

    /**
     * Fetches one page of films filtered by keywords. The reply must carry a count and a list
     * array, and every listed field is read with a strict getter, so one missing or mistyped field
     * in any item throws JSONException and discards the whole page.
     */
    public Model<Film> listFilms(int pageIndex, String keywrods) {
        Model<Film> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            // With Android's org.json, putting a null value removes the key, so a null keywrods
            // produces the same request body as the single-argument overload.
            object.put("pageindex", pageIndex);
            object.put("keywords", keywrods);
            JSONObject result = XHttpClientManager.get(context).post("film/list", true, object);
            // Both flags are raised as soon as post returns, before parsing. A later JSONException
            // then flips only success and leaves httpSuccess true, so callers can tell a bad
            // payload from a transport failure.
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            // dataCount comes from the server's count field, not from array.length(), so it can be
            // larger than this page, for example count 57 with 10 items returned.
            entity.setDataCount(result.getInt("count"));
            JSONArray array = result.getJSONArray("list");
            List<Film> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Film model = new Film();
                JSONObject obj = array.getJSONObject(i);
                model.setOid(obj.getLong("fid"));
                // Only the movie id from mid is known here; the Movie bean carries no other data.
                Movie movie = new Movie();
                movie.setOid(obj.getLong("mid"));
                model.setMovie(movie);
                model.setTitle(obj.getString("title"));
                model.setSubject(obj.getString("subject"));
                model.setUrl(obj.getString("selfurl"));
                model.setCovers(obj.getString("covers"));
                model.setShowStyle(obj.getInt("show_style"));
                model.setTags(obj.getString("tags"));
                model.setExtraIntegral(obj.getInt("integral"));
                model.setPublishTime(obj.getString("publishtime"));
                model.setPv(obj.getInt("pv"));
                model.setUv(obj.getInt("uv"));
                model.setLikeCount(obj.getInt("like_count"));
                model.setCommentCount(obj.getInt("comment_count"));
                model.setFav(obj.getInt("fav"));
                model.setIsPacket(obj.getInt("is_packet"));
                model.setPacketsId(obj.getInt("packets_id"));
                // publishby is optional; when the key is absent the Film's publishBy is left unset
                // rather than failing the item.
                if (obj.has("publishby")) {
                    User user = new User();
                    JSONObject us = obj.getJSONObject("publishby");
                    user.setOid(us.getLong("uid"));
                    user.setNickName(us.getString("nickname"));
                    user.setIcon(us.getString("icon"));
                    model.setPublishBy(user);
                }
                list.add(model);
            }
            // This line is reached only if every item parsed. On failure listDatas is never set,
            // while dataCount may already hold the count.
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
     * Sends the same request and uses the same item mapping as the keyword overload, but with no
     * keywords key. The per-item parsing is duplicated, so a change to Film fields must be made in
     * both methods.
     */
    public Model<Film> listFilms(int pageIndex) {
        Model<Film> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("pageindex", pageIndex);
            JSONObject result = XHttpClientManager.get(context).post("film/list", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            entity.setDataCount(result.getInt("count"));
            JSONArray array = result.getJSONArray("list");
            List<Film> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Film model = new Film();
                JSONObject obj = array.getJSONObject(i);
                model.setOid(obj.getLong("fid"));
                Movie movie = new Movie();
                movie.setOid(obj.getLong("mid"));
                model.setMovie(movie);
                model.setTitle(obj.getString("title"));
                model.setSubject(obj.getString("subject"));
                model.setUrl(obj.getString("selfurl"));
                model.setCovers(obj.getString("covers"));
                model.setShowStyle(obj.getInt("show_style"));
                model.setTags(obj.getString("tags"));
                model.setExtraIntegral(obj.getInt("integral"));
                model.setPublishTime(obj.getString("publishtime"));
                model.setPv(obj.getInt("pv"));
                model.setUv(obj.getInt("uv"));
                model.setLikeCount(obj.getInt("like_count"));
                model.setCommentCount(obj.getInt("comment_count"));
                model.setFav(obj.getInt("fav"));
                model.setIsPacket(obj.getInt("is_packet"));
                model.setPacketsId(obj.getInt("packets_id"));
                if (obj.has("publishby")) {
                    User user = new User();
                    JSONObject us = obj.getJSONObject("publishby");
                    user.setOid(us.getLong("uid"));
                    user.setNickName(us.getString("nickname"));
                    user.setIcon(us.getString("icon"));
                    model.setPublishBy(user);
                }
                list.add(model);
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
     * Loads the counters and media for one film from film/census. The returned Film has no oid
     * set, so the caller has to keep the fid it passed in to match the result to a film.
     */
    public Model<Film> detail(Long fid) {
        Model<Film> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("fid", fid);
            JSONObject result = XHttpClientManager.get(context).post("film/census", true, object);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            Film model = new Film();
            model.setPv(result.getInt("pv"));
            model.setUv(result.getInt("uv"));
            model.setLikeCount(result.getInt("like_count"));
            model.setCommentCount(result.getInt("comment_count"));
            model.setFav(result.getInt("fav"));
            // The is_fav, is_like and is_report flags are read only when present. When the reply
            // omits them, the bean keeps its own defaults instead of the call failing.
            if (result.has("is_fav"))
                model.setIsFav(result.getInt("is_fav"));
            if (result.has("is_like"))
                model.setIsLike(result.getInt("is_like"));
            if (result.has("is_report"))
                model.setIsReport(result.getInt("is_report"));
            // Each media array is optional and is parsed by listRes. A missing key leaves that
            // list unset, while an empty array yields an empty list.
            if (result.has("pic")) {
                JSONArray array = result.getJSONArray("pic");
                model.setListPics(listRes(array));
            }
            if (result.has("video")) {
                JSONArray array = result.getJSONArray("video");
                model.setListVideos(listRes(array));
            }
            if (result.has("audio")) {
                JSONArray array = result.getJSONArray("audio");
                model.setListAudios(listRes(array));
            }
            entity.setBean(model);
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
     * Fetches a film's display data from film/view. uid is added only when loginInfo reports a
     * logged-in user, so anonymous viewers send fid alone.
     */
    public Model<Film> view(Long fid) {
        Model<Film> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("fid", fid);
            User user = UserData.get(context).loginInfo();
            if (user.getLogined()) {
                object.put("uid", user.getOid());
            }
            JSONObject result = XHttpClientManager.get(context).post("film/view", true, object);
            // Here the url is read from the url key, whereas list items read selfurl.
            Film article = new Film();
            article.setOid(result.getLong("fid"));
            article.setTitle(result.getString("title"));
            article.setCovers(result.getString("covers"));
            article.setSubject(result.getString("subject"));
            article.setUrl(result.getString("url"));
            entity.setBean(article);
            // Unlike the other methods, the flags are raised only after all fields parse. A
            // JSONException here therefore sets success false and leaves httpSuccess as Model
            // initialised it.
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
     * Sends a like for fid on behalf of the given uid, which the caller supplies rather than this
     * method reading it from UserData. The reply body is ignored and only the flags report the
     * result.
     */
    public Model<Film> like(Long fid, Long uid) {
        Model<Film> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("fid", fid);
            object.put("uid", uid);
            XHttpClientManager.get(context).post("film/like", true, object);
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
     * Adds fid to the favourites of uid. It is paired with cancelFav, which takes the same
     * arguments and also ignores the reply body.
     */
    public Model<Film> fav(Long fid, Long uid) {
        Model<Film> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("fid", fid);
            object.put("uid", uid);
            XHttpClientManager.get(context).post("film/fav", true, object);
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
     * Undoes fav for the same fid and uid pair, posting to film/cancelfav.
     */
    public Model<Film> cancelFav(Long fid, Long uid) {
        Model<Film> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("fid", fid);
            object.put("uid", uid);
            XHttpClientManager.get(context).post("film/cancelfav", true, object);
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
     * Posts fid and uid to film/report. Like the other action methods, it returns a Model with no
     * bean.
     */
    public Model<Film> repost(Long fid, Long uid) {
        Model<Film> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("fid", fid);
            object.put("uid", uid);
            XHttpClientManager.get(context).post("film/report", true, object);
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
     * Maps a media array to FilmRes beans holding oid and url, in array order. It throws
     * JSONException instead of catching it, so the handler in detail marks the whole call failed.
     * An empty array gives an empty list.
     */
    private List<FilmRes> listRes(JSONArray array) throws JSONException {
        List<FilmRes> pics = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            FilmRes res = new FilmRes();
            JSONObject obj = array.getJSONObject(i);
            res.setOid(obj.getLong("oid"));
            res.setUrl(obj.getString("url"));
            pics.add(res);
        }
        return pics;
    }

        /**
         * Fetches one page of top-level comments for target id. Type 1 is sent by every comment
         * method here, and the reply's count and list are read as in listFilms.
         */
        public Model<FilmReply> commentList(Long id, int pageIndex) {
            Model<FilmReply> entity = new Model<>();
            try {
                JSONObject object = new JSONObject();
                object.put("id", id);
                object.put("pageindex", pageIndex);
                object.put("type", 1);
                JSONObject result = XHttpClientManager.get(context).post("comment/list", true, object);
                entity.setHttpSuccess(true);
                entity.setSuccess(true);
                entity.setDataCount(result.getInt("count"));
                List<FilmReply> list = new ArrayList<>();
                JSONArray array = result.getJSONArray("list");
                // The current uid, or 0 when logged out, is compared with each author to set mine.
                // When logged out, mine is set only for an author whose uid is 0.
                Long uid = 0L;
                if (UserData.get(context).isLogin()) {
                    uid = UserData.get(context).getUid();
                }
                for (int i = 0; i < array.length(); i++) {
                    FilmReply reply = new FilmReply();
                    JSONObject obj = array.getJSONObject(i);
                    // The comment id arrives as cid and becomes the FilmReply oid.
                    reply.setOid(obj.getLong("cid"));
                    reply.setContent(obj.getString("content"));
                    reply.setLikeCount(obj.getInt("like_count"));
                    reply.setReplyCount(obj.getInt("reply_count"));
                    reply.setCreatedTime(obj.getString("createdtime"));
                    // user is required on every item; a comment without it aborts the whole page
                    // with JSONException.
                    JSONObject uobj = obj.getJSONObject("user");
                    User user = new User();
                    user.setOid(uobj.getLong("uid"));
                    user.setIcon(uobj.getString("icon"));
                    user.setNickName(uobj.getString("nickname"));
                    // equals compares the Long values. Using == would compare boxed references,
                    // which can differ for ids outside the small cached range even when the
                    // numbers match.
                    if (uid.equals(user.getOid())) {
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
         * Fetches one page of replies under comment reply_id of target id. uid is sent when logged
         * in, and each item's liked field is read, which commentList does not do.
         */
        public Model<FilmReply> replyList(Long id, Long reply_id, int pageIndex) {
            Model<FilmReply> entity = new Model<>();
            try {
                JSONObject object = new JSONObject();
                object.put("id", id);
                object.put("reply_id", reply_id);
                object.put("pageindex", pageIndex);
                object.put("type", 1);
                if (UserData.get(context).isLogin()) {
                    object.put("uid", UserData.get(context).getUid());
                }
                JSONObject result = XHttpClientManager.get(context).post("comment/replylist", true, object);
                entity.setHttpSuccess(true);
                entity.setSuccess(true);
                // Login state is read again after the request, so the mine comparison uses the
                // state at parse time. When logged out, uid stays 0.
                Long uid = 0L;
                if (UserData.get(context).isLogin()) {
                    uid = UserData.get(context).getUid();
                }
                entity.setDataCount(result.getInt("count"));
                List<FilmReply> list = new ArrayList<>();
                JSONArray array = result.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    FilmReply reply = new FilmReply();
                    JSONObject obj = array.getJSONObject(i);
                    reply.setOid(obj.getLong("cid"));
                    reply.setContent(obj.getString("content"));
                    // liked is true only for the value 1; 0 or any other integer maps to false.
                    reply.setLiked(obj.getInt("liked") == 1 ? true : false);
                    reply.setLikeCount(obj.getInt("like_count"));
                    reply.setReplyCount(obj.getInt("reply_count"));
                    reply.setCreatedTime(obj.getString("createdtime"));
                    JSONObject uobj = obj.getJSONObject("user");
                    User user = new User();
                    user.setOid(uobj.getLong("uid"));
                    user.setIcon(uobj.getString("icon"));
                    user.setNickName(uobj.getString("nickname"));
                    reply.setUser(user);
                    if (uid.equals(user.getOid())) {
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
         * Posts a new top-level comment. Content, user and counters are not filled in the returned
         * bean, so the caller has to merge in what it sent.
         */
        public Model<FilmReply> add(Long id, Long uid, String content) {
            Model<FilmReply> entity = new Model<>();
            try {
                JSONObject object = new JSONObject();
                object.put("id", id);
                object.put("uid", uid);
                object.put("content", content);
                object.put("type", 1);
                JSONObject result = XHttpClientManager.get(context).post("comment/add", true, object);
                entity.setHttpSuccess(true);
                entity.setSuccess(true);
                FilmReply reply = new FilmReply();
                // The new comment's id arrives as reply_id in the response and is stored as the
                // bean's oid, alongside createdtime.
                reply.setOid(result.getLong("reply_id"));
                reply.setCreatedTime(result.getString("createdtime"));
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
         * Loads a single comment from comment/detail. The reply is the comment object itself
         * rather than a list, and it is mapped like a replyList item, including liked and mine.
         */
        public Model<FilmReply> commentDetail(Long reply_id) {
            Model<FilmReply> entity = new Model<>();
            try {
                JSONObject object = new JSONObject();
                object.put("reply_id", reply_id);
                object.put("type", 1);
                if (UserData.get(context).isLogin()) {
                    object.put("uid", UserData.get(context).getUid());
                }
                JSONObject obj = XHttpClientManager.get(context).post("comment/detail", true, object);
                entity.setHttpSuccess(true);
                entity.setSuccess(true);
                Long uid = 0L;
                if (UserData.get(context).isLogin()) {
                    uid = UserData.get(context).getUid();
                }
                FilmReply reply = new FilmReply();
                reply.setOid(obj.getLong("cid"));
                reply.setContent(obj.getString("content"));
                reply.setLiked(obj.getInt("liked") == 1 ? true : false);
                reply.setLikeCount(obj.getInt("like_count"));
                reply.setReplyCount(obj.getInt("reply_count"));
                reply.setCreatedTime(obj.getString("createdtime"));
                JSONObject uobj = obj.getJSONObject("user");
                User user = new User();
                user.setOid(uobj.getLong("uid"));
                user.setIcon(uobj.getString("icon"));
                user.setNickName(uobj.getString("nickname"));
                reply.setUser(user);
                if (uid.equals(user.getOid())) {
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
         * Posts a reply to comment reply_id under target id. The returned bean, like the one from
         * add, holds only the new id and createdtime.
         */
        public Model<FilmReply> addReply(Long id, Long reply_id, Long uid, String content) {
            Model<FilmReply> entity = new Model<>();
            try {
                JSONObject object = new JSONObject();
                object.put("id", id);
                object.put("uid", uid);
                object.put("reply_id", reply_id);
                object.put("content", content);
                object.put("type", 1);
                JSONObject result = XHttpClientManager.get(context).post("comment/addreply", true, object);
                entity.setHttpSuccess(true);
                entity.setSuccess(true);
                FilmReply reply = new FilmReply();
                reply.setOid(result.getLong("reply_id"));
                reply.setCreatedTime(result.getString("createdtime"));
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
         * Likes a comment or reply as uid. No target id is sent, only reply_id and type.
         */
        public Model<FilmReply> likeReply(Long uid, Long reply_id) {
            Model<FilmReply> entity = new Model<>();
            try {
                JSONObject object = new JSONObject();
                object.put("uid", uid);
                object.put("reply_id", reply_id);
                object.put("type", 1);
                XHttpClientManager.get(context).post("comment/like", true, object);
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
         * Deletes by target id and reply_id; no uid is sent with this request.
         */
        public Model<FilmReply> delReply(Long id, Long reply_id) {
            Model<FilmReply> entity = new Model<>();
            try {
                JSONObject object = new JSONObject();
                object.put("id", id);
                object.put("reply_id", reply_id);
                object.put("type", 1);
                XHttpClientManager.get(context).post("comment/del", true, object);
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
         * Deletes through comment/delsub, keyed by comment_id instead of id together with
         * reply_id. As with delReply, no uid is sent.
         */
        public Model<FilmReply> delSubReply(Long comment_id, Long reply_id) {
            Model<FilmReply> entity = new Model<>();
            try {
                JSONObject object = new JSONObject();
                object.put("comment_id", comment_id);
                object.put("reply_id", reply_id);
                object.put("type", 1);
                XHttpClientManager.get(context).post("comment/delsub", true, object);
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
         * Reports a comment as uid with the given content. The reply body is ignored and only the
         * flags report the result.
         */
        public Model<FilmReply> reportReply(Long uid, Long reply_id, String content) {
            Model<FilmReply> entity = new Model<>();
            try {
                JSONObject object = new JSONObject();
                object.put("uid", uid);
                object.put("reply_id", reply_id);
                object.put("content", content);
                object.put("type", 1);
                XHttpClientManager.get(context).post("comment/report", true, object);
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
