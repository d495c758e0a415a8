/*
 * Wraps the activity_register_successful layout, which holds a toolbar include and a
 * PoppinsSemiBoldTextView. inflate builds the tree and calls bind, which finds both by id, wraps
 * the include in a ToolbarBinding, and passes them with the root to the constructor. If either is
 * missing, bind throws and no binding is made.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;
import com.sollavia.kps.view.PoppinsSemiBoldTextView;

public final class ActivityRegisterSuccessfulBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final PoppinsSemiBoldTextView tvPassCode;

  public ActivityRegisterSuccessfulBinding(@NonNull LinearLayout rootView,
      @NonNull ToolbarBinding includeTitle, @NonNull PoppinsSemiBoldTextView tvPassCode) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.tvPassCode = tvPassCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterSuccessfulBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and false, the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterSuccessfulBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so bind sees this layout's root; it is added to parent only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_register_successful, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterSuccessfulBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Only reached with a found include, so the nested bind never gets null.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.tvPassCode;
      PoppinsSemiBoldTextView tvPassCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPassCode == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; another root type throws ClassCastException.
      return new ActivityRegisterSuccessfulBinding((LinearLayout) rootView, binding_includeTitle,
          tvPassCode);
    }
    // With the include found and tvPassCode missing, id holds the tvPassCode id, so the message
    // ends "<package>:id/tvPassCode".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
