/*
 * Wraps an inflated home-screen view tree in typed, non-null references to its parts. Callers
 * either inflate the layout through inflate, which always ends in bind, or pass an existing root
 * straight to bind. bind resolves each child by id in a fixed order and wraps the two included
 * layouts in their own bindings. It builds the object only when every lookup succeeded; the first
 * missing id aborts with a NullPointerException naming it. All fields are final, so a binding
 * stays tied to the one root it was built from.
 */
package com.mitanex.b12schoolbus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12schoolbus.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for R.layout.activity_home. The root DrawerLayout is also exposed as drawerLayout, and
 * nothingToShowView is the included no_trips_view.
 */
public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * The same object that getRoot returns, exposed as a public field so drawer calls need no cast.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * A nested binding, not a View; the FrameLayout itself is reached through loadingView.getRoot().
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final NavigationView navigationDrawer;

  /**
   * Wraps the included layout, whose root is a single TextView and which has no children of its
   * own.
   */
  @NonNull
  public final NoTripsViewBinding nothingToShowView;

  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  @NonNull
  public final RecyclerView rvTrips;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView txtAppVersion;

  private ActivityHomeBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull LoadingViewBinding loadingView, @NonNull NavigationView navigationDrawer,
      @NonNull NoTripsViewBinding nothingToShowView, @NonNull SwipeRefreshLayout pullRefresh,
      @NonNull RecyclerView rvTrips, @NonNull TabLayout tabLayout, @NonNull MaterialToolbar toolbar,
      @NonNull TextView txtAppVersion) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.loadingView = loadingView;
    this.navigationDrawer = navigationDrawer;
    this.nothingToShowView = nothingToShowView;
    this.pullRefresh = pullRefresh;
    this.rvTrips = rvTrips;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.txtAppVersion = txtAppVersion;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the layout_ attributes on the layout's root element are not resolved
   * against any parent.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the root itself is returned. A non-null parent supplies only layout params.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A break leaves this block with id still holding the lookup that failed, so the code after
    // the block can name it. Lookups after the failing one never run: if both rv_trips and toolbar
    // are missing, only rv_trips is reported, because it is checked first.
    missingId: {
      // The root itself carries this id; findChildViewById only searches below it.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.loadingView;
      // The include's id replaces the id of the included root, so the view found here is the
      // loading layout's own root, which LoadingViewBinding.bind then casts.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.navigation_drawer;
      // findChildViewById is generic, so a view of another type under this id fails with
      // ClassCastException at this assignment rather than with the missing-id message.
      NavigationView navigationDrawer = ViewBindings.findChildViewById(rootView, id);
      if (navigationDrawer == null) {
        break missingId;
      }

      id = R.id.nothingToShowView;
      View nothingToShowView = ViewBindings.findChildViewById(rootView, id);
      if (nothingToShowView == null) {
        break missingId;
      }
      NoTripsViewBinding binding_nothingToShowView = NoTripsViewBinding.bind(nothingToShowView);

      id = R.id.pull_refresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.rv_trips;
      RecyclerView rvTrips = ViewBindings.findChildViewById(rootView, id);
      if (rvTrips == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_app_version;
      TextView txtAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtAppVersion == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a DrawerLayout.
      return new ActivityHomeBinding((DrawerLayout) rootView, drawerLayout, binding_loadingView,
          navigationDrawer, binding_nothingToShowView, pullRefresh, rvTrips, tabLayout, toolbar,
          txtAppVersion);
    }
    // getResourceName turns the int id into its package:type/name form, so the message names the
    // view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
