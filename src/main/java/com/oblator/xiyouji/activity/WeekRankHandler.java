package com.oblator.xiyouji.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * Bound to the Looper passed in; it adds no handleMessage, so messages sent here do nothing.
 */
final class WeekRankHandler extends Handler
{
  private WeekRankListActivity activity;

  public WeekRankHandler(WeekRankListActivity paramWeekRankListActivity, Looper paramLooper)
  {
    super(paramLooper);
    this.activity = paramWeekRankListActivity;
  }
}
