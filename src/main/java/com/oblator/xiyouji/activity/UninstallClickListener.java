/*
 * Uninstall-button handler for an installed-app row. It shows a confirmation dialog on the
 * adapter's activity, passing the app and its row position to UninstallConfirmListener on confirm
 * and using UninstallCancelListener on cancel.
 */
package com.oblator.xiyouji.activity;

import android.app.AlertDialog;
import android.view.View;

final class UninstallClickListener
  implements View.OnClickListener
{
  final AppListAdapter adapter;
  private final AppInfo appInfo;
  private final int position;

  UninstallClickListener(AppListAdapter adapter, AppInfo appInfo, int position)
  {
    this.adapter = adapter;
    this.appInfo = appInfo;
    this.position = position;
  }

  @Override
  public final void onClick(View v)
  {
    new AlertDialog.Builder(this.adapter.activity).setTitle("提示").setMessage("确认卸载此程序？将从列表中删除并启动卸载服务进行卸载").setPositiveButton("确认", new UninstallConfirmListener(this, this.appInfo, this.position)).setNegativeButton("取消", new UninstallCancelListener(this)).show();
  }
}
