/*
 * Runnable that fetches the first rank list into TotalRankListActivity.rankItems using the given
 * key and value arrays.
 */
package com.oblator.xiyouji.activity;

import com.oblator.xiyouji.download.ApiClient;

final class TotalRankFetchTask
  implements Runnable
{
  private TotalRankListActivity activity;
  private final String[] listKeys;
  private final String[] listValues;
  private final String[] picKeys;
  private final String[] picValues;

  TotalRankFetchTask(TotalRankListActivity activity, String[] listKeys, String[] listValues, String[] picKeys, String[] picValues)
  {
    this.activity = activity;
    this.listKeys = listKeys;
    this.listValues = listValues;
    this.picKeys = picKeys;
    this.picValues = picValues;
  }

  @Override
  public final void run()
  {
    this.activity.rankItems = ApiClient.fetchList(this.listKeys, this.listValues);
    // A non-null list is shown with message 1 before its pictures load. A null list sends message
    // 6, which only hides the loading view.
    if (this.activity.rankItems != null)
    {
      this.activity.sendMessage(1);
      ApiClient.loadTotalRankPics(this.picKeys, this.picValues, this.activity);
      return;
    }
    this.activity.sendMessage(6);
  }
}
