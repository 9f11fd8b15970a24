/*
 * Captures the app row and its list position when the prompt is built, so a confirm acts on that
 * row. owner is left package-visible for the thread that receives this listener.
 */
package com.oblator.xiyouji.activity;

import android.content.DialogInterface;

/**
 * Starts the uninstall on a new thread when the dialog is confirmed.
 */
final class UninstallConfirmListener implements DialogInterface.OnClickListener {
	final UninstallClickListener owner;
	private final AppInfo item;
	private final int position;

	UninstallConfirmListener(UninstallClickListener owner, AppInfo item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Passes itself so the thread can reach owner.
		new UninstallThread(this, this.item, this.position).start();
	}
}
