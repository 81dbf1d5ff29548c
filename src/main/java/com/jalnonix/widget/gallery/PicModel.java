/*
 * Carries one picture's URL as a Serializable value object.
 */
package com.jalnonix.widget.gallery;

import java.io.Serializable;

/**
 * One picture of the gallery; the list travels as a Serializable extra.
 */
public class PicModel implements Serializable {

	/**
	 * A fixed id keeps already-serialized objects readable after the class is rebuilt.
	 */
	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
