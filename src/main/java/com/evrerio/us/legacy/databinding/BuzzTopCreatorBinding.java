/*
 * Binds `buzz_top_creator`. `bind` checks `imgUserCreator`, `tvEtaBuzz` and `tvNameCreator` in
 * that order and builds the binding only when all three exist. `BuzzCardBodyBinding.bind` calls
 * this `bind` on its `topCreator` child after binding its other two children, so a failure here
 * surfaces only once `bottomBarBuzz` and `contentBuzz` have bound.
 */
package com.evrerio.us.legacy.databinding;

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

import com.evrerio.us.legacy.R;

/**
 * Holds typed references to the views of the creator header of a buzz card (layout
 * buzz_top_creator); every field is non-null once bind returns, because bind throws instead of
 * building a partial binding.
 */
public final class BuzzTopCreatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgUserCreator;

  @NonNull
  public final TextView tvEtaBuzz;

  @NonNull
  public final TextView tvNameCreator;

  private BuzzTopCreatorBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgUserCreator,
      @NonNull TextView tvEtaBuzz, @NonNull TextView tvNameCreator) {
    this.rootView = rootView;
    this.imgUserCreator = imgUserCreator;
    this.tvEtaBuzz = tvEtaBuzz;
    this.tvNameCreator = tvNameCreator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuzzTopCreatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuzzTopCreatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout params come from parent; added by hand when asked.
    View root = inflater.inflate(R.layout.buzz_top_creator, parent, false);
    // Precondition: `parent` must be non-null when `attachToParent` is true; the one-argument
    // `inflate` passes null with false and never reaches `addView`.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuzzTopCreatorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgUserCreator;
      // The generic lookup casts to `ImageView` here, so a child with this id of another view type
      // throws `ClassCastException` instead of reaching the null check.
      ImageView imgUserCreator = ViewBindings.findChildViewById(rootView, id);
      if (imgUserCreator == null) {
        break missingId;
      }

      id = R.id.tvEtaBuzz;
      TextView tvEtaBuzz = ViewBindings.findChildViewById(rootView, id);
      if (tvEtaBuzz == null) {
        break missingId;
      }

      id = R.id.tvNameCreator;
      TextView tvNameCreator = ViewBindings.findChildViewById(rootView, id);
      if (tvNameCreator == null) {
        break missingId;
      }

      return new BuzzTopCreatorBinding((LinearLayout) rootView, imgUserCreator, tvEtaBuzz,
          tvNameCreator);
    }
    // Example: if `tvEtaBuzz` and `tvNameCreator` are both absent, the `tvEtaBuzz` check breaks
    // first and the message ends with `id/tvEtaBuzz`.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
