/*
 * Updates ProgramManageActivity's screen. Code 7 swaps the loading layout for the program list and
 * attaches programAdapter, code 8 redraws the list, and other codes are ignored.
 */
package com.oblator.xiyouji.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ProgramManageHandler extends Handler {
    private ProgramManageActivity activity;

    ProgramManageHandler(ProgramManageActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 7:
                this.activity.loadingLayout.setVisibility(View.GONE);
                this.activity.programListLayout.setVisibility(View.VISIBLE);
                this.activity.programListView.setDividerHeight(1);
                if (this.activity.programListView != null) {
                    this.activity.programListView.setAdapter(this.activity.programAdapter);
                }
                break;

            case 8:
                // Code 8 only redraws, so programAdapter must already exist by the time this
                // message arrives.
                this.activity.programAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }
}
