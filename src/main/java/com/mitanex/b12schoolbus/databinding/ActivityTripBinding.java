/*
 * Inflates or binds the trip screen layout and holds direct references to its views, so callers
 * need no id lookups of their own. inflate builds the view tree from the layout resource and hands
 * the root to bind. bind finds each required child by id in a fixed order and builds the binding
 * only if all of them are present. The loading and empty-list views are wrapped in their own
 * bindings, bound from the roots found under their ids. The first absent view stops the lookups
 * and raises an exception naming its resource id.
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public final class ActivityTripBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnSelectAll;

  @NonNull
  public final MaterialButton btnStart;

  /**
   * Binding for the included loading layout. It is built from the view found under its own id
   * rather than holding that view directly.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final NoStudentsInTripViewBinding nothingToShowView;

  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView txtHeader;

  private ActivityTripBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnSelectAll,
      @NonNull MaterialButton btnStart, @NonNull LoadingViewBinding loadingView,
      @NonNull NoStudentsInTripViewBinding nothingToShowView, @NonNull RecyclerView rvMembers,
      @NonNull MaterialToolbar toolbar, @NonNull TextView txtHeader) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnSelectAll = btnSelectAll;
    this.btnStart = btnStart;
    this.loadingView = loadingView;
    this.nothingToShowView = nothingToShowView;
    this.rvMembers = rvMembers;
    this.toolbar = toolbar;
    this.txtHeader = txtHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTripBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it. Attaching is always done
    // by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTripBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Labeled block: each break jumps to the error path after it, with id still holding the view
    // that was not found. Reaching the return means all eight views were found.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_selectAll;
      MaterialButton btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.btn_start;
      MaterialButton btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Binding the include here means a missing child inside the loading layout throws from
      // LoadingViewBinding.bind, not from this method.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.nothingToShowView;
      View nothingToShowView = ViewBindings.findChildViewById(rootView, id);
      if (nothingToShowView == null) {
        break missingId;
      }
      NoStudentsInTripViewBinding binding_nothingToShowView = NoStudentsInTripViewBinding.bind(nothingToShowView);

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

      id = R.id.txt_header;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException instead of the missing-view error.
      return new ActivityTripBinding((ConstraintLayout) rootView, appBarLayout, btnSelectAll,
          btnStart, binding_loadingView, binding_nothingToShowView, rvMembers, toolbar, txtHeader);
    }
    // getResourceName turns the numeric id into its package-qualified type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
