package com.oblator.xiyouji.activity;

import com.oblator.xiyouji.download.ApiClient;

/**
 * One key/value pair of arrays drives the list request, and the other drives the picture request.
 */
final class TotalRankFetchTask
  implements Runnable
{
  private TotalRankListActivity activity;
  private final String[] categoryKeys;
  private final String[] categoryValues;
  private final String[] productKeys;
  private final String[] productValues;

  TotalRankFetchTask(TotalRankListActivity activity, String[] categoryKeys, String[] categoryValues, String[] productKeys, String[] productValues)
  {
    this.activity = activity;
    this.categoryKeys = categoryKeys;
    this.categoryValues = categoryValues;
    this.productKeys = productKeys;
    this.productValues = productValues;
  }

  @Override
  public final void run()
  {
    // A null result sends 6, which hides loading and leaves the list hidden.
    this.activity.rankItems = ApiClient.fetchList(this.categoryKeys, this.categoryValues);
    if (this.activity.rankItems != null)
    {
      // Message 1 is sent before the pictures load, so the rows appear first and the images fill
      // in afterwards.
      this.activity.sendMessage(1);
      ApiClient.loadTotalRankPics(this.productKeys, this.productValues, this.activity);
      return;
    }
    this.activity.sendMessage(6);
  }
}
