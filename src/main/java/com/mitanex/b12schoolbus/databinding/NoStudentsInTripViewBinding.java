package com.mitanex.b12schoolbus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mitanex.b12schoolbus.R;

/**
 * Binding for R.layout.no_students_in_trip_view, included with the id nothingToShowView. The root
 * is the only view.
 */
public final class NoStudentsInTripViewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private NoStudentsInTripViewBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NoStudentsInTripViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoStudentsInTripViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the root itself is returned. A non-null parent supplies only layout params.
    View root = inflater.inflate(R.layout.no_students_in_trip_view, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoStudentsInTripViewBinding bind(@NonNull View rootView) {
    // This layout has no child with an id, so only the root is checked.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout root is not a TextView.
    return new NoStudentsInTripViewBinding((TextView) rootView);
  }
}
