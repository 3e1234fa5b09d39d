/*
 * Binds a country row with a flag image and a title. The LinearLayout root is exposed both through
 * getRoot and through a public field. bind finds the two children, then casts the root once more
 * to fill both root references.
 */
package com.mitanex.b12schoolbus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12schoolbus.R;

public final class ItemCountryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final ImageView countryFlag;

  @NonNull
  public final TextView countryTitle;

  /**
   * Public root reference; as bind calls the constructor, it holds the same object as rootView_.
   */
  @NonNull
  public final LinearLayout rootView;

  private ItemCountryBinding(@NonNull LinearLayout rootView, @NonNull ImageView countryFlag,
      @NonNull TextView countryTitle, @NonNull LinearLayout rootView_) {
    // The root parameters feed the fields crosswise: rootView goes to the private field and
    // rootView_ to the public one. Because bind passes the same view for both, the two fields end
    // up equal.
    this.rootView_ = rootView;
    this.countryFlag = countryFlag;
    this.countryTitle = countryTitle;
    this.rootView = rootView_;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ItemCountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCountryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.country_flag;
      ImageView countryFlag = ViewBindings.findChildViewById(rootView, id);
      if (countryFlag == null) {
        break missingId;
      }

      id = R.id.country_title;
      TextView countryTitle = ViewBindings.findChildViewById(rootView, id);
      if (countryTitle == null) {
        break missingId;
      }

      // A second cast of the same root for the public field; it throws ClassCastException if the
      // root is not a LinearLayout.
      LinearLayout rootView_ = (LinearLayout) rootView;

      return new ItemCountryBinding((LinearLayout) rootView, countryFlag, countryTitle, rootView_);
    }
    // The message is reached only when the flag or the title is missing; id holds whichever lookup
    // failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
