/*
 * Binds the email-login layout to typed fields: a next button, an email input, a tenant spinner
 * from the materialspinner library, a toolbar and the nested loading view. inflate builds the root
 * without attaching it, adds it to the parent only when asked, then calls bind. bind looks up the
 * five children in the order the fields are declared. It builds the binding, or throws with the
 * resource name of the first absent child. Fields are final, so a binding always refers to one
 * view tree.
 */
package com.mitanex.b12schoolbus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
 * Binding for R.layout.activity_email_login.
 */
public final class ActivityEmailLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnNext;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final LoadingViewBinding loadingView;

  /**
   * The library's spinner type, not android.widget.Spinner. A view of another type at this id
   * makes the assignment in bind fail with a ClassCastException.
   */
  @NonNull
  public final MaterialSpinner spTenant;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only bind calls this, so every field is non-null as annotated.
   */
  private ActivityEmailLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnNext, @NonNull EditText etEmail,
      @NonNull LoadingViewBinding loadingView, @NonNull MaterialSpinner spTenant,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etEmail = etEmail;
    this.loadingView = loadingView;
    this.spTenant = spTenant;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmailLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmailLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the root itself is returned. A non-null parent supplies only layout params.
    View root = inflater.inflate(R.layout.activity_email_login, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmailLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // id is overwritten before each lookup, so at any break it holds the id of the view just found
    // absent.
    missingId: {
      id = R.id.btn_next;
      MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Created right after its check, before sp_tenant and toolbar are looked up.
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

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityEmailLoginBinding((ConstraintLayout) rootView, btnNext, etEmail,
          binding_loadingView, spTenant, toolbar);
    }
    // Gives the package-qualified form, for example a name ending in id/et_email when the email
    // field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
