/*
 * A CoordinatorLayout behavior for a bottom view. It takes part only in vertical nested scrolls
 * and receives their deltas in onNestedPreScroll before the scrolling child handles them.
 */
package com.sydeto.news.behavior;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<View> {

  private ObjectAnimator inAnimator;
  private ObjectAnimator outAnimator;

  /**
   * CoordinatorLayout calls this two-argument constructor when the behavior is named in a layout
   * attribute, so it has to stay public.
   */
  public BottomNavigationBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
      @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes) {
    // Returning true only for the vertical axis means horizontal nested scrolls never reach
    // onNestedPreScroll for this child.
    return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
  }

  /**
   * consumed is left at zero, so the scrolling target keeps the full dx and dy.
   */
  @Override
  public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
      @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
  }
}
