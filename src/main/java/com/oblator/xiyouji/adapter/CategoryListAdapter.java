/*
 * Supplies 24 game-category rows, each an icon and a name taken from two parallel arrays filled in
 * the constructor. getCount reports the static itemCount, and getView inflates or recycles a row,
 * fills it by position and alternates two translucent background colors. getItem and getItemId
 * carry no data, so callers identify a category only by its position.
 */
package com.oblator.xiyouji.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblator.xiyouji.activity.CategoryListActivity;
import com.oblator.xiyouji.activity.R;

/**
 * 游戏列表适配类
 * 
 */
public final class CategoryListAdapter extends BaseAdapter {
	/** 所属Activity */
	private CategoryListActivity activity;
	/** 背景颜色 */
	private int[] backgroundColors;
	/** 数据项个数 */
	public static int itemCount = 24;
	
	/** 游戏类型标签 */
    private int[] categoryIcons;
	
   
    /**
     * Names by position, parallel to categoryIcons: index i in both arrays describes the same
     * category.
     */
    private String[] categoryNames;

	public CategoryListAdapter(CategoryListActivity activity) {
		this.activity = activity;

		// Both arrays have 24 slots, so itemCount, which is public and static, must stay at most
		// 24 or getView indexes past their end.
		categoryIcons = new int[24];
		categoryNames = new String[24];

		categoryIcons[0] = R.drawable.zjbb;
		categoryIcons[1] = R.drawable.egyx;
		categoryIcons[2] = R.drawable.gdyx;
		categoryIcons[3] = R.drawable.tyyx;
		categoryIcons[4] = R.drawable.jjyx;
		categoryIcons[5] = R.drawable.pkyx;
		categoryIcons[6] = R.drawable.qlyx;
		categoryIcons[7] = R.drawable.szyx;
		categoryIcons[8] = R.drawable.jyyx;
		categoryIcons[9] = R.drawable.zzzs;
		categoryIcons[10] = R.drawable.zlyx;
		categoryIcons[11] = R.drawable.scyx;
		categoryIcons[12] = R.drawable.clyx;
		categoryIcons[13] = R.drawable.rpg;
		categoryIcons[14] = R.drawable.sjyx;
		categoryIcons[15] = R.drawable.xxyx;
		categoryIcons[16] = R.drawable.cwyx;
		categoryIcons[17] = R.drawable.jyyxx;
		categoryIcons[18] = R.drawable.zmyx;
		categoryIcons[19] = R.drawable.nszs;
		categoryIcons[20] = R.drawable.mnzs;
		categoryIcons[21] = R.drawable.z80s;
		categoryIcons[22] = R.drawable.z90s;
		categoryIcons[23] = R.drawable.tfyx;

		categoryNames[0]  = "装机必备";
		categoryNames[1]  = "恶搞游戏";
		categoryNames[2]  = "格斗游戏";
		categoryNames[3]  = "体育游戏";
		categoryNames[4]  = "街机经典";
		categoryNames[5]  = "扑克游戏";
		categoryNames[6]  = "棋类游戏";
		categoryNames[7]  = "骰子游戏";
		categoryNames[8]  = "教育游戏";
		categoryNames[9]  = "战争专属";
		categoryNames[10] = "智力游戏";
		categoryNames[11] = "赛车游戏";
		categoryNames[12] = "策略游戏";
		categoryNames[13] = "角色扮演";
		categoryNames[14] = "射击游戏";
		categoryNames[15] = "休闲游戏";
		categoryNames[16] = "宠物游戏";
		categoryNames[17] = "经营游戏";
		categoryNames[18] = "桌面游戏";
		categoryNames[19] = "女生专属";
		categoryNames[20] = "猛男专属";
		categoryNames[21] = "80后专属";
		categoryNames[22] = "90后专属";
		categoryNames[23] = "塔防游戏";
		
		// ARGB colors sharing the alpha 0x30, so rows stay translucent over whatever lies behind
		// the list.
		backgroundColors = new int[] { 0x30FCFCFC, 0x30A9A9A9 };

	}

	/** 总个数 */
	public final int getCount() {
		// Static, so a change to itemCount affects every instance of this adapter at once.
		return itemCount;
	}

	/** 没用 */
	public final Object getItem(int position) {
		return null;
	}

	/** 没用 */
	public final long getItemId(int position) {
		return 0;
	}

	/** 呈现数据 */
	public final View getView(int position, View convertView, ViewGroup parent) {


	  CategoryItemHolder holder= null;

		
		// Only a new view is inflated and has its lookups cached in a CategoryItemHolder. A recycled view
		// reuses the holder from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.categorylistitem, null);
			holder= new CategoryItemHolder(this);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.img_giftOrCategory);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.text_giftItem);

			convertView.setTag(holder);
		} else {
			holder= (CategoryItemHolder) convertView.getTag();
		}

		// Every bind overwrites icon and name, so a recycled row never keeps the previous
		// category's values.
		holder.iconView.setImageResource(categoryIcons[position]);
		holder.nameView.setText(categoryNames[position]);

		// Alternates by parity: position 4 gives 4 % 2 = 0, the first color, position 5 the
		// second; it is set on every bind because recycled rows keep their old background.
		int colorIndex = position % backgroundColors.length;
		convertView.setBackgroundColor(backgroundColors[colorIndex]);

		return convertView;
	}
}
