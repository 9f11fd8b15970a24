/*
 * Serializable record of one product's full details: names, size in two forms, grade, developer,
 * version strings, description text, weekly, monthly and total download counts, price, an exeroot
 * string and two image byte arrays. Every accessor stores or returns its field as given, with no
 * conversion or checks, so values arrive exactly as the filling code set them.
 */
package com.market.entity.product;

import java.io.Serializable;

public class ProductDetailed implements Serializable {

	private static final long serialVersionUID = -7170148316199776814L;

	private String gamename;

	private String apkname;

	/**
	 * Size as an int, kept beside the String size; nothing here keeps the two consistent.
	 */
	private int bsize;

	private String size;

	private String grade;

	private String developer;

	private String version;
	
	private String codeVersion ;// 内部版本号
	
	private String texts;

	private int totaldownload;
	
	private int weekdownload;

    private int monthdownload;

	/**
	 * Boxed Double, so an unset price is null, and string concatenation of it then yields "null"
	 * rather than a number.
	 */
	private Double price;

	private String exeroot;
	
	private byte[] biimg ;
	
	/**
	 * Small image bytes; DownloadListBuilder decodes these for each download-list row, so they
	 * must hold a decodable image.
	 */
	private byte[] siimg ;
	
	

	public String getGamename() {
		return gamename;
	}

	public String getApkname() {
		return apkname;
	}

	public int getBsize() {
		return bsize;
	}

	public String getSize() {
		return size;
	}

	public String getGrade() {
		return grade;
	}

	public String getDeveloper() {
		return developer;
	}
	
	public String getVersion(){
		return version ;
	}
	
	public String getCodeVersion() {
		return codeVersion;
	}

	public int getWeekDownLoad() {
		return weekdownload;
	}
	
	public int getMonthDownLoad() {
		return monthdownload;
	}
	
	public int getTotalDownLoad() {
		return totaldownload;
	}

	public Double getPrice() {
		return price;
	}

	public String getExeroot() {
		return exeroot;
	}
	
	public String getTexts(){
		return texts ;
	}
	
	public byte[] getBiimg(){
		return biimg ;
	}
	
	public byte[] getSiimg(){
		return siimg ;
	}
	

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public void setApkname(String apkname) {
		this.apkname = apkname;
	}

	public void setBsize(int bsize) {
		this.bsize = bsize;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}
	
	public void setVersion(String version){
		this.version = version ;
	}

	public void setCodeVersion(String codeVersion) {
		this.codeVersion = codeVersion;
	}

	public void setWeekDownLoad(int downLoad) {
		this.weekdownload = downLoad;
	}
	
	public void setTotalDownLoad(int downLoad) {
		this.totaldownload = downLoad;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public void setExeroot(String exeroot) {
		this.exeroot = exeroot;
	}
	
	
	public void setTexts(String texts){
		this.texts = texts ;
	}
    
	/**
	 * The parameter name differs, but the value lands in monthdownload and is read back by
	 * getMonthDownLoad.
	 */
	public void setMonthDownLoad(int month_apk_num){
		this.monthdownload =month_apk_num ;
	}
	
	public void setBiimg(byte[] biimg){
		this.biimg = biimg ;
	}
	
	public void setSiimg(byte[] siimg){
		this.siimg = siimg ;
	}
	

}
