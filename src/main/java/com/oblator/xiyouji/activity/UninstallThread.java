package com.oblator.xiyouji.activity;

import android.content.Intent;
import android.net.Uri;

final class UninstallThread extends Thread
{
  private UninstallConfirmListener owner;
  private final AppInfo appInfo;
  private final int position;

  UninstallThread(UninstallConfirmListener owner, AppInfo appInfo, int position)
  {
    this.owner = owner;
    this.appInfo = appInfo;
    this.position = position;
  }

  @Override
  public final void run()
  {
    // A "package:<name>" URI with the DELETE action opens the system uninstall screen for that
    // package.
    Uri uri = Uri.parse("package:" + this.appInfo.packageName);
    Intent intent = new Intent();
    intent.setAction("android.intent.action.DELETE");
    intent.setData(uri);
    this.owner.owner.adapter.activity.startActivity(intent);
    // The row is removed as soon as the uninstall screen is started, without waiting for its
    // result. Message 8 then refreshes the list.
    // The row goes on the UI thread that reads the rows.
    final AppListAdapter adapter = this.owner.owner.adapter;
    adapter.activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        adapter.items.remove(position);
      }
    });
    this.owner.owner.adapter.activity.sendMessage(8);
  }
}
