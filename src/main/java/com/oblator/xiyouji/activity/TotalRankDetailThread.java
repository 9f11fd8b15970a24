package com.oblator.xiyouji.activity;

import android.os.Looper;

import com.oblator.xiyouji.download.ApiClient;

/**
 * Loads one ranked product's details for the dialog on its own thread.
 */
final class TotalRankDetailThread extends Thread
{
  private TotalRankListActivity activity;
  private final int index;

  TotalRankDetailThread(TotalRankListActivity activity, int index)
  {
    this.activity = activity;
    this.index = index;
  }

  @Override
  public final void run()
  {
    Looper.prepare();
    // An index past the loaded list is skipped, and no message is sent.
    if (this.activity.rankItems.size() > this.index)
    {
      this.activity.overview = this.activity.rankItems.get(this.index);
      this.activity.detailedItem = this.activity.mainActivity.apiClient.fetchProductDetailOrWarn(11, this.activity.overview.getId());
      // Message 4 fills the dialog from the first lookup before the second fetch. Message 5
      // follows even when the fetched detail is null.
      this.activity.sendMessage(4);
      this.activity.detailed = ApiClient.fetchProductDetail(13131313, this.activity.overview.getId());
      this.activity.sendMessage(5);
    }
    // The looper is quit first, so loop() returns and the thread ends after its work.
    Looper.myLooper().quit();
    Looper.loop();
  }
}
