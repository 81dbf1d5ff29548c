/*
 * Holds one local image's id, path, thumbnail URI, rotation and checked state; being Serializable
 * it can travel in Intent extras. Only the thumbnail and checked state can be read back, the other
 * fields are write-only.
 */
package com.jalnonix.widget.localalbum.common;

import java.io.Serializable;

//图片文件
public class LocalFile implements Serializable {

	/**
	 * A fixed id keeps serialized objects readable across rebuilds.
	 */
	private static final long serialVersionUID = 1L;

	private int id;//图片ID
	private String uri;//文件路径
	private String thumbUri;//缩略图URI
	private int orientaion;//旋转角度
	private boolean isChecked;//是否选中

	public void setId(int id) {
		this.id = id;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getThumbUri() {
		return thumbUri;
	}

	public void setThumbUri(String thumbUri) {
		this.thumbUri = thumbUri;
	}

	public void setOrientaion(int orientaion) {
		this.orientaion = orientaion;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
