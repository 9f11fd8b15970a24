/*
 * Negative-button handler for the download prompt: when pressed it calls closeOptionsMenu on the
 * ProductDetailDialog it was built with.
 */
package com.oblator.xiyouji.dialog;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener
{
    CancelDownloadListener(ProductDetailDialog detailDialog)
    {
        dialog = detailDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        dialog.closeOptionsMenu();
    }

    private ProductDetailDialog dialog;
}
