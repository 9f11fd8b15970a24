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

  TotalRankFetchTask(TotalRankListActivity paramTotalRankListActivity, String[] paramArrayOfString1, String[] paramArrayOfString2, String[] paramArrayOfString3, String[] paramArrayOfString4)
  {
    this.activity = paramTotalRankListActivity;
    this.categoryKeys = paramArrayOfString1;
    this.categoryValues = paramArrayOfString2;
    this.productKeys = paramArrayOfString3;
    this.productValues = paramArrayOfString4;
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
