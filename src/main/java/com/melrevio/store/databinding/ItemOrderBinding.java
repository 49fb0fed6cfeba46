/*
 * Binds the item_order row, exposing four TextViews for customer, number, status and total on a
 * LinearLayout root. inflate builds the row, and bind resolves each TextView by id, throwing on
 * the first one absent. All four fields share the TextView type, so neither the lookups nor the
 * constructor catch a swap; only the field names tell them apart.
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

public final class ItemOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView orderCustomer;

  @NonNull
  public final TextView orderNumber;

  @NonNull
  public final TextView orderStatus;

  @NonNull
  public final TextView orderTotal;

  private ItemOrderBinding(@NonNull LinearLayout rootView, @NonNull TextView orderCustomer,
      @NonNull TextView orderNumber, @NonNull TextView orderStatus, @NonNull TextView orderTotal) {
    this.rootView = rootView;
    this.orderCustomer = orderCustomer;
    this.orderNumber = orderNumber;
    this.orderStatus = orderStatus;
    this.orderTotal = orderTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A RecyclerView adds item views itself, so rows inflated for one must use attachToParent
    // false. Passing it as parent still gives the row its layout params.
    View root = inflater.inflate(R.layout.item_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.orderCustomer;
      TextView orderCustomer = ViewBindings.findChildViewById(rootView, id);
      if (orderCustomer == null) {
        break missingId;
      }

      id = R.id.orderNumber;
      TextView orderNumber = ViewBindings.findChildViewById(rootView, id);
      if (orderNumber == null) {
        break missingId;
      }

      id = R.id.orderStatus;
      TextView orderStatus = ViewBindings.findChildViewById(rootView, id);
      if (orderStatus == null) {
        break missingId;
      }

      id = R.id.orderTotal;
      TextView orderTotal = ViewBindings.findChildViewById(rootView, id);
      if (orderTotal == null) {
        break missingId;
      }

      // The arguments must follow the constructor's order: customer, number, status, total. Since
      // all are TextViews, a mix-up compiles and only shows up as text in the wrong view.
      return new ItemOrderBinding((LinearLayout) rootView, orderCustomer, orderNumber, orderStatus,
          orderTotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
