/*
 * Serializable summary of a product: names, sizes, an int grade, developer, version strings, one
 * image, an id and a price, each with a getter and setter that pass values through unchanged.
 */
package com.market.entity.product;

import java.io.Serializable;

public class ProductOverview implements Serializable {

	private static final long serialVersionUID = 3106029235438364853L;

	private String gamename;

	private String apkname;

	private int bsize;

	private String size;

	/**
	 * Grade is an int here, unlike the String grade in ProductDetailed, so copying between the two
	 * records needs a parse or format step.
	 */
	private int grade;

	private String developer;
	
	private String version ;
	
	private String codeVersion;

    /**
     * Image bytes stay null until setImg is called.
     */
    private byte[] Img;
    
    private int id;

    /**
     * Primitive double, so an unset price reads as 0.0 rather than null, unlike the Double in
     * ProductDetailed.
     */
    private double price ;

    public int getId() {
		return id;
	}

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

	public int getGrade() {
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
    
    
    public byte[] getImg() {
		return Img;
	}
    
    public double getPrice() {
		return price;
	}

	public void setId(int id) {
		this.id = id;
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

	public void setGrade(int grade) {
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
    
	public void setImg(byte[] img) {
		this.Img =img;
	}
    
    public void setPrice(double price) {
		this.price =price;
	}
    
}
