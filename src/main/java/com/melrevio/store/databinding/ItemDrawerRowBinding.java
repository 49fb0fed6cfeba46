/*
 * Binds item_drawer_row, exposing a title, badge text, icon and chevron images, and the row
 * container. bind finds the four child views by id and fails with the first missing id. rowRoot is
 * not searched for; it is taken straight from the root. getRoot and rowRoot therefore return the
 * same LinearLayout instance, so listeners or styling set through either apply to the whole row.
 */
package com.melrevio.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrevio.store.R;

/**
 * Binds item_drawer_row. The root LinearLayout is also the rowRoot field.
 */
public final class ItemDrawerRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView rowBadge;

  @NonNull
  public final ImageView rowChevron;

  @NonNull
  public final ImageView rowIcon;

  /**
   * Same object as rootView, and never looked up by id, so bind can never report it missing.
   */
  @NonNull
  public final LinearLayout rowRoot;

  @NonNull
  public final TextView rowTitle;

  private ItemDrawerRowBinding(@NonNull LinearLayout rootView, @NonNull TextView rowBadge,
      @NonNull ImageView rowChevron, @NonNull ImageView rowIcon, @NonNull LinearLayout rowRoot,
      @NonNull TextView rowTitle) {
    this.rootView = rootView;
    this.rowBadge = rowBadge;
    this.rowChevron = rowChevron;
    this.rowIcon = rowIcon;
    this.rowRoot = rowRoot;
    this.rowTitle = rowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDrawerRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDrawerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_drawer_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDrawerRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rowBadge;
      TextView rowBadge = ViewBindings.findChildViewById(rootView, id);
      if (rowBadge == null) {
        break missingId;
      }

      id = R.id.rowChevron;
      ImageView rowChevron = ViewBindings.findChildViewById(rootView, id);
      if (rowChevron == null) {
        break missingId;
      }

      id = R.id.rowIcon;
      ImageView rowIcon = ViewBindings.findChildViewById(rootView, id);
      if (rowIcon == null) {
        break missingId;
      }

      // The cast sits between the rowIcon and rowTitle lookups. A root that is not a LinearLayout
      // throws ClassCastException here, even when rowTitle is also absent. The child lookups
      // search below the root, so they could not find the root by its own id.
      LinearLayout rowRoot = (LinearLayout) rootView;

      id = R.id.rowTitle;
      TextView rowTitle = ViewBindings.findChildViewById(rootView, id);
      if (rowTitle == null) {
        break missingId;
      }

      return new ItemDrawerRowBinding((LinearLayout) rootView, rowBadge, rowChevron, rowIcon,
          rowRoot, rowTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
