/*
 * Performs UI updates for SearchActivity by message code, reading fields of the activity. Codes 0,
 * 1 and 6 move between the loading layout and the result list, and codes 2 and 7 refresh the rows
 * and the row limit. Codes 3 to 5 take a ProductDetailDialog from creation to its icon, and code 8
 * rebuilds the keyword suggestions for the search input.
 */
package com.oblator.xiyouji.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.oblator.xiyouji.dialog.ProductDetailDialog;

final class SearchHandler extends Handler {
    private SearchActivity activity;

    SearchHandler(SearchActivity activity) {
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
                // Code 1 has no break, so it falls through into code 2, and notifyDataSetChanged
                // runs right after the adapter is attached.
                this.activity.setListAdapter(this.activity.resultAdapter);
            case 2:
                this.activity.resultAdapter.notifyDataSetChanged();
                break;

            // Code 3 creates the dialog, which codes 4 and 5 need.
            case 3:
                this.activity.dialog = new ProductDetailDialog(this.activity.mainActivity);
                this.activity.dialog.show();
                break;

            case 4:
                this.activity.dialog.overview = this.activity.currentOverview;
                this.activity.dialog.product = this.activity.selectedDetail;
                // The dialog's overview and product are set even when selectedDetail is null; only
                // fillDetails is skipped then.
                if (this.activity.selectedDetail != null) {
                    this.activity.dialog.fillDetails();
                }
                break;

            case 5:
                // The icon comes from currentDetail. When currentDetail is null, the dialog's
                // loading layout stays up.
                if (this.activity.currentDetail != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(this.activity.currentDetail.getBiimg(), 0,
                            this.activity.currentDetail.getBiimg().length);
                    this.activity.dialog.iconImage.setImageBitmap(bitmap);
                    this.activity.dialog.loadingLayout.setVisibility(View.GONE);
                    this.activity.dialog.postRateButton.setVisibility(View.VISIBLE);
                }
                break;

            case 6:
                this.activity.loadingLayout.setVisibility(View.GONE);
                // Code 6 also tells the user nothing was found.
                Toast.makeText(this.activity, "您搜索的内容不存在！", Toast.LENGTH_LONG).show();
                break;

            case 7:
                // Adds the new result count to maxCount, e.g. 10 + 5 = 15.
                this.activity.resultAdapter.maxCount += this.activity.searchResults.size();
                break;

            case 8:
                // A new adapter is built from suggestedKeywords on each code 8, so the dropdown shows
                // only the latest suggestions.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        this.activity, android.R.layout.simple_dropdown_item_1line,
                        this.activity.suggestedKeywords);
                // setAdapter replaces the adapter set by the previous code 8, and a new
                // CommaTokenizer is attached each time as well. Codes above 8 match no case, since
                // the switch has no default.
                this.activity.searchInput.setAdapter(adapter);
                this.activity.searchInput.setTokenizer(new CommaTokenizer(this.activity));
                break;
        }
    }
}
