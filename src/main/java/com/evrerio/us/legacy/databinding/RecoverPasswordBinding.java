/*
 * Binds the views of the recover_password layout to typed final fields, so screen code can reach
 * them without repeating id lookups. The two inflate methods build the view tree from that layout
 * and hand it to bind. bind looks up each required child by id and stops at the first one that is
 * absent, throwing a NullPointerException that names its id. Only when all lookups succeed does it
 * call the private constructor, so every field of a returned instance holds a view found in the
 * tree.
 */
package com.evrerio.us.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evrerio.us.legacy.R;

public final class RecoverPasswordBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts its argument to RelativeLayout, so the layout's top element
   * must be a RelativeLayout or binding fails with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView WannaBtn;

  @NonNull
  public final ImageView backBtnRecovery;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final CardView cardRecover;

  @NonNull
  public final TextInputEditText etConfirmPassword;

  @NonNull
  public final TextInputEditText etPasswordRecovery;

  /**
   * Unlike the three other entry fields, this one is a plain EditText, so
   * TextInputEditText-specific calls need a cast here.
   */
  @NonNull
  public final EditText etRecovery;

  @NonNull
  public final TextInputEditText etTemporalPassword;

  @NonNull
  public final TextView headerTxt;

  @NonNull
  public final TextInputLayout inputConfirm;

  @NonNull
  public final TextInputLayout inputEmailTemporal;

  @NonNull
  public final TextInputLayout inputPasswordRecovery;

  @NonNull
  public final TextInputLayout inputTemporalPassword;

  @NonNull
  public final LinearLayout llNewPassword;

  /**
   * In the layout this view's id is progress_bar; the field uses the camel-case form of that name.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout progressSignIn;

  @NonNull
  public final TextView ruleLowerCase;

  @NonNull
  public final TextView ruleMinimum;

  @NonNull
  public final TextView ruleNumber;

  @NonNull
  public final TextView ruleUppercase;

  @NonNull
  public final LinearLayout rulesPassword;

  @NonNull
  public final LinearLayout submitBtn;

  @NonNull
  public final TextView titleRecovery;

  /**
   * This field and view4 are typed as plain View, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  private RecoverPasswordBinding(@NonNull RelativeLayout rootView, @NonNull ImageView WannaBtn,
      @NonNull ImageView backBtnRecovery, @NonNull TextView btnSubmit, @NonNull CardView cardRecover,
      @NonNull TextInputEditText etConfirmPassword, @NonNull TextInputEditText etPasswordRecovery,
      @NonNull EditText etRecovery, @NonNull TextInputEditText etTemporalPassword,
      @NonNull TextView headerTxt, @NonNull TextInputLayout inputConfirm,
      @NonNull TextInputLayout inputEmailTemporal, @NonNull TextInputLayout inputPasswordRecovery,
      @NonNull TextInputLayout inputTemporalPassword, @NonNull LinearLayout llNewPassword,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout progressSignIn,
      @NonNull TextView ruleLowerCase, @NonNull TextView ruleMinimum,
      @NonNull TextView ruleNumber, @NonNull TextView ruleUppercase,
      @NonNull LinearLayout rulesPassword, @NonNull LinearLayout submitBtn,
      @NonNull TextView titleRecovery, @NonNull View view3, @NonNull View view4) {
    this.rootView = rootView;
    this.WannaBtn = WannaBtn;
    this.backBtnRecovery = backBtnRecovery;
    this.btnSubmit = btnSubmit;
    this.cardRecover = cardRecover;
    this.etConfirmPassword = etConfirmPassword;
    this.etPasswordRecovery = etPasswordRecovery;
    this.etRecovery = etRecovery;
    this.etTemporalPassword = etTemporalPassword;
    this.headerTxt = headerTxt;
    this.inputConfirm = inputConfirm;
    this.inputEmailTemporal = inputEmailTemporal;
    this.inputPasswordRecovery = inputPasswordRecovery;
    this.inputTemporalPassword = inputTemporalPassword;
    this.llNewPassword = llNewPassword;
    this.progressBar = progressBar;
    this.progressSignIn = progressSignIn;
    this.ruleLowerCase = ruleLowerCase;
    this.ruleMinimum = ruleMinimum;
    this.ruleNumber = ruleNumber;
    this.ruleUppercase = ruleUppercase;
    this.rulesPassword = rulesPassword;
    this.submitBtn = submitBtn;
    this.titleRecovery = titleRecovery;
    this.view3 = view3;
    this.view4 = view4;
  }

  /**
   * Returns the RelativeLayout given to bind, which is the object callers attach or display as
   * this screen's content.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attachment. With no parent, the inflater cannot resolve layout
   * parameters for the root element; use the three-argument form when a container is known.
   */
  @NonNull
  public static RecoverPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecoverPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false. LayoutInflater returns the parent instead of the
    // new root when it attaches, and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.recover_password, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The tree is already built here, so a missing view surfaces as bind's exception, after any
    // attachment above has already happened.
    return bind(root);
  }

  @NonNull
  public static RecoverPasswordBinding bind(@NonNull View rootView) {
    // Each looked-up id is kept so a missing view can be named in the exception.
    int id;
    // Labeled block: a failed lookup breaks out to the code after the block with id still holding
    // the id that failed. A full success returns from inside the block, so reaching the code after
    // it always means failure. Lookups run in field order, so when several views are missing only
    // the first is reported: if ruleMinimum and view4 are both absent, the message names
    // ruleMinimum.
    missingId: {
      id = R.id.WannaBtn;
      // Each lookup infers its target type from the local variable. A view whose id matches but
      // whose class differs makes the assignment throw a ClassCastException rather than be
      // reported as missing.
      ImageView WannaBtn = ViewBindings.findChildViewById(rootView, id);
      if (WannaBtn == null) {
        break missingId;
      }

      id = R.id.backBtnRecovery;
      ImageView backBtnRecovery = ViewBindings.findChildViewById(rootView, id);
      if (backBtnRecovery == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.cardRecover;
      CardView cardRecover = ViewBindings.findChildViewById(rootView, id);
      if (cardRecover == null) {
        break missingId;
      }

      id = R.id.etConfirmPassword;
      TextInputEditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.etPasswordRecovery;
      TextInputEditText etPasswordRecovery = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordRecovery == null) {
        break missingId;
      }

      id = R.id.etRecovery;
      EditText etRecovery = ViewBindings.findChildViewById(rootView, id);
      if (etRecovery == null) {
        break missingId;
      }

      id = R.id.etTemporalPassword;
      TextInputEditText etTemporalPassword = ViewBindings.findChildViewById(rootView, id);
      if (etTemporalPassword == null) {
        break missingId;
      }

      id = R.id.headerTxt;
      TextView headerTxt = ViewBindings.findChildViewById(rootView, id);
      if (headerTxt == null) {
        break missingId;
      }

      id = R.id.inputConfirm;
      TextInputLayout inputConfirm = ViewBindings.findChildViewById(rootView, id);
      if (inputConfirm == null) {
        break missingId;
      }

      id = R.id.inputEmailTemporal;
      TextInputLayout inputEmailTemporal = ViewBindings.findChildViewById(rootView, id);
      if (inputEmailTemporal == null) {
        break missingId;
      }

      id = R.id.inputPasswordRecovery;
      TextInputLayout inputPasswordRecovery = ViewBindings.findChildViewById(rootView, id);
      if (inputPasswordRecovery == null) {
        break missingId;
      }

      id = R.id.inputTemporalPassword;
      TextInputLayout inputTemporalPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputTemporalPassword == null) {
        break missingId;
      }

      id = R.id.llNewPassword;
      LinearLayout llNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (llNewPassword == null) {
        break missingId;
      }

      // The id name here is progress_bar, not progressBar; renaming either side alone breaks the
      // lookup.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressSignIn;
      RelativeLayout progressSignIn = ViewBindings.findChildViewById(rootView, id);
      if (progressSignIn == null) {
        break missingId;
      }

      id = R.id.ruleLowerCase;
      TextView ruleLowerCase = ViewBindings.findChildViewById(rootView, id);
      if (ruleLowerCase == null) {
        break missingId;
      }

      id = R.id.ruleMinimum;
      TextView ruleMinimum = ViewBindings.findChildViewById(rootView, id);
      if (ruleMinimum == null) {
        break missingId;
      }

      id = R.id.ruleNumber;
      TextView ruleNumber = ViewBindings.findChildViewById(rootView, id);
      if (ruleNumber == null) {
        break missingId;
      }

      id = R.id.ruleUppercase;
      TextView ruleUppercase = ViewBindings.findChildViewById(rootView, id);
      if (ruleUppercase == null) {
        break missingId;
      }

      id = R.id.rulesPassword;
      LinearLayout rulesPassword = ViewBindings.findChildViewById(rootView, id);
      if (rulesPassword == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      LinearLayout submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.titleRecovery;
      TextView titleRecovery = ViewBindings.findChildViewById(rootView, id);
      if (titleRecovery == null) {
        break missingId;
      }

      id = R.id.view3;
      // Plain View lookups succeed for a view of any class, so view3 and view4 can change widget
      // type in the layout without touching this code.
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      // Reached only after all lookups above returned non-null. The cast repeats the
      // RelativeLayout requirement on the root.
      return new RecoverPasswordBinding((RelativeLayout) rootView, WannaBtn, backBtnRecovery,
          btnSubmit, cardRecover, etConfirmPassword, etPasswordRecovery, etRecovery,
          etTemporalPassword, headerTxt, inputConfirm, inputEmailTemporal, inputPasswordRecovery,
          inputTemporalPassword, llNewPassword, progressBar, progressSignIn, ruleLowerCase,
          ruleMinimum, ruleNumber, ruleUppercase, rulesPassword, submitBtn, titleRecovery, view3,
          view4);
    }
    // Turns the numeric id kept in id into its resource name, so the message reads as a
    // package:type/entry name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException matches the non-null contract of the fields. Callers see it when the
    // layout file and these ids drift apart, for example after a view is removed from the XML.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
