/*
 * Binds the country-selection layout to typed fields: a next button, a spinner of countries and
 * the nested loading view. It has no toolbar field, so bind checks only three children. inflate
 * creates the tree without attaching it, adds it to the parent if asked and hands the root to
 * bind. bind throws on the first absent view.
 */
package com.mitanex.b12schoolbus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12schoolbus.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for R.layout.activity_country.
 */
public final class ActivityCountryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnNext;

  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final Spinner spCountries;

  /**
   * Private, so bind is the only way to build one, after all three views were found.
   */
  private ActivityCountryBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnNext, @NonNull LoadingViewBinding loadingView,
      @NonNull Spinner spCountries) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.loadingView = loadingView;
    this.spCountries = spCountries;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the root itself is returned. A non-null parent supplies only layout params.
    View root = inflater.inflate(R.layout.activity_country, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order btn_next, loadingView, sp_countries. The first null one is reported,
   * even if later ones are absent too.
   */
  @NonNull
  public static ActivityCountryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.btn_next;
      MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Created before sp_countries is checked. If the spinner lookup then fails, this nested
      // binding is thrown away with the rest.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.sp_countries;
      Spinner spCountries = ViewBindings.findChildViewById(rootView, id);
      if (spCountries == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityCountryBinding((ConstraintLayout) rootView, btnNext, binding_loadingView,
          spCountries);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The type is NullPointerException, so only the message tells this failure apart from other
    // null errors.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
