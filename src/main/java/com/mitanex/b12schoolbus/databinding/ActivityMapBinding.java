/*
 * Wraps the map screen layout: bind finds the location button, the included loading view and the
 * toolbar by id, and keeps them in final fields next to the ConstraintLayout root. The loading
 * view is handed on to LoadingViewBinding, which checks its own root. Binding stops with an
 * exception at the first required view that is absent.
 */
package com.mitanex.b12schoolbus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12schoolbus.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for R.layout.activity_map. The map fragment is looked up through the fragment manager,
 * not here.
 */
public final class ActivityMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnSetLocation;

  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnSetLocation, @NonNull LoadingViewBinding loadingView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnSetLocation = btnSetLocation;
    this.loadingView = loadingView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating against parent only borrows its layout parameters; the root joins parent through
   * addView when attachToParent is true, which needs parent to be non-null.
   */
  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A failed lookup breaks here to the throw, with id naming the first absent view in the order
    // button, loading view, toolbar; later views are not checked.
    missingId: {
      id = R.id.btn_set_location;
      MaterialButton btnSetLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnSetLocation == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Binding the include here means a loading view whose root is not a FrameLayout fails with
      // ClassCastException before the toolbar is looked up.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityMapBinding((ConstraintLayout) rootView, btnSetLocation,
          binding_loadingView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
