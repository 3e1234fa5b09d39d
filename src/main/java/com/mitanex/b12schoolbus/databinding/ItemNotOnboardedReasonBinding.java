/*
 * Binds a row holding one reason radio button, with the LinearLayout root exposed both through
 * getRoot and a public field. inflate builds the row, and bind checks for the radio button before
 * wrapping the root.
 */
package com.mitanex.b12schoolbus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12schoolbus.R;
import com.google.android.material.radiobutton.MaterialRadioButton;

public final class ItemNotOnboardedReasonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final MaterialRadioButton radReason;

  /**
   * Public root field; bind passes it the same LinearLayout as the private field, so the two do
   * not differ.
   */
  @NonNull
  public final LinearLayout rootView;

  private ItemNotOnboardedReasonBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialRadioButton radReason, @NonNull LinearLayout rootView_) {
    // The root parameters are assigned crosswise, which has no effect when both arguments are the
    // same view, as in bind.
    this.rootView_ = rootView;
    this.radReason = radReason;
    this.rootView = rootView_;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ItemNotOnboardedReasonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotOnboardedReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_not_onboarded_reason, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotOnboardedReasonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // Only the radio button is required, so its id is the only one that can be reported.
      id = R.id.rad_reason;
      MaterialRadioButton radReason = ViewBindings.findChildViewById(rootView, id);
      if (radReason == null) {
        break missingId;
      }

      // Casting again for the public field; it throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout rootView_ = (LinearLayout) rootView;

      return new ItemNotOnboardedReasonBinding((LinearLayout) rootView, radReason, rootView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
