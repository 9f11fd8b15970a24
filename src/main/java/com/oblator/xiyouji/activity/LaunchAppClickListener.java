package com.oblator.xiyouji.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the row's app using the launch intent the package manager gives for its package name.
 */
final class LaunchAppClickListener
  implements View.OnClickListener
{
  private AppListAdapter adapter;
  private final AppInfo appInfo;

  LaunchAppClickListener(AppListAdapter adapter, AppInfo appInfo)
  {
    this.adapter = adapter;
    this.appInfo = appInfo;
  }

  @Override
  public final void onClick(View v)
  {
    Intent intent = this.adapter.activity.getPackageManager().getLaunchIntentForPackage(this.appInfo.packageName);
    // A package without a launcher activity has no launch intent, and nothing is started.
    if (intent != null) {
      this.adapter.activity.startActivity(intent);
    }
  }
}
