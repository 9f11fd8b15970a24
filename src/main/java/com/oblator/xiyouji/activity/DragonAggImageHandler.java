package com.oblator.xiyouji.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Created without a Looper, so it handles messages on the thread that constructs it.
 */
final class DragonAggImageHandler extends Handler
{
  private DragonAggActivity activity;

  DragonAggImageHandler(DragonAggActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    // Message 1 matches the code posted after the gift name list is fetched.
    case 1:
      // Placeholder images until the gift images are loaded
      this.activity.imv_850.setImageResource(R.drawable.giftbg);
      this.activity.imv_1200.setImageResource(R.drawable.giftbg);
      this.activity.imv_2000.setImageResource(R.drawable.giftbg);
      this.activity.imv_3100.setImageResource(R.drawable.giftbg);
      this.activity.imv_4600.setImageResource(R.drawable.giftbg);
      break;
    case 2:
      // Message 2 needs giftImages to hold five bitmaps at indices 0 to 4, mapped in order to the 850,
      // 1200, 2000, 3100 and 4600 views.
      this.activity.imv_850.setImageBitmap(this.activity.giftImages.get(0));
      this.activity.imv_1200.setImageBitmap(this.activity.giftImages.get(1));
      this.activity.imv_2000.setImageBitmap(this.activity.giftImages.get(2));
      this.activity.imv_3100.setImageBitmap(this.activity.giftImages.get(3));
      this.activity.imv_4600.setImageBitmap(this.activity.giftImages.get(4));
      break;
    default:
      break;
    }
  }
}
