/*
 * Thread whose run only calls the activity's loadApkList, so loading runs off the thread that
 * starts it.
 */
package com.oblator.xiyouji.activity;

final class ApkLoadThread extends Thread
{
  private ApkManageActivity activity;

  ApkLoadThread(ApkManageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.loadApkList();
  }
}
