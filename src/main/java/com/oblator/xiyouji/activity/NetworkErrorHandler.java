/*
 * On code 1, shows a long toast telling the user the network dropped and asking them to reopen the
 * app after checking it. Every other code is ignored.
 */
package com.oblator.xiyouji.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class NetworkErrorHandler extends Handler {
    private MainActivity activity;

    NetworkErrorHandler(MainActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Toast.makeText(this.activity, "网络中断，请检查网络后重新打开！",
                        Toast.LENGTH_LONG).show();
                break;

            default:
                break;
        }
    }
}
