/*
 * Binds the content area of a buzz card. `bind` looks up nine children in the alphabetical order
 * of their ids. It keeps eight of them as typed views and hands `pollBuzz` to
 * `BuzzPollBinding.bind`. It builds an instance only when every lookup succeeds. `inflate` always
 * ends in `bind`, so both entry points run the same checks, and the first absent id in that order
 * is the one named in the exception.
 */
package com.evrerio.us.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrerio.us.legacy.R;

/**
 * Holds typed references to the views of the content of a buzz card (layout buzz_content_card);
 * every field is non-null once bind returns, because bind throws instead of building a partial
 * binding.
 */
public final class BuzzContentCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout cardImg;

  @NonNull
  public final LinearLayout cardLink;

  @NonNull
  public final ImageView imgBuzz;

  @NonNull
  public final ImageView imgBuzzTall;

  /**
   * Unlike the other fields this is a nested binding, so the poll's views are reached as
   * `pollBuzz.rvPoll`, `pollBuzz.tvPollEta` and `pollBuzz.tvVotesPoll`.
   */
  @NonNull
  public final BuzzPollBinding pollBuzz;

  @NonNull
  public final TextView tvLink;

  @NonNull
  public final TextView tvLinkDescription;

  @NonNull
  public final TextView tvTextBuzz;

  @NonNull
  public final FrameLayout videoBuzz;

  private BuzzContentCardBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout cardImg,
      @NonNull LinearLayout cardLink, @NonNull ImageView imgBuzz, @NonNull ImageView imgBuzzTall,
      @NonNull BuzzPollBinding pollBuzz, @NonNull TextView tvLink, @NonNull TextView
      tvLinkDescription, @NonNull TextView tvTextBuzz, @NonNull FrameLayout videoBuzz) {
    this.rootView = rootView;
    this.cardImg = cardImg;
    this.cardLink = cardLink;
    this.imgBuzz = imgBuzz;
    this.imgBuzzTall = imgBuzzTall;
    this.pollBuzz = pollBuzz;
    this.tvLink = tvLink;
    this.tvLinkDescription = tvLinkDescription;
    this.tvTextBuzz = tvTextBuzz;
    this.videoBuzz = videoBuzz;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuzzContentCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuzzContentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout params come from parent; added by hand when asked.
    View root = inflater.inflate(R.layout.buzz_content_card, parent, false);
    // Precondition: `parent` must be non-null when `attachToParent` is true, since `addView` is
    // called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuzzContentCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardImg;
      // `findChildViewById` is generic, so this assignment casts to `FrameLayout`; a child with
      // this id of another view type throws `ClassCastException` here instead of reaching the null
      // check.
      FrameLayout cardImg = ViewBindings.findChildViewById(rootView, id);
      if (cardImg == null) {
        break missingId;
      }

      id = R.id.cardLink;
      LinearLayout cardLink = ViewBindings.findChildViewById(rootView, id);
      if (cardLink == null) {
        break missingId;
      }

      id = R.id.imgBuzz;
      ImageView imgBuzz = ViewBindings.findChildViewById(rootView, id);
      if (imgBuzz == null) {
        break missingId;
      }

      id = R.id.imgBuzzTall;
      ImageView imgBuzzTall = ViewBindings.findChildViewById(rootView, id);
      if (imgBuzzTall == null) {
        break missingId;
      }

      id = R.id.pollBuzz;
      View pollBuzz = ViewBindings.findChildViewById(rootView, id);
      if (pollBuzz == null) {
        break missingId;
      }
      // Called before `tvLink` and the later ids are checked, so a view missing inside the poll
      // layout is reported even when later ids here are absent too.
      BuzzPollBinding binding_pollBuzz = BuzzPollBinding.bind(pollBuzz);

      id = R.id.tvLink;
      TextView tvLink = ViewBindings.findChildViewById(rootView, id);
      if (tvLink == null) {
        break missingId;
      }

      id = R.id.tvLinkDescription;
      TextView tvLinkDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkDescription == null) {
        break missingId;
      }

      id = R.id.tvTextBuzz;
      TextView tvTextBuzz = ViewBindings.findChildViewById(rootView, id);
      if (tvTextBuzz == null) {
        break missingId;
      }

      id = R.id.videoBuzz;
      FrameLayout videoBuzz = ViewBindings.findChildViewById(rootView, id);
      if (videoBuzz == null) {
        break missingId;
      }

      // The root is cast only now, after every child is found; a root that is not a `LinearLayout`
      // throws `ClassCastException` at this point.
      return new BuzzContentCardBinding((LinearLayout) rootView, cardImg, cardLink, imgBuzz,
          imgBuzzTall, binding_pollBuzz, tvLink, tvLinkDescription, tvTextBuzz, videoBuzz);
    }
    // Example: with `tvLink` and `videoBuzz` both absent, the `tvLink` check breaks first, so `id`
    // holds `R.id.tvLink`. `getResourceName` then gives its full package:type/entry name, ending
    // in `id/tvLink`.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
