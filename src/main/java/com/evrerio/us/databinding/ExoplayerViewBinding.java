/*
 * Wraps the exoplayer_view layout and exposes its playback controls as final fields: back, rewind,
 * fast-forward, play, pause and mute buttons, the position and duration texts, a progress
 * placeholder and a volume SeekBar. Both inflate overloads create the layout and hand its root to
 * bind. bind looks up every required child by id in a fixed order and builds the binding only when
 * all of them are found. Otherwise it throws, naming the first id that was missing.
 */
package com.evrerio.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrerio.us.R;

public final class ExoplayerViewBinding implements ViewBinding {
  /**
   * bind casts the supplied view to RelativeLayout, so a root of any other type fails there with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton exoBack;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageButton exoFfwd;

  @NonNull
  public final ImageButton exoMute;

  @NonNull
  public final TextView exoPosition;

  /**
   * Typed as plain View, so any view type carrying this id satisfies the lookup.
   */
  @NonNull
  public final View exoProgressPlaceholder;

  @NonNull
  public final ImageButton exoRew;

  @NonNull
  public final ImageButton pause;

  @NonNull
  public final ImageButton play;

  @NonNull
  public final SeekBar volumeSlider;

  /**
   * Private, so only bind creates instances, and only after every lookup has succeeded; that is
   * why each field can be marked non-null.
   */
  private ExoplayerViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton exoBack,
      @NonNull TextView exoDuration, @NonNull ImageButton exoFfwd, @NonNull ImageButton exoMute,
      @NonNull TextView exoPosition, @NonNull View exoProgressPlaceholder,
      @NonNull ImageButton exoRew, @NonNull ImageButton pause, @NonNull ImageButton play,
      @NonNull SeekBar volumeSlider) {
    this.rootView = rootView;
    this.exoBack = exoBack;
    this.exoDuration = exoDuration;
    this.exoFfwd = exoFfwd;
    this.exoMute = exoMute;
    this.exoPosition = exoPosition;
    this.exoProgressPlaceholder = exoProgressPlaceholder;
    this.exoRew = exoRew;
    this.pause = pause;
    this.play = play;
    this.volumeSlider = volumeSlider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExoplayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater ignores the root element's layout_ attributes and the view
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExoplayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent for resolving layout params while returning the inflated root
    // itself, which bind needs; with true the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.exoplayer_view, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExoplayerViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // Breaking out of this block skips the return and falls through to the error path, with id
    // still holding the failed lookup.
    missingId: {
      id = R.id.exo_back;
      ImageButton exoBack = ViewBindings.findChildViewById(rootView, id);
      if (exoBack == null) {
        break missingId;
      }

      // This id and the other media3 ones come from the media3 UI library's R class, so the layout
      // must use those library ids; the rest are app ids.
      id = androidx.media3.ui.R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_ffwd;
      ImageButton exoFfwd = ViewBindings.findChildViewById(rootView, id);
      if (exoFfwd == null) {
        break missingId;
      }

      id = R.id.exo_mute;
      ImageButton exoMute = ViewBindings.findChildViewById(rootView, id);
      if (exoMute == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_progress_placeholder;
      View exoProgressPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (exoProgressPlaceholder == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_rew;
      ImageButton exoRew = ViewBindings.findChildViewById(rootView, id);
      if (exoRew == null) {
        break missingId;
      }

      id = R.id.pause;
      ImageButton pause = ViewBindings.findChildViewById(rootView, id);
      if (pause == null) {
        break missingId;
      }

      id = R.id.play;
      ImageButton play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.volumeSlider;
      SeekBar volumeSlider = ViewBindings.findChildViewById(rootView, id);
      if (volumeSlider == null) {
        break missingId;
      }

      return new ExoplayerViewBinding((RelativeLayout) rootView, exoBack, exoDuration, exoFfwd,
          exoMute, exoPosition, exoProgressPlaceholder, exoRew, pause, play, volumeSlider);
    }
    // getResourceName gives the full name, in the form package:id/entry, so a missing play button
    // produces a message ending in id/play.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
