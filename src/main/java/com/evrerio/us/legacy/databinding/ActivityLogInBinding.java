/*
 * Binds the activity_log_in layout to typed fields: two EditTexts, three TextViews, an ImageView,
 * a CardView and a ComposeView. inflate creates the views and hands the root to bind, which
 * resolves the eight ids in alphabetical field order. Any absent id aborts with a
 * NullPointerException naming it. getRoot returns the RelativeLayout root.
 */
package com.evrerio.us.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrerio.us.legacy.R;

/**
 * Holds typed references to the views of the activity_log_in layout; bind throws instead of
 * building a partial binding.
 */
public final class ActivityLogInBinding implements ViewBinding {
  /**
   * Stored as a RelativeLayout and returned by getRoot with that type; the cast in bind sets it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtnLogin;

  @NonNull
  public final TextView btnEnter;

  @NonNull
  public final TextView btnResetPasswordSign;

  @NonNull
  public final TextView btnSignUp;

  @NonNull
  public final CardView cardLogin;

  /**
   * errorLogin is a ComposeView, so what it shows comes from Compose content set on it rather than
   * from the layout.
   */
  @NonNull
  public final ComposeView errorLogin;

  /**
   * etPassword and etUsername expose their text through getText; the binding itself keeps no copy.
   */
  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUsername;

  /**
   * Reached only from bind, after every lookup has returned non-null.
   */
  private ActivityLogInBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backBtnLogin,
      @NonNull TextView btnEnter, @NonNull TextView btnResetPasswordSign, @NonNull TextView
      btnSignUp, @NonNull CardView cardLogin, @NonNull ComposeView errorLogin, @NonNull EditText
      etPassword, @NonNull EditText etUsername) {
    this.rootView = rootView;
    this.backBtnLogin = backBtnLogin;
    this.btnEnter = btnEnter;
    this.btnResetPasswordSign = btnResetPasswordSign;
    this.btnSignUp = btnSignUp;
    this.cardLogin = cardLogin;
    this.errorLogin = errorLogin;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogInBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root has no layout params from a parent
    // until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout params come from parent; added by hand when asked.
    View root = inflater.inflate(R.layout.activity_log_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogInBinding bind(@NonNull View rootView) {
    // The id of the view being looked up, named in the exception when it is missing.
    int id;
    // A null from any lookup skips the rest of the block, including the constructor, and continues
    // at the throw below with id still set.
    missingId: {
      id = R.id.backBtnLogin;
      // findChildViewById searches below rootView; a match whose class is not ImageView throws
      // ClassCastException here rather than the missing-view error.
      ImageView backBtnLogin = ViewBindings.findChildViewById(rootView, id);
      if (backBtnLogin == null) {
        break missingId;
      }

      id = R.id.btnEnter;
      TextView btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.btnResetPasswordSign;
      TextView btnResetPasswordSign = ViewBindings.findChildViewById(rootView, id);
      if (btnResetPasswordSign == null) {
        break missingId;
      }

      id = R.id.btnSignUp;
      TextView btnSignUp = ViewBindings.findChildViewById(rootView, id);
      if (btnSignUp == null) {
        break missingId;
      }

      id = R.id.cardLogin;
      CardView cardLogin = ViewBindings.findChildViewById(rootView, id);
      if (cardLogin == null) {
        break missingId;
      }

      id = R.id.errorLogin;
      ComposeView errorLogin = ViewBindings.findChildViewById(rootView, id);
      if (errorLogin == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root throws
      // ClassCastException.
      return new ActivityLogInBinding((RelativeLayout) rootView, backBtnLogin, btnEnter,
          btnResetPasswordSign, btnSignUp, cardLogin, errorLogin, etPassword, etUsername);
    }
    // Example: with etPassword absent, the message names its id resource, ending in id/etPassword.
    // etUsername is never checked, because the lookup stopped first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
