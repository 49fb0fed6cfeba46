/*
 * Gives typed, non-null access to the fourteen views of activity_order_detail. inflate builds the
 * layout without attaching it, bind checks each id in turn and builds the holder only when all are
 * present, and getRoot returns the LinearLayout root. The holder only stores references; it sets
 * no text and adds no children.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrevio.store.R;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Binds activity_order_detail, a LinearLayout root with the toolbar, the progress bar and the
 * order's text views and containers, all required.
 */
public final class ActivityOrderDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout, like itemsContainer, so child views can be added to it; every other content
   * field is a TextView and cannot hold children.
   */
  @NonNull
  public final LinearLayout actionsContainer;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView contact;

  @NonNull
  public final TextView customer;

  @NonNull
  public final TextView financialBreakdown;

  @NonNull
  public final LinearLayout itemsContainer;

  @NonNull
  public final TextView notes;

  /**
   * A TextView, not an id value; any order id to show has to be set as its text.
   */
  @NonNull
  public final TextView orderId;

  @NonNull
  public final TextView orderMeta;

  @NonNull
  public final TextView payment;

  /**
   * A ProgressBar, the only non-text widget besides the toolbar and the two containers.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView status;

  /**
   * Typed as MaterialToolbar, so its title and navigation listener can be set without a cast.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView total;

  /**
   * Parameters follow the alphabetical order that bind uses. Eleven of them are TextViews, so
   * swapping two still compiles; arguments must stay in the same order as the parameters.
   */
  private ActivityOrderDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionsContainer, @NonNull TextView address, @NonNull TextView contact,
      @NonNull TextView customer, @NonNull TextView financialBreakdown,
      @NonNull LinearLayout itemsContainer, @NonNull TextView notes, @NonNull TextView orderId,
      @NonNull TextView orderMeta, @NonNull TextView payment, @NonNull ProgressBar progress,
      @NonNull TextView status, @NonNull MaterialToolbar toolbar, @NonNull TextView total) {
    this.rootView = rootView;
    this.actionsContainer = actionsContainer;
    this.address = address;
    this.contact = contact;
    this.customer = customer;
    this.financialBreakdown = financialBreakdown;
    this.itemsContainer = itemsContainer;
    this.notes = notes;
    this.orderId = orderId;
    this.orderMeta = orderMeta;
    this.payment = payment;
    this.progress = progress;
    this.status = status;
    this.toolbar = toolbar;
    this.total = total;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a detached view tree; the caller must place getRoot() itself, for example with
   * setContentView.
   */
  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the root layout params suited to that parent even though the
    // inflater does not attach it; attaching with a null parent throws.
    View root = inflater.inflate(R.layout.activity_order_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderDetailBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run alphabetically from actionsContainer to total. The first null breaks out with id
    // set to that view, so if notes and total are both missing, only notes is reported.
    missingId: {
      id = R.id.actionsContainer;
      LinearLayout actionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionsContainer == null) {
        break missingId;
      }

      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.contact;
      TextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.customer;
      TextView customer = ViewBindings.findChildViewById(rootView, id);
      if (customer == null) {
        break missingId;
      }

      id = R.id.financialBreakdown;
      TextView financialBreakdown = ViewBindings.findChildViewById(rootView, id);
      if (financialBreakdown == null) {
        break missingId;
      }

      id = R.id.itemsContainer;
      LinearLayout itemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemsContainer == null) {
        break missingId;
      }

      id = R.id.notes;
      TextView notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
        break missingId;
      }

      id = R.id.orderId;
      TextView orderId = ViewBindings.findChildViewById(rootView, id);
      if (orderId == null) {
        break missingId;
      }

      id = R.id.orderMeta;
      TextView orderMeta = ViewBindings.findChildViewById(rootView, id);
      if (orderMeta == null) {
        break missingId;
      }

      id = R.id.payment;
      TextView payment = ViewBindings.findChildViewById(rootView, id);
      if (payment == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so a layout with any other root type throws
      // ClassCastException after all fourteen lookups succeeded.
      return new ActivityOrderDetailBinding((LinearLayout) rootView, actionsContainer, address,
          contact, customer, financialBreakdown, itemsContainer, notes, orderId, orderMeta, payment,
          progress, status, toolbar, total);
    }
    // Reached only through a break; the resource name of the last id searched goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
