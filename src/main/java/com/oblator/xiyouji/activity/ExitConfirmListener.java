/*
 * Handles the exit button. It posts a log form to the server, dismisses the dialog, saves the
 * download list and then ends the process.
 */
package com.oblator.xiyouji.activity;

import android.content.DialogInterface;

import com.oblator.xiyouji.download.ServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    private MainActivity mainActivity;

    ExitConfirmListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String[] names = new String[] {"num", "logtype"};
        String[] values = new String[] {"1414", "0"};
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // names and values are paired by index, so the two arrays must stay the same length.
        for (int i = 0; i < names.length; i++) {
            pairs.add(new BasicNameValuePair(names[i], values[i]));
        }

        ServerRequest.postForm(pairs);
        dialog.dismiss();
        this.mainActivity.downloadActivity.saveDownloads();

        // System.exit ends the process at once, so saveDownloads has to run before it.
        System.exit(0);
    }
}
