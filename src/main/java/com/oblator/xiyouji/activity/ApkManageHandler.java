/*
 * Turns message codes from the APK screen into UI changes on ApkManageActivity's adapter and
 * views, running on the thread that owns this handler's looper.
 */
package com.oblator.xiyouji.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ApkManageHandler extends Handler
{
  private ApkManageActivity activity;

  ApkManageHandler(ApkManageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    // When the handling thread is interrupted, the switch is skipped but the message still goes to
    // the superclass.
    if (!Thread.currentThread().isInterrupted())
      switch (msg.what)
      {
      // Message 8 refreshes the rows after a removal. Message 7 hides the loading view and shows
      // the list.
      case 8:
        this.activity.adapter.notifyDataSetChanged();
        break;
      case 7:
        this.activity.loadingLayout.setVisibility(View.GONE);
        this.activity.listLayout.setVisibility(View.VISIBLE);
        this.activity.listView.setDividerHeight(1);
        if (this.activity.listView != null)
          this.activity.listView.setAdapter(this.activity.adapter);
        break;
      default:
        break;
      }
    super.handleMessage(msg);
  }
}
