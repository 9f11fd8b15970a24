package com.oblator.xiyouji.activity;

import android.os.Looper;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.download.ApiClient;

/**
 * Loads one monthly ranked product's details for the dialog on its own thread.
 */
final class MonthRankDetailThread extends Thread
{
  private MonthRankListActivity activity;
  private final int index;

  MonthRankDetailThread(MonthRankListActivity activity, int index)
  {
    this.activity = activity;
    this.index = index;
  }

  @Override
  public final void run()
  {
    // After prepare, loop() does not return until this looper quits.
    Looper.prepare();
    // An index past the loaded list is skipped, and no message is sent.
    if (this.activity.monthRanks.size() > this.index)
    {
      this.activity.currentOverview = ((ProductOverview)this.activity.monthRanks.get(this.index));
      this.activity.selectedDetail = this.activity.mainActivity.apiClient.fetchProductDetailOrWarn(11, this.activity.currentOverview.getId());
      // Message 4 fills the dialog from the first lookup before the second fetch. Message 5
      // follows even when the fetched detail is null.
      this.activity.sendMessage(4);
      this.activity.currentDetail = ApiClient.fetchProductDetail(3333, this.activity.currentOverview.getId());
      this.activity.sendMessage(5);
    }
    // The looper is quit first, so loop() returns and the thread ends after its work.
    Looper.myLooper().quit();
    Looper.loop();
  }
}
