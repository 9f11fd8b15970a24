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

  public CommaTokenizer(SearchActivity paramSearchActivity)
  {
    this.activity = paramSearchActivity;
  }

  @Override
  public final int findTokenEnd(CharSequence paramCharSequence, int paramInt)
  {
    int i = paramCharSequence.length();
    // The token ends at the next comma at or after paramInt, or at the end of the text if there is
    // none.
    for (int j = paramInt; j < i; ++j)
    {
      if (paramCharSequence.charAt(j) == ',')
        return j;
    }
    return i;
  }

  @Override
  public final int findTokenStart(CharSequence paramCharSequence, int paramInt)
  {
    int i = paramInt;
    // Walks back to the character after the previous comma, or to 0 for the first token.
    while ((i > 0) && (paramCharSequence.charAt(i - 1) != ','))
      --i;
    // Skip the spaces that follow the separator
    while ((i < paramInt) && (paramCharSequence.charAt(i) == ' '))
      ++i;
    return i;
  }

  @Override
  public final CharSequence terminateToken(CharSequence paramCharSequence)
  {
    int i = paramCharSequence.length();
    // Ignore trailing spaces when looking for an existing separator
    while ((i > 0) && (paramCharSequence.charAt(i - 1) == ' '))
      --i;
    // If the text already ends in a comma (trailing spaces ignored), it is returned as is, so a
    // second separator is never added.
    if ((i > 0) && (paramCharSequence.charAt(i - 1) == ','))
      return paramCharSequence;
    if (paramCharSequence instanceof Spanned)
    {
      // Spans are copied onto the new string so the token keeps its styling; for example, "abc"
      // becomes "abc, ".
      SpannableString localSpannableString = new SpannableString(paramCharSequence + ", ");
      TextUtils.copySpansFrom((Spanned)paramCharSequence, 0, paramCharSequence.length(), Object.class, localSpannableString, 0);
      return localSpannableString;
    }
    return paramCharSequence + ", ";
  }
}
