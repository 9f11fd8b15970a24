/*
 * Runnable that loads the five gift images by index 0 to 4 through ApiClient, then posts message 2
 * so the gift views show them.
 */
package com.oblator.xiyouji.activity;

import com.oblator.xiyouji.download.ApiClient;

final class DragonAggImageTask
  implements Runnable
{
  private DragonAggActivity activity;

  DragonAggImageTask(DragonAggActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    ApiClient.loadGiftImages(0, this.activity);
    ApiClient.loadGiftImages(1, this.activity);
    ApiClient.loadGiftImages(2, this.activity);
    ApiClient.loadGiftImages(3, this.activity);
    ApiClient.loadGiftImages(4, this.activity);
    // Posted only after all five load calls have returned, since message 2 reads indices 0 to 4.
    this.activity.postMessage(2);
  }
}
