/*
 * Gives the phone-number login screen typed, non-null handles on its buttons, input field, tenant
 * spinner, toolbar, country-code label and included loading overlay. inflate always funnels into
 * bind, which looks each child up by id in a fixed order. Only when all seven lookups succeed is
 * the immutable binding built. Otherwise the first missing id is reported through a
 * NullPointerException.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12schoolbus.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Binding for R.layout.activity_number_login.
 */
public final class ActivityNumberLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnEmailLogin;

  @NonNull
  public final MaterialButton btnNext;

  /**
   * Plain EditText; reading or validating the number is left to the screen that owns this binding.
   */
  @NonNull
  public final EditText etPhoneNumber;

  /**
   * A nested binding for the included overlay; its root view comes from loadingView.getRoot().
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  /**
   * A widget from the materialspinner library, typed here exactly as the layout declares it.
   */
  @NonNull
  public final MaterialSpinner spTenant;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView txtCountryCode;

  private ActivityNumberLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnEmailLogin, @NonNull MaterialButton btnNext,
      @NonNull EditText etPhoneNumber, @NonNull LoadingViewBinding loadingView,
      @NonNull MaterialSpinner spTenant, @NonNull MaterialToolbar toolbar,
      @NonNull TextView txtCountryCode) {
    this.rootView = rootView;
    this.btnEmailLogin = btnEmailLogin;
    this.btnNext = btnNext;
    this.etPhoneNumber = etPhoneNumber;
    this.loadingView = loadingView;
    this.spTenant = spTenant;
    this.toolbar = toolbar;
    this.txtCountryCode = txtCountryCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNumberLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNumberLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the root itself is returned. A non-null parent supplies only layout params.
    View root = inflater.inflate(R.layout.activity_number_login, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNumberLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Breaking out keeps id at the lookup that failed. With btn_next and toolbar both missing, the
    // message names btn_next, since it is checked earlier.
    missingId: {
      id = R.id.btn_email_login;
      MaterialButton btnEmailLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnEmailLogin == null) {
        break missingId;
      }

      id = R.id.btn_next;
      MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.et_phone_number;
      // The generic lookup casts on assignment, so a view of the wrong type under this id throws
      // ClassCastException instead of the missing-id error.
      EditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The include's id replaces the included root's id, so the found view is the overlay's root
      // and is handed to its own bind.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.sp_tenant;
      MaterialSpinner spTenant = ViewBindings.findChildViewById(rootView, id);
      if (spTenant == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_country_code;
      TextView txtCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (txtCountryCode == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityNumberLoginBinding((ConstraintLayout) rootView, btnEmailLogin, btnNext,
          etPhoneNumber, binding_loadingView, spTenant, toolbar, txtCountryCode);
    }
    // getResourceName yields the package:type/name form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
