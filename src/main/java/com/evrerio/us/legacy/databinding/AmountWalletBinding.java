/*
 * Binds the amount_wallet layout, whose single required view is an EditText. inflate creates the
 * tree and passes its root to bind. bind either builds the binding around the LinearLayout root or
 * throws a NullPointerException naming the missing id.
 */
package com.evrerio.us.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrerio.us.legacy.R;

/**
 * Holds the typed reference to the amount field of the amount_wallet layout; bind throws when the
 * field is missing.
 */
public final class AmountWalletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Its text is read through getText; the binding does no parsing or validation of the content.
   */
  @NonNull
  public final EditText amountValueText;

  private AmountWalletBinding(@NonNull LinearLayout rootView, @NonNull EditText amountValueText) {
    this.rootView = rootView;
    this.amountValueText = amountValueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AmountWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AmountWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Takes layout params from parent without attaching; the root is added to parent only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.amount_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AmountWalletBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, the break can come only from amountValueText being absent, so the
    // message below always names that id.
    missingId: {
      id = R.id.amountValueText;
      EditText amountValueText = ViewBindings.findChildViewById(rootView, id);
      if (amountValueText == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout.
      return new AmountWalletBinding((LinearLayout) rootView, amountValueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
