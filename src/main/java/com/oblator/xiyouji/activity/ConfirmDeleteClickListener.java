package com.oblator.xiyouji.activity;

import android.content.DialogInterface;

/**
 * Confirming starts the delete on a new ApkDeleteThread instead of running it in the click
 * callback.
 */
final class ConfirmDeleteClickListener
  implements DialogInterface.OnClickListener
{
  final DeleteApkClickListener owner;
  private final ApkInfo apkInfo;
  private final int position;

  ConfirmDeleteClickListener(DeleteApkClickListener paramDeleteApkClickListener, ApkInfo paramApkInfo, int paramInt)
  {
    this.owner = paramDeleteApkClickListener;
    this.apkInfo = paramApkInfo;
    this.position = paramInt;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The APK and its row position are passed on so the thread can act on that list entry.
    new ApkDeleteThread(this, this.apkInfo, this.position).start();
  }
}
