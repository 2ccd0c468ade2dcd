/*
 * Binds the activity_wallet_info layout to typed fields: three TextViews, two CardViews, two
 * ImageViews, a RelativeLayout and a ComposeView. inflate creates the view tree and hands the root
 * to bind. bind looks up the nine ids one by one in alphabetical field order and stops at the
 * first absent one with a NullPointerException naming it. getRoot returns the LinearLayout root
 * for setContentView or a parent.
 */
package com.evrerio.us.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Holds typed references to the views of the activity_wallet_info layout; every field is non-null
 * once bind returns, because bind throws instead of building a partial binding.
 */
public final class ActivityWalletInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot with its concrete LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * bonusAmount, walletAmount and withdrawBalanceValue are plain TextViews; the binding holds no
   * numbers and sets no text on them.
   */
  @NonNull
  public final TextView bonusAmount;

  @NonNull
  public final CardView cardDeposit;

  @NonNull
  public final CardView cardWithdraw;

  @NonNull
  public final ImageView dropDownImg;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RelativeLayout rlTransactionHeader;

  /**
   * transactionCompose hosts Compose content inside this view layout and shows nothing until
   * content is set on it with setContent.
   */
  @NonNull
  public final ComposeView transactionCompose;

  @NonNull
  public final TextView walletAmount;

  @NonNull
  public final TextView withdrawBalanceValue;

  /**
   * Private; bind is the only caller, after each of the nine lookups has returned non-null.
   */
  private ActivityWalletInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView bonusAmount,
      @NonNull CardView cardDeposit, @NonNull CardView cardWithdraw,
      @NonNull ImageView dropDownImg, @NonNull ImageView ivIcon,
      @NonNull RelativeLayout rlTransactionHeader, @NonNull ComposeView transactionCompose,
      @NonNull TextView walletAmount, @NonNull TextView withdrawBalanceValue) {
    this.rootView = rootView;
    this.bonusAmount = bonusAmount;
    this.cardDeposit = cardDeposit;
    this.cardWithdraw = cardWithdraw;
    this.dropDownImg = dropDownImg;
    this.ivIcon = ivIcon;
    this.rlTransactionHeader = rlTransactionHeader;
    this.transactionCompose = transactionCompose;
    this.walletAmount = walletAmount;
    this.withdrawBalanceValue = withdrawBalanceValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attaching false, the root still takes its layout params from parent, and it is added by
    // hand below only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_wallet_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWalletInfoBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block whose break skips the constructor call and lands on the throw, with id still
    // naming the lookup that failed.
    missingId: {
      id = R.id.bonusAmount;
      // findChildViewById looks among rootView's descendants; a match whose class is not TextView
      // throws ClassCastException on assignment instead of the missing-view error.
      TextView bonusAmount = ViewBindings.findChildViewById(rootView, id);
      if (bonusAmount == null) {
        break missingId;
      }

      id = R.id.cardDeposit;
      CardView cardDeposit = ViewBindings.findChildViewById(rootView, id);
      if (cardDeposit == null) {
        break missingId;
      }

      id = R.id.cardWithdraw;
      CardView cardWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (cardWithdraw == null) {
        break missingId;
      }

      id = R.id.dropDownImg;
      ImageView dropDownImg = ViewBindings.findChildViewById(rootView, id);
      if (dropDownImg == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.rlTransactionHeader;
      RelativeLayout rlTransactionHeader = ViewBindings.findChildViewById(rootView, id);
      if (rlTransactionHeader == null) {
        break missingId;
      }

      id = R.id.transactionCompose;
      ComposeView transactionCompose = ViewBindings.findChildViewById(rootView, id);
      if (transactionCompose == null) {
        break missingId;
      }

      id = R.id.walletAmount;
      TextView walletAmount = ViewBindings.findChildViewById(rootView, id);
      if (walletAmount == null) {
        break missingId;
      }

      id = R.id.withdrawBalanceValue;
      TextView withdrawBalanceValue = ViewBindings.findChildViewById(rootView, id);
      if (withdrawBalanceValue == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout.
      return new ActivityWalletInfoBinding((LinearLayout) rootView, bonusAmount, cardDeposit,
          cardWithdraw, dropDownImg, ivIcon, rlTransactionHeader, transactionCompose, walletAmount,
          withdrawBalanceValue);
    }
    // Example: if only dropDownImg is absent, the lookups of bonusAmount, cardDeposit and
    // cardWithdraw succeed, the fourth breaks out, and the message names the id ending in
    // id/dropDownImg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
