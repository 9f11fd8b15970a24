/*
 * Mutable record for one APK entry; the strings default to empty, the version to zero and the icon
 * to null.
 */
package com.oblator.xiyouji.activity;

import android.graphics.Bitmap;

public final class ApkInfo
{
  public String name = "";
  public String packageName = "";
  public String filePath = "";
  public int versionCode = 0;
  public Bitmap icon = null;
}
