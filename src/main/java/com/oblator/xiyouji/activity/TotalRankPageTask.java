/*
 * Runnable that fetches the next page of the total rank list and appends it to rankItems. It then
 * grows the adapter's maxCount, refreshes the rows and loads the page's pictures. A null result
 * instead removes the loading footer.
 */
package com.oblator.xiyouji.activity;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.download.ApiClient;

import java.util.Iterator;

final class TotalRankPageTask
  implements Runnable
{
  private TotalRankListActivity activity;
  private final String[] listKeys;
  private final String[] listValues;
  private final String[] picKeys;
  private final String[] picValues;

  TotalRankPageTask(TotalRankListActivity activity, String[] listKeys, String[] listValues, String[] picKeys, String[] picValues)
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
    // The fetched page is kept in pendingItems; null means no page came back.
    this.activity.pendingItems = ApiClient.fetchList(this.listKeys, this.listValues);
    if (this.activity.pendingItems != null)
    {
      Iterator it = this.activity.pendingItems.iterator();
      while (it.hasNext())
      {
        ProductOverview item = (ProductOverview)it.next();
        // Items are appended to rankItems on this worker thread, in page order.
        this.activity.rankItems.add(item);
      }
      // maxCount grows by the page size; for example, 40 plus a page of 20 gives 60. The UI
      // thread that reads it makes the change.
      final int added = this.activity.pendingItems.size();
      this.activity.runOnUiThread(new Runnable()
      {
        public void run()
        {
          activity.adapter.maxCount += added;
        }
      });
      // The maxCount runnable is queued before message 2 is sent.
      this.activity.sendMessage(2);
      ApiClient.loadTotalRankPics(this.picKeys, this.picValues, this.activity);
      return;
    }
    // Nothing more to load: drop the extra footer row
    if (this.activity.adapter.showLoading)
    {
      // Runs only while the footer is shown; otherwise a null page changes nothing.
      this.activity.runOnUiThread(new Runnable()
      {
        public void run()
        {
          activity.adapter.maxCount -= 1;
          activity.adapter.showLoading = false;
        }
      });
      this.activity.sendMessage(2);
    }
  }
}
