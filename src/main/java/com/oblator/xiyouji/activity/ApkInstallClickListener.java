/*
 * Holds the adapter and the row's ApkInfo from construction, so each click acts on that row, and
 * launches the intent through the adapter's activity.
 */
package com.oblator.xiyouji.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Opens the system installer for the row's APK file in the download folder.
 */
final class ApkInstallClickListener
  implements View.OnClickListener
{
  private final ApkListAdapter adapter;
  private final ApkInfo apkInfo;

  ApkInstallClickListener(ApkListAdapter adapter, ApkInfo apkInfo)
  {
    this.adapter = adapter;
    this.apkInfo = apkInfo;
  }

  @Override
  public final void onClick(View v)
  {
    Intent intent = new Intent("android.intent.action.VIEW");
    // The path is used exactly as stored in apkInfo.filePath, wrapped as a file URI.
    intent.setDataAndType(Uri.fromFile(new File(this.apkInfo.filePath)),
        "application/vnd.android.package-archive");
    this.adapter.activity.startActivity(intent);
  }
}
