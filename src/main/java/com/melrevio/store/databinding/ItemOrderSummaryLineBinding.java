/*
 * Binds item_order_summary_line, a LinearLayout row with three TextViews for a line's addons,
 * title and total. Creation funnels through bind, which resolves the views in that order. It
 * either returns a binding with all three set or throws naming the first missing id.
 */
package com.melrevio.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrevio.store.R;

public final class ItemOrderSummaryLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Required even for lines without addons. bind fails if the view is absent, so this field is
   * always present, and showing, hiding or clearing it is left to callers.
   */
  @NonNull
  public final TextView lineAddons;

  @NonNull
  public final TextView lineTitle;

  @NonNull
  public final TextView lineTotal;

  private ItemOrderSummaryLineBinding(@NonNull LinearLayout rootView, @NonNull TextView lineAddons,
      @NonNull TextView lineTitle, @NonNull TextView lineTotal) {
    this.rootView = rootView;
    this.lineAddons = lineAddons;
    this.lineTitle = lineTitle;
    this.lineTotal = lineTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderSummaryLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderSummaryLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_order_summary_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderSummaryLineBinding bind(@NonNull View rootView) {
    int id;
    // The first failing lookup ends the block. With lineAddons present and lineTitle absent, id is
    // R.id.lineTitle when the message is built, and lineTotal is never checked.
    missingId: {
      id = R.id.lineAddons;
      TextView lineAddons = ViewBindings.findChildViewById(rootView, id);
      if (lineAddons == null) {
        break missingId;
      }

      id = R.id.lineTitle;
      TextView lineTitle = ViewBindings.findChildViewById(rootView, id);
      if (lineTitle == null) {
        break missingId;
      }

      id = R.id.lineTotal;
      TextView lineTotal = ViewBindings.findChildViewById(rootView, id);
      if (lineTotal == null) {
        break missingId;
      }

      return new ItemOrderSummaryLineBinding((LinearLayout) rootView, lineAddons, lineTitle,
          lineTotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
