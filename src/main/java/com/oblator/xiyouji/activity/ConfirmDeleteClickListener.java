/*
 * Positive-button handler of the delete dialog that holds the entry and row position chosen when
 * the row was bound.
 */
package com.oblator.xiyouji.activity;

import android.content.DialogInterface;

final class ConfirmDeleteClickListener
  implements DialogInterface.OnClickListener
{
  final DeleteApkClickListener owner;
  private final ApkInfo apkInfo;
  private final int position;

  ConfirmDeleteClickListener(DeleteApkClickListener owner, ApkInfo apkInfo, int position)
  {
    this.owner = owner;
    this.apkInfo = apkInfo;
    this.position = position;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Each confirm starts a new ApkDeleteThread, so deletion runs off the thread delivering the
    // click; the dialog and which are ignored.
    new ApkDeleteThread(this, this.apkInfo, this.position).start();
  }
}
