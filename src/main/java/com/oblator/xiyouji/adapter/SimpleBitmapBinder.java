/*
 * A SimpleAdapter.ViewBinder that places Bitmap or Drawable values directly into ImageViews and
 * hands every other pairing of view and value back to SimpleAdapter's default binding.
 */
package com.oblator.xiyouji.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

final class SimpleBitmapBinder implements SimpleAdapter.ViewBinder {

	SimpleBitmapBinder(DownloadListBuilder builder) {
		this.builder = builder;
	}

	private DownloadListBuilder builder;

	/**
	 * Returns true when it has set the image, so SimpleAdapter does nothing more. It returns false
	 * for a TextView or a non-image value such as an Integer resource id, which lets the default
	 * run.
	 */
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		boolean bind = true;
		if ((view instanceof ImageView) & (data instanceof Bitmap)) {
			ImageView iv = (ImageView) view;
			Bitmap bm = (Bitmap) data;
			iv.setImageBitmap(bm);
		} else if ((view instanceof ImageView) & (data instanceof Drawable)) {
			ImageView iv = (ImageView) view;
			Drawable d = (Drawable) data;
			iv.setImageDrawable(d);
		} else
			bind = false;
		return bind;
	}
}
