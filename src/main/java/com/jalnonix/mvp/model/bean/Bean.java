/*
 * Gives every bean a nullable server id, null until setOid is called.
 */
package com.jalnonix.mvp.model.bean;

/**
 * Base of every bean: oid is the server-side id.
 */
public abstract class Bean {

	private Long oid;

	public Long getOid() {
		return oid;
	}

	public void setOid(Long oid) {
		this.oid = oid;
	}
}
