/*
 * Wraps the activity_set_alert_sound layout, exposing the nested toolbar binding and two
 * SwitchButton toggles. The inflate overloads create the views and defer to bind, which resolves
 * each child by ID and throws naming the first one missing.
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
import com.kyleduo.switchbutton.SwitchButton;

public final class ActivitySetAlertSoundBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final SwitchButton switchShock;

  @NonNull
  public final SwitchButton switchSound;

  public ActivitySetAlertSoundBinding(@NonNull LinearLayout rootView,
      @NonNull ToolbarBinding includeTitle, @NonNull SwitchButton switchShock,
      @NonNull SwitchButton switchSound) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.switchShock = switchShock;
    this.switchSound = switchSound;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetAlertSoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetAlertSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false here, the addView call below attaches the root, so the method returns the root
    // rather than parent.
    View root = inflater.inflate(R.layout.activity_set_alert_sound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetAlertSoundBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The toolbar is resolved first, so a missing includeTitle is reported before either switch
      // is checked.
      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.switchShock;
      // findChildViewById returns whatever type the assignment asks for; a view with this ID that
      // is not a SwitchButton fails with ClassCastException here, not with the missing-view error.
      SwitchButton switchShock = ViewBindings.findChildViewById(rootView, id);
      if (switchShock == null) {
        break missingId;
      }

      id = R.id.switchSound;
      SwitchButton switchSound = ViewBindings.findChildViewById(rootView, id);
      if (switchSound == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new ActivitySetAlertSoundBinding((LinearLayout) rootView, binding_includeTitle,
          switchShock, switchSound);
    }
    // id still holds the ID that was not found when execution reaches here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
