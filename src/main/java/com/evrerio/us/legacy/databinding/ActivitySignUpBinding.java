/*
 * Binds the activity_sign_up layout to typed fields, nine of them in all. inflate creates the tree
 * and passes its root to bind, which finds each id in alphabetical field order. Each include root
 * is handed to SignUpAddressBinding.bind or SignUpFieldsBinding.bind as soon as it is reached. The
 * first id that cannot be found ends the lookup with a NullPointerException naming it, and getRoot
 * returns the RelativeLayout root.
 */
package com.evrerio.us.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrerio.us.legacy.R;

/**
 * Holds typed references to the views of the activity_sign_up layout; the two included steps
 * come as their own bindings (signUpFields, signUpAddress).
 */
public final class ActivitySignUpBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a RelativeLayout, the type bind casts it to.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtnSignUp;

  @NonNull
  public final TextView btnGoToLogin;

  @NonNull
  public final TextView btnPromoCode;

  @NonNull
  public final TextView headerTxt;

  /**
   * The binding holds references only; it does not change the visibility or content of any view.
   */
  @NonNull
  public final LinearLayout llPromoCode;

  @NonNull
  public final LinearLayout llSignUpComplete;

  @NonNull
  public final EditText promoCodeEdtTxt;

  /**
   * A nested binding, not a View: the included layout's views are reached through signUpAddress's
   * own fields, and its root through signUpAddress.getRoot().
   */
  @NonNull
  public final SignUpAddressBinding signUpAddress;

  @NonNull
  public final SignUpFieldsBinding signUpFields;

  /**
   * Private; only bind calls it, after all seven views and both nested bindings exist.
   */
  private ActivitySignUpBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backBtnSignUp,
      @NonNull TextView btnGoToLogin, @NonNull TextView btnPromoCode, @NonNull TextView headerTxt,
      @NonNull LinearLayout llPromoCode, @NonNull LinearLayout llSignUpComplete, @NonNull EditText
      promoCodeEdtTxt, @NonNull SignUpAddressBinding signUpAddress, @NonNull SignUpFieldsBinding
      signUpFields) {
    this.rootView = rootView;
    this.backBtnSignUp = backBtnSignUp;
    this.btnGoToLogin = btnGoToLogin;
    this.btnPromoCode = btnPromoCode;
    this.headerTxt = headerTxt;
    this.llPromoCode = llPromoCode;
    this.llSignUpComplete = llSignUpComplete;
    this.promoCodeEdtTxt = promoCodeEdtTxt;
    this.signUpAddress = signUpAddress;
    this.signUpFields = signUpFields;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout params come from parent; added by hand when asked.
    View root = inflater.inflate(R.layout.activity_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignUpBinding bind(@NonNull View rootView) {
    // The id of the view being looked up, named in the exception when it is missing.
    int id;
    // A null lookup breaks to the throw below, and everything after it in the block is skipped,
    // including binding the includes.
    missingId: {
      id = R.id.backBtnSignUp;
      ImageView backBtnSignUp = ViewBindings.findChildViewById(rootView, id);
      if (backBtnSignUp == null) {
        break missingId;
      }

      id = R.id.btnGoToLogin;
      TextView btnGoToLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnGoToLogin == null) {
        break missingId;
      }

      id = R.id.btnPromoCode;
      TextView btnPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (btnPromoCode == null) {
        break missingId;
      }

      id = R.id.headerTxt;
      TextView headerTxt = ViewBindings.findChildViewById(rootView, id);
      if (headerTxt == null) {
        break missingId;
      }

      id = R.id.llPromoCode;
      LinearLayout llPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (llPromoCode == null) {
        break missingId;
      }

      id = R.id.llSignUpComplete;
      LinearLayout llSignUpComplete = ViewBindings.findChildViewById(rootView, id);
      if (llSignUpComplete == null) {
        break missingId;
      }

      id = R.id.promoCodeEdtTxt;
      EditText promoCodeEdtTxt = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeEdtTxt == null) {
        break missingId;
      }

      id = R.id.signUpAddress;
      // Looked up as a plain View because it is handed whole to SignUpAddressBinding.bind, which
      // binds the views inside it.
      View signUpAddress = ViewBindings.findChildViewById(rootView, id);
      if (signUpAddress == null) {
        break missingId;
      }
      // Bound right away, before signUpFields is looked up, so this nested bind has already run
      // even if a later lookup in this method fails.
      SignUpAddressBinding binding_signUpAddress = SignUpAddressBinding.bind(signUpAddress);

      id = R.id.signUpFields;
      View signUpFields = ViewBindings.findChildViewById(rootView, id);
      if (signUpFields == null) {
        break missingId;
      }
      SignUpFieldsBinding binding_signUpFields = SignUpFieldsBinding.bind(signUpFields);

      // The cast requires a RelativeLayout root; the nested bindings are stored, not their root
      // views.
      return new ActivitySignUpBinding((RelativeLayout) rootView, backBtnSignUp, btnGoToLogin,
          btnPromoCode, headerTxt, llPromoCode, llSignUpComplete, promoCodeEdtTxt,
          binding_signUpAddress, binding_signUpFields);
    }
    // Example: if signUpFields is missing, signUpAddress has already been bound, and the message
    // names the id ending in id/signUpFields.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
