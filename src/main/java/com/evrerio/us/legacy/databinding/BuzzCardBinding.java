package com.evrerio.us.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrerio.us.legacy.R;

/**
 * Holds typed references to the views of one buzz of the feed (layout buzz_card); every field is
 * non-null once bind returns, because bind throws instead of building a partial binding.
 */
public final class BuzzCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BuzzCardBodyBinding buzzCard;

  /**
   * Private, so an instance only comes from bind, after every required view has been found.
   */
  private BuzzCardBinding(@NonNull FrameLayout rootView, @NonNull BuzzCardBodyBinding buzzCard) {
    this.rootView = rootView;
    this.buzzCard = buzzCard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuzzCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuzzCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout params come from parent; added by hand when asked.
    View root = inflater.inflate(R.layout.buzz_card, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds the one required child, buzzCard, and binds its views through BuzzCardBodyBinding.
   * rootView must be a FrameLayout, or the cast throws ClassCastException.
   */
  @NonNull
  public static BuzzCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buzzCard;
      View buzzCard = ViewBindings.findChildViewById(rootView, id);
      if (buzzCard == null) {
        break missingId;
      }
      // A view missing inside buzzCard throws from this nested bind and names that inner id.
      BuzzCardBodyBinding binding_buzzCard = BuzzCardBodyBinding.bind(buzzCard);

      return new BuzzCardBinding((FrameLayout) rootView, binding_buzzCard);
    }
    // The message carries the full resource name, ending in ":id/buzzCard".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
