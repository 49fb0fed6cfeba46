/*
 * Binds the item_hub_header layout, a LinearLayout whose one looked-up child is a subtitle text
 * view, so callers can set that text without a lookup of their own.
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

public final class ItemHubHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hubSubtitle;

  private ItemHubHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView hubSubtitle) {
    this.rootView = rootView;
    this.hubSubtitle = hubSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHubHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent, so the view is created detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHubHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards, so bind always receives the header
    // root and not the parent.
    View root = inflater.inflate(R.layout.item_hub_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHubHeaderBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the error.
    int id;
    // With a single lookup, the labelled block has one exit to the throw, taken only when
    // hubSubtitle is absent.
    missingId: {
      id = R.id.hubSubtitle;
      TextView hubSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (hubSubtitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ItemHubHeaderBinding((LinearLayout) rootView, hubSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
