/*
 * Ties a Handler to a caller-chosen Looper instead of the creating thread's, and keeps the hot
 * game screen it serves.
 */
package com.oblator.xiyouji.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * Bound to the given looper. It has no handleMessage override, so messages are ignored.
 */
final class HotGameLooperHandler extends Handler {
    private HotGameListActivity listActivity;

    public HotGameLooperHandler(HotGameListActivity activity, Looper looper) {
        super(looper);
        listActivity = activity;
	}
}
