/*
 * Connects TutorialHolder to its card layout and disconnects it again. The constructor sets the
 * title and card fields and puts a click listener on the card that calls onCardCliecked. unbind
 * clears the fields and removes that listener.
 */
package com.pelmeren.menu.tips.tutorial;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlevo.droidpcb.R;

public class TutorialHolder_ViewBinding implements Unbinder {
  private TutorialHolder target;

  /**
   * Kept apart from card_view so unbind can still remove the listener after clearing the holder's
   * fields.
   */
  private View cardClickView;

  @UiThread
  public TutorialHolder_ViewBinding(final TutorialHolder target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // One lookup serves both the card_view field and the click handler.
    view = Utils.findRequiredView(source, R.id.card_view, "field 'card_view' and method 'onCardCliecked'");
    target.card_view = Utils.castView(view, R.id.card_view, "field 'card_view'", CardView.class);
    cardClickView = view;
    // The debouncing listener ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCardCliecked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialHolder target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.card_view = null;

    // Removing the listener stops the card view from keeping a reference to the holder.
    cardClickView.setOnClickListener(null);
    cardClickView = null;
  }
}
