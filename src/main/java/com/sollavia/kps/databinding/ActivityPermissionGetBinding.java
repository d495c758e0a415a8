/*
 * Wraps the activity_permission_get layout in typed view references. inflate builds the view tree
 * and hands its root to bind, which looks up the permissGetBt button and the toolTop include by
 * id; the constructor keeps them in final fields. bind can also be called alone on a tree that
 * already exists.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

public final class ActivityPermissionGetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button permissGetBt;

  @NonNull
  public final ToolbarBinding toolTop;

  public ActivityPermissionGetBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button permissGetBt, @NonNull ToolbarBinding toolTop) {
    this.rootView = rootView;
    this.permissGetBt = permissGetBt;
    this.toolTop = toolTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionGetBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the root gets no layout params from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionGetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the root below means the layout's own root reaches
    // bind. Passing parent still lets the inflater make layout params that fit it.
    View root = inflater.inflate(R.layout.activity_permission_get, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; with null this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionGetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.permissGetBt;
      Button permissGetBt = ViewBindings.findChildViewById(rootView, id);
      if (permissGetBt == null) {
        break missingId;
      }

      id = R.id.toolTop;
      View toolTop = ViewBindings.findChildViewById(rootView, id);
      if (toolTop == null) {
        break missingId;
      }
      // Only reached once toolTop is found, so the nested bind never gets null.
      ToolbarBinding binding_toolTop = ToolbarBinding.bind(toolTop);

      return new ActivityPermissionGetBinding((ConstraintLayout) rootView, permissGetBt,
          binding_toolTop);
    }
    // If permissGetBt is present but toolTop is not, id still holds the toolTop id here, so the
    // message ends with "<package>:id/toolTop".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
