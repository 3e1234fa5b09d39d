/*
 * Binds the call bottom sheet layout and exposes its list and header views. inflate builds the
 * tree from the layout resource and passes the root to bind, which checks each required child in
 * turn and throws with the name of the first one absent.
 */
package com.mitanex.b12schoolbus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12schoolbus.R;

public final class BottomSheetCallLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvCallPerson;

  @NonNull
  public final TextView txtHeader;

  private BottomSheetCallLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvCallPerson, @NonNull TextView txtHeader) {
    this.rootView = rootView;
    this.rvCallPerson = rvCallPerson;
    this.txtHeader = txtHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetCallLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetCallLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent when one is given, but the root is added to it only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_call_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetCallLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Lookups run list first, then header, so if both are missing the error names the list id.
    missingId: {
      id = R.id.rv_call_person;
      RecyclerView rvCallPerson = ViewBindings.findChildViewById(rootView, id);
      if (rvCallPerson == null) {
        break missingId;
      }

      id = R.id.txt_header;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new BottomSheetCallLayoutBinding((ConstraintLayout) rootView, rvCallPerson,
          txtHeader);
    }
    // The message is built from the root's own Resources, so it shows the resolved id name rather
    // than the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
