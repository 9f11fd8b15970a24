/*
 * Main-thread handler for UpdateActivity. 0 shows loading, 1 hides it and binds updates, 3 creates
 * and shows the detail dialog, 4 fills it with overview and detailedItem, 5 shows the large image
 * from detailed and the rating button, and 6 hides loading after a failed fetch. Codes 4 and 5 use
 * activity.dialog, so code 3 must have run first.
 */
package com.oblator.xiyouji.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.oblator.xiyouji.dialog.ProductDetailDialog;

final class UpdateHandler extends Handler {
	private UpdateActivity activity;
	
	UpdateHandler(UpdateActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Handle different messages received from other classes.
	 */
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		    case 1:
			    activity.loadingLayout.setVisibility(View.GONE);
			    activity.listView.setVisibility(View.VISIBLE);
			    activity.adapter.bindList(activity.updates);
			    break;
		    case 0:
			    activity.loadingLayout.setVisibility(View.VISIBLE);
			    activity.listView.setVisibility(View.GONE);
			    break;
		    case 3:
		    	activity.dialog = new ProductDetailDialog(activity.mainActivity);
		    	activity.dialog.show();
		    	break;
		    case 4:
		    	activity.dialog.overview = activity.overview;
		    	activity.dialog.product = activity.detailedItem;
		    	// overview and product are always assigned; fillDetails runs only when a detailed
		    	// record exists.
		    	if (activity.detailedItem != null) {
					activity.dialog.fillDetails();
				}
		    	break;
		    case 5:
		    	// This case checks detailed, not detailedItem as code 4 does.
		    	if (activity.detailed != null) {
		    		Bitmap img = BitmapFactory.decodeByteArray(activity.detailed.getBiimg(), 0, 
		    											       activity.detailed.getBiimg().length);
		    		activity.dialog.iconImage.setImageBitmap(img);
		    		activity.dialog.loadingLayout.setVisibility(View.GONE);
		    		activity.dialog.postRateButton.setVisibility(View.VISIBLE);
		    	}
		    	break;
		    case 6:
		    	activity.loadingLayout.setVisibility(View.GONE);
		}
	}
}
