/*
 * Gives typed, non-null access to the views of the dialog_order_summary layout: the form inputs
 * and their wrapping layouts, the fee controls, the payment chips, the action buttons, and the
 * item list with its title and total. inflate creates the hierarchy and forwards its root to bind.
 * bind locates each child by ID in alphabetical field order and only then calls the private
 * constructor, so an instance never exists with a field unset. Callers read the public final
 * fields directly; nothing is looked up again after construction.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrevio.store.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogOrderSummaryBinding implements ViewBinding {
  /**
   * Root passed to bind, cast to LinearLayout, and handed back unchanged by getRoot; it is not one
   * of the looked-up children.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Text inputs and their TextInputLayout wrappers are separate fields found by separate IDs;
   * nameInput, notesInput and phoneInput have no wrapper field here.
   */
  @NonNull
  public final TextInputEditText addressInput;

  @NonNull
  public final TextInputLayout addressLayout;

  @NonNull
  public final MaterialButton calcFeeButton;

  @NonNull
  public final TextInputEditText cityInput;

  @NonNull
  public final TextInputLayout cityLayout;

  @NonNull
  public final MaterialButton createOrderButton;

  @NonNull
  public final TextView feeInfoText;

  @NonNull
  public final TextInputEditText feeInput;

  @NonNull
  public final TextInputLayout feeLayout;

  @NonNull
  public final LinearLayout feeRow;

  @NonNull
  public final TextInputEditText mapsLinkInput;

  @NonNull
  public final TextInputLayout mapsLinkLayout;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputEditText neighborhoodInput;

  @NonNull
  public final TextInputLayout neighborhoodLayout;

  @NonNull
  public final TextInputEditText notesInput;

  @NonNull
  public final ChipGroup paymentChips;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final MaterialButton pickTableButton;

  @NonNull
  public final ImageView summaryClose;

  /**
   * Bound as a bare RecyclerView; bind only finds it and sets neither an adapter nor a layout
   * manager.
   */
  @NonNull
  public final RecyclerView summaryItemsList;

  @NonNull
  public final TextView summaryTitle;

  @NonNull
  public final TextView summaryTotal;

  /**
   * Only bind calls this, after every lookup has succeeded. Parameter order must match the
   * argument list in bind's return, because several adjacent parameters share a type and a swap
   * would compile but wire the wrong view.
   */
  private DialogOrderSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText addressInput, @NonNull TextInputLayout addressLayout,
      @NonNull MaterialButton calcFeeButton, @NonNull TextInputEditText cityInput,
      @NonNull TextInputLayout cityLayout, @NonNull MaterialButton createOrderButton,
      @NonNull TextView feeInfoText, @NonNull TextInputEditText feeInput,
      @NonNull TextInputLayout feeLayout, @NonNull LinearLayout feeRow,
      @NonNull TextInputEditText mapsLinkInput, @NonNull TextInputLayout mapsLinkLayout,
      @NonNull TextInputEditText nameInput, @NonNull TextInputEditText neighborhoodInput,
      @NonNull TextInputLayout neighborhoodLayout, @NonNull TextInputEditText notesInput,
      @NonNull ChipGroup paymentChips, @NonNull TextInputEditText phoneInput,
      @NonNull MaterialButton pickTableButton, @NonNull ImageView summaryClose,
      @NonNull RecyclerView summaryItemsList, @NonNull TextView summaryTitle,
      @NonNull TextView summaryTotal) {
    this.rootView = rootView;
    this.addressInput = addressInput;
    this.addressLayout = addressLayout;
    this.calcFeeButton = calcFeeButton;
    this.cityInput = cityInput;
    this.cityLayout = cityLayout;
    this.createOrderButton = createOrderButton;
    this.feeInfoText = feeInfoText;
    this.feeInput = feeInput;
    this.feeLayout = feeLayout;
    this.feeRow = feeRow;
    this.mapsLinkInput = mapsLinkInput;
    this.mapsLinkLayout = mapsLinkLayout;
    this.nameInput = nameInput;
    this.neighborhoodInput = neighborhoodInput;
    this.neighborhoodLayout = neighborhoodLayout;
    this.notesInput = notesInput;
    this.paymentChips = paymentChips;
    this.phoneInput = phoneInput;
    this.pickTableButton = pickTableButton;
    this.summaryClose = summaryClose;
    this.summaryItemsList = summaryItemsList;
    this.summaryTitle = summaryTitle;
    this.summaryTotal = summaryTotal;
  }

  /**
   * Returns the same root given to bind, typed as LinearLayout rather than View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOrderSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the result is detached and the caller
    // must add its getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOrderSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false even when a parent is given lets parent supply layout params while the
    // returned view stays the layout's own root. Attaching then happens through addView, which
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_order_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOrderSummaryBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // The labeled block lets each failed lookup jump straight to the throw below, with id still
    // set to the ID that failed. On success the return inside the block means the code after it
    // never runs.
    missingId: {
      id = R.id.addressInput;
      // findChildViewById returns a generic type, so a view found under this ID that is not a
      // TextInputEditText throws ClassCastException at this assignment rather than reaching the
      // null check.
      TextInputEditText addressInput = ViewBindings.findChildViewById(rootView, id);
      if (addressInput == null) {
        break missingId;
      }

      id = R.id.addressLayout;
      TextInputLayout addressLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.calcFeeButton;
      MaterialButton calcFeeButton = ViewBindings.findChildViewById(rootView, id);
      if (calcFeeButton == null) {
        break missingId;
      }

      id = R.id.cityInput;
      TextInputEditText cityInput = ViewBindings.findChildViewById(rootView, id);
      if (cityInput == null) {
        break missingId;
      }

      id = R.id.cityLayout;
      TextInputLayout cityLayout = ViewBindings.findChildViewById(rootView, id);
      if (cityLayout == null) {
        break missingId;
      }

      id = R.id.createOrderButton;
      MaterialButton createOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (createOrderButton == null) {
        break missingId;
      }

      id = R.id.feeInfoText;
      TextView feeInfoText = ViewBindings.findChildViewById(rootView, id);
      if (feeInfoText == null) {
        break missingId;
      }

      id = R.id.feeInput;
      TextInputEditText feeInput = ViewBindings.findChildViewById(rootView, id);
      if (feeInput == null) {
        break missingId;
      }

      id = R.id.feeLayout;
      TextInputLayout feeLayout = ViewBindings.findChildViewById(rootView, id);
      if (feeLayout == null) {
        break missingId;
      }

      id = R.id.feeRow;
      LinearLayout feeRow = ViewBindings.findChildViewById(rootView, id);
      if (feeRow == null) {
        break missingId;
      }

      id = R.id.mapsLinkInput;
      TextInputEditText mapsLinkInput = ViewBindings.findChildViewById(rootView, id);
      if (mapsLinkInput == null) {
        break missingId;
      }

      id = R.id.mapsLinkLayout;
      TextInputLayout mapsLinkLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapsLinkLayout == null) {
        break missingId;
      }

      id = R.id.nameInput;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.neighborhoodInput;
      TextInputEditText neighborhoodInput = ViewBindings.findChildViewById(rootView, id);
      if (neighborhoodInput == null) {
        break missingId;
      }

      id = R.id.neighborhoodLayout;
      TextInputLayout neighborhoodLayout = ViewBindings.findChildViewById(rootView, id);
      if (neighborhoodLayout == null) {
        break missingId;
      }

      id = R.id.notesInput;
      TextInputEditText notesInput = ViewBindings.findChildViewById(rootView, id);
      if (notesInput == null) {
        break missingId;
      }

      id = R.id.paymentChips;
      ChipGroup paymentChips = ViewBindings.findChildViewById(rootView, id);
      if (paymentChips == null) {
        break missingId;
      }

      id = R.id.phoneInput;
      TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.pickTableButton;
      MaterialButton pickTableButton = ViewBindings.findChildViewById(rootView, id);
      if (pickTableButton == null) {
        break missingId;
      }

      id = R.id.summaryClose;
      ImageView summaryClose = ViewBindings.findChildViewById(rootView, id);
      if (summaryClose == null) {
        break missingId;
      }

      id = R.id.summaryItemsList;
      RecyclerView summaryItemsList = ViewBindings.findChildViewById(rootView, id);
      if (summaryItemsList == null) {
        break missingId;
      }

      id = R.id.summaryTitle;
      TextView summaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (summaryTitle == null) {
        break missingId;
      }

      id = R.id.summaryTotal;
      TextView summaryTotal = ViewBindings.findChildViewById(rootView, id);
      if (summaryTotal == null) {
        break missingId;
      }

      // Reached only when all lookups returned non-null. The cast of rootView throws
      // ClassCastException if the layout root is not a LinearLayout.
      return new DialogOrderSummaryBinding((LinearLayout) rootView, addressInput, addressLayout,
          calcFeeButton, cityInput, cityLayout, createOrderButton, feeInfoText, feeInput,
          feeLayout, feeRow, mapsLinkInput, mapsLinkLayout, nameInput, neighborhoodInput,
          neighborhoodLayout, notesInput, paymentChips, phoneInput, pickTableButton, summaryClose,
          summaryItemsList, summaryTitle, summaryTotal);
    }
    // Converts the last tried ID to its full resource name for the message. For example, if
    // feeInput and notesInput are both absent, feeInput is checked earlier and is the one named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
