/*
 * Wraps the single-view item_drawer_section layout, whose root TextView is its only bound view. No
 * child ids are ever searched for. The only ways bind can fail are a null root or a root that is
 * not a TextView.
 */
package com.melrevio.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melrevio.store.R;

/**
 * The item_drawer_section layout is a single TextView, so this binding exposes only its root.
 */
public final class ItemDrawerSectionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemDrawerSectionBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDrawerSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDrawerSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_drawer_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDrawerSectionBinding bind(@NonNull View rootView) {
    // A null root is rejected with a NullPointerException naming rootView before the cast. This
    // matches the other bindings' use of NullPointerException for layout problems.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemDrawerSectionBinding((TextView) rootView);
  }
}
