package com.oblator.xiyouji.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows a network-lost toast for code 1. Other codes are ignored.
 */
final class NetworkErrorHandler extends Handler {
    private MainActivity activity;

    NetworkErrorHandler(MainActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // A duration of 1 equals Toast.LENGTH_LONG.
                Toast.makeText(this.activity, "网络中断，请检查网络后重新打开！",
                        1).show();
                break;

            default:
                break;
        }
    }
}
