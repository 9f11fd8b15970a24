/*
 * Carries out UI work for WeekRankListActivity by message code, reading fields that the list tasks
 * fill. Codes 0, 1 and 6 switch between the loading layout and the list, and code 2 redraws the
 * rows. Codes 3 to 5 create a ProductDetailDialog, fill its text and then show its icon and rate
 * button.
 */
package com.oblator.xiyouji.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.oblator.xiyouji.dialog.ProductDetailDialog;

final class WeekRankListHandler extends Handler {
    private WeekRankListActivity activity;

    WeekRankListHandler(WeekRankListActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.activity.loadingLayout.setVisibility(View.VISIBLE);
                this.activity.listView.setVisibility(View.GONE);
                break;

            case 1:
                this.activity.loadingLayout.setVisibility(View.GONE);
                this.activity.listView.setVisibility(View.VISIBLE);
                // The adapter is attached only here, once the first page exists. Later pages
                // appended by WeekRankListMoreTask redraw through code 2.
                this.activity.setListAdapter(this.activity.adapter);
                break;

            case 2:
                this.activity.adapter.notifyDataSetChanged();
                break;

            case 3:
                // Codes 4 and 5 read dialog without a check, so code 3 has to run first.
                this.activity.dialog = new ProductDetailDialog(this.activity.mainActivity);
                this.activity.dialog.show();
                break;

            case 4:
                this.activity.dialog.overview = this.activity.overview;
                this.activity.dialog.product = this.activity.detailedItem;
                // overview and detailedItem are assigned even when detailedItem is null; only
                // fillDetails is skipped then.
                if (this.activity.detailedItem != null) {
                    this.activity.dialog.fillDetails();
                }
                break;

            case 5:
                // Code 5 reads detailed, not detailedItem. When it is null, the dialog's loading
                // layout stays visible.
                if (this.activity.detailed != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(this.activity.detailed.getBiimg(), 0,
                            this.activity.detailed.getBiimg().length);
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
