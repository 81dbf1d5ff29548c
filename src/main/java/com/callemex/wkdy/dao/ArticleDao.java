/*
 * Reaches the article and comment endpoints of the remote service. Each public method builds a
 * JSON request body and posts it through the shared HTTP client manager, using the context held by
 * BaseDao. The reply JSON is mapped onto Article, ArticleReply and User beans inside a Model.
 * Failures of the three caught kinds never escape; they are folded into the Model. A logic error
 * clears the success flag and carries the server message, a transport error clears the HTTP flag,
 * and an I/O or parse error clears the success flag. Every comment call sends type 0, and several
 * read the stored login from UserData to send the uid or to mark the caller's own comments.
 */
package com.callemex.wkdy.dao;

import android.content.Context;

import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.manager.XHttpClientManager;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.model.dao.BaseDao;
import com.callemex.wkdy.bean.Article;
import com.callemex.wkdy.bean.ArticleReply;
import com.callemex.wkdy.bean.ArticleRes;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.UserData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDao extends BaseDao {

    /**
     * The context passed here is read back as context for every request and every UserData lookup
     * in this class.
     */
    public ArticleDao(Context cnx) {
        super(cnx);
    }

    /**
     * @param pageIndex 页数
     * @param keywords  关键词
     */
    public Model<Article> listArticle(int pageIndex, String keywords) {
        Model<Article> entity = new Model<>();

        try {
            JSONObject object = new JSONObject();
            object.put("pageindex", pageIndex);
            object.put("keywords", keywords);

            // post either returns the parsed reply object or throws; the type of exception decides
            // which Model flags the handlers below change.
            JSONObject result = XHttpClientManager.get(this.context).post("home/article", true, object);

            // Both flags are set before parsing, so a malformed reply still reports HTTP success;
            // the JSONException handler then clears only the success flag.
            entity.setHttpSuccess(true);
            entity.setSuccess(true);

            // A null reply leaves the model marked successful, with neither a data count nor a
            // list set.
            if (result != null) {

                // count is read separately from the list, so it need not equal the number of items
                // parsed on this page.
                entity.setDataCount(result.getInt("count"));

                Article article = null;
                List<Article> list = new ArrayList<>();
                JSONArray array = result.getJSONArray("list");
                // Every key in this loop except "user" is read with a get method. If a single item
                // lacks one of them, JSONException is thrown before setListDatas runs, and the
                // whole page is dropped, not only that item.
                for (int i = 0; i < array.length(); i++) {
                    article = new Article();
                    JSONObject obj = array.getJSONObject(i);
                    // The article id arrives under "fid" and its link under "selfurl", while view
                    // reads the same values from "aid" and "url".
                    article.setOid(obj.getLong("fid"));
                    article.setTitle(obj.getString("title"));
                    article.setSubject(obj.getString("subject"));
                    article.setUrl(obj.getString("selfurl"));
                    article.setCovers(obj.getString("covers"));
                    article.setTags(obj.getString("tags"));
                    article.setPublishTime(obj.getString("publishtime"));
                    article.setShowStyle(obj.getInt("show_style"));
                    article.setPv(obj.getInt("pv"));
                    article.setUv(obj.getInt("uv"));
                    article.setCommentCount(obj.getInt("comment_count"));
                    article.setLikeCount(obj.getInt("like_count"));

                    // These flags arrive as integers and are stored unchanged; no conversion to
                    // boolean happens here.
                    article.setCream(obj.getInt("is_cream"));
                    article.setOriginal(obj.getInt("is_original"));

                    article.setIsPacket(obj.getInt("is_packet"));
                    article.setPacketsId(obj.getInt("packets_id"));

                    // The author block is optional; without it, publishBy stays unset on that
                    // article.
                    if (obj.has("user")) {
                        User user = new User();
                        JSONObject us = obj.getJSONObject("user");
                        user.setOid(us.getLong("uid"));
                        user.setNickName(us.getString("nickname"));
                        user.setIcon(us.getString("icon"));
                        article.setPublishBy(user);
                    }

                    list.add(article);
                }
                entity.setListDatas(list);
            }

        } catch (XLogicException e) {
            // Only the success flag and message change here; the HTTP flag keeps whatever value
            // the Model had when post threw.
            entity.setSuccess(false);
            entity.setMsg(e.getMsg());
        } catch (XHttpException e) {
            // A transport failure is recorded on the HTTP flag and message only, leaving the
            // success flag as it was.
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            // Covers both I/O failures and any missing or mistyped key met while parsing.
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }
        return entity;
    }

    /**
     * 获取文章统计信息及资源
     *
     * @param aid 文章id
     */
    public Model<Article> detail(Long aid) {
        JSONObject result = null;
        Model<Article> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("aid", aid);

            // Only aid is sent, so no uid reaches this endpoint from here.
            result = XHttpClientManager.get(this.context).post("article/census", true, object);

            entity.setHttpSuccess(true);
            entity.setSuccess(true);

            Article article = new Article();
            // pv, uv, like_count, comment_count and fav are required; if any is missing, the
            // JSONException branch fails the whole call and no bean is set.
            article.setPv(result.getInt("pv"));
            article.setUv(result.getInt("uv"));
            article.setLikeCount(result.getInt("like_count"));
            article.setCommentCount(result.getInt("comment_count"));
            article.setFav(result.getInt("fav"));

            // The is_fav, is_like and is_report flags are optional and are only copied when the
            // server includes them.
            if (result.has("is_fav"))
                article.setIsFav(result.getInt("is_fav"));
            if (result.has("is_like"))
                article.setIsLike(result.getInt("is_like"));
            if (result.has("is_report"))
                article.setIsReport(result.getInt("is_report"));

            // Each media array goes through listRes; when a key is absent, that list is left unset
            // rather than set to an empty list.
            if (result.has("pic")) {
                JSONArray array = result.getJSONArray("pic");
                article.setListPics(listRes(array));
            }

            if (result.has("video")) {
                JSONArray array = result.getJSONArray("video");
                article.setListVideos(listRes(array));
            }

            if (result.has("audio")) {
                JSONArray array = result.getJSONArray("audio");
                article.setListAudios(listRes(array));
            }

            entity.setBean(article);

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
     * 获取文章详情
     *
     * @param aid 文章id
     */
    public Model<Article> view(Long aid) {
        JSONObject result = null;
        Model<Article> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("aid", aid);
            // The uid is added only for a signed-in user, read from the stored login; a signed-out
            // request carries aid alone.
            User user = UserData.get(context).loginInfo();
            if (user.getLogined())
                object.put("uid", user.getOid());

            result = XHttpClientManager.get(this.context).post("article/view", true, object);
            Article article = new Article();
            // The reply's id is read from "aid" and its link from "url", not from the keys that
            // listArticle uses.
            article.setOid(result.getLong("aid"));
            article.setTitle(result.getString("title"));
            article.setCovers(result.getString("covers"));
            article.setSubject(result.getString("subject"));
            article.setUrl(result.getString("url"));

            entity.setBean(article);
            // Here the flags are set only after every field parses, so a parse failure leaves the
            // HTTP flag at the Model's default instead of true.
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
     * The reply body is ignored: the flags depend only on whether post threw. fav, cancelFav and
     * report below follow the same pattern against their own endpoints, and none of them sets a
     * bean.
     */
    public Model<Article> like(Long aid, Long uid) {
        Model<Article> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("aid", aid);
            object.put("uid", uid);

            XHttpClientManager.get(this.context).post("article/like", true, object);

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

    public Model<Article> fav(Long aid, Long uid) {
        Model<Article> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("aid", aid);
            object.put("uid", uid);

            XHttpClientManager.get(this.context).post("article/fav", true, object);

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

    public Model<Article> cancelFav(Long aid, Long uid) {
        Model<Article> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("aid", aid);
            object.put("uid", uid);

            XHttpClientManager.get(this.context).post("article/cancelfav", true, object);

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

    public Model<Article> report(Long aid, Long uid) {
        Model<Article> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("aid", aid);
            object.put("uid", uid);

            XHttpClientManager.get(this.context).post("article/report", true, object);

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
     * Builds resources holding only oid and url; an empty array gives an empty list. JSONException
     * is declared rather than caught, so detail's handler reports the failure and setBean is never
     * reached.
     */
    private List<ArticleRes> listRes(JSONArray array) throws JSONException {
        JSONObject obj = null;
        List<ArticleRes> pics = new ArrayList<ArticleRes>();
        for (int i = 0; i < array.length(); i++) {
            ArticleRes res = new ArticleRes();
            obj = array.getJSONObject(i);
            res.setOid(obj.getLong("oid"));
            res.setUrl(obj.getString("url"));
            pics.add(res);
        }
        return pics;
    }

    /**
     * 根据文章id，获取评论列表
     */
    public Model<ArticleReply> commentList(Long id, int pageIndex) {
        // Each page is parsed into replies, and any reply written by the signed-in user is flagged
        // as mine.
        JSONObject result = null;
        Model<ArticleReply> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("id", id);
            object.put("pageindex", pageIndex);
            object.put("type", 0);    //type 0:新闻模块  1：微课模块
            result = XHttpClientManager.get(this.context).post("comment/list", true, object);

            entity.setHttpSuccess(true);
            entity.setSuccess(true);

            // The total count is read before the list, so a reply without it fails before any item
            // is parsed.
            entity.setDataCount(result.getInt("count"));
            List<ArticleReply> list = new ArrayList<ArticleReply>();
            JSONArray array = result.getJSONArray("list");
            ArticleReply reply = null;

            // uid stays 0 when signed out, so only an author whose uid is 0 could then be marked
            // mine. Example: signed in as 42, a comment whose user uid is 42 gets mine set, and
            // one by 43 does not.
            Long uid = 0l;
            if (UserData.get(context).isLogin()) {
                uid = UserData.get(context).getUid();
            }

            for (int i = 0; i < array.length(); i++) {
                reply = new ArticleReply();
                JSONObject obj = array.getJSONObject(i);
                reply.setOid(obj.getLong("cid"));
                reply.setContent(obj.getString("content"));
                reply.setLikeCount(obj.getInt("like_count"));
                reply.setReplyCount(obj.getInt("reply_count"));
                reply.setCreatedTime(obj.getString("createdtime"));
                // Each item must carry a user object; unlike listArticle, there is no has check
                // here, so a missing one fails the whole page.
                JSONObject uobj = obj.getJSONObject("user");
                User user = new User();
                user.setOid(uobj.getLong("uid"));
                user.setIcon(uobj.getString("icon"));
                user.setNickName(uobj.getString("nickname"));
                // equals compares values, not references, so the match holds for any uid size.
                if (uid.equals(user.getOid()))
                    reply.setMine(true);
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
     * 根据评论id获取子评论列表
     */
    public Model<ArticleReply> replyList(Long id, Long reply_id, int pageIndex) {
        JSONObject result = null;
        Model<ArticleReply> entity = new Model<ArticleReply>();
        try {
            JSONObject object = new JSONObject();
            object.put("id", id);
            object.put("reply_id", reply_id);
            object.put("pageindex", pageIndex);
            object.put("type", 0);    //type 0:新闻模块  1：微课模块
            // The signed-in uid is sent here, and each item below is read with a required liked
            // field that commentList does not parse.
            if (UserData.get(context).isLogin()) {
                object.put("uid", UserData.get(context).getUid());
            }

            result = XHttpClientManager.get(this.context).post("comment/replylist", true, object);

            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            // Same ownership rule as commentList: 0 when signed out, otherwise the stored uid.
            Long uid = 0l;
            if (UserData.get(context).isLogin()) {
                uid = UserData.get(context).getUid();
            }

            entity.setDataCount(result.getInt("count"));
            List<ArticleReply> list = new ArrayList<ArticleReply>();
            JSONArray array = result.getJSONArray("list");
            ArticleReply reply = null;
            for (int i = 0; i < array.length(); i++) {
                reply = new ArticleReply();
                JSONObject obj = array.getJSONObject(i);
                reply.setOid(obj.getLong("cid"));
                reply.setContent(obj.getString("content"));
                // liked is true only when the value is exactly 1; 0 or any other integer means not
                // liked.
                reply.setLiked(obj.getInt("liked") == 1);
                reply.setLikeCount(obj.getInt("like_count"));
                reply.setReplyCount(obj.getInt("reply_count"));
                reply.setCreatedTime(obj.getString("createdtime"));
                JSONObject uobj = obj.getJSONObject("user");
                User user = new User();
                user.setOid(uobj.getLong("uid"));
                user.setIcon(uobj.getString("icon"));
                user.setNickName(uobj.getString("nickname"));
                reply.setUser(user);
                if (uid.equals(user.getOid()))
                    reply.setMine(true);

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
     * Posts a top-level comment and returns a bean holding only the new id, taken from reply_id,
     * and its creation time; content and author are left unset.
     */
    public Model<ArticleReply> add(Long id, Long uid, String content) {
        JSONObject result = null;
        Model<ArticleReply> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("id", id);
            object.put("uid", uid);
            object.put("content", content);//content 评论内容
            object.put("type", 0);    //type 0:新闻模块  1：微课模块

            result = XHttpClientManager.get(this.context).post("comment/add", true, object);

            entity.setHttpSuccess(true);
            entity.setSuccess(true);

            ArticleReply reply = new ArticleReply();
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
     * 根据评论id获取评论详情
     */
    public Model<ArticleReply> commentDetail(Long reply_id) {
        JSONObject result = null;
        Model<ArticleReply> entity = new Model<ArticleReply>();
        try {
            JSONObject object = new JSONObject();
            object.put("reply_id", reply_id);
            object.put("type", 0);    //type 0:新闻模块  1：微课模块
            // The uid is sent only for a signed-in user, and the reply's liked field is then read
            // below.
            if (UserData.get(context).isLogin()) {
                object.put("uid", UserData.get(context).getUid());
            }
            result = XHttpClientManager.get(this.context).post("comment/detail", true, object);

            entity.setHttpSuccess(true);
            entity.setSuccess(true);

            Long uid = 0l;
            if (UserData.get(context).isLogin()) {
                uid = UserData.get(context).getUid();
            }

            // The reply object is the comment itself, parsed with the same keys as a replyList
            // item, user block included.
            JSONObject obj = result;
            ArticleReply reply = new ArticleReply();
            reply.setOid(obj.getLong("cid"));
            reply.setContent(obj.getString("content"));
            reply.setLiked(obj.getInt("liked") == 1);
            reply.setLikeCount(obj.getInt("like_count"));
            reply.setReplyCount(obj.getInt("reply_count"));
            reply.setCreatedTime(obj.getString("createdtime"));
            JSONObject uobj = obj.getJSONObject("user");
            User user = new User();
            user.setOid(uobj.getLong("uid"));
            user.setIcon(uobj.getString("icon"));
            user.setNickName(uobj.getString("nickname"));
            reply.setUser(user);
            if (uid.equals(user.getOid()))
                reply.setMine(true);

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
     * 根据文章或者课程id 添加子评论
     */
    public Model<ArticleReply> addReply(Long id, Long reply_id, Long uid, String content) {
        JSONObject result = null;
        Model<ArticleReply> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("id", id);
            object.put("uid", uid);
            object.put("reply_id", reply_id);
            object.put("content", content);//content 评论内容
            object.put("type", 0);    //type 0:新闻模块  1：微课模块

            result = XHttpClientManager.get(this.context).post("comment/addreply", true, object);

            entity.setHttpSuccess(true);
            entity.setSuccess(true);

            ArticleReply reply = new ArticleReply();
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
     * 根据父评论id or 子评论id 进行点赞
     */
    public Model<ArticleReply> likeReply(Long uid, Long reply_id) {
        Model<ArticleReply> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            object.put("reply_id", reply_id);
            // The uid comes from the caller's argument rather than from UserData, so the caller
            // decides whose like is sent.
            object.put("type", 0);    //type 0:新闻模块  1：微课模块

            XHttpClientManager.get(this.context).post("comment/like", true, object);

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
     * 根据父评论id or 子评论id 进行删除
     */
    public Model<ArticleReply> delReply(Long id, Long reply_id) {
        Model<ArticleReply> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            // delReply names the parent by id, while delSubReply below sends comment_id; neither
            // sends a uid.
            object.put("id", id);
            object.put("reply_id", reply_id);
            object.put("type", 0);    //type 0:新闻模块  1：微课模块

            XHttpClientManager.get(this.context).post("comment/del", true, object);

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
     * 根据父评论id or 子评论id 进行删除
     */
    public Model<ArticleReply> delSubReply(Long comment_id, Long reply_id) {
        Model<ArticleReply> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("comment_id", comment_id);
            object.put("reply_id", reply_id);
            object.put("type", 0);    //type 0:新闻模块  1：微课模块

            // Like the other comment actions, success here depends only on post returning without
            // an exception.
            XHttpClientManager.get(this.context).post("comment/delsub", true, object);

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
     * 根据评论id进行举报，有评论列表、评论详情、子评论列表
     */
    public Model<ArticleReply> reportReply(Long uid, Long reply_id, String content) {
        Model<ArticleReply> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            object.put("reply_id", reply_id);
            // content is sent exactly as the caller passes it, with no trimming or length check.
            object.put("content", content);//content 评论内容
            object.put("type", 0);    //type 0:新闻模块  1：微课模块

            // The reply body is ignored, so no bean is set on the returned model.
            XHttpClientManager.get(this.context).post("comment/report", true, object);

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
