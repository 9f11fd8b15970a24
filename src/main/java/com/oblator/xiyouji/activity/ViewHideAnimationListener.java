package com.oblator.xiyouji.activity;

import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Takes a keyword view out of use once its hide animation finishes.
 */
final class ViewHideAnimationListener
  implements Animation.AnimationListener
{
  private KeywordsFlow flow;
  private final TextView view;

  ViewHideAnimationListener(KeywordsFlow paramKeywordsFlow, TextView paramTextView)
  {
    this.flow = paramKeywordsFlow;
    this.view = paramTextView;
  }

  @Override
  public final void onAnimationEnd(Animation paramAnimation)
  {
    // Visibility 8 is GONE, so the hidden view stops taking clicks and no longer takes layout
    // space.
    this.view.setOnClickListener(null);
    this.view.setClickable(false);
    this.view.setVisibility(8);
  }

  @Override
  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public final void onAnimationStart(Animation paramAnimation)
  {
  }
}
