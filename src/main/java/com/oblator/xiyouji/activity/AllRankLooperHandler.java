package com.oblator.xiyouji.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * Bound to the Looper passed in; it adds no handleMessage, so messages sent here do nothing.
 */
final class AllRankLooperHandler extends Handler
{
  private AllRankListActivity activity;

  public AllRankLooperHandler(AllRankListActivity paramAllRankListActivity, Looper paramLooper)
  {
    super(paramLooper);
    this.activity = paramAllRankListActivity;
  }
}
