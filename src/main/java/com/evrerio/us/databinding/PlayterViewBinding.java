/*
 * Wraps the playter_view layout, whose LinearLayout root must hold a media3 PlayerView with id
 * playerView. inflate creates the layout and passes its root to bind, which either returns the
 * binding or throws naming the missing id.
 */
package com.evrerio.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrerio.us.R;

public final class PlayterViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PlayerView playerView;

  /**
   * Only bind calls this, after the PlayerView lookup has succeeded.
   */
  private PlayterViewBinding(@NonNull LinearLayout rootView, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the inflated root rather than the parent, while still using the parent for
    // layout params; attaching is done manually next.
    View root = inflater.inflate(R.layout.playter_view, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayterViewBinding bind(@NonNull View rootView) {
    // The lookup records its id so a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new PlayterViewBinding((LinearLayout) rootView, playerView);
    }
    // Reached only when the playerView lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
