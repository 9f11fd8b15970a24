/*
 * Dialog button handler that dismisses the dialog and then ends the whole process with
 * System.exit(0).
 */
package com.oblator.xiyouji.activity;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	private LoadingActivity activity;
	
	ExitClickListener(LoadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		System.exit(0);
	}
}
