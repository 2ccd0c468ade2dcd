/*
 * Binds the poll section of a buzz card. `bind` looks up `rvPoll`, `tvPollEta` and `tvVotesPoll`
 * in that order and returns a binding only if all three exist; otherwise it throws with the first
 * missing id. `BuzzContentCardBinding.bind` calls this `bind` on its `pollBuzz` child, so these
 * checks also run each time a content card is bound, not only through `inflate` here.
 */
package com.evrerio.us.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrerio.us.legacy.R;

/**
 * Holds typed references to the views of the poll of a buzz card (layout buzz_poll); every field
 * is non-null once bind returns, because bind throws instead of building a partial binding.
 */
public final class BuzzPollBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the reference is bound; nothing in this class sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvPoll;

  @NonNull
  public final TextView tvPollEta;

  @NonNull
  public final TextView tvVotesPoll;

  private BuzzPollBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvPoll, @NonNull
      TextView tvPollEta, @NonNull TextView tvVotesPoll) {
    this.rootView = rootView;
    this.rvPoll = rvPoll;
    this.tvPollEta = tvPollEta;
    this.tvVotesPoll = tvVotesPoll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuzzPollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuzzPollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout params come from parent; added by hand when asked.
    View root = inflater.inflate(R.layout.buzz_poll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuzzPollBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rvPoll;
      // The generic lookup casts to `RecyclerView` here, so a child with this id of another view
      // type throws `ClassCastException` instead of reaching the null check.
      RecyclerView rvPoll = ViewBindings.findChildViewById(rootView, id);
      if (rvPoll == null) {
        break missingId;
      }

      id = R.id.tvPollEta;
      TextView tvPollEta = ViewBindings.findChildViewById(rootView, id);
      if (tvPollEta == null) {
        break missingId;
      }

      id = R.id.tvVotesPoll;
      TextView tvVotesPoll = ViewBindings.findChildViewById(rootView, id);
      if (tvVotesPoll == null) {
        break missingId;
      }

      return new BuzzPollBinding((LinearLayout) rootView, rvPoll, tvPollEta, tvVotesPoll);
    }
    // Example: with `rvPoll` present and `tvPollEta` absent, the break leaves `id` at
    // `R.id.tvPollEta`, the message ends with `id/tvPollEta`, and `tvVotesPoll` is never looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
