/*
 * Watches the search input. On every text change it stores the full text as currentKeyword and
 * then calls postKeywordTask. The before and after callbacks do nothing.
 */
package com.oblator.xiyouji.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    private SearchActivity owner;

    SearchTextWatcher(SearchActivity owner) {
        this.owner = owner;
    }

    public final void afterTextChanged(Editable s) {}

    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {}

    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        this.owner.currentKeyword = s.toString();
        SearchActivity.postKeywordTask(this.owner);
    }
}
