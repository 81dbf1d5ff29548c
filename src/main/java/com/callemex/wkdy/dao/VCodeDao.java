/*
 * Asks the server for a verification code for a phone number, with one method for each "vCode/..."
 * path. None of the methods reads the reply, so the returned Model carries only outcome flags and
 * messages.
 */
package com.callemex.wkdy.dao;

import android.content.Context;

import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.manager.XHttpClientManager;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.model.dao.BaseDao;
import com.callemex.wkdy.bean.User;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VCodeDao extends BaseDao {

    public VCodeDao(Context cnx) {
        super(cnx);
    }

    /**
     * Posts the phone to "vCode/rvcode". JSON or IO errors and logic errors both set success false
     * with a message, and logic errors do not copy the error code. HTTP errors set only the HTTP
     * flag and message.
     */
    public Model<User> registerVCode(String phone) {
        Model<User> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("phone", phone);

            XHttpClientManager.get(context).post("vCode/rvcode", true, object);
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
     * Same request and error handling as registerVCode, posted to "vCode/bvcode".
     */
    public Model<User> bindVCode(String phone) {
        Model<User> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("phone", phone);

            XHttpClientManager.get(context).post("vCode/bvcode", true, object);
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
     * Same request again, posted to "vCode/fvcode". The phone is passed as given, with no format
     * check here.
     */
    public Model<User> forgetVCode(String phone) {
        Model<User> entity = new Model<>();
        try {
            JSONObject object = new JSONObject();
            object.put("phone", phone);

            XHttpClientManager.get(context).post("vCode/fvcode", true, object);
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
