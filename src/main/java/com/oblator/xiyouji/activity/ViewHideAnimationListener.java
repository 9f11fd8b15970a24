/*
 * Animation listener that acts only when a keyword view's animation ends, leaving that view hidden
 * and no longer clickable.
 */
package com.oblator.xiyouji.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

final class ViewHideAnimationListener
  implements Animation.AnimationListener
{
  private KeywordsFlow flow;
  private final TextView view;

  ViewHideAnimationListener(KeywordsFlow flow, TextView view)
  {
    this.flow = flow;
    this.view = view;
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    // The hidden view stops taking clicks and no longer takes layout
    // space.
    this.view.setOnClickListener(null);
    this.view.setClickable(false);
    this.view.setVisibility(View.GONE);
  }

  /**
   * Repeat and start need no handling; all work waits for the end of the animation.
   */
  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }
}
