package com.oblator.xiyouji.activity;

/**
 * Runs loadInstalledPrograms on this thread instead of the caller's.
 */
final class ProgramLoadThread extends Thread
{
  private ProgramManageActivity activity;

  ProgramLoadThread(ProgramManageActivity paramProgramManageActivity)
  {
    this.activity = paramProgramManageActivity;
  }

  @Override
  public final void run()
  {
    this.activity.loadInstalledPrograms();
  }
}
