/*
 * Binds one row layout for an active trip member: a name, a switch, a more-options button, a
 * no-location panel with an add-location button, a divider and a second text view. inflate builds
 * the row from its layout resource and passes the root to bind. bind checks seven children in a
 * fixed order and builds the binding only when all are found. The first missing child stops the
 * checks and is reported by resource name in a NullPointerException.
 */
package com.mitanex.b12schoolbus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12schoolbus.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ItemActiveTripMemberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnAddLocation;

  @NonNull
  public final ImageButton btnMore;

  /**
   * Typed as plain View, so any view class under this id is accepted.
   */
  @NonNull
  public final View divider;

  /**
   * The lookup's generic result is cast at the assignment in bind, so a view of another class
   * under this id fails there with ClassCastException.
   */
  @NonNull
  public final RelativeLayout layNoLocation;

  @NonNull
  public final SwitchMaterial toggle;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtTempMoved;

  private ItemActiveTripMemberBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAddLocation, @NonNull ImageButton btnMore,
      @NonNull View divider, @NonNull RelativeLayout layNoLocation,
      @NonNull SwitchMaterial toggle, @NonNull TextView txtName, @NonNull TextView txtTempMoved) {
    this.rootView = rootView;
    this.btnAddLocation = btnAddLocation;
    this.btnMore = btnMore;
    this.divider = divider;
    this.layNoLocation = layNoLocation;
    this.toggle = toggle;
    this.txtName = txtName;
    this.txtTempMoved = txtTempMoved;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActiveTripMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActiveTripMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with attachToParent false gives the row that parent's layout params without
    // adding it to the parent.
    View root = inflater.inflate(R.layout.item_active_trip_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActiveTripMemberBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Checks run in this order: add-location button, more button, divider, no-location panel,
    // switch, name, then the second text view. The first null in that order is the one reported.
    missingId: {
      id = R.id.btn_add_location;
      MaterialButton btnAddLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnAddLocation == null) {
        break missingId;
      }

      id = R.id.btn_more;
      ImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.lay_no_location;
      RelativeLayout layNoLocation = ViewBindings.findChildViewById(rootView, id);
      if (layNoLocation == null) {
        break missingId;
      }

      id = R.id.toggle;
      SwitchMaterial toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_temp_moved;
      TextView txtTempMoved = ViewBindings.findChildViewById(rootView, id);
      if (txtTempMoved == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for the cast to succeed.
      return new ItemActiveTripMemberBinding((ConstraintLayout) rootView, btnAddLocation, btnMore,
          divider, layNoLocation, toggle, txtName, txtTempMoved);
    }
    // The id is resolved through the root's Resources, so the message shows its package-qualified
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
