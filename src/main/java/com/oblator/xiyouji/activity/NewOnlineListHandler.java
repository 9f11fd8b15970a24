/*
 * Maps message codes to UI work on NewOnlineListActivity, using fields that the list tasks fill.
 * Codes 0, 1 and 6 move between the loading layout and the list, and code 2 redraws the rows after
 * a page is appended. Codes 3 to 5 open a ProductDetailDialog, fill its text and then show its
 * icon and rate button.
 */
package com.oblator.xiyouji.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.oblator.xiyouji.dialog.ProductDetailDialog;

/**
 * Handles list and detail-dialog updates for the new-online screen.
 */
final class NewOnlineListHandler extends Handler {
    private NewOnlineListActivity activity;

    NewOnlineListHandler(NewOnlineListActivity activity) {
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
                // The adapter is set here rather than in code 2, so the list gets its adapter only
                // once the first page has arrived.
                this.activity.setListAdapter(this.activity.newOnlineAdapter);
                break;
            case 2:
                this.activity.newOnlineAdapter.notifyDataSetChanged();
                break;
            // Code 3 creates the dialog. Codes 4 and 5 need it to exist already.
            case 3:
                this.activity.dialog = new ProductDetailDialog(this.activity.mainActivity);
                this.activity.dialog.show();
                break;
            case 4:
                this.activity.dialog.overview = this.activity.currentOverview;
                this.activity.dialog.product = this.activity.selectedDetail;
                // The overview and product are always assigned; fillDetails runs only when
                // selectedDetail is non-null.
                if (this.activity.selectedDetail != null) {
                    this.activity.dialog.fillDetails();
                }
                break;
            case 5:
                if (this.activity.currentDetail != null) {
                    // Code 5 reads currentDetail, not selectedDetail. When it is null, the
                    // dialog's loading layout stays visible and the rate button is left unchanged.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(this.activity.currentDetail.getBiimg(), 0,
                            this.activity.currentDetail.getBiimg().length);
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
