package com.oblator.xiyouji.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * Bound to the given looper. It has no handleMessage override, so messages are ignored.
 */
final class HotGameListHandler extends Handler {
    private HotGameListActivity listActivity;

    public HotGameListHandler(HotGameListActivity activity, Looper looper) {
        super(looper);
        listActivity = activity;
	}
}
