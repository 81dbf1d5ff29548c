/*
 * Mutable holder for one cached response: a key, a refresh action, a cache time, request
 * parameters, and the response data as either a JSON object or a JSON array, chosen by isArray.
 * Every field is read and written only through plain getters and setters, with no checks and no
 * copying.
 */
package com.jalnonix.app.cache;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类目 : 应用程序管理
 * 功能 ：缓存数据模型
 **/
public class XCacheModel {

    private String key = "";
    private String refreshAction = "";//刷新的动作和参数
    /**
     * Defaults to 3600 (60 * 60).
     */
    private int cacheTime = 60 * 60;

    //返回数据是否为数组
    private Boolean isArray = false;

    private JSONObject dataObject;
    private JSONObject paramsObject;

    /**
     * Filled instead of dataObject when isArray is true; this class does not keep the two in step.
     */
    private JSONArray dataArray;

    private String responseKey = "cachetime";//返回到底要解析的key

    public String getKey() {
        return key;
    }


    public void setKey(String key) {
        this.key = key;
    }


    public String getRefreshAction() {
        return refreshAction;
    }


    public void setRefreshAction(String refreshAction) {
        this.refreshAction = refreshAction;
    }


    public int getCacheTime() {
        return cacheTime;
    }


    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }


    public Boolean getIsArray() {
        return isArray;
    }


    public void setIsArray(Boolean isArray) {
        this.isArray = isArray;
    }


    public JSONObject getDataObject() {
        return dataObject;
    }


    public JSONObject getParamsObject() {
        return paramsObject;
    }


    public void setParamsObject(JSONObject paramsObject) {
        this.paramsObject = paramsObject;
    }


    public void setDataObject(JSONObject dataObject) {
        this.dataObject = dataObject;
    }


    public JSONArray getDataArray() {
        return dataArray;
    }


    public void setDataArray(JSONArray dataArray) {
        this.dataArray = dataArray;
    }


    public String getResponseKey() {
        return responseKey;
    }


    public void setResponseKey(String responseKey) {
        this.responseKey = responseKey;
    }


}
