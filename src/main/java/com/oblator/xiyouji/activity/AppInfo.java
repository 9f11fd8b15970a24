/*
 * Plain mutable record set field by field by its users; strings start empty, numbers zero and the
 * icon null.
 */
package com.oblator.xiyouji.activity;

import android.graphics.Bitmap;

/**
 * One installed program of the program manager list.
 */
public final class AppInfo
{
  public String appName = "";
  public String packageName = "";
  public String versionName = "";
  public int versionCode = 0;
  public Bitmap icon = null;
  public int state = 0;
}
