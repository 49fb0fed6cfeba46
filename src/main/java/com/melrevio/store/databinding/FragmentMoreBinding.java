/*
 * Wraps the fragment_more layout, whose root view is itself the features list, in a binding.
 */
package com.melrevio.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melrevio.store.R;

public final class FragmentMoreBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView featuresList;

  private FragmentMoreBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView featuresList) {
    this.rootView = rootView;
    this.featuresList = featuresList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreBinding bind(@NonNull View rootView) {
    // Checks explicitly despite the annotation, so a null root fails here with the message
    // rootView rather than later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout has no children to look up: featuresList and the root are the same RecyclerView
    // object, so both fields refer to one view.
    RecyclerView featuresList = (RecyclerView) rootView;

    // The cast throws ClassCastException if the given view is not a RecyclerView.
    return new FragmentMoreBinding((RecyclerView) rootView, featuresList);
  }
}
