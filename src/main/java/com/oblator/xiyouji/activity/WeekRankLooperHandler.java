/*
 * Ties a Handler to a caller-chosen Looper instead of the creating thread's, and keeps the weekly
 * rank screen it serves.
 */
package com.oblator.xiyouji.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * Bound to the Looper passed in; it adds no handleMessage, so messages sent here do nothing.
 */
final class WeekRankLooperHandler extends Handler
{
  private WeekRankListActivity activity;

  public WeekRankLooperHandler(WeekRankListActivity activity, Looper looper)
  {
    super(looper);
    this.activity = activity;
  }
}
