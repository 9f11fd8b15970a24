/*
 * Serializable user record with id, account, password, total score, day score, a sign string and a
 * newTime string, each reached through an unchecked getter and setter pair.
 */
package com.market.entity.user;

import java.io.Serializable;

public class User implements Serializable {

	/**
	 * Java serialization writes every non-transient field, the password included, and a field
	 * renamed later reads back as its default.
	 */
	private static final long serialVersionUID = 4919686741285665940L;
	/**
	 * user_id
	 */
	private int userId;
	/**
	 * 邮箱账号
	 */
	private String userAccount;
	/**
	 * user_password
	 */
	private String userPassword;
	/**
	 * 积分
	 */
	private int userScore;
	
	/**
	 * Separate from userScore; nothing in this class adds one to the other.
	 */
	private int userDayScore ;
	
	

	public String getUserNewTime() {
		return userNewTime;
	}

	public void setUserNewTime(String userNewTime) {
		this.userNewTime = userNewTime;
	}

	/**
	 * Declared between the methods, but still an ordinary instance field, serialized with the
	 * rest.
	 */
	private String userNewTime;

	public int getDayScore() {
		return userDayScore;
	}

	public void setDayScore(int userDayScore) {
		this.userDayScore = userDayScore;
	}

	public String getUserSign() {
		return userSign;
	}

	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}

	private String userSign;
	/**
	 * 获得用户表的ID
	 */
	public int getId() {
		return this.userId;
	}

	/**
	 * 获得用户表的邮箱账号
	 */
	public String getAccount() {
		return this.userAccount;
	}

	/**
	 * 获取积分
	 */
	public int getScore() {
		return this.userScore;
	}

	/**
	 * 获得用户表的密码
	 */
	public String getPassword() {
		return this.userPassword;
	}

	/**
	 * 设置用户表的ID
	 */
	public void setId(int id) {
		this.userId = id;
	}

	/**
	 * 设置用户表的邮箱账号
	 */
	public void setAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	/**
	 * 设置用户表的密码
	 */
	public void setPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public void setScore(int userScore) {
		this.userScore = userScore;

	}

}
