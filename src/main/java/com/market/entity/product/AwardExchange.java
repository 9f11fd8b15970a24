/*
 * Serializable record of a user's id, account, score and introduction text, with plain getters and
 * setters that store values unchanged.
 */
package com.market.entity.product;

import java.io.Serializable;

/**
 * Java serialization matches fields by name under the fixed serialVersionUID, so a renamed user*
 * field reads back as its default from objects written before.
 */
public class AwardExchange implements  Serializable  {
   
	private static final long serialVersionUID = 5222770442349916832L;

	private int userId;

	private String userAccount;
		
	private int userScore;
	
	private String userIntroduce;
		
	
	/**
	 * 获得用户ID
	 */
	public int getId() {
		return this.userId;
	}
	/**
	 * 获得用户账号
	 */
	public String getAccount() {
		return this.userAccount;
	}
	
	public int getScore() {
		return this.userScore;
	}
	
	public String getIntroduce(){
		return this.userIntroduce;
	}
	
	/**
	 * 设置用户ID
	 */
	public void setId(int id) {
		this.userId = id;
	}
	/**
	 * 设置用户账号
	 */
	public void setAccount(String userAccount) {
		this.userAccount = userAccount;
	}
	public void setScore(int userScore) {
		this.userScore = userScore;
		
	}
	public void setIntroduce(String userIntroduce){
		this.userIntroduce = userIntroduce;
	}
	}
