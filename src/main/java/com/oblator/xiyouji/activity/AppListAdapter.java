/*
 * Backs the installed-app list for ProgramManageActivity. The constructor copies the given
 * entries. For each entry, getView inflates or reuses an app_row view, sizes its buttons and icon
 * from the static screenWidth, scales the icon through ApiClient, and binds launch and uninstall
 * listeners carrying the entry, plus the position for uninstall.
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

import com.oblator.xiyouji.download.ApiClient;

import java.util.ArrayList;

public final class AppListAdapter extends BaseAdapter
{
  final ProgramManageActivity activity;
  private Context context;
  /**
   * Two row background colours, chosen by position parity.
   */
  private int[] colors = { 821886204, 816425385 };

  /**
   * Owned copy read by getCount, getItem and getView; uninstalling removes rows from this list,
   * not from the one passed in.
   */
  ArrayList<AppInfo> items = new ArrayList<AppInfo>();

  public AppListAdapter(ProgramManageActivity activity, Context context, ArrayList<AppInfo> appInfos)
  {
    this.activity = activity;
    this.context = context;
    // A null appInfos throws NullPointerException at size(), and an empty one leaves the adapter
    // empty.
    this.items.clear();
    for (int i = 0; i < appInfos.size(); ++i)
    {
      this.items.add(appInfos.get(i));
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
    // Ids are row indexes and shift when an entry is removed.
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    AppInfo appInfo = this.items.get(position);
    View row;
    // Only a missing convertView is inflated; recycled rows keep earlier layout params unless they
    // are overwritten below.
    if (convertView == null)
    {
      row = ((LayoutInflater)this.activity.getSystemService("layout_inflater")).inflate(R.layout.app_row, null);
      row.setClickable(true);
    }
    else
    {
      row = convertView;
    }
    Button launchButton = (Button)row.findViewById(R.id.fm_btn02);
    Button uninstallButton = (Button)row.findViewById(R.id.fm_btn03);
    // Button sizes depend on the screen width
    if (ProgramManageActivity.screenWidth <= 240)
    {
      // Width up to 240 gives 72x32 buttons, 241 to 320 gives 100x40, and 400 and up gives 150x55;
      // widths 321 to 399 leave both buttons' params as they are.
      uninstallButton.setLayoutParams(new LinearLayout.LayoutParams(72, 32));
      launchButton.setLayoutParams(new LinearLayout.LayoutParams(72, 32));
    }
    if ((ProgramManageActivity.screenWidth > 240) && (ProgramManageActivity.screenWidth <= 320))
    {
      uninstallButton.setLayoutParams(new LinearLayout.LayoutParams(100, 40));
      launchButton.setLayoutParams(new LinearLayout.LayoutParams(100, 40));
    }
    if (ProgramManageActivity.screenWidth >= 400)
    {
      uninstallButton.setLayoutParams(new LinearLayout.LayoutParams(150, 55));
      launchButton.setLayoutParams(new LinearLayout.LayoutParams(150, 55));
    }
    // Listeners are rebuilt for every bound row, so a recycled row launches or uninstalls the
    // entry it now shows.
    launchButton.setOnClickListener(new LaunchAppClickListener(this, appInfo));
    uninstallButton.setOnClickListener(new UninstallClickListener(this, appInfo, position));
    TextView nameText = (TextView)row.findViewById(R.id.app_Name);
    ImageView iconImage = (ImageView)row.findViewById(R.id.app_icon);
    if (nameText != null)
      nameText.setText(appInfo.appName);
    if (iconImage != null)
    {
      // The stored icon goes through ApiClient.scaleBitmap before it is displayed.
      iconImage.setImageBitmap(ApiClient.scaleBitmap(appInfo.icon));
    }
    // Icon: up to 240 gives 36x36, 241 to 320 gives 57x57, and 480 and up gives 90x90; widths 321
    // to 479 keep the existing params.
    if (ProgramManageActivity.screenWidth <= 240)
      iconImage.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
    if ((ProgramManageActivity.screenWidth > 240) && (ProgramManageActivity.screenWidth <= 320))
      iconImage.setLayoutParams(new LinearLayout.LayoutParams(57, 57));
    if (ProgramManageActivity.screenWidth >= 480)
      iconImage.setLayoutParams(new LinearLayout.LayoutParams(90, 90));
    // Position 4 takes colors[0] and position 5 takes colors[1], since 5 % 2 is 1.
    row.setBackgroundColor(this.colors[(position % this.colors.length)]);
    return row;
  }
}
