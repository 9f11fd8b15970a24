/*
 * Ties a Handler to a caller-chosen Looper instead of the creating thread's, and keeps the search
 * screen it serves.
 */
package com.oblator.xiyouji.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * Bound to the Looper passed in; it adds no handleMessage, so messages sent here do nothing.
 */
final class SearchLooperHandler extends Handler
{
  private SearchActivity activity;

  public SearchLooperHandler(SearchActivity activity, Looper looper)
  {
    super(looper);
    this.activity = activity;
  }
}
