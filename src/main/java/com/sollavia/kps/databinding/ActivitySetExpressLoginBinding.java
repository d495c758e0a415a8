/*
 * Wraps the activity_set_express_login layout, exposing two RelativeLayout rows, two SwitchButton
 * toggles and the nested toolbar binding under a scrolling root. Inflation and binding are split
 * so bind can also wrap an existing view tree; every listed child is required and bind throws on
 * the first one absent.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;
import com.kyleduo.switchbutton.SwitchButton;

public final class ActivitySetExpressLoginBinding implements ViewBinding {
  /**
   * The root here is a NestedScrollView, not a LinearLayout, so getRoot returns that type and bind
   * casts to it.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final RelativeLayout layoutChangePassCode;

  @NonNull
  public final RelativeLayout layoutTouchID;

  @NonNull
  public final SwitchButton switchPassCodeLogin;

  @NonNull
  public final SwitchButton switchTouchID;

  public ActivitySetExpressLoginBinding(@NonNull NestedScrollView rootView,
      @NonNull ToolbarBinding includeTitle, @NonNull RelativeLayout layoutChangePassCode,
      @NonNull RelativeLayout layoutTouchID, @NonNull SwitchButton switchPassCodeLogin,
      @NonNull SwitchButton switchTouchID) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.layoutChangePassCode = layoutChangePassCode;
    this.layoutTouchID = layoutTouchID;
    this.switchPassCodeLogin = switchPassCodeLogin;
    this.switchTouchID = switchTouchID;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetExpressLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetExpressLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater derive the root's layout params; the
    // return value is then the root, not parent.
    View root = inflater.inflate(R.layout.activity_set_express_login, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetExpressLoginBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and the labeled break skips the constructor, so at most one
    // missing ID is reported per call even if several are absent.
    missingId: {
      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Any exception from ToolbarBinding.bind propagates before the two layouts and two switches
      // are looked up.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.layoutChangePassCode;
      RelativeLayout layoutChangePassCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutChangePassCode == null) {
        break missingId;
      }

      id = R.id.layoutTouchID;
      RelativeLayout layoutTouchID = ViewBindings.findChildViewById(rootView, id);
      if (layoutTouchID == null) {
        break missingId;
      }

      id = R.id.switchPassCodeLogin;
      SwitchButton switchPassCodeLogin = ViewBindings.findChildViewById(rootView, id);
      if (switchPassCodeLogin == null) {
        break missingId;
      }

      id = R.id.switchTouchID;
      SwitchButton switchTouchID = ViewBindings.findChildViewById(rootView, id);
      if (switchTouchID == null) {
        break missingId;
      }

      // A root of any other type than NestedScrollView makes this cast throw ClassCastException.
      return new ActivitySetExpressLoginBinding((NestedScrollView) rootView, binding_includeTitle,
          layoutChangePassCode, layoutTouchID, switchPassCodeLogin, switchTouchID);
    }
    // e.g. if layoutTouchID is missing, the message ends in id/layoutTouchID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
