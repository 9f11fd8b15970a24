/*
 * Keeps the UninstallClickListener that made it; since onClick is empty, choosing this button
 * starts no uninstall.
 */
package com.oblator.xiyouji.activity;

import android.content.DialogInterface;

/**
 * Click handler that does nothing.
 */
final class UninstallCancelListener implements DialogInterface.OnClickListener {
    private UninstallClickListener owner;

    UninstallCancelListener(UninstallClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {}
}
