/*
 * Binds the activity_buzz_detail layout to typed fields. inflate builds the view tree and hands
 * its root to bind, which looks up the four required views in order. bind then either builds the
 * binding or throws a NullPointerException naming the first missing id. getRoot gives the
 * CoordinatorLayout root to pass to setContentView or to add to a parent.
 */
package com.evrerio.us.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.evrerio.us.legacy.R;

/**
 * Holds typed references to the views of one buzz with its comments (layout activity_buzz_detail);
 * every field is non-null once bind returns, because bind throws instead of building a partial
 * binding.
 */
public final class ActivityBuzzDetailBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot with its concrete type, so callers get a
   * CoordinatorLayout without casting.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * addCommentBuzz and chatBuzz are ComposeViews, so what they show comes from Compose content set
   * on them through setContent rather than from the layout.
   */
  @NonNull
  public final ComposeView addCommentBuzz;

  @NonNull
  public final AppBarLayout appBarBuzz;

  @NonNull
  public final ComposeView chatBuzz;

  @NonNull
  public final LinearLayout generalBuzzDetails;

  private ActivityBuzzDetailBinding(@NonNull CoordinatorLayout rootView, @NonNull ComposeView
      addCommentBuzz, @NonNull AppBarLayout appBarBuzz, @NonNull ComposeView chatBuzz, @NonNull
      LinearLayout generalBuzzDetails) {
    this.rootView = rootView;
    this.addCommentBuzz = addCommentBuzz;
    this.appBarBuzz = appBarBuzz;
    this.chatBuzz = chatBuzz;
    this.generalBuzzDetails = generalBuzzDetails;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBuzzDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from one and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuzzDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout params come from parent; added by hand when asked.
    View root = inflater.inflate(R.layout.activity_buzz_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuzzDetailBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out with id still holding the id that failed, and
    // the code after the block turns that id into its resource name.
    missingId: {
      id = R.id.addCommentBuzz;
      // findChildViewById searches below rootView; a view with this id but another class fails
      // here with ClassCastException on assignment, not with the missing-view message.
      ComposeView addCommentBuzz = ViewBindings.findChildViewById(rootView, id);
      if (addCommentBuzz == null) {
        break missingId;
      }

      id = R.id.appBarBuzz;
      AppBarLayout appBarBuzz = ViewBindings.findChildViewById(rootView, id);
      if (appBarBuzz == null) {
        break missingId;
      }

      id = R.id.chatBuzz;
      ComposeView chatBuzz = ViewBindings.findChildViewById(rootView, id);
      if (chatBuzz == null) {
        break missingId;
      }

      id = R.id.generalBuzzDetails;
      LinearLayout generalBuzzDetails = ViewBindings.findChildViewById(rootView, id);
      if (generalBuzzDetails == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a CoordinatorLayout; any other root type throws
      // ClassCastException.
      return new ActivityBuzzDetailBinding((CoordinatorLayout) rootView, addCommentBuzz, appBarBuzz,
          chatBuzz, generalBuzzDetails);
    }
    // Example: if addCommentBuzz and appBarBuzz are found but chatBuzz is absent, the message
    // names the resource ending in id/chatBuzz, and generalBuzzDetails is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
