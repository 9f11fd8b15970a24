/*
 * Turns a list of ProductDetailed into rows for the DownloadActivity list: each product's small
 * image is decoded, scaled by screen width and stored with its name and size in a map. A
 * SimpleAdapter then maps those keys onto the row layout's views, is installed on the activity and
 * gets a view binder for the bitmap values.
 */
package com.oblator.xiyouji.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.SimpleAdapter;

import com.market.entity.product.ProductDetailed;
import com.oblator.xiyouji.activity.DownloadActivity;
import com.oblator.xiyouji.activity.MainActivity;
import com.oblator.xiyouji.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * AppList的构建类
 * 
 * 
 */
public final class DownloadListBuilder {
	private DownloadActivity activity;

	public DownloadListBuilder(DownloadActivity activity) {
		this.activity = activity;
	}

	/**
	 * 显示AppList
	 * 
	 */
	public final void showDownloadList(ArrayList<ProductDetailed> products) {

		// App数据结构ArrayList<HashMap
		ArrayList<HashMap<String, Object>> downloadlist = new ArrayList<HashMap<String, Object>>();
		// Each product must carry decodable siimg bytes, since the decoded bitmap is used with no
		// null check.
		for (int i = 0; i < products.size(); i++) {
			byte[] bufimg =products.get(i).getSiimg() ;		
			Bitmap bitmap =BitmapFactory.decodeByteArray(bufimg, 0, bufimg.length);
			int width=bitmap.getWidth();
	  	    int height=bitmap.getHeight();	  	  
	  	    int screenwidth =MainActivity.screenWidth ;
	  	    float  scalewidth=1,scaleHeight=1;
	  	    // Scale by MainActivity.screenWidth: 100–279 gives 0.5, 280–359 gives 0.67, 360–559
	  	    // gives 1.0, and any other width keeps the initial 1. A 96x96 image on a 320-wide
	  	    // screen becomes about 64x64.
	  	    if(screenwidth>=100&&screenwidth<280){
	  	    	scalewidth=0.5f;
	  	    	scaleHeight=0.5f ;
	  	    }	  	  
	  	    if(screenwidth>=280&&screenwidth<360){
	  	    	scalewidth=0.67f;		
	  	    	scaleHeight=0.67f ;
	  	    }	
	  	    if(screenwidth>=360&&screenwidth<560){
	  	    	scalewidth=1.0f;		
	  	    	scaleHeight=1.0f ;
	  	    }	  	  
	  	    Matrix matrix =new Matrix() ;
	  	    matrix.postScale(scalewidth,scaleHeight); 
	  	    // With the filter flag true, scaling is smoothed. The scaled bitmap replaces the
	  	    // decoded one in bitmap.
	  	    bitmap=Bitmap.createBitmap(bitmap, 0, 0,width, height, matrix, true); 
			// item的数据
			HashMap<String, Object> tempMap = new HashMap<String, Object>();
			tempMap.put("appImg", bitmap);
			tempMap.put("appName", products.get(i).getGamename());
			tempMap.put("appSize", products.get(i).getSize());
			tempMap.put("appPrice", products.get(i).getPrice() + "" + "");
		    downloadlist.add(tempMap);
		}

		
		// Keys pair with the ids in to by index; SimpleAdapter's default binding sets an ImageView
		// only from a resource id or a string, so the Bitmap under appImg depends on the view
		// binder.
		String[] from = new String[] { "appImg", "appName", "appSize", "appVersion" };

		
		int[] to = new int[] { R.id.downloadlistitem_imv01,
				R.id.downloadlistitem_tv_appName, R.id.downloadlistitem_tv_size };

		
		SimpleAdapter adapter = new SimpleAdapter(
				activity,downloadlist,
				R.layout.downloadlistitem, from, to);

		
		activity.setListAdapter(adapter);

		
	       adapter.setViewBinder(new SimpleBitmapBinder(this));
		
	}

}
