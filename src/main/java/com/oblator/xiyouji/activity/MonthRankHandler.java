package com.oblator.xiyouji.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * Bound to the Looper passed in; it adds no handleMessage, so messages sent here do nothing.
 */
final class MonthRankHandler extends Handler
{
  private MonthRankListActivity activity;

  public MonthRankHandler(MonthRankListActivity paramMonthRankListActivity, Looper paramLooper)
  {
    super(paramLooper);
    this.activity = paramMonthRankListActivity;
  }
}
