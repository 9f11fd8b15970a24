/*
 * Maps message codes from background work to view changes on HotGameListActivity. 0 shows loading
 * and hides the list, 1 reverses that and sets the adapter, and 2 refreshes the adapter. 3 opens a
 * new detail dialog, 4 fills it with the selected overview and lastDetailed, 5 shows the large
 * image and rating button, and 6 hides loading. Codes 4 and 5 use activity.dialog, so code 3 must
 * have been handled first.
 */
package com.oblator.xiyouji.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.oblator.xiyouji.dialog.ProductDetailDialog;

final class HotGameHandler extends Handler {
	private HotGameListActivity activity;
	
	HotGameHandler(HotGameListActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Handle different messages from the background handler.
	 */
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		    case 0:
			    activity.loadingLayout.setVisibility(View.VISIBLE);
			    activity.listView.setVisibility(View.GONE);
			    break;
		    case 1:
			    activity.loadingLayout.setVisibility(View.GONE);
			    activity.listView.setVisibility(View.VISIBLE);
			    activity.setListAdapter(activity.gameAdapter);
			    break;
		    case 2:
		    	activity.gameAdapter.notifyDataSetChanged();
		    	break;
		    case 3:
		    	activity.dialog = new ProductDetailDialog(activity.mainActivity);
		    	activity.dialog.show();
		    	break;
		    case 4:
		    	activity.dialog.overview = activity.overview;
		    	activity.dialog.product = activity.lastDetailed;
		    	// overview and product are always assigned; fillDetails runs only when a detailed
		    	// record has arrived.
		    	if (activity.lastDetailed != null) {
					activity.dialog.fillDetails();
				}
		    	break;
		    case 5:
		    	// This case checks activity.detailed, not lastDetailed as code 4 does.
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
