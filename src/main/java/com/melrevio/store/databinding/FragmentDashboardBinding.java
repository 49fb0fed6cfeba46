/*
 * Gives a dashboard screen typed access to the twelve child views of fragment_dashboard plus its
 * root. Creation always goes through bind, either directly on an already-inflated view or through
 * the inflate overloads. Every field is therefore checked once up front and can be used later
 * without null checks. Lookups run in alphabetical order of the ids. That order only matters when
 * several views are missing: the first one in it is the one reported.
 */
package com.melrevio.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrevio.store.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binds fragment_dashboard, a FrameLayout root with the swipe-to-refresh content and a centred
 * progress bar, all required.
 */
public final class FragmentDashboardBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the layout root to FrameLayout, so any other root
   * type throws ClassCastException instead of the missing-view exception.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView newOrdersBanner;

  @NonNull
  public final MaterialButton ordersButton;

  @NonNull
  public final TextView ordersValue;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final MaterialButton quickSellButton;

  @NonNull
  public final RecyclerView recentOrdersList;

  @NonNull
  public final TextView revenueValue;

  @NonNull
  public final TextView storeName;

  @NonNull
  public final MaterialButton storeStatusButton;

  /**
   * Looked up like any other child. Views nested inside it are still found, because
   * ViewBindings.findChildViewById searches the tree below the root rather than only direct
   * children.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView ticketValue;

  private FragmentDashboardBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyText,
      @NonNull TextView newOrdersBanner, @NonNull MaterialButton ordersButton,
      @NonNull TextView ordersValue, @NonNull ProgressBar progress,
      @NonNull MaterialButton quickSellButton, @NonNull RecyclerView recentOrdersList,
      @NonNull TextView revenueValue, @NonNull TextView storeName,
      @NonNull MaterialButton storeStatusButton, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView ticketValue) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.newOrdersBanner = newOrdersBanner;
    this.ordersButton = ordersButton;
    this.ordersValue = ordersValue;
    this.progress = progress;
    this.quickSellButton = quickSellButton;
    this.recentOrdersList = recentOrdersList;
    this.revenueValue = revenueValue;
    this.storeName = storeName;
    this.storeStatusButton = storeStatusButton;
    this.swipeRefresh = swipeRefresh;
    this.ticketValue = ticketValue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout_ attributes have no container to be resolved
    // against when the tree is built.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced false and attachment is done by hand with addView. This way the
    // inflater returns the inflated root itself rather than the parent, and bind needs that root
    // as its starting view.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, then breaks out of the labelled block on null. The code
    // after the block runs only on that path and turns the id back into a resource name for the
    // exception. For example, if newOrdersBanner is absent, emptyText passes, id holds
    // R.id.newOrdersBanner at the break, and the message names it.
    missingId: {
      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.newOrdersBanner;
      TextView newOrdersBanner = ViewBindings.findChildViewById(rootView, id);
      if (newOrdersBanner == null) {
        break missingId;
      }

      id = R.id.ordersButton;
      MaterialButton ordersButton = ViewBindings.findChildViewById(rootView, id);
      if (ordersButton == null) {
        break missingId;
      }

      id = R.id.ordersValue;
      TextView ordersValue = ViewBindings.findChildViewById(rootView, id);
      if (ordersValue == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.quickSellButton;
      MaterialButton quickSellButton = ViewBindings.findChildViewById(rootView, id);
      if (quickSellButton == null) {
        break missingId;
      }

      id = R.id.recentOrdersList;
      RecyclerView recentOrdersList = ViewBindings.findChildViewById(rootView, id);
      if (recentOrdersList == null) {
        break missingId;
      }

      id = R.id.revenueValue;
      TextView revenueValue = ViewBindings.findChildViewById(rootView, id);
      if (revenueValue == null) {
        break missingId;
      }

      id = R.id.storeName;
      TextView storeName = ViewBindings.findChildViewById(rootView, id);
      if (storeName == null) {
        break missingId;
      }

      id = R.id.storeStatusButton;
      MaterialButton storeStatusButton = ViewBindings.findChildViewById(rootView, id);
      if (storeStatusButton == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.ticketValue;
      TextView ticketValue = ViewBindings.findChildViewById(rootView, id);
      if (ticketValue == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed. The argument order must match the private
      // constructor. Several MaterialButtons and TextViews share types there, so swapping two of
      // them would still compile and bind the wrong view.
      return new FragmentDashboardBinding((FrameLayout) rootView, emptyText, newOrdersBanner,
          ordersButton, ordersValue, progress, quickSellButton, recentOrdersList, revenueValue,
          storeName, storeStatusButton, swipeRefresh, ticketValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
