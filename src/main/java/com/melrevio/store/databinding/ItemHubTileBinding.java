/*
 * Binds the item_hub_tile layout, a MaterialCardView with a badge text, an icon and a title, to
 * typed fields. inflate creates the card and optionally adds it to a parent before handing it to
 * bind. bind finds the three children in order or throws an error naming the first missing one.
 */
package com.melrevio.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrevio.store.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemHubTileBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tileBadge;

  @NonNull
  public final ImageView tileIcon;

  @NonNull
  public final TextView tileTitle;

  private ItemHubTileBinding(@NonNull MaterialCardView rootView, @NonNull TextView tileBadge,
      @NonNull ImageView tileIcon, @NonNull TextView tileTitle) {
    this.rootView = rootView;
    this.tileBadge = tileBadge;
    this.tileIcon = tileIcon;
    this.tileTitle = tileTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHubTileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHubTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind sees the card. attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_hub_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHubTileBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the error.
    int id;
    // The lookup order is tileBadge, tileIcon, tileTitle. If only tileTitle is missing, both
    // earlier lookups succeed and the error names tileTitle.
    missingId: {
      id = R.id.tileBadge;
      TextView tileBadge = ViewBindings.findChildViewById(rootView, id);
      if (tileBadge == null) {
        break missingId;
      }

      id = R.id.tileIcon;
      ImageView tileIcon = ViewBindings.findChildViewById(rootView, id);
      if (tileIcon == null) {
        break missingId;
      }

      id = R.id.tileTitle;
      TextView tileTitle = ViewBindings.findChildViewById(rootView, id);
      if (tileTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a MaterialCardView.
      return new ItemHubTileBinding((MaterialCardView) rootView, tileBadge, tileIcon, tileTitle);
    }
    // Reached only through a break, with id holding the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
