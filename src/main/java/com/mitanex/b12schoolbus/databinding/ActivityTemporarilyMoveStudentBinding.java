/*
 * Binds the screen for moving a student to another trip. The binding holds the move button, the
 * member list, the toolbar, the loading overlay and an empty-state view. Both includes are wrapped
 * in their own bindings, so callers reach their roots through getRoot(). bind checks the five ids
 * in order and stops at the first absent one. That id is turned into the NullPointerException
 * message, and no partial binding is ever returned.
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
 * Binding for R.layout.activity_temporarily_move_student. nothingToShowView is the included
 * no_students_in_trip_view.
 */
public final class ActivityTemporarilyMoveStudentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnMove;

  /**
   * Nested binding, not a View; show or hide the overlay through loadingView.getRoot().
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  /**
   * Its root is a single TextView meant for the empty member list.
   */
  @NonNull
  public final NoStudentsInTripViewBinding nothingToShowView;

  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityTemporarilyMoveStudentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnMove, @NonNull LoadingViewBinding loadingView,
      @NonNull NoStudentsInTripViewBinding nothingToShowView, @NonNull RecyclerView rvMembers,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnMove = btnMove;
    this.loadingView = loadingView;
    this.nothingToShowView = nothingToShowView;
    this.rvMembers = rvMembers;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTemporarilyMoveStudentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are not resolved against one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemporarilyMoveStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the root itself is returned. A non-null parent supplies only layout params.
    View root = inflater.inflate(R.layout.activity_temporarily_move_student, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemporarilyMoveStudentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Leaving the block by break keeps id at the failed lookup. If btn_move and rv_members are
    // both absent, only btn_move is reported.
    missingId: {
      id = R.id.btn_move;
      MaterialButton btnMove = ViewBindings.findChildViewById(rootView, id);
      if (btnMove == null) {
        break missingId;
      }

      id = R.id.loadingView;
      // Found by the include's id, which replaces the included root's id, so this is the overlay
      // root itself.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.nothingToShowView;
      View nothingToShowView = ViewBindings.findChildViewById(rootView, id);
      if (nothingToShowView == null) {
        break missingId;
      }
      // A wrong root type in the included layout fails inside this call with ClassCastException,
      // not with the missing-id message.
      NoStudentsInTripViewBinding binding_nothingToShowView = NoStudentsInTripViewBinding.bind(nothingToShowView);

      id = R.id.rv_members;
      // The generic lookup casts on assignment, so a non-RecyclerView under this id throws
      // ClassCastException.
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
      return new ActivityTemporarilyMoveStudentBinding((ConstraintLayout) rootView, btnMove,
          binding_loadingView, binding_nothingToShowView, rvMembers, toolbar);
    }
    // Converts the failing int id into its readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
