/*
 * Wraps the activity_register_two layout: a button, a toolbar include with a subtitle, and two
 * PoppinsSemiBoldTextView views. inflate builds the tree and calls bind, which looks up each child
 * by id in a fixed order, wraps the include in a ToolbarWithSubtitleBinding, and builds the
 * binding only when all four are found. Its field layout matches activity_register_three apart
 * from the button.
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

public final class ActivityRegisterTwoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnSetupPassCode;

  @NonNull
  public final ToolbarWithSubtitleBinding includeTitle;

  @NonNull
  public final PoppinsSemiBoldTextView tvPassCode;

  @NonNull
  public final PoppinsSemiBoldTextView tvSetupLater;

  /**
   * Stores the four children with the root; bind passes them in this same order.
   */
  public ActivityRegisterTwoBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSetupPassCode, @NonNull ToolbarWithSubtitleBinding includeTitle,
      @NonNull PoppinsSemiBoldTextView tvPassCode, @NonNull PoppinsSemiBoldTextView tvSetupLater) {
    this.rootView = rootView;
    this.btnSetupPassCode = btnSetupPassCode;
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
  public static ActivityRegisterTwoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and false, the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives this layout's root; it is added to parent below
    // only when asked, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_register_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterTwoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.btnSetupPassCode;
      Button btnSetupPassCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSetupPassCode == null) {
        break missingId;
      }

      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Only reached once includeTitle is found, so the nested bind never gets null.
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

      // The two text views share a type, so their order here must follow the constructor; the cast
      // needs a LinearLayout root.
      return new ActivityRegisterTwoBinding((LinearLayout) rootView, btnSetupPassCode,
          binding_includeTitle, tvPassCode, tvSetupLater);
    }
    // With btnSetupPassCode present and includeTitle missing, id holds the includeTitle id, so the
    // message ends "<package>:id/includeTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
