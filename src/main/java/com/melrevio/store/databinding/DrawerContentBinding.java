/*
 * Binds the drawer_content layout to typed fields so callers reach its ten child views without
 * their own lookups. Callers either inflate the layout through one of the two inflate methods,
 * both of which end in bind, or pass an existing root view to bind directly. bind resolves each
 * child id in a fixed order and either builds the immutable binding or throws an error naming the
 * first id it could not find. The root itself must be a LinearLayout, and getRoot hands back that
 * same view.
 */
package com.melrevio.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrevio.store.R;

/**
 * All eleven view references are final and set once in the private constructor, so a binding
 * always points at the views of the one layout instance it was built from.
 */
public final class DrawerContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView drawerFeaturesList;

  @NonNull
  public final LinearLayout drawerFooter;

  @NonNull
  public final LinearLayout drawerLogout;

  @NonNull
  public final TextView drawerNotificationsBadge;

  @NonNull
  public final LinearLayout drawerNotificationsRow;

  @NonNull
  public final EditText drawerSearchInput;

  @NonNull
  public final TextView drawerStoreInitial;

  @NonNull
  public final TextView drawerStoreName;

  @NonNull
  public final TextView drawerStoreStatus;

  @NonNull
  public final TextView drawerVersion;

  private DrawerContentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView drawerFeaturesList, @NonNull LinearLayout drawerFooter,
      @NonNull LinearLayout drawerLogout, @NonNull TextView drawerNotificationsBadge,
      @NonNull LinearLayout drawerNotificationsRow, @NonNull EditText drawerSearchInput,
      @NonNull TextView drawerStoreInitial, @NonNull TextView drawerStoreName,
      @NonNull TextView drawerStoreStatus, @NonNull TextView drawerVersion) {
    this.rootView = rootView;
    this.drawerFeaturesList = drawerFeaturesList;
    this.drawerFooter = drawerFooter;
    this.drawerLogout = drawerLogout;
    this.drawerNotificationsBadge = drawerNotificationsBadge;
    this.drawerNotificationsRow = drawerNotificationsRow;
    this.drawerSearchInput = drawerSearchInput;
    this.drawerStoreInitial = drawerStoreInitial;
    this.drawerStoreName = drawerStoreName;
    this.drawerStoreStatus = drawerStoreStatus;
    this.drawerVersion = drawerVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the layout parameters on the root tag are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Attaching is done by hand below, so bind receives
    // the inflated root and not the parent, which inflate returns when it attaches itself.
    View root = inflater.inflate(R.layout.drawer_content, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerContentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the error.
    int id;
    // A break out of this labelled block skips every later lookup and lands on the throw below,
    // with id still holding the view that was not found. For example, if drawerLogout is absent,
    // the lookups from the badge through the version never run and the message names drawerLogout.
    missingId: {
      id = R.id.drawerFeaturesList;
      RecyclerView drawerFeaturesList = ViewBindings.findChildViewById(rootView, id);
      if (drawerFeaturesList == null) {
        break missingId;
      }

      id = R.id.drawerFooter;
      LinearLayout drawerFooter = ViewBindings.findChildViewById(rootView, id);
      if (drawerFooter == null) {
        break missingId;
      }

      id = R.id.drawerLogout;
      LinearLayout drawerLogout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLogout == null) {
        break missingId;
      }

      id = R.id.drawerNotificationsBadge;
      TextView drawerNotificationsBadge = ViewBindings.findChildViewById(rootView, id);
      if (drawerNotificationsBadge == null) {
        break missingId;
      }

      id = R.id.drawerNotificationsRow;
      LinearLayout drawerNotificationsRow = ViewBindings.findChildViewById(rootView, id);
      if (drawerNotificationsRow == null) {
        break missingId;
      }

      id = R.id.drawerSearchInput;
      EditText drawerSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (drawerSearchInput == null) {
        break missingId;
      }

      id = R.id.drawerStoreInitial;
      TextView drawerStoreInitial = ViewBindings.findChildViewById(rootView, id);
      if (drawerStoreInitial == null) {
        break missingId;
      }

      id = R.id.drawerStoreName;
      TextView drawerStoreName = ViewBindings.findChildViewById(rootView, id);
      if (drawerStoreName == null) {
        break missingId;
      }

      id = R.id.drawerStoreStatus;
      TextView drawerStoreStatus = ViewBindings.findChildViewById(rootView, id);
      if (drawerStoreStatus == null) {
        break missingId;
      }

      id = R.id.drawerVersion;
      TextView drawerVersion = ViewBindings.findChildViewById(rootView, id);
      if (drawerVersion == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast throws ClassCastException if the
      // given root is not a LinearLayout.
      return new DrawerContentBinding((LinearLayout) rootView, drawerFeaturesList, drawerFooter,
          drawerLogout, drawerNotificationsBadge, drawerNotificationsRow, drawerSearchInput,
          drawerStoreInitial, drawerStoreName, drawerStoreStatus, drawerVersion);
    }
    // getResourceName turns the numeric id into its full package:type/entry resource name, so the
    // error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
