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

  LaunchAppClickListener(AppListAdapter paramAppListAdapter, AppInfo paramAppInfo)
  {
    this.adapter = paramAppListAdapter;
    this.appInfo = paramAppInfo;
  }

  @Override
  public final void onClick(View paramView)
  {
    Intent localIntent = this.adapter.activity.getPackageManager().getLaunchIntentForPackage(this.appInfo.packageName);
    // A package without a launcher activity has no launch intent, and nothing is started.
    if (localIntent != null) {
      this.adapter.activity.startActivity(localIntent);
    }
  }
}
