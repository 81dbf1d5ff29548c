/*
 * Holds one cinema date listing: who published it, who joined, the movie and cinema, the schedule
 * strings, counters, and several fields coded as ints. Setters store the raw codes (feeType,
 * objType, status, isPass, isPartIn), and the show*, get*Str, getStatusColor and boolean getters
 * turn them into labels, flags or colour resource ids. These read the current field on every call,
 * so changing a code changes the next label with no other step.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;
import com.callemex.wkdy.R;
import com.callemex.wkdy.utils.MUtils;

import java.util.Arrays;
import java.util.List;

public class Tryst extends Bean {
	private String city;
	private int pv = 0;
	private int partIn = 0;
	private String signVar = "";
	private String seeDate;// 日期
	private String seeTime;// 时间
	private String endTime;// 结束时间

	private int feeType = -1;// 费用说明 0 AA 1 我请客 2请我看
	private int objType = -1;// 认证用户性别 0女 1男 -1全部
	private int isPass = 0;
	private int status = 0;
	private int isPartIn = 0;
	private int distance=0;
	private String tags;
	private User publishBy;
	private User partinUser;// 参加人
	private Movie movie;
	private Cinema cinema;
	private List<TrystDetail> details;
	private String upTime="";

	public String getUpTime() {
		return upTime;
	}

	public void setUpTime(String upTime) {
		this.upTime = upTime;
	}

	

	public int getDistance() {
		return distance;
	}
	
	
	public String getDistanceStr(){
	      // Treats distance as metres. For example, 2500 becomes 2500 / 1000 = 2.5, which
	      // MUtils.formatMoney2 formats before "km" is appended. Going through String.valueOf and
	      // parseDouble gives the same value as a plain cast to double.
	      Double dis = Double.parseDouble(String.valueOf(this.distance)) /Double.parseDouble("1000");
	      return MUtils.formatMoney2(dis)+"km";
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * True only when the stored flag is exactly 1. The default 0 and any other value read as
	 * false. isPartIn follows the same rule.
	 */
	public Boolean getIsPass() {
		return isPass==1;
	}

	public void setIsPass(int isPass) {
		this.isPass = isPass;
	}



	public Boolean getIsPartIn() {
		return isPartIn==1;
	}

	public void setIsPartIn(int isPartIn) {
		this.isPartIn = isPartIn;
	}


	public List<TrystDetail> getDetails() {
		return details;
	}

	public void setDetails(List<TrystDetail> details) {
		this.details = details;
	}

	public Movie getMovie() {
		return movie;
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
	}

	public User getPublishBy() {
		return publishBy;
	}

	public void setPublishBy(User publishBy) {
		this.publishBy = publishBy;
	}

	public String getSeeDate() {
		return seeDate;
	}

	public void setSeeDate(String seeDate) {
		this.seeDate = seeDate;
	}

	public String getSeeTime() {
		return seeTime;
	}
	public String getSeeTimeFomart() {
		return seeDate;
	}


	public void setSeeTime(String seeTime) {
		this.seeTime = seeTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getFeeType() {
		return feeType;
	}

	/**
	 * Codes 0, 1 and 2 map to three labels. The default -1, or any other value, gives an empty
	 * string.
	 */
	public String showFeeType(){
		String str="";
		if(this.feeType==0){
			str = "AA购票";
		}else if(this.feeType==1){
			str = "我请客";
		}else if(this.feeType==2){
			str = "请我看";
		}
		return str;
	}
	public void setFeeType(int feeType) {
		this.feeType = feeType;
	}

	public int getObjType() {
		return objType;
	}

	/**
	 * 0 and 1 pick the women or men label. The default -1 and any other value fall through to the
	 * unrestricted label.
	 */
	public String showObjType(){
		return this.objType==0?"邀请女生":this.objType==1?"邀请男生":"不限男女";
	}
	public void setObjType(int objType) {
		this.objType = objType;
	}

	public String getSignVar() {
		return signVar;
	}

	public void setSignVar(String signVar) {
		this.signVar = signVar;
	}

	public String getTags() {
		return tags;
	}

	public List<String> showTags(){
		// Gives an empty list if tags was never set. An empty string gives a
		// one-element list holding "".
		if (this.tags == null) {
			return Arrays.<String>asList();
		}
		return Arrays.asList(this.tags.split(","));
	}
	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getPv() {
		return pv;
	}

	public void setPv(int pv) {
		this.pv = pv;
	}

	public int getPartIn() {
		return partIn;
	}

	public void setPartIn(int partIn) {
		this.partIn = partIn;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 1 is success and 0 is in progress. Every other value, negatives included, counts as failed.
	 * getStatusColor uses the same three-way split, so keep the two in step when adding a code.
	 */
	public String getStatusStr() {
		return status==1?"约会成功":status==0?"进行中":"约会失败";
	}

	/**
	 * Returns a colour resource id from R, not a colour value, so it must be resolved through
	 * resources before use.
	 */
	public int getStatusColor() {
		return status==1?R.color.blue_color:status==0?R.color.yellow_color:R.color.gray_color;
	}

	public User getPartinUser() {
		return partinUser;
	}

	public void setPartinUser(User partinUser) {
		this.partinUser = partinUser;
	}


	public Cinema getCinema() {
		return cinema;
	}

	public void setCinema(Cinema cinema) {
		this.cinema = cinema;
	}
}
