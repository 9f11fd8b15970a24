package com.oblator.xiyouji.activity;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * Splits text into comma-separated tokens, so each entry after a comma gets its own suggestions.
 */
public final class CommaTokenizer
  implements MultiAutoCompleteTextView.Tokenizer
{
  private SearchActivity activity;

  public CommaTokenizer(SearchActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final int findTokenEnd(CharSequence text, int cursor)
  {
    int i = text.length();
    // The token ends at the next comma at or after cursor, or at the end of the text if there is
    // none.
    for (int j = cursor; j < i; ++j)
    {
      if (text.charAt(j) == ',')
        return j;
    }
    return i;
  }

  @Override
  public final int findTokenStart(CharSequence text, int cursor)
  {
    int i = cursor;
    // Walks back to the character after the previous comma, or to 0 for the first token.
    while ((i > 0) && (text.charAt(i - 1) != ','))
      --i;
    // Skip the spaces that follow the separator
    while ((i < cursor) && (text.charAt(i) == ' '))
      ++i;
    return i;
  }

  @Override
  public final CharSequence terminateToken(CharSequence text)
  {
    int i = text.length();
    // Ignore trailing spaces when looking for an existing separator
    while ((i > 0) && (text.charAt(i - 1) == ' '))
      --i;
    // If the text already ends in a comma (trailing spaces ignored), it is returned as is, so a
    // second separator is never added.
    if ((i > 0) && (text.charAt(i - 1) == ','))
      return text;
    if (text instanceof Spanned)
    {
      // Spans are copied onto the new string so the token keeps its styling; for example, "abc"
      // becomes "abc, ".
      SpannableString spannable = new SpannableString(text + ", ");
      TextUtils.copySpansFrom((Spanned)text, 0, text.length(), Object.class, spannable, 0);
      return spannable;
    }
    return text + ", ";
  }
}
