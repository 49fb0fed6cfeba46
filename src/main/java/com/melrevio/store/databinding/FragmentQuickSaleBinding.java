/*
 * Binds fragment_quick_sale and exposes its cart summary text, product list, progress bar, review
 * button, a ChipGroup and three Chips as non-null fields. Callers get an instance from inflate,
 * which inflates and then delegates to bind, or call bind on a root they inflated themselves. bind
 * checks each id in turn and either returns a fully populated binding or throws. No partially
 * bound state is ever handed out.
 */
package com.melrevio.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrevio.store.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class FragmentQuickSaleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cartSummary;

  @NonNull
  public final RecyclerView productList;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final MaterialButton reviewButton;

  /**
   * The ChipGroup and its three Chips are separate fields, each found by its own id from the root.
   * Code can act on the group or on one chip without walking the group's children.
   */
  @NonNull
  public final ChipGroup typeChips;

  @NonNull
  public final Chip typeDelivery;

  @NonNull
  public final Chip typePickup;

  @NonNull
  public final Chip typeTable;

  private FragmentQuickSaleBinding(@NonNull LinearLayout rootView, @NonNull TextView cartSummary,
      @NonNull RecyclerView productList, @NonNull ProgressBar progress,
      @NonNull MaterialButton reviewButton, @NonNull ChipGroup typeChips,
      @NonNull Chip typeDelivery, @NonNull Chip typePickup, @NonNull Chip typeTable) {
    this.rootView = rootView;
    this.cartSummary = cartSummary;
    this.productList = productList;
    this.progress = progress;
    this.reviewButton = reviewButton;
    this.typeChips = typeChips;
    this.typeDelivery = typeDelivery;
    this.typePickup = typePickup;
    this.typeTable = typeTable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuickSaleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuickSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params from the
    // parent while still returning the LinearLayout root itself. addView below attaches it when
    // asked, and that branch requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_quick_sale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuickSaleBinding bind(@NonNull View rootView) {
    int id;
    // The chips are looked up after the ChipGroup. A layout that has typeDelivery but lacks
    // typePickup breaks with id set to R.id.typePickup, so the exception names typePickup even if
    // typeTable is missing too.
    missingId: {
      id = R.id.cartSummary;
      TextView cartSummary = ViewBindings.findChildViewById(rootView, id);
      if (cartSummary == null) {
        break missingId;
      }

      id = R.id.productList;
      RecyclerView productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.reviewButton;
      MaterialButton reviewButton = ViewBindings.findChildViewById(rootView, id);
      if (reviewButton == null) {
        break missingId;
      }

      id = R.id.typeChips;
      ChipGroup typeChips = ViewBindings.findChildViewById(rootView, id);
      if (typeChips == null) {
        break missingId;
      }

      id = R.id.typeDelivery;
      Chip typeDelivery = ViewBindings.findChildViewById(rootView, id);
      if (typeDelivery == null) {
        break missingId;
      }

      id = R.id.typePickup;
      Chip typePickup = ViewBindings.findChildViewById(rootView, id);
      if (typePickup == null) {
        break missingId;
      }

      id = R.id.typeTable;
      Chip typeTable = ViewBindings.findChildViewById(rootView, id);
      if (typeTable == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. Any other root type throws
      // ClassCastException here rather than the missing-view exception.
      return new FragmentQuickSaleBinding((LinearLayout) rootView, cartSummary, productList,
          progress, reviewButton, typeChips, typeDelivery, typePickup, typeTable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
