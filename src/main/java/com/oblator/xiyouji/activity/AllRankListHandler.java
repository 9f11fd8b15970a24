/*
 * Performs UI work for AllRankListActivity by message code, reading fields of the activity that
 * the list tasks also write. Codes 0, 1 and 6 switch between the loading layout and the list, and
 * code 2 redraws the rows. Codes 3 to 5 take a ProductDetailDialog from creation, to filled text,
 * to its icon and rate button.
 */
package com.oblator.xiyouji.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.oblator.xiyouji.dialog.ProductDetailDialog;

final class AllRankListHandler extends Handler {
    private AllRankListActivity activity;

    AllRankListHandler(AllRankListActivity activity) {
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
                // The adapter is attached only once the first page has arrived. Pages added later
                // rely on code 2 to redraw.
                this.activity.setListAdapter(this.activity.listAdapter);
                break;

            case 2:
                this.activity.listAdapter.notifyDataSetChanged();
                break;

            case 3:
                // Code 3 must come before codes 4 and 5, since both read productDetailDialog
                // without checking it.
                this.activity.productDetailDialog = new ProductDetailDialog(this.activity.mainActivity);
                this.activity.productDetailDialog.show();
                break;

            case 4:
                this.activity.productDetailDialog.overview = this.activity.overviewProduct;
                this.activity.productDetailDialog.product = this.activity.selectedProduct;
                // The overview and product are assigned even when selectedProduct is null; only
                // fillDetails is skipped then.
                if (this.activity.selectedProduct != null) {
                    this.activity.productDetailDialog.fillDetails();
                    break;
                }
                break;

            case 5:
                if (this.activity.detailedProduct != null) {
                    // The icon bytes come from detailedProduct. When it is null, the dialog's
                    // loading layout stays up and the rate button is left as it was.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(this.activity.detailedProduct.getBiimg(), 0,
                            this.activity.detailedProduct.getBiimg().length);
                    this.activity.productDetailDialog.iconImage.setImageBitmap(bitmap);
                    this.activity.productDetailDialog.loadingLayout.setVisibility(View.GONE);
                    this.activity.productDetailDialog.postRateButton.setVisibility(View.VISIBLE);
                    break;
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
