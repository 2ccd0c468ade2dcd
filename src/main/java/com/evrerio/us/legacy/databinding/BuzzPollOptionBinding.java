/*
 * Binds one poll option row. `bind` checks `pbOptionPoll`, `tvOptionPoll` and `tvPercentPoll` in
 * that order and casts the root to `FrameLayout` only after all three are found; otherwise it
 * throws naming the first missing id. The one-argument `inflate` returns a detached row. The
 * three-argument form uses `parent` for layout params and adds the row to it only when asked.
 */
package com.evrerio.us.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrerio.us.legacy.R;

/**
 * Holds typed references to the views of one option of a buzz poll (layout buzz_poll_option);
 * every field is non-null once bind returns, because bind throws instead of building a partial
 * binding.
 */
public final class BuzzPollOptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Exposed as is; nothing in this class sets its range or progress.
   */
  @NonNull
  public final ProgressBar pbOptionPoll;

  @NonNull
  public final TextView tvOptionPoll;

  @NonNull
  public final TextView tvPercentPoll;

  private BuzzPollOptionBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar pbOptionPoll,
      @NonNull TextView tvOptionPoll, @NonNull TextView tvPercentPoll) {
    this.rootView = rootView;
    this.pbOptionPoll = pbOptionPoll;
    this.tvOptionPoll = tvOptionPoll;
    this.tvPercentPoll = tvPercentPoll;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuzzPollOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuzzPollOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout params come from parent; added by hand when asked.
    View root = inflater.inflate(R.layout.buzz_poll_option, parent, false);
    // Precondition: `parent` must be non-null when `attachToParent` is true, since `addView` is
    // called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuzzPollOptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pbOptionPoll;
      // The generic lookup casts to `ProgressBar` at this assignment, so a child with this id of
      // another view type throws `ClassCastException` rather than the `NullPointerException`
      // below.
      ProgressBar pbOptionPoll = ViewBindings.findChildViewById(rootView, id);
      if (pbOptionPoll == null) {
        break missingId;
      }

      id = R.id.tvOptionPoll;
      TextView tvOptionPoll = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionPoll == null) {
        break missingId;
      }

      id = R.id.tvPercentPoll;
      TextView tvPercentPoll = ViewBindings.findChildViewById(rootView, id);
      if (tvPercentPoll == null) {
        break missingId;
      }

      return new BuzzPollOptionBinding((FrameLayout) rootView, pbOptionPoll, tvOptionPoll,
          tvPercentPoll);
    }
    // Example: if only `tvPercentPoll` is absent, both earlier checks pass, `id` holds
    // `R.id.tvPercentPoll`, and the message ends with `id/tvPercentPoll`.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
