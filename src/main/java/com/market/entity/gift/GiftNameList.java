/*
 * Serializable pair of an int id and a gift name, read and written through getID/setID and
 * getGiftName/setGiftName with no checks.
 */
package com.market.entity.gift;

import java.io.Serializable;

public class GiftNameList implements Serializable{
    
	private static final long serialVersionUID = 6771146209880479142L;
    private int id;
	private String giftName;
	
	
	public String getGiftName() {
		return giftName;
	}
	public int getID() {
		return id;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public void setID(int id) {
		this.id = id;
	}
}
