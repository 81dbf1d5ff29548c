/*
 * Wraps the user-related server endpoints. Each public method builds a JSON request object, posts
 * it through the shared XHttpClientManager, and turns the JSON reply into Message, User, Film,
 * UserRelation, UserAccount or UserBlack beans inside a Model. JSON, IO, XHttpException and
 * XLogicException failures are caught and recorded in the Model's flags and messages instead of
 * being thrown, so callers must check those flags before reading the bean or list. Password login,
 * registration, third-party login and phone binding also write the returned account into UserData
 * and give its rc_token to RMHelper. Several other calls read the current uid back from UserData.
 */
package com.callemex.wkdy.dao;

import android.content.Context;

import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.manager.XHttpClientManager;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.model.dao.BaseDao;
import com.jalnonix.util.XApp;
import com.jalnonix.util.XMD5;
import com.jalnonix.util.XString;
import com.callemex.wkdy.bean.FeedBack;
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.Message;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.bean.UserAccount;
import com.callemex.wkdy.bean.UserBlack;
import com.callemex.wkdy.bean.UserRelation;
import com.callemex.wkdy.configure.MVar;
import com.callemex.wkdy.configure.RMHelper;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.utils.MEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:用户信息数据处理集合
 */
public class UserDao extends BaseDao {

    /**
     * The Context is handed to BaseDao. Every method below reaches it through the inherited
     * context field to get the HTTP client, UserData, RMHelper and XApp values.
     */
    public UserDao(Context cnx) {
        super(cnx);
    }

