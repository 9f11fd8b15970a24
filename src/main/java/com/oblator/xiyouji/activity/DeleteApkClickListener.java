/*
 * Delete-button handler for an APK row. It shows a confirmation AlertDialog whose confirm button
 * hands the entry and row position to ConfirmDeleteClickListener.
 */
package com.oblator.xiyouji.activity;

import android.app.AlertDialog;
import android.view.View;

final class DeleteApkClickListener
  implements View.OnClickListener
{
  final ApkListAdapter adapter;
  private final ApkInfo apkInfo;
  private final int position;

  DeleteApkClickListener(ApkListAdapter adapter, ApkInfo apkInfo, int position)
  {
    this.adapter = adapter;
    this.apkInfo = apkInfo;
    this.position = position;
  }

  @Override
  public final void onClick(View v)
  {
    // The dialog is built on the adapter's activity; nothing is deleted until confirm is pressed.
    new AlertDialog.Builder(this.adapter.activity).setTitle("提示").setMessage("是否删除此APK？").setPositiveButton("确认", new ConfirmDeleteClickListener(this, this.apkInfo, this.position)).setNegativeButton("取消", new CancelClickListener(this)).show();
  }
}
