/*
 * Binds the address step of sign-up. `bind` checks seven child ids in alphabetical order, from
 * `addressEdtTxt` to `zipEdtTxt`, keeping `btnCreateAccount` as a `TextView` and the other six as
 * `EditText`. It builds the binding only when every one is found. `inflate` and `bind` share one
 * path, so either entry point runs the same seven checks and reports the first absent id.
 */
package com.evrerio.us.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrerio.us.legacy.R;

/**
 * Holds typed references to the views of the sign_up_address layout (the address step, included
 * as signUpAddress in activity_sign_up).
 */
public final class SignUpAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText addressEdtTxt;

  /**
   * Declared as `TextView`, so a layout that makes this view a `Button` still binds, since
   * `Button` extends `TextView`; a type outside that hierarchy throws `ClassCastException` at its
   * lookup.
   */
  @NonNull
  public final TextView btnCreateAccount;

  @NonNull
  public final EditText cityEdtTxt;

  @NonNull
  public final EditText firstNameEdtTxt;

  @NonNull
  public final EditText lastNameEdtTxt;

  @NonNull
  public final EditText stateEdtTxt;

  @NonNull
  public final EditText zipEdtTxt;

  private SignUpAddressBinding(@NonNull LinearLayout rootView, @NonNull EditText addressEdtTxt,
      @NonNull TextView btnCreateAccount, @NonNull EditText cityEdtTxt, @NonNull EditText
      firstNameEdtTxt, @NonNull EditText lastNameEdtTxt, @NonNull EditText stateEdtTxt, @NonNull
      EditText zipEdtTxt) {
    this.rootView = rootView;
    this.addressEdtTxt = addressEdtTxt;
    this.btnCreateAccount = btnCreateAccount;
    this.cityEdtTxt = cityEdtTxt;
    this.firstNameEdtTxt = firstNameEdtTxt;
    this.lastNameEdtTxt = lastNameEdtTxt;
    this.stateEdtTxt = stateEdtTxt;
    this.zipEdtTxt = zipEdtTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout params come from parent; added by hand when asked.
    View root = inflater.inflate(R.layout.sign_up_address, parent, false);
    // Precondition: `parent` must be non-null when `attachToParent` is true, because `addView` is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpAddressBinding bind(@NonNull View rootView) {
    // The id of the view being looked up, named in the exception when it is missing.
    int id;
    // Each failed lookup breaks out of this block to the shared throw; the block ends in a return,
    // so the throw is reached only through a break.
    missingId: {
      id = R.id.addressEdtTxt;
      EditText addressEdtTxt = ViewBindings.findChildViewById(rootView, id);
      if (addressEdtTxt == null) {
        break missingId;
      }

      id = R.id.btnCreateAccount;
      TextView btnCreateAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateAccount == null) {
        break missingId;
      }

      id = R.id.cityEdtTxt;
      EditText cityEdtTxt = ViewBindings.findChildViewById(rootView, id);
      if (cityEdtTxt == null) {
        break missingId;
      }

      id = R.id.firstNameEdtTxt;
      EditText firstNameEdtTxt = ViewBindings.findChildViewById(rootView, id);
      if (firstNameEdtTxt == null) {
        break missingId;
      }

      id = R.id.lastNameEdtTxt;
      EditText lastNameEdtTxt = ViewBindings.findChildViewById(rootView, id);
      if (lastNameEdtTxt == null) {
        break missingId;
      }

      id = R.id.stateEdtTxt;
      EditText stateEdtTxt = ViewBindings.findChildViewById(rootView, id);
      if (stateEdtTxt == null) {
        break missingId;
      }

      id = R.id.zipEdtTxt;
      EditText zipEdtTxt = ViewBindings.findChildViewById(rootView, id);
      if (zipEdtTxt == null) {
        break missingId;
      }

      // The root is cast to `LinearLayout` only after all seven children are found; a root of
      // another type throws `ClassCastException` here.
      return new SignUpAddressBinding((LinearLayout) rootView, addressEdtTxt, btnCreateAccount,
          cityEdtTxt, firstNameEdtTxt, lastNameEdtTxt, stateEdtTxt, zipEdtTxt);
    }
    // Example: with `firstNameEdtTxt` and `zipEdtTxt` both absent, the `firstNameEdtTxt` check
    // breaks first, so the message ends with `id/firstNameEdtTxt` and `zipEdtTxt` is not looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
