package com.oblator.xiyouji.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * Bound to the Looper passed in; it adds no handleMessage, so messages sent here do nothing.
 */
final class AllRankHandler extends Handler
{
  private AllRankListActivity activity;

  public AllRankHandler(AllRankListActivity paramAllRankListActivity, Looper paramLooper)
  {
    super(paramLooper);
    this.activity = paramAllRankListActivity;
  }
}
