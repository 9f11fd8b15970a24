/*
 * Positive-button handler for the download prompt: on click it reads the dialog's activity,
 * overview and product, queues them through downloadActivity.addTask, and shows a toast pointing
 * to settings.
 */
package com.oblator.xiyouji.dialog;

import android.content.DialogInterface;
import android.widget.Toast;

final class ConfirmDownloadListener implements
        android.content.DialogInterface.OnClickListener
{
    ConfirmDownloadListener(ProductDetailDialog productDetailDialog)
    {
        dialog = productDetailDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        dialog.activity.downloadActivity.addTask(dialog.overview,dialog.product);
        Toast.makeText(dialog.activity, "已加入下载列表,可在“设置”中查看！", Toast.LENGTH_SHORT).show();
    }

    private ProductDetailDialog dialog;
}
