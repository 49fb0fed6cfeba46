/*
 * Binds the item_hub_hero layout, a MaterialCardView with the heroTag, heroTitle, heroText and
 * heroCta text views, the heroIcon image and an inner LinearLayout, to typed fields. inflate
 * creates the card, optionally adds it to a parent, and hands it to bind. bind looks the six
 * children up in a fixed order and throws an error naming the first one missing, so a layout that
 * lacks one of these ids fails at binding time rather than at first use.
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
import com.google.android.material.card.MaterialCardView;

public final class ItemHubHeroBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView heroCta;

  @NonNull
  public final ImageView heroIcon;

  /**
   * heroRoot is a LinearLayout found below the card, a distinct view from rootView, which getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout heroRoot;

  @NonNull
  public final TextView heroTag;

  @NonNull
  public final TextView heroText;

  @NonNull
  public final TextView heroTitle;

  private ItemHubHeroBinding(@NonNull MaterialCardView rootView, @NonNull TextView heroCta,
      @NonNull ImageView heroIcon, @NonNull LinearLayout heroRoot, @NonNull TextView heroTag,
      @NonNull TextView heroText, @NonNull TextView heroTitle) {
    this.rootView = rootView;
    this.heroCta = heroCta;
    this.heroIcon = heroIcon;
    this.heroRoot = heroRoot;
    this.heroTag = heroTag;
    this.heroText = heroText;
    this.heroTitle = heroTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHubHeroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHubHeroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent. Attaching here instead of in the inflater keeps
    // the card, not the parent, as what bind receives.
    View root = inflater.inflate(R.layout.item_hub_hero, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHubHeroBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the error.
    int id;
    // Lookups run heroCta, heroIcon, heroRoot, heroTag, heroText, heroTitle. If, say, heroTag and
    // heroTitle are both missing, the break at heroTag fires first and the error names heroTag.
    missingId: {
      id = R.id.heroCta;
      TextView heroCta = ViewBindings.findChildViewById(rootView, id);
      if (heroCta == null) {
        break missingId;
      }

      id = R.id.heroIcon;
      ImageView heroIcon = ViewBindings.findChildViewById(rootView, id);
      if (heroIcon == null) {
        break missingId;
      }

      id = R.id.heroRoot;
      LinearLayout heroRoot = ViewBindings.findChildViewById(rootView, id);
      if (heroRoot == null) {
        break missingId;
      }

      id = R.id.heroTag;
      TextView heroTag = ViewBindings.findChildViewById(rootView, id);
      if (heroTag == null) {
        break missingId;
      }

      id = R.id.heroText;
      TextView heroText = ViewBindings.findChildViewById(rootView, id);
      if (heroText == null) {
        break missingId;
      }

      id = R.id.heroTitle;
      TextView heroTitle = ViewBindings.findChildViewById(rootView, id);
      if (heroTitle == null) {
        break missingId;
      }

      // All six children were found. The cast throws ClassCastException unless the root is a
      // MaterialCardView.
      return new ItemHubHeroBinding((MaterialCardView) rootView, heroCta, heroIcon, heroRoot,
          heroTag, heroText, heroTitle);
    }
    // id holds the lookup that failed, and its resource name makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
