/*
 * Wraps one string field, dst, which starts as an empty string rather than null.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

public class UserSignDate extends Bean {
	private String dst="";

	public String getDst() {
		return dst;
	}

	public void setDst(String dst) {
		this.dst = dst;
	}
}
