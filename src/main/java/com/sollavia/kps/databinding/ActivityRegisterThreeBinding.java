/*
 * Wraps the activity_register_three layout: a button, a toolbar include with a subtitle, and two
 * PoppinsSemiBoldTextView views. inflate builds the tree and calls bind, which looks up each child
 * by id in a fixed order, wraps the include in a ToolbarWithSubtitleBinding, and builds the
 * binding only when all four are found. Its field layout matches activity_register_two apart from
 * the button.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;
import com.sollavia.kps.view.PoppinsSemiBoldTextView;

public final class ActivityRegisterThreeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnEnableFingerprint;

  @NonNull
  public final ToolbarWithSubtitleBinding includeTitle;

  @NonNull
  public final PoppinsSemiBoldTextView tvPassCode;

  @NonNull
  public final PoppinsSemiBoldTextView tvSetupLater;

  /**
   * Stores the four children with the root; bind passes them in this same order.
   */
  public ActivityRegisterThreeBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnEnableFingerprint, @NonNull ToolbarWithSubtitleBinding includeTitle,
      @NonNull PoppinsSemiBoldTextView tvPassCode, @NonNull PoppinsSemiBoldTextView tvSetupLater) {
    this.rootView = rootView;
    this.btnEnableFingerprint = btnEnableFingerprint;
    this.includeTitle = includeTitle;
    this.tvPassCode = tvPassCode;
    this.tvSetupLater = tvSetupLater;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterThreeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and false leave the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterThreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind always gets this layout's root; the root is added below only on
    // request, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_register_three, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterThreeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.btnEnableFingerprint;
      Button btnEnableFingerprint = ViewBindings.findChildViewById(rootView, id);
      if (btnEnableFingerprint == null) {
        break missingId;
      }

      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Runs before the two text views are looked up, so an error from this nested bind comes
      // first.
      ToolbarWithSubtitleBinding binding_includeTitle = ToolbarWithSubtitleBinding.bind(includeTitle);

      id = R.id.tvPassCode;
      PoppinsSemiBoldTextView tvPassCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPassCode == null) {
        break missingId;
      }

      id = R.id.tvSetupLater;
      PoppinsSemiBoldTextView tvSetupLater = ViewBindings.findChildViewById(rootView, id);
      if (tvSetupLater == null) {
        break missingId;
      }

      // tvPassCode and tvSetupLater share a type, so swapping them would still compile but bind
      // the wrong fields; the cast needs a LinearLayout root.
      return new ActivityRegisterThreeBinding((LinearLayout) rootView, btnEnableFingerprint,
          binding_includeTitle, tvPassCode, tvSetupLater);
    }
    // If all but tvSetupLater are found, id holds the tvSetupLater id and the message ends
    // "<package>:id/tvSetupLater".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
