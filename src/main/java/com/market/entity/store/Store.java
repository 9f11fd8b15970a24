/*
 * Serializable record of a store root string plus its version name and integer version code;
 * getVersion and getVersionCode read storeVersion and storeVersionCode.
 */
package com.market.entity.store;

import java.io.Serializable;

public class Store implements Serializable {


	private static final long serialVersionUID = -4133932633292524095L;
	
   private String root ;
   
   private String storeVersion ;
   
   /**
    * Defaults to 0 until setVersionCode is called.
    */
   private int storeVersionCode ;

   public String getRoot(){
	   return this.root ;
   }
   
   public String getVersion(){
	   return storeVersion ;
   }
   
   public int getVersionCode(){
	   return this.storeVersionCode ;
   }
   
   public void setRoot(String root){
	   this.root = root ;
   }
   
   public void setVersion(String storeVersion){
	   this.storeVersion = storeVersion ;
   }
   
   public void setVersionCode(int storeVersionCode){
	   this.storeVersionCode = storeVersionCode ;
   }
	
}
