/*
 * Backs the APK list for ApkManageActivity. The constructor copies the given entries into its own
 * list. For each entry, getView inflates or reuses an apk_row view, sizes its buttons and icon
 * from the activity's static screenWidth, and binds install and delete listeners that carry the
 * entry, plus the row position for delete.
 */
package com.oblator.xiyouji.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class ApkListAdapter extends BaseAdapter
{
  final ApkManageActivity activity;
  private Context context;
  /**
   * Two row background colours, chosen by position parity in getView.
   */
  private int[] colors = { 821886204, 816425385 };

  /**
   * The adapter's own copy of the entries, read by getCount, getItem and getView; later structural
   * changes to the list passed in do not reach it.
   */
  ArrayList<ApkInfo> items = new ArrayList<ApkInfo>();

  public ApkListAdapter(ApkManageActivity activity, Context context, ArrayList<ApkInfo> apkInfos)
  {
    this.activity = activity;
    this.context = context;
    // Clears, then copies element by element. A null apkInfos throws NullPointerException at
    // size(), and an empty one leaves the adapter empty.
    this.items.clear();
    for (int i = 0; i < apkInfos.size(); ++i)
    {
      this.items.add(apkInfos.get(i));
    }
  }

  @Override
  public final int getCount()
  {
    return this.items.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return this.items.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    // The id is just the row index, so ids shift when an entry is removed.
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ApkInfo apkInfo = this.items.get(position);
    View row;
    // A row is inflated only when no recycled view is offered. A recycled row is reused as it is,
    // keeping any layout params not overwritten below.
    if (convertView == null)
    {
      row = ((LayoutInflater)this.activity.getSystemService("layout_inflater")).inflate(R.layout.apk_row, null);
      row.setClickable(true);
    }
    else
    {
      row = convertView;
    }
    Button installButton = (Button)row.findViewById(R.id.fm_btn01);
    Button deleteButton = (Button)row.findViewById(R.id.fm_btn02);
    // Button sizes depend on the screen width
    if (ApkManageActivity.screenWidth <= 240)
    {
      // Width 240 or less gives 72x32 buttons, 241 to 320 gives 100x40, and 400 or more gives
      // 150x55; widths 321 to 399 set no size, so both buttons keep their current params.
      installButton.setLayoutParams(new LinearLayout.LayoutParams(72, 32));
      deleteButton.setLayoutParams(new LinearLayout.LayoutParams(72, 32));
    }
    if ((ApkManageActivity.screenWidth > 240) && (ApkManageActivity.screenWidth <= 320))
    {
      installButton.setLayoutParams(new LinearLayout.LayoutParams(100, 40));
      deleteButton.setLayoutParams(new LinearLayout.LayoutParams(100, 40));
    }
    if (ApkManageActivity.screenWidth >= 400)
    {
      installButton.setLayoutParams(new LinearLayout.LayoutParams(150, 55));
      deleteButton.setLayoutParams(new LinearLayout.LayoutParams(150, 55));
    }
    // New listeners are bound on every call, so a recycled row acts on the entry now at this
    // position.
    installButton.setOnClickListener(new ApkInstallClickListener(this, apkInfo));
    deleteButton.setOnClickListener(new DeleteApkClickListener(this, apkInfo, position));
    TextView nameText = (TextView)row.findViewById(R.id.apk_Name);
    ImageView iconImage = (ImageView)row.findViewById(R.id.apk_icon);
    if (nameText != null)
      nameText.setText(apkInfo.name);
    if (iconImage != null)
      iconImage.setImageBitmap(apkInfo.icon);
    // Icon sizes: up to 240 gives 36x36, 241 to 320 gives 57x57, and 480 or more gives 90x90;
    // widths 321 to 479 leave the icon params unchanged.
    if (ApkManageActivity.screenWidth <= 240)
      iconImage.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
    if ((ApkManageActivity.screenWidth > 240) && (ApkManageActivity.screenWidth <= 320))
      iconImage.setLayoutParams(new LinearLayout.LayoutParams(57, 57));
    if (ApkManageActivity.screenWidth >= 480)
      iconImage.setLayoutParams(new LinearLayout.LayoutParams(90, 90));
    // Alternates the two colours: position 0 takes colors[0], and position 3 takes colors[1] since
    // 3 % 2 is 1.
    row.setBackgroundColor(this.colors[(position % this.colors.length)]);
    return row;
  }
}
