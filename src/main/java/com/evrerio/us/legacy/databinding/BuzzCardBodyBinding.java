/*
 * Binds a buzz card by composing three child bindings. `inflate`, or a caller holding an existing
 * view, passes the root to `bind`. `bind` finds each included child by id and hands it to that
 * child's own `bind`, then wraps the results in one instance. A child `bind` can throw for an id
 * inside its own layout, so that failure shows up before any later sibling is even looked up. The
 * root must be a `CardView`, or the cast after all lookups throws `ClassCastException`.
 */
package com.evrerio.us.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrerio.us.legacy.R;

/**
 * Holds typed references to the views of the card of a buzz (layout buzz_card_body); every field
 * is non-null once bind returns, because bind throws instead of building a partial binding.
 */
public final class BuzzCardBodyBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final BuzzBottomBarBinding bottomBarBuzz;

  @NonNull
  public final BuzzContentCardBinding contentBuzz;

  @NonNull
  public final BuzzTopCreatorBinding topCreator;

  private BuzzCardBodyBinding(@NonNull CardView rootView, @NonNull BuzzBottomBarBinding
      bottomBarBuzz, @NonNull BuzzContentCardBinding contentBuzz, @NonNull BuzzTopCreatorBinding
      topCreator) {
    this.rootView = rootView;
    this.bottomBarBuzz = bottomBarBuzz;
    this.contentBuzz = contentBuzz;
    this.topCreator = topCreator;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BuzzCardBodyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuzzCardBodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout params come from parent; added by hand when asked.
    View root = inflater.inflate(R.layout.buzz_card_body, parent, false);
    // Precondition: `parent` must be non-null when `attachToParent` is true, because `addView` is
    // called on it directly; the one-argument overload passes null and false, so it never gets
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuzzCardBodyBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the throw after the block can name the view that
    // was absent.
    int id;
    missingId: {
      id = R.id.bottomBarBuzz;
      View bottomBarBuzz = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarBuzz == null) {
        break missingId;
      }
      // Runs before `contentBuzz` is looked up, so a view missing inside the bottom bar is
      // reported ahead of a missing `contentBuzz`.
      BuzzBottomBarBinding binding_bottomBarBuzz = BuzzBottomBarBinding.bind(bottomBarBuzz);

      id = R.id.contentBuzz;
      View contentBuzz = ViewBindings.findChildViewById(rootView, id);
      if (contentBuzz == null) {
        break missingId;
      }
      BuzzContentCardBinding binding_contentBuzz = BuzzContentCardBinding.bind(contentBuzz);

      id = R.id.topCreator;
      View topCreator = ViewBindings.findChildViewById(rootView, id);
      if (topCreator == null) {
        break missingId;
      }
      BuzzTopCreatorBinding binding_topCreator = BuzzTopCreatorBinding.bind(topCreator);

      return new BuzzCardBodyBinding((CardView) rootView, binding_bottomBarBuzz,
          binding_contentBuzz, binding_topCreator);
    }
    // Reached only through a break. For example, if only `topCreator` is absent, `id` still holds
    // `R.id.topCreator` and the message ends with `id/topCreator`.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
