/*
 * Scatters every queued keyword as a new TextView at a random spot, with a random size and colour.
 * showKeywords animates out only the children still visible, then adds views for the whole list.
 * It never clears that list, so without clearKeywords the same words appear again. initialize must
 * run first, since it creates the list and the Random.
 */
package com.oblator.xiyouji.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * 搜索页的关键词云：加入的关键词散布显示，换一批时旧词以动画离开
 */
public class KeywordsFlow extends FrameLayout {

	/**
	 * Length in milliseconds of both the leaving and the arriving animations.
	 */
	private static final long ANIM_DURATION = 800;
	private static final int[] COLORS = { 0xFF1E5AA8, 0xFFB8342F, 0xFF2E7D32,
			0xFF6A3D9A, 0xFFD35400 };

	private ArrayList<String> keywords;
	private Random random;
	private View.OnClickListener itemClickListener;

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void initialize() {
		keywords = new ArrayList<String>();
		random = new Random();
	}

	public final void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	public final void addKeyword(String keyword) {
		keywords.add(keyword);
	}

	public final void clearKeywords() {
		keywords.clear();
	}

	// animType 1: 旧词缩小离开，新词放大出现；2: 旧词淡出，新词从下方飞入
	public final void showKeywords(int animType) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView old = (TextView) getChildAt(i);
			if (old.getVisibility() == View.VISIBLE) {
				Animation hide = animType == 1 ? new ScaleAnimation(1, 0, 1, 0,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f) : new AlphaAnimation(1, 0);
				hide.setDuration(ANIM_DURATION);
				// Fill-after keeps the shrunk or faded state once the animation ends; the listener
				// receives this layout and the old view.
				hide.setFillAfter(true);
				hide.setAnimationListener(new ViewHideAnimationListener(this, old));
				old.startAnimation(hide);
			}
		}

		// 尚未布局时按屏幕大小散布
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = getWidth() > 0 ? getWidth() : dm.widthPixels;
		int height = getHeight() > 0 ? getHeight() : dm.heightPixels / 2;
		for (String keyword : keywords) {
			TextView tv = new TextView(getContext());
			tv.setText(keyword);
			// nextInt(10) gives 0 to 9, so sizes run from 14 to 23 sp.
			tv.setTextSize(14 + random.nextInt(10));
			tv.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			tv.setOnClickListener(itemClickListener);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// A 1080-pixel width gives a left margin of 0 to 810; the +1 keeps the bound at least
			// 1, since nextInt rejects 0.
			lp.leftMargin = random.nextInt(width * 3 / 4 + 1);
			lp.topMargin = random.nextInt(height * 5 / 6 + 1);
			addView(tv, lp);

			AnimationSet show = new AnimationSet(true);
			show.addAnimation(new AlphaAnimation(0, 1));
			// Type 2 starts each word height pixels lower and slides it up into place.
			show.addAnimation(animType == 1 ? new ScaleAnimation(0, 1, 0, 1,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f) : new TranslateAnimation(0, 0,
					height, 0));
			show.setDuration(ANIM_DURATION);
			tv.startAnimation(show);
		}
	}
}
