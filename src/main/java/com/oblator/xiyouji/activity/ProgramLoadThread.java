/*
 * Thread whose run only calls the activity's loadInstalledPrograms, keeping that work off the
 * thread that starts it.
 */
package com.oblator.xiyouji.activity;

final class ProgramLoadThread extends Thread
{
  private ProgramManageActivity activity;

  ProgramLoadThread(ProgramManageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.loadInstalledPrograms();
  }
}
