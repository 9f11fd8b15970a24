/*
 * Handler bound to the looper passed in rather than to the constructing thread's looper; it adds
 * no message handling.
 */
package com.oblator.xiyouji.activity;

import android.os.Handler;
import android.os.Looper;

final class DragonAggLooperHandler extends Handler
{
  private DragonAggActivity activity;

  public DragonAggLooperHandler(DragonAggActivity activity, Looper looper)
  {
    super(looper);
    this.activity = activity;
  }
}