    /**
     * desc: 获取用户消息列表
     */
    public Model<Message> mesageList(int pageIndex) {
        // Every method follows this shape: a fresh Model, a try block that builds and posts the
        // request, both flags set true once the post returns, then parsing of the reply. The catch
        // blocks only clear one flag and copy a message, so a Model is returned in place of an
        // exception.
        Model<Message> entity = new Model<Message>();

        try {
            JSONObject object = new JSONObject();

            // The uid is read from the stored login state rather than passed in, so the list
            // belongs to whichever account UserData currently holds.
            object.put("uid", UserData.get(context).getUid());
            object.put("pageindex", pageIndex);

            // 发送请求数据
            JSONObject result = XHttpClientManager.get(context)
                    .post("user/message", true, object);

            // Both flags are set before the reply is parsed. If a key such as count or list is
            // missing, the JSONException catch then clears success while httpSuccess stays true,
            // which tells a malformed reply apart from a failed request.
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            // count is the server's total and is kept apart from the list size. A page can hold
            // fewer items than count, for example count 45 with 20 messages on this page.
            entity.setDataCount(result.getInt("count"));

            List<Message> list = new ArrayList<Message>();
            // getJSONArray throws when list is absent, which lands in the JSONException catch. An
            // empty array gives an empty list, not a null one.
            JSONArray array = result.getJSONArray("list");
            // Each element becomes one Message. If any element lacks one of the keys read below,
            // the loop aborts and setListDatas is never reached, so no partial list is handed
            // back.
            for (int i = 0; i < array.length(); i++) {
                Message msg = new Message();

                JSONObject obj = array.getJSONObject(i);

                msg.setOid(obj.getLong("mid"));
                msg.setTitle(obj.getString("title"));
                msg.setSimpleMsg(obj.getString("simple_msg"));
                msg.setCover(obj.getString("cover"));
                msg.setParams(obj.getString("params"));
                msg.setJumpType(obj.getInt("jump_type"));
                // The message's created time is filled from the updatedtime key.
                msg.setCreatedTime(obj.getString("updatedtime"));

                list.add(msg);
            }
            // This runs only after every element parsed, so in this method a Model whose success
            // is still true always carries the complete page.
            entity.setListDatas(list);

        } catch (JSONException | IOException e) {
            // JSON and IO problems go to the success flag and msg. XHttpException goes to the http
            // flag and httpMsg instead, and XLogicException gives its text through getMsg rather
            // than getMessage.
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
     * desc: 设置手机号码及验证显示
     */
    public Model<User> bindPhone(String phone, String vcode) {
        // The reply carries the account, which is parsed into a User and then used to overwrite
        // the stored login state.
        Model<User> entity = new Model<User>();
        try {

            JSONObject object = new JSONObject();

            // As in mesageList, the uid comes from UserData, so the phone is bound to the account
            // currently recorded there.
            object.put("uid", UserData.get(context).getUid());
            object.put("phone", phone);
            object.put("vcode", vcode);

            // 发送请求数据
            JSONObject result = XHttpClientManager.get(context)
                    .post("user/bindphone", true, object);

            entity.setHttpSuccess(true);
            entity.setSuccess(true);

            User user = new User();
            user.setOid(result.getLong("uid"));
            user.setNickName(result.getString("nickname"));
            user.setIcon(result.getString("icon"));
            user.setIsCheckPhone(result.getInt("is_check_phone"));
            user.setPhone(result.getString("phone"));
            user.setUserType(result.getInt("usertype"));
            user.setRcToken(result.getString("rc_token"));

            // setBean runs only after every getter above succeeded. The setLogined and putRMToken
            // calls that follow run only then too, so a reply missing any one key, e.g. rc_token,
            // leaves the stored login state and token untouched even though httpSuccess is true.
            entity.setBean(user);

            //设置为登录状态
            UserData.get(context).setLogined(user.getOid(), user.getNickName(),
                    user.getPhone(), user.getIcon(),
                    user.getIsCheckPhone());
            // The rc_token goes to RMHelper on its own. UserData receives only the id, nickname,
            // phone, icon and phone-check flag.
            RMHelper.get(context).putRMToken(user.getRcToken());

            // In this class only the phone binding raises this shared flag. Code reading
            // MVar.isRefreshUserCenter therefore sees it set after binding but not after login,
            // registration or third-party login.
            MVar.isRefreshUserCenter = true;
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
     * desc: 第三方登录
     */
    public Model<User> loginT(String openId, String nickName, String icon,
                              MEnum type) {
        Model<User> entity = new Model<User>();
        try {

            JSONObject object = new JSONObject();

            object.put("tid", openId);
            object.put("nickname", nickName);
            // A missing icon is sent as the literal "n". Both null and "" produce "n"; any other
            // string is sent unchanged.
            object.put("icon", icon == null || icon.equals("") ? "n" : icon);
            // The login kind maps to a numeric code: WechatLogin gives 1, TencentLogin 0 and
            // WeiBoLogin 2. Any other MEnum value matches no branch and leaves type out of the
            // request entirely.
            if (type == MEnum.WechatLogin) {
                object.put("type", 1);
            } else if (type == MEnum.TencentLogin) {
                object.put("type", 0);
            } else if (type == MEnum.WeiBoLogin) {
                object.put("type", 2);
            }
            // come_from carries the value XApp.getChannelName returns for the key and the BASE
            // default passed here. register sends the same field.
            object.put("come_from",
                    XApp.getChannelName(context, "UMENG_CHANNEL", "BASE"));

            // 发送请求数据
            JSONObject result = XHttpClientManager.get(context)
                    .post("user/logint", true, object);

            entity.setHttpSuccess(true);
            entity.setSuccess(true);

            User user = new User();
            user.setOid(result.getLong("uid"));
            user.setNickName(result.getString("nickname"));
            user.setIcon(result.getString("icon"));
            user.setUserType(result.getInt("usertype"));
            user.setRcToken(result.getString("rc_token"));
            user.setIsCheckPhone(result.getInt("is_check_phone"));
            user.setPhone(result.getString("phone"));

            // Only an isnew of exactly 1 marks a newly created account; 0 or any other value
            // yields false.
            user.setRegister(result.getInt("isnew") == 1);

            // The bean is set before the login state is written. Like the password login, this
            // overwrites UserData, so later calls that read getUid act as this account.
            entity.setBean(user);

            //设置为登录状态
            UserData.get(context).setLogined(user.getOid(), user.getNickName(),
                    user.getPhone(), user.getIcon(),
                    user.getIsCheckPhone());
            // The token is stored only after every field of the reply parsed, as in bindPhone.
            RMHelper.get(context).putRMToken(user.getRcToken());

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
     * desc: 绑定第三方
     */
    public Model<User> bindOther(String tid,
                                 MEnum type) {
        Model<User> entity = new Model<User>();
        try {

            JSONObject object = new JSONObject();

            // The third-party id is linked to the uid currently stored in UserData.
            object.put("uid", UserData.get(context).getUid());
            object.put("tid", tid);
            // The same code mapping as loginT applies, including dropping type for any other enum
            // value.
            if (type == MEnum.WechatLogin) {
                object.put("type", 1);
            } else if (type == MEnum.TencentLogin) {
                object.put("type", 0);
            } else if (type == MEnum.WeiBoLogin) {
                object.put("type", 2);
            }

            // 发送请求数据
            XHttpClientManager.get(context)
                    .post("user/bindother", true, object);

            // The reply body is never read, so success here means only that the post returned
            // without an exception. No bean is set.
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
     * desc: 获取用户的动态列表
     */
    public Model<Film> listFilms(Long uid, int pageIndex) {
        Model<Film> entity = new Model<Film>();
        try {

            JSONObject object = new JSONObject();

            // Unlike mesageList, the uid is a parameter, so any user's films can be listed, not
            // only the stored account's.
            object.put("pageindex", pageIndex);
            object.put("uid", uid);

            // 发送请求数据
            JSONObject result = XHttpClientManager.get(context)
                    .post("film/user_films", true, object);

            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            // count is the total across pages, as in mesageList.
            entity.setDataCount(result.getInt("count"));

            JSONArray array = result.getJSONArray("list");
            List<Film> list = new ArrayList<Film>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);

                Film model = new Film();
                model.setOid(obj.getLong("fid"));

                // The reply gives only the movie id, so each Film gets a Movie that holds just
                // mid, with its other fields unset.
                Movie movie = new Movie();
                movie.setOid(obj.getLong("mid"));
                model.setMovie(movie);
                model.setTitle(obj.getString("title"));
                model.setSubject(obj.getString("subject"));
                model.setShowStyle(obj.getInt("show_style"));
                // The Film's url is filled from selfurl.
                model.setUrl(obj.getString("selfurl"));
                model.setCovers(obj.getString("covers"));
                model.setTags(obj.getString("tags"));
                model.setExtraIntegral(obj.getInt("integral"));
                model.setPublishTime(obj.getString("publishtime"));
                model.setPv(obj.getInt("pv"));
                model.setUv(obj.getInt("uv"));
                model.setLikeCount(obj.getInt("like_count"));
                model.setCommentCount(obj.getInt("comment_count"));

                //是否被收藏
                model.setFav(obj.getInt("fav"));

                //是否是传在赏
                model.setIsPacket(obj.getInt("is_packet"));
                //传在赏ID
                model.setPacketsId(obj.getInt("packets_id"));


                // A missing key on any element aborts the whole page, as in mesageList.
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
     * desc: 邀请好友获取好友信息
     */
    public Model<User> getUserInfoAll(String uids) {
        Model<User> entity = new Model<User>();
        try {

            JSONObject object = new JSONObject();

            // uids is sent unchanged as a single string field.
            object.put("uids", uids);

            // 发送请求数据
            JSONArray array = XHttpClientManager.get(context)
                    .postArray("user/info_by_uids", true, object);

            // postArray returns the top-level array itself. There is no count, so dataCount is not
            // set here, and each element yields a User with only uid, nickname and icon.
            entity.setHttpSuccess(true);
            entity.setSuccess(true);

            List<User> list = new ArrayList<User>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject result = array.getJSONObject(i);

                User user = new User();
                user.setOid(result.getLong("uid"));
                user.setNickName(result.getString("nickname"));
                user.setIcon(result.getString("icon"));
                list.add(user);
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
     * desc: 用户登录
     */
    public Model<User> login(String uname, String password) {
        Model<User> entity = new Model<User>();
        try {

            JSONObject object = new JSONObject();

            // The uname argument is sent under the phone key.
            object.put("phone", uname);
            // Only the XMD5 hash of the password is sent. register, resetPwd and modifyPwd hash
            // the same way, so each endpoint receives the same value for the same password.
            object.put("pwd", XMD5.Md5(password));

            // 发送请求数据
            JSONObject result = XHttpClientManager.get(context)
                    .post("user/login", true, object);

            entity.setHttpSuccess(true);
            entity.setSuccess(true);

            User user = new User();
            // The User built here carries fewer fields than the one info returns. Balance, city,
            // fans and the like are not in this reply.
            user.setOid(result.getLong("uid"));
            user.setNickName(result.getString("nickname"));
            user.setIcon(result.getString("icon"));
            user.setIsCheckPhone(result.getInt("is_check_phone"));
            user.setPhone(result.getString("phone"));
            user.setUserType(result.getInt("usertype"));
            user.setRcToken(result.getString("rc_token"));

            // Login state and token are written only after the whole reply parsed, as in
            // bindPhone.
            entity.setBean(user);

            //设置为登录状态
            UserData.get(context).setLogined(user.getOid(), user.getNickName(),
                    user.getPhone(), user.getIcon(),
                    user.getIsCheckPhone());
            RMHelper.get(context).putRMToken(user.getRcToken());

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
     * desc: 用户注册
     */
    public Model<User> register(String phone, String pwd, String vcode) {
        Model<User> entity = new Model<User>();
        try {

            JSONObject object = new JSONObject();

            object.put("phone", phone);
            object.put("pwd", XMD5.Md5(pwd));
            // The code travels in the same request as the phone and hashed password. come_from is
            // added as in loginT.
            object.put("vcode", vcode);
            object.put("come_from",
                    XApp.getChannelName(context, "UMENG_CHANNEL", "BASE"));

            // 发送请求数据
            JSONObject result = XHttpClientManager.get(context)
                    .post("user/reg", true, object);

            entity.setHttpSuccess(true);
            entity.setSuccess(true);

            User user = new User();
            user.setOid(result.getLong("uid"));
            user.setNickName(result.getString("nickname"));
            user.setIcon(result.getString("icon"));

            user.setIsCheckPhone(result.getInt("is_check_phone"));
            user.setPhone(result.getString("phone"));
            user.setUserType(result.getInt("usertype"));
            user.setRcToken(result.getString("rc_token"));

            // A successful registration also stores the account as logged in, so no separate login
            // call is needed to populate UserData.
            entity.setBean(user);

            //设置为登录状态
            UserData.get(context).setLogined(user.getOid(), user.getNickName(),
                    user.getPhone(), user.getIcon(),
                    user.getIsCheckPhone());
            RMHelper.get(context).putRMToken(user.getRcToken());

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
     * desc: 获取用户详情
     */
    public Model<User> info(Long uid) {
        Model<User> entity = new Model<User>();
        try {

            JSONObject object = new JSONObject();

            // uid is the account whose details are fetched. It can differ from the stored login.
            object.put("uid", uid);
            //没有登录 不需要传递
            if (UserData.get(context).isLogin() && !UserData.get(context).getUid().equals(uid)) {
                // view_uid is added only when someone is logged in and viewing another account.
                // Logged in as 7 and opening 9 sends uid 9 with view_uid 7. Opening 7, or not
                // being logged in, sends uid alone.
                object.put("view_uid", UserData.get(context).getUid());
            }


            // 发送请求数据
            JSONObject result = XHttpClientManager.get(context)
                    .post("user/info", true, object);

            // Every key below must be present; one missing key, such as signvar, turns the whole
            // call into a failure with httpSuccess still true.
            entity.setHttpSuccess(true);
            entity.setSuccess(true);

            User user = new User();
            user.setOid(result.getLong("uid"));
            user.setNickName(result.getString("nickname"));

            user.setIcon(result.getString("icon"));
            user.setUserType(result.getInt("usertype"));
            user.setBalance(result.getInt("balance"));
            user.setPhone(result.getString("phone"));
            user.setCity(result.getString("city"));
            user.setWechat_friend(result.getInt("wechat_friend"));
            user.setAttention(result.getInt("attention"));
            user.setFans(result.getInt("fans"));
            user.setSignVar(result.getString("signvar"));
            user.setGender(result.getInt("gender"));

            user.setBirthday(result.getString("birthday"));
            user.setAge(result.getInt("age"));

            user.setConstellatory(result.getString("constellatory"));
            user.setHobby(result.getString("hobby"));
            user.setProfession(result.getString("profession"));
            user.setCreatedTime(result.getString("reg_time"));
            user.setRcToken(result.getString("rc_token"));

            // gd_token, is_attention, isblack, is_all, balance and the three third-party ids are
            // read only by this method in this class.
            user.setGdToken(result.getString("gd_token"));
            user.setIsAttention(result.getInt("is_attention"));
            user.setIsBlack(result.getInt("isblack"));
            user.setIsCheckPhone(result.getInt("is_check_phone"));
            user.setIsAll(result.getInt("is_all"));
            user.setWechatId(result.getString("wechat_id"));
            user.setSinaId(result.getString("sina_id"));
            user.setTencentId(result.getString("tencent_id"));

            // Fetching details never writes UserData or RMHelper, even though rc_token is read
            // into the bean.
            entity.setBean(user);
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
     * desc: 修改用户信息
     */
    public Model<User> modifyInfo(User item, Long uid) {
        Model<User> entity = new Model<User>();
        try {

            JSONObject object = new JSONObject();

            // uid is a parameter here, not the stored login.
            object.put("uid", uid);
            // Each text field is sent only when XString.isEmpty does not flag it, and is otherwise
            // left out of the request. This call therefore cannot send an empty value to clear a
            // field.
            if (!XString.isEmpty(item.getNickName())) {
                object.put("nickname", item.getNickName());
            }
            // The icon is taken from getIconStr, not from the getIcon value filled from replies.
            if (!XString.isEmpty(item.getIconStr())) {
                object.put("icon", item.getIconStr());
            }
            if (!XString.isEmpty(item.getCity())) {
                object.put("city", item.getCity());
            }
            if (!XString.isEmpty(item.getPhone())) {
                object.put("phone", item.getPhone());
            }
            if (!XString.isEmpty(item.getSignVar())) {
                object.put("signvar", item.getSignVar());
            }
            // Gender is an int, so it cannot be tested for emptiness. The value 2 is the one value
            // left out; every other value, 0 included, is sent.
            if (item.getGender() != 2) {
                object.put("gender", item.getGender());
            }

            if (!XString.isEmpty(item.getBirthday())) {
                object.put("birthday", item.getBirthday());
            }

            if (!XString.isEmpty(item.getHobby())) {
                object.put("hobby", item.getHobby());
            }
            if (!XString.isEmpty(item.getProfession())) {
                object.put("profession", item.getProfession());
            }

            // 发送请求数据
            XHttpClientManager.get(context)
                    .post("user/modify", true, object);

            // Nothing is read back and no bean is set, so the caller's item is the only copy of
            // the edited values.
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
     * desc: 忘记密码验证验证码
     */
    public Model<User> forgetCheckVcode(String phone, String vcode) {
        Model<User> entity = new Model<User>();
        try {

            JSONObject object = new JSONObject();

            // Only phone and code are sent and the reply is ignored, so the Model's flags are the
            // whole result.
            object.put("phone", phone);
            object.put("vcode", vcode);

            // 发送请求数据
            XHttpClientManager.get(context)
                    .post("user/fcvcode", true, object);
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
     * desc: 忘记密码重置密码
     */
    public Model<User> resetPwd(String phone, String pwd) {
        Model<User> entity = new Model<User>();
        try {

            JSONObject object = new JSONObject();

            object.put("phone", phone);
            // The new password is hashed like the others. No verification code goes with this
            // request, unlike register and bindPhone.
            object.put("pwd", XMD5.Md5(pwd));

            // 发送请求数据
            XHttpClientManager.get(context)
                    .post("user/resetpwd", true, object);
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
     * desc: 修改密码
     */
    public Model<User> modifyPwd(Long uid, String oldpwd, String pwd) {
        Model<User> entity = new Model<User>();
        try {

            JSONObject object = new JSONObject();

            object.put("uid", uid);
            // 旧密码，加密
            object.put("oldpwd", XMD5.Md5(oldpwd));
            // The new password uses the same XMD5 hash as the old one.
            object.put("pwd", XMD5.Md5(pwd));

            // 发送请求数据
            XHttpClientManager.get(context)
                    .post("user/modifypwd", true, object);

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
     * desc: 关注
     */
    public Model<UserRelation> attention(Long uid, Long user_id) {
        Model<UserRelation> entity = new Model<UserRelation>();
        try {

            JSONObject object = new JSONObject();

            // attention and cancelAttention send the same two keys and differ only in the
            // endpoint, user/attention versus user/cattention.
            object.put("uid", uid);
            object.put("user_id", user_id);

            // 发送请求数据
            XHttpClientManager.get(context)
                    .post("user/attention", true, object);
            // No bean is set on the Model; the flags alone carry the outcome.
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
     * desc: 取消关注
     */
    public Model<UserRelation> cancelAttention(Long uid,
                                               Long user_id) {
        Model<UserRelation> entity = new Model<UserRelation>();
        try {

            JSONObject object = new JSONObject();

            object.put("uid", uid);
            object.put("user_id", user_id);

            // 发送请求数据
            XHttpClientManager.get(context)
                    .post("user/cattention", true, object);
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
     * desc: 关注列表
     */
    public Model<UserRelation> attentionList(Long uid, int pageIndex) {
        Model<UserRelation> entity = new Model<UserRelation>();
        try {

            JSONObject object = new JSONObject();

            object.put("uid", uid);
            object.put("pageindex", pageIndex);
            // 发送请求数据
            JSONObject result = XHttpClientManager.get(context)
                    .post("user/attentionlist", true, object);

            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            // count is the total across pages, as in the other list calls.
            entity.setDataCount(result.getInt("count"));

            List<UserRelation> list = new ArrayList<UserRelation>();
            JSONArray array = result.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                UserRelation relation = new UserRelation();
                JSONObject obj = array.getJSONObject(i);

                User user = new User();
                user.setOid(obj.getLong("uid"));
                user.setNickName(obj.getString("nickname"));
                user.setUserType(obj.getInt("usertype"));
                user.setIcon(obj.getString("icon"));
                user.setFans(obj.getInt("fans"));
                user.setAttention(obj.getInt("attention"));

                user.setSignVar(obj.getString("signvar"));
                user.setWechat_friend(obj.getInt("wechat_friend"));
                user.setConstellatory(obj.getString("constellatory"));
                user.setAge(obj.getInt("age"));
                // Each listed account is stored with setOwner here, whereas fansList stores it
                // with setUser. Code reading a UserRelation must pick the side that matches the
                // list it came from.
                relation.setOwner(user);
                // isfriend is copied as an int with no interpretation.
                relation.setIsFriend(obj.getInt("isfriend"));
                relation.setCreatedTime(obj.getString("createdtime"));
                list.add(relation);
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
     * desc: 粉丝列表
     */
    public Model<UserRelation> fansList(Long uid, int pageIndex) {
        Model<UserRelation> entity = new Model<UserRelation>();
        try {

            JSONObject object = new JSONObject();

            object.put("uid", uid);
            object.put("pageindex", pageIndex);

            // 发送请求数据
            JSONObject result = XHttpClientManager.get(context)
                    .post("user/fanslist", true, object);

            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            // Request and reply keys match attentionList; only the endpoint and the relation side
            // differ.
            entity.setDataCount(result.getInt("count"));

            List<UserRelation> list = new ArrayList<UserRelation>();
            JSONArray array = result.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                UserRelation relation = new UserRelation();
                JSONObject obj = array.getJSONObject(i);

                User user = new User();
                user.setOid(obj.getLong("uid"));
                user.setNickName(obj.getString("nickname"));
                user.setUserType(obj.getInt("usertype"));
                user.setIcon(obj.getString("icon"));
                user.setFans(obj.getInt("fans"));
                user.setSignVar(obj.getString("signvar"));
                user.setAttention(obj.getInt("attention"));
                user.setWechat_friend(obj.getInt("wechat_friend"));
                user.setConstellatory(obj.getString("constellatory"));
                user.setAge(obj.getInt("age"));

                // The listed account goes into the user side of the relation, the opposite of
                // attentionList's setOwner.
                relation.setUser(user);
                relation.setIsFriend(obj.getInt("isfriend"));
                relation.setCreatedTime(obj.getString("createdtime"));
                list.add(relation);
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
     * desc: 账户列表
     */
    public Model<UserAccount> integralList(Long uid, int pageIndex, int type) {
        Model<UserAccount> entity = new Model<UserAccount>();
        try {

            JSONObject object = new JSONObject();

            object.put("uid", uid);
            object.put("pageindex", pageIndex);

            // 1表示收入，0表示支出
            String url = "info/revenue_list";//收入
            // Only 0 picks the pay list. 1 and any other value fall through to the revenue list,
            // so type 3 still loads revenue entries.
            if (type == 0) {
                url = "info/pay_list";
            }
            // 发送请求数据
            JSONObject result = XHttpClientManager.get(context)
                    .post(url, true, object);

            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            entity.setDataCount(result.getInt("count"));

            List<UserAccount> list = new ArrayList<UserAccount>();
            JSONArray array = result.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                UserAccount account = new UserAccount();
                JSONObject obj = array.getJSONObject(i);
                // Each entry's id comes from fid and its amount from coin.
                account.setOid(obj.getLong("fid"));
                account.setCreatedTime(obj.getString("time"));
                // ioType records the argument, not anything from the reply. A call with type 3
                // loads revenue entries stamped with 3.
                account.setIoType(type);
                account.setDesc(obj.getString("description"));
                account.setIntegral(obj.getInt("coin"));
                list.add(account);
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
     * desc: 意见反馈
     */
    public Model<FeedBack> feedBack(String content, int appType,
                                    Long uid) {
        Model<FeedBack> entity = new Model<FeedBack>();
        try {

            JSONObject object = new JSONObject();

            object.put("uid", uid);
            object.put("content", content);
            // Device model and OS version are gathered here through XApp, so callers supply only
            // content, app type and uid.
            object.put("phonetype", XApp.getPhoneModel());
            object.put("apptype", appType);
            object.put("osversion", XApp.getOsVersion());
            object.put("appid", "YOUR_APP_ID");
            object.put("secret", "YOUR_APP_SECRET");

            // 发送请求数据
            XHttpClientManager.get(context)
                    .post("tool/feedback", true, object);

            // The reply is not read; only the flags report the outcome.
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
     * desc: 获取黑名单列表
     */
    public Model<UserBlack> blackList(Long uid, int pageIndex) {
        Model<UserBlack> entity = new Model<UserBlack>();
        try {

            JSONObject object = new JSONObject();

            object.put("uid", uid);
            object.put("pageindex", pageIndex);

            // 发送请求数据
            JSONObject result = XHttpClientManager.get(context)
                    .post("user/blacklist", true, object);

            entity.setHttpSuccess(true);
            entity.setSuccess(true);
            // count is the total across pages, as in the other list calls.
            entity.setDataCount(result.getInt("count"));

            List<UserBlack> list = new ArrayList<UserBlack>();
            JSONArray array = result.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                UserBlack black = new UserBlack();
                JSONObject obj = array.getJSONObject(i);
                User user = new User();
                user.setOid(obj.getLong("uid"));
                user.setNickName(obj.getString("nickname"));
                user.setUserType(obj.getInt("usertype"));
                user.setIcon(obj.getString("icon"));

                user.setSignVar(obj.getString("signvar"));
                user.setFans(obj.getInt("fans"));
                user.setAttention(obj.getInt("attention"));
                user.setWechat_friend(obj.getInt("wechat_friend"));
                user.setConstellatory(obj.getString("constellatory"));
                user.setAge(obj.getInt("age"));
                // The listed account goes in through setBlackUser. Unlike attentionList and
                // fansList, no friend flag or created time is read for these entries.
                black.setBlackUser(user);
                list.add(black);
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
     * desc: 添加黑名单
     */
    public Model<UserBlack> addBlack(Long uid, Long black_id) {
        Model<UserBlack> entity = new Model<UserBlack>();
        try {

            JSONObject object = new JSONObject();

            // addBlack and removeBlack send the same two keys and differ only in the endpoint,
            // user/addblack versus user/delblack.
            object.put("uid", uid);
            object.put("black_id", black_id);

            // 发送请求数据
            XHttpClientManager.get(context)
                    .post("user/addblack", true, object);

            // No bean is set; the flags alone report whether the account was added.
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
     * desc: 移除黑名单
     */
    public Model<UserBlack> removeBlack(Long uid,
                                        Long black_id) {
        Model<UserBlack> entity = new Model<UserBlack>();
        try {

            JSONObject object = new JSONObject();

            object.put("uid", uid);
            object.put("black_id", black_id);

            // 发送请求数据
            XHttpClientManager.get(context)
                    .post("user/delblack", true, object);

            // No bean is set; the flags alone report whether the removal went through.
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

}
