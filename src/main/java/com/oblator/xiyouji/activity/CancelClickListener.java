/*
 * Negative-button handler for the delete dialog; its onClick does nothing, so pressing it only
 * dismisses the dialog.
 */
package com.oblator.xiyouji.activity;

import android.content.DialogInterface;

final class CancelClickListener
  implements DialogInterface.OnClickListener
{
  private DeleteApkClickListener owner;

  CancelClickListener(DeleteApkClickListener owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
