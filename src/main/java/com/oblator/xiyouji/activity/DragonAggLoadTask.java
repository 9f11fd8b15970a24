/*
 * Runnable that stores the fetched gift name list on the activity, then posts message 1, which
 * sets placeholder images.
 */
package com.oblator.xiyouji.activity;

import com.oblator.xiyouji.download.ApiClient;

final class DragonAggLoadTask
  implements Runnable
{
  private DragonAggActivity activity;

  DragonAggLoadTask(DragonAggActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.giftNames = ApiClient.fetchGiftNames();
    this.activity.postMessage(1);
  }
}
