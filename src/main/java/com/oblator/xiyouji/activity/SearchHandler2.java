package com.oblator.xiyouji.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * Bound to the Looper passed in; it adds no handleMessage, so messages sent here do nothing.
 */
final class SearchHandler2 extends Handler
{
  private SearchActivity activity;

  public SearchHandler2(SearchActivity paramSearchActivity, Looper paramLooper)
  {
    super(paramLooper);
    this.activity = paramSearchActivity;
  }
}
