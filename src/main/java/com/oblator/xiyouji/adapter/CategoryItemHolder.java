/*
 * The two view fields start null and are package-visible, so the code that inflates a row sets
 * them directly.
 */
package com.oblator.xiyouji.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a title row's icon and name views so a recycled row needs no new lookups.
 */
final class CategoryItemHolder {

	CategoryItemHolder(CategoryListAdapter owner) {
		this.owner = owner;
	}

	private CategoryListAdapter owner;
	
	ImageView iconView;
	TextView nameView;
	
	

}
