/*
 * Binds the buzz_bottom_bar layout to typed fields: a LinearLayout, four ImageViews and three
 * TextViews. inflate builds the views and passes the root to bind, which resolves the eight ids in
 * alphabetical field order. bind throws a NullPointerException naming the first absent one. The
 * binding holds references only and sets no text or images itself.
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
 * Holds typed references to the views of the reactions bar of a buzz card (layout
 * buzz_bottom_bar); every field is non-null once bind returns, because bind throws instead of
 * building a partial binding.
 */
public final class BuzzBottomBarBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout, the type bind casts it to.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not the root: commentBuzz is a child LinearLayout looked up by its own id, separate from
   * rootView.
   */
  @NonNull
  public final LinearLayout commentBuzz;

  @NonNull
  public final ImageView imgCommentBuzz;

  @NonNull
  public final ImageView imgLike;

  @NonNull
  public final ImageView imgUnLike;

  @NonNull
  public final ImageView shareBuzz;

  /**
   * tvCommentCount, tvLikeCount and tvUnLikeCount are TextViews, so counts are shown as text set
   * on them; the binding stores no numbers.
   */
  @NonNull
  public final TextView tvCommentCount;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvUnLikeCount;

  /**
   * Private; only bind calls it, once all eight lookups have returned non-null.
   */
  private BuzzBottomBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout commentBuzz,
      @NonNull ImageView imgCommentBuzz, @NonNull ImageView imgLike, @NonNull ImageView imgUnLike,
      @NonNull ImageView shareBuzz, @NonNull TextView tvCommentCount, @NonNull TextView tvLikeCount,
      @NonNull TextView tvUnLikeCount) {
    this.rootView = rootView;
    this.commentBuzz = commentBuzz;
    this.imgCommentBuzz = imgCommentBuzz;
    this.imgLike = imgLike;
    this.imgUnLike = imgUnLike;
    this.shareBuzz = shareBuzz;
    this.tvCommentCount = tvCommentCount;
    this.tvLikeCount = tvLikeCount;
    this.tvUnLikeCount = tvUnLikeCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuzzBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the bar gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuzzBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout params come from parent; added by hand when asked.
    View root = inflater.inflate(R.layout.buzz_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuzzBottomBarBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup breaks out past the constructor to the throw, with id naming the view
    // that was not found.
    missingId: {
      id = R.id.commentBuzz;
      LinearLayout commentBuzz = ViewBindings.findChildViewById(rootView, id);
      if (commentBuzz == null) {
        break missingId;
      }

      id = R.id.imgCommentBuzz;
      ImageView imgCommentBuzz = ViewBindings.findChildViewById(rootView, id);
      if (imgCommentBuzz == null) {
        break missingId;
      }

      id = R.id.imgLike;
      ImageView imgLike = ViewBindings.findChildViewById(rootView, id);
      if (imgLike == null) {
        break missingId;
      }

      id = R.id.imgUnLike;
      ImageView imgUnLike = ViewBindings.findChildViewById(rootView, id);
      if (imgUnLike == null) {
        break missingId;
      }

      id = R.id.shareBuzz;
      ImageView shareBuzz = ViewBindings.findChildViewById(rootView, id);
      if (shareBuzz == null) {
        break missingId;
      }

      id = R.id.tvCommentCount;
      TextView tvCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentCount == null) {
        break missingId;
      }

      id = R.id.tvLikeCount;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tvUnLikeCount;
      TextView tvUnLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUnLikeCount == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or the cast throws ClassCastException.
      return new BuzzBottomBarBinding((LinearLayout) rootView, commentBuzz, imgCommentBuzz, imgLike,
          imgUnLike, shareBuzz, tvCommentCount, tvLikeCount, tvUnLikeCount);
    }
    // Example: with imgLike and tvLikeCount both absent, the lookup stops at imgLike, the third,
    // and the message names only it, ending in id/imgLike.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
