/*
 * Binds a handler to a supplied Looper. With no handleMessage override, it only runs work posted
 * to that looper's thread.
 */
package com.oblator.xiyouji.activity;

import android.os.Handler;
import android.os.Looper;

final class NewOnlineListLooperHandler extends Handler {
    private NewOnlineListActivity activity;

    public NewOnlineListLooperHandler(NewOnlineListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
	}
}
