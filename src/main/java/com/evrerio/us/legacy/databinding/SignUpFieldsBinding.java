/*
 * Binds the first sign-up step. `bind` checks eight child ids in alphabetical order, from
 * `btnNextSignUp` to `usernameEdtTxt`. Their types are mixed: a `TextView` button, five `EditText`
 * inputs, a `Spinner` and a `CheckBox`. The binding is built only when all are found, and
 * otherwise the first absent id is named in the exception. `inflate` always ends in `bind`, so
 * both entry points enforce the same checks.
 */
package com.evrerio.us.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrerio.us.legacy.R;

/**
 * Holds typed references to the views of the sign_up_fields layout (the first sign-up step,
 * included as signUpFields in activity_sign_up).
 */
public final class SignUpFieldsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnNextSignUp;

  @NonNull
  public final EditText dobEdtTxt;

  @NonNull
  public final EditText emailEdtTxt;

  /**
   * Only the reference is bound; nothing in this class sets an adapter or selection on it.
   */
  @NonNull
  public final Spinner genderSpinner;

  @NonNull
  public final EditText passwordEdtTxt;

  @NonNull
  public final EditText phoneEdtTxt;

  @NonNull
  public final CheckBox promoCodeCheck;

  @NonNull
  public final EditText usernameEdtTxt;

  private SignUpFieldsBinding(@NonNull LinearLayout rootView, @NonNull TextView btnNextSignUp,
      @NonNull EditText dobEdtTxt, @NonNull EditText emailEdtTxt, @NonNull Spinner genderSpinner,
      @NonNull EditText passwordEdtTxt, @NonNull EditText phoneEdtTxt, @NonNull CheckBox
      promoCodeCheck, @NonNull EditText usernameEdtTxt) {
    this.rootView = rootView;
    this.btnNextSignUp = btnNextSignUp;
    this.dobEdtTxt = dobEdtTxt;
    this.emailEdtTxt = emailEdtTxt;
    this.genderSpinner = genderSpinner;
    this.passwordEdtTxt = passwordEdtTxt;
    this.phoneEdtTxt = phoneEdtTxt;
    this.promoCodeCheck = promoCodeCheck;
    this.usernameEdtTxt = usernameEdtTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpFieldsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout params come from parent; added by hand when asked.
    View root = inflater.inflate(R.layout.sign_up_fields, parent, false);
    // Precondition: `parent` must be non-null when `attachToParent` is true, since `addView` is
    // called on it without a check; the one-argument `inflate` passes null with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpFieldsBinding bind(@NonNull View rootView) {
    // The id of the view being looked up, named in the exception when it is missing.
    int id;
    missingId: {
      id = R.id.btnNextSignUp;
      TextView btnNextSignUp = ViewBindings.findChildViewById(rootView, id);
      if (btnNextSignUp == null) {
        break missingId;
      }

      id = R.id.dobEdtTxt;
      EditText dobEdtTxt = ViewBindings.findChildViewById(rootView, id);
      if (dobEdtTxt == null) {
        break missingId;
      }

      id = R.id.emailEdtTxt;
      EditText emailEdtTxt = ViewBindings.findChildViewById(rootView, id);
      if (emailEdtTxt == null) {
        break missingId;
      }

      id = R.id.genderSpinner;
      // The generic lookup casts to `Spinner` here, so a child with this id that is not a
      // `Spinner` throws `ClassCastException` rather than reaching the null check; each typed
      // lookup in this method works the same way.
      Spinner genderSpinner = ViewBindings.findChildViewById(rootView, id);
      if (genderSpinner == null) {
        break missingId;
      }

      id = R.id.passwordEdtTxt;
      EditText passwordEdtTxt = ViewBindings.findChildViewById(rootView, id);
      if (passwordEdtTxt == null) {
        break missingId;
      }

      id = R.id.phoneEdtTxt;
      EditText phoneEdtTxt = ViewBindings.findChildViewById(rootView, id);
      if (phoneEdtTxt == null) {
        break missingId;
      }

      id = R.id.promoCodeCheck;
      CheckBox promoCodeCheck = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeCheck == null) {
        break missingId;
      }

      id = R.id.usernameEdtTxt;
      EditText usernameEdtTxt = ViewBindings.findChildViewById(rootView, id);
      if (usernameEdtTxt == null) {
        break missingId;
      }

      // The root cast runs last; a root that is not a `LinearLayout` throws `ClassCastException`
      // only after all eight children were found.
      return new SignUpFieldsBinding((LinearLayout) rootView, btnNextSignUp, dobEdtTxt, emailEdtTxt,
          genderSpinner, passwordEdtTxt, phoneEdtTxt, promoCodeCheck, usernameEdtTxt);
    }
    // Example: if only `promoCodeCheck` is absent, the first six checks pass, `id` holds
    // `R.id.promoCodeCheck`, and the message ends with `id/promoCodeCheck`; `usernameEdtTxt` is
    // not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
