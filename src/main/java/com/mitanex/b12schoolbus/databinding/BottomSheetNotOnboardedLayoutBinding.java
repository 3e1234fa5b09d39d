/*
 * Binds the not-onboarded bottom sheet layout: a done button, a free-text field, a reasons list
 * and a header. inflate builds the view tree and passes its root to bind. bind looks up the four
 * children by id and constructs the binding only when all exist. If one is missing, bind stops at
 * it and throws an exception carrying its resource name, so later views are not checked.
 */
package com.mitanex.b12schoolbus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12schoolbus.R;
import com.google.android.material.button.MaterialButton;

public final class BottomSheetNotOnboardedLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnDone;

  /**
   * Free-text input. The binding only holds the reference; reading its text is left to callers.
   */
  @NonNull
  public final EditText etOther;

  @NonNull
  public final RecyclerView rvReasons;

  @NonNull
  public final TextView txtHeader;

  private BottomSheetNotOnboardedLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnDone, @NonNull EditText etOther,
      @NonNull RecyclerView rvReasons, @NonNull TextView txtHeader) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.etOther = etOther;
    this.rvReasons = rvReasons;
    this.txtHeader = txtHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetNotOnboardedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetNotOnboardedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent by hand only when attachToParent is true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_not_onboarded_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetNotOnboardedLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // id is reassigned before each lookup, so after a break it names exactly the view that failed.
    // For example, a missing et_other is reported even though btn_done was found.
    missingId: {
      id = R.id.btn_done;
      MaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.et_other;
      EditText etOther = ViewBindings.findChildViewById(rootView, id);
      if (etOther == null) {
        break missingId;
      }

      id = R.id.rv_reasons;
      RecyclerView rvReasons = ViewBindings.findChildViewById(rootView, id);
      if (rvReasons == null) {
        break missingId;
      }

      id = R.id.txt_header;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new BottomSheetNotOnboardedLayoutBinding((ConstraintLayout) rootView, btnDone, etOther,
          rvReasons, txtHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown, with the resolved name appended to the fixed message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
