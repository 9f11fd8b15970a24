/*
 * Serializable wrapper around one image byte array, stored and returned by reference, null until
 * setImg.
 */
package com.market.entity.product;

import java.io.Serializable;

public class PicOverview implements Serializable {

	private static final long serialVersionUID = 8572826321707812082L;

	private byte[] Img;

	public byte[] getImg() {
		return this.Img;
	}

	public void setImg(byte[] Img) {
		this.Img = Img;
	}

}
