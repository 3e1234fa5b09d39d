/*
 * Wraps the code-entry layout, keeping typed references to its button, pin field, toolbar and
 * phone number text, plus the included loading view. inflate builds the view tree and hands its
 * root to bind. bind looks up each required child by id and passes the loading view on to
 * LoadingViewBinding. A missing view ends binding with an exception that names its resource.
 */
package com.mitanex.b12schoolbus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12schoolbus.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.poovam.pinedittextfield.PinField;

/**
 * Binding for R.layout.activity_code_verification, the views CodeVerificationActivity uses. The
 * old CodeVerification screen finds its own views in the same layout by id.
 */
public final class ActivityCodeVerificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnNext;

  @NonNull
  public final PinField etCode;

  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView txtPhoneNumber;

  /**
   * Only bind calls this, after every lookup has returned a view, so each field is non-null from
   * construction on.
   */
  private ActivityCodeVerificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnNext, @NonNull PinField etCode,
      @NonNull LoadingViewBinding loadingView, @NonNull MaterialToolbar toolbar,
      @NonNull TextView txtPhoneNumber) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etCode = etCode;
    this.loadingView = loadingView;
    this.toolbar = toolbar;
    this.txtPhoneNumber = txtPhoneNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCodeVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating against parent only gives the root its layout parameters; addView attaches it when
   * attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static ActivityCodeVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_code_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCodeVerificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Each failed check breaks to the throw after this block with id still set. Views are checked
    // in field order, so if btn_next and et_code are both absent, only btn_next is named.
    missingId: {
      id = R.id.btn_next;
      MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.et_code;
      PinField etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.loadingView;
      // Looked up as a plain View because its own binding class, not this one, checks its root
      // type.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_phone_number;
      TextView txtPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtPhoneNumber == null) {
        break missingId;
      }

      return new ActivityCodeVerificationBinding((ConstraintLayout) rootView, btnNext, etCode,
          binding_loadingView, toolbar, txtPhoneNumber);
    }
    // getResourceName gives the full name, in the form package:id/entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
