/*
 * Applies message codes to TotalRankListActivity on the thread that owns this handler's looper.
 * Code 0 shows loading, 1 shows the list with its adapter, 2 refreshes rows and 6 only hides
 * loading. Codes 3 to 5 create, fill and finish the product detail dialog.
 */
package com.oblator.xiyouji.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.oblator.xiyouji.dialog.ProductDetailDialog;

final class TotalRankUiHandler extends Handler
{
  private TotalRankListActivity activity;

  TotalRankUiHandler(TotalRankListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      this.activity.loadingLayout.setVisibility(View.VISIBLE);
      this.activity.listView.setVisibility(View.GONE);
      break;
    case 1:
      this.activity.loadingLayout.setVisibility(View.GONE);
      this.activity.listView.setVisibility(View.VISIBLE);
      this.activity.setListAdapter(this.activity.adapter);
      break;
    case 2:
      this.activity.adapter.notifyDataSetChanged();
      break;
    case 3:
      // Code 3 creates the dialog that codes 4 and 5 write into, so it must be handled before
      // them.
      this.activity.dialog = new ProductDetailDialog(this.activity.mainActivity);
      this.activity.dialog.show();
      break;
    case 4:
      this.activity.dialog.overview = this.activity.overview;
      this.activity.dialog.product = this.activity.detailedItem;
      // A null first lookup still sets overview and product on the dialog but skips filling it.
      if (this.activity.detailedItem != null)
        this.activity.dialog.fillDetails();
      break;
    case 5:
      if (this.activity.detailed != null)
      {
        // Decodes the whole byte array; nothing in the dialog changes when the second lookup is
        // null.
        Bitmap bitmap = BitmapFactory.decodeByteArray(this.activity.detailed.getBiimg(), 0, this.activity.detailed.getBiimg().length);
        this.activity.dialog.iconImage.setImageBitmap(bitmap);
        this.activity.dialog.loadingLayout.setVisibility(View.GONE);
        this.activity.dialog.postRateButton.setVisibility(View.VISIBLE);
      }
      break;
    case 6:
      this.activity.loadingLayout.setVisibility(View.GONE);
      break;
    default:
      break;
    }
  }
}
