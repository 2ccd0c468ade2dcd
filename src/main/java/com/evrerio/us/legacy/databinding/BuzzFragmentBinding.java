/*
 * Binds the views of `buzz_fragment` in one pass. `bind` checks eleven child ids in alphabetical
 * order, reusing a single `id` variable so the throw after the labeled block names the first
 * absent one. It constructs the binding only when all eleven are present. No nested bindings are
 * involved; each field is a plain `LinearLayout`, `ImageView` or `TextView`. `inflate` always ends
 * in `bind`, so a layout that drops or retypes any of these ids fails as soon as it is inflated or
 * bound.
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
 * Holds typed references to the views of the Buzz feed filters and empty state (layout
 * buzz_fragment); every field is non-null once bind returns, because bind throws instead of
 * building a partial binding.
 */
public final class BuzzFragmentBinding implements ViewBinding {
  /**
   * Exposed only through `getRoot`; `bind` casts the root to `LinearLayout` after all eleven
   * lookups have passed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout clEmptyBuzz;

  @NonNull
  public final LinearLayout clReactionsBar;

  @NonNull
  public final ImageView imgEmptyBuzz;

  @NonNull
  public final ImageView imgEyeBuzz;

  @NonNull
  public final TextView tvCommentsBuzz;

  @NonNull
  public final TextView tvDislikes;

  @NonNull
  public final TextView tvEmptyBuzz;

  @NonNull
  public final TextView tvEmptyTitleBuzz;

  @NonNull
  public final TextView tvFeedBuzz;

  @NonNull
  public final TextView tvLikes;

  @NonNull
  public final TextView tvReactionsBuzz;

  private BuzzFragmentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clEmptyBuzz,
      @NonNull LinearLayout clReactionsBar, @NonNull ImageView imgEmptyBuzz, @NonNull ImageView
      imgEyeBuzz, @NonNull TextView tvCommentsBuzz, @NonNull TextView tvDislikes, @NonNull TextView
      tvEmptyBuzz, @NonNull TextView tvEmptyTitleBuzz, @NonNull TextView tvFeedBuzz, @NonNull
      TextView tvLikes, @NonNull TextView tvReactionsBuzz) {
    this.rootView = rootView;
    this.clEmptyBuzz = clEmptyBuzz;
    this.clReactionsBar = clReactionsBar;
    this.imgEmptyBuzz = imgEmptyBuzz;
    this.imgEyeBuzz = imgEyeBuzz;
    this.tvCommentsBuzz = tvCommentsBuzz;
    this.tvDislikes = tvDislikes;
    this.tvEmptyBuzz = tvEmptyBuzz;
    this.tvEmptyTitleBuzz = tvEmptyTitleBuzz;
    this.tvFeedBuzz = tvFeedBuzz;
    this.tvLikes = tvLikes;
    this.tvReactionsBuzz = tvReactionsBuzz;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuzzFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuzzFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout params come from parent; added by hand when asked.
    View root = inflater.inflate(R.layout.buzz_fragment, parent, false);
    // Precondition: `parent` must be non-null when `attachToParent` is true, because `addView` is
    // called on it directly; the one-argument `inflate` passes null with false and never reaches
    // this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuzzFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clEmptyBuzz;
      // The generic lookup casts to the declared type at this assignment, so a child with this id
      // that is not a `LinearLayout` throws `ClassCastException` rather than the
      // `NullPointerException` below; the same holds for each later lookup.
      LinearLayout clEmptyBuzz = ViewBindings.findChildViewById(rootView, id);
      if (clEmptyBuzz == null) {
        break missingId;
      }

      id = R.id.clReactionsBar;
      LinearLayout clReactionsBar = ViewBindings.findChildViewById(rootView, id);
      if (clReactionsBar == null) {
        break missingId;
      }

      id = R.id.imgEmptyBuzz;
      ImageView imgEmptyBuzz = ViewBindings.findChildViewById(rootView, id);
      if (imgEmptyBuzz == null) {
        break missingId;
      }

      id = R.id.imgEyeBuzz;
      ImageView imgEyeBuzz = ViewBindings.findChildViewById(rootView, id);
      if (imgEyeBuzz == null) {
        break missingId;
      }

      id = R.id.tvCommentsBuzz;
      TextView tvCommentsBuzz = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentsBuzz == null) {
        break missingId;
      }

      id = R.id.tvDislikes;
      TextView tvDislikes = ViewBindings.findChildViewById(rootView, id);
      if (tvDislikes == null) {
        break missingId;
      }

      id = R.id.tvEmptyBuzz;
      TextView tvEmptyBuzz = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyBuzz == null) {
        break missingId;
      }

      // Checked after `tvEmptyBuzz`, so if both empty-state texts are absent the exception names
      // `tvEmptyBuzz`.
      id = R.id.tvEmptyTitleBuzz;
      TextView tvEmptyTitleBuzz = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitleBuzz == null) {
        break missingId;
      }

      id = R.id.tvFeedBuzz;
      TextView tvFeedBuzz = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedBuzz == null) {
        break missingId;
      }

      id = R.id.tvLikes;
      TextView tvLikes = ViewBindings.findChildViewById(rootView, id);
      if (tvLikes == null) {
        break missingId;
      }

      id = R.id.tvReactionsBuzz;
      TextView tvReactionsBuzz = ViewBindings.findChildViewById(rootView, id);
      if (tvReactionsBuzz == null) {
        break missingId;
      }

      // The root cast happens only after every child check; a root that is not a `LinearLayout`
      // throws `ClassCastException` here.
      return new BuzzFragmentBinding((LinearLayout) rootView, clEmptyBuzz, clReactionsBar,
          imgEmptyBuzz, imgEyeBuzz, tvCommentsBuzz, tvDislikes, tvEmptyBuzz, tvEmptyTitleBuzz,
          tvFeedBuzz, tvLikes, tvReactionsBuzz);
    }
    // Example: a layout lacking only `tvLikes` passes the first nine checks and breaks with `id`
    // holding `R.id.tvLikes`, so the message ends with `id/tvLikes`. A further missing id such as
    // `tvReactionsBuzz` is not reported until `tvLikes` exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
