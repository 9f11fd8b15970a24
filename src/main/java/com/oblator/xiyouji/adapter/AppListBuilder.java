/*
 * Turns a list of ProductOverview records into SimpleAdapter rows and installs the adapter on a
 * ListActivity. bindList decodes each record's image bytes and shrinks the bitmap by
 * MainActivity.screenWidth. It packs the image, name, star resource, size and version into one map
 * per row. The from and to arrays pair map keys with views of the gamelistitem layout.
 * SimpleAdapter cannot show a Bitmap on its own, so a ListBitmapBinder is attached to place those
 * in ImageViews.
 */
package com.oblator.xiyouji.adapter;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.SimpleAdapter;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.activity.MainActivity;
import com.oblator.xiyouji.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class AppListBuilder {
	private int[] starIcons = {R.drawable.star3, R.drawable.star35, R.drawable.star4, R.drawable.star45, R.drawable.star5};

	public AppListBuilder(ListActivity activity) {
		this.activity = activity;
	}

	private ListActivity activity;

	/**
	 * Each call builds a fresh adapter and replaces what the activity showed; an empty list gives
	 * an empty adapter.
	 */
	public void bindList(ArrayList list) {
		ArrayList<HashMap<String, Object>> appList = new ArrayList<HashMap<String, Object>>();
		int[] stars = {R.drawable.star3, R.drawable.star35, R.drawable.star4, R.drawable.star45, R.drawable.star5};
		
		// The raw list is cast unchecked, so every element must be a ProductOverview or the loop
		// throws ClassCastException.
		for(ProductOverview product : (ArrayList<ProductOverview>) list) {
			// getImg must hold decodable image bytes, since the decoded bitmap is read right after
			// without a null check.
			Bitmap bitmap =BitmapFactory.decodeByteArray(product.getImg(), 0,product.getImg().length);// 位图
			   
			// 获得图片的宽高
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// 计算缩放比例
			int screenWidth = MainActivity.screenWidth;
			float sX = 1,sY = 1;
			// Scale by screen width: 100 to 279 half size, 280 to 359 two thirds, otherwise full;
			// e.g. a 72-pixel icon on a 320-wide screen becomes about 48 pixels.
			if (screenWidth >= 100 && screenWidth < 280) { sX= 0.5f; sY=0.5f; }
			if (screenWidth >= 280 && screenWidth < 360) { sX= 0.67f; sY=0.67f; }
			// This branch sets the values the factors already hold, so widths from 360 to 559
			// scale the same as widths outside both ranges above.
			if (screenWidth >= 360 && screenWidth < 560) { sX= 1; sY=1; }
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			// Equal factors keep the aspect ratio, and createBitmap applies this matrix with
			// filtering on; a 72x72 icon at 0.5 becomes 36x36.
			matrix.postScale(sX,sY);
			// 得到新的图片
			Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height,matrix, true);
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("appImg", newbm);
			map.put("appName", product.getGamename());
			// getGrade must be 0 to 4 to index stars: 0 picks star3 and 4 picks star5.
			map.put("star", stars[product.getGrade()]);
			map.put("appPrice", product.getPrice()+"");
			map.put("appSize", product.getSize());
			map.put("appVersion", product.getVersion());
			appList.add(map);
		}
		
		
		
		// Keys and view ids pair up by index, so "star" feeds appitem_imv02 and "appVersion" feeds
		// appitem_tv_version.
		String[] from = {"appImg", "appName", "star", "appSize", "appVersion"};
		
		int[] to = {R.id.appitem_imv01, R.id.appitem_tv_appName, R.id.appitem_imv02, R.id.appitem_tv_size, R.id.appitem_tv_version};		
		SimpleAdapter adapter = new SimpleAdapter(activity, appList,
				R.layout.gamelistitem, from, to);
		
		
		activity.setListAdapter(adapter);
		// SimpleAdapter's own ImageView binding takes only a resource id or text, so the Bitmap
		// under appImg needs this binder. The Integer under star makes the binder return false, so
		// the default binding sets it as a resource.
		adapter.setViewBinder(new ListBitmapBinder(this));
	}

}
