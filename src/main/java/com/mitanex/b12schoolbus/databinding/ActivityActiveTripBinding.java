/*
 * Turns the active-trip layout into one object with typed fields for its end button, member list,
 * toolbar and nested loading view, so an activity does no lookups of its own. Both inflate
 * overloads end in bind, which finds each required child by id in a fixed order and throws on the
 * first one absent. All fields are final and set once in the private constructor.
 */
package com.mitanex.b12schoolbus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12schoolbus.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for R.layout.activity_active_trip.
 */
public final class ActivityActiveTripBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnEnd;

  /**
   * A child binding rather than a View, so its own fields reach the loading view's children.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so every instance comes from bind after all four views were found.
   */
  private ActivityActiveTripBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnEnd, @NonNull LoadingViewBinding loadingView,
      @NonNull RecyclerView rvMembers, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnEnd = btnEnd;
    this.loadingView = loadingView;
    this.rvMembers = rvMembers;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActiveTripBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActiveTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the root itself is returned. A non-null parent supplies only layout params.
    View root = inflater.inflate(R.layout.activity_active_trip, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActiveTripBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Each failed check breaks out of this labelled block with id still naming that view. The
    // block otherwise ends in a return, so the code after it runs only on failure.
    missingId: {
      id = R.id.btn_end;
      MaterialButton btnEnd = ViewBindings.findChildViewById(rootView, id);
      if (btnEnd == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Built before rv_members and toolbar are looked up, so an exception from it stops those
      // checks.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.rv_members;
      RecyclerView rvMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvMembers == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityActiveTripBinding((ConstraintLayout) rootView, btnEnd, binding_loadingView,
          rvMembers, toolbar);
    }
    // Turns the numeric id into its full resource name for the message, such as one ending in
    // id/rv_members.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
