/*
 * Binds the activity_edit_profile layout to typed fields for its three EditTexts, three ImageViews
 * and one TextView. inflate creates the tree from the layout and passes its root to bind. bind
 * finds each required view by id in alphabetical field order, and the first one missing stops the
 * lookup with a NullPointerException naming that id. getRoot yields the LinearLayout root.
 */
package com.evrerio.us.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrerio.us.legacy.R;

/**
 * Holds typed references to the views of the activity_edit_profile layout; every field is
 * non-null once bind returns, because bind throws instead of building a partial binding.
 */
public final class ActivityEditProfileBinding implements ViewBinding {
  /**
   * Private with a typed getter, so the root is exposed as a LinearLayout through getRoot, while
   * the view fields stay public final for direct access.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backBtn;

  /**
   * The three EditText fields, bioEdtTxt, fullNameEdtTxt and userNameEdtTxt, give direct access to
   * the typed text through getText; the binding keeps no copy of it.
   */
  @NonNull
  public final EditText bioEdtTxt;

  @NonNull
  public final EditText fullNameEdtTxt;

  @NonNull
  public final ImageView okImg;

  @NonNull
  public final ImageView profileImg;

  @NonNull
  public final TextView txtChangeImg;

  @NonNull
  public final EditText userNameEdtTxt;

  /**
   * Private: instances come only from bind, which has already checked every argument for null.
   */
  private ActivityEditProfileBinding(@NonNull LinearLayout rootView, @NonNull ImageView backBtn,
      @NonNull EditText bioEdtTxt, @NonNull EditText fullNameEdtTxt, @NonNull ImageView okImg,
      @NonNull ImageView profileImg, @NonNull TextView txtChangeImg,
      @NonNull EditText userNameEdtTxt) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.bioEdtTxt = bioEdtTxt;
    this.fullNameEdtTxt = fullNameEdtTxt;
    this.okImg = okImg;
    this.profileImg = profileImg;
    this.txtChangeImg = txtChangeImg;
    this.userNameEdtTxt = userNameEdtTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and attachToParent false; the caller attaches the root
    // itself, for example with setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the root take its layout params from parent; the
    // root is then added by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    // Each looked-up id is kept so a missing view can be named in the exception.
    int id;
    // A null lookup jumps past the return to the throw below; a binding is built only when all
    // seven lookups succeed.
    missingId: {
      id = R.id.backBtn;
      // findChildViewById searches rootView's descendants; a view found with the right id but
      // another class throws ClassCastException on assignment.
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bioEdtTxt;
      EditText bioEdtTxt = ViewBindings.findChildViewById(rootView, id);
      if (bioEdtTxt == null) {
        break missingId;
      }

      id = R.id.fullNameEdtTxt;
      EditText fullNameEdtTxt = ViewBindings.findChildViewById(rootView, id);
      if (fullNameEdtTxt == null) {
        break missingId;
      }

      id = R.id.okImg;
      ImageView okImg = ViewBindings.findChildViewById(rootView, id);
      if (okImg == null) {
        break missingId;
      }

      id = R.id.profileImg;
      ImageView profileImg = ViewBindings.findChildViewById(rootView, id);
      if (profileImg == null) {
        break missingId;
      }

      id = R.id.txtChangeImg;
      TextView txtChangeImg = ViewBindings.findChildViewById(rootView, id);
      if (txtChangeImg == null) {
        break missingId;
      }

      id = R.id.userNameEdtTxt;
      EditText userNameEdtTxt = ViewBindings.findChildViewById(rootView, id);
      if (userNameEdtTxt == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or the cast throws ClassCastException.
      return new ActivityEditProfileBinding((LinearLayout) rootView, backBtn, bioEdtTxt,
          fullNameEdtTxt, okImg, profileImg, txtChangeImg, userNameEdtTxt);
    }
    // Turns the numeric id into its resource name, so the message ends in something like id/okImg.
    // When several views are missing, only the first in lookup order is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
