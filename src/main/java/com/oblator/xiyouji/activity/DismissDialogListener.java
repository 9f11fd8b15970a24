/*
 * A dialog button listener that only dismisses the dialog. The stored MainActivity is never read
 * by onClick.
 */
package com.oblator.xiyouji.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    private MainActivity mainActivity;

    DismissDialogListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
