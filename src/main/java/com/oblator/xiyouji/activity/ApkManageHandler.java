package com.oblator.xiyouji.activity;

import android.os.Handler;
import android.os.Message;

final class ApkManageHandler extends Handler
{
  private ApkManageActivity activity;

  ApkManageHandler(ApkManageActivity paramApkManageActivity)
  {
    this.activity = paramApkManageActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    // No message is handled once the handling thread is interrupted. super.handleMessage still
    // runs.
    if (!Thread.currentThread().isInterrupted())
      switch (paramMessage.what)
      {
      // Message 8 refreshes the rows after a removal. Message 7 hides the loading view (8 is GONE)
      // and shows the list (0 is VISIBLE).
      case 8:
        this.activity.adapter.notifyDataSetChanged();
        break;
      case 7:
        this.activity.loadingLayout.setVisibility(8);
        this.activity.listLayout.setVisibility(0);
        this.activity.listView.setDividerHeight(1);
        if (this.activity.listView != null)
          this.activity.listView.setAdapter(this.activity.adapter);
        break;
      default:
        break;
      }
    super.handleMessage(paramMessage);
  }
}
