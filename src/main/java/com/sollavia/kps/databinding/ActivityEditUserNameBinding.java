/*
 * Binds the edit-user-name screen by locating its save button, name field and included toolbar
 * under one root and keeping them in final fields. Callers either inflate the layout through the
 * overloads or pass an existing root straight to bind. Both routes end in bind, which fails with a
 * NullPointerException naming the first absent view rather than leaving a field null.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

public final class ActivityEditUserNameBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText etUserName;

  @NonNull
  public final ToolbarBinding includeTitle;

  public ActivityEditUserNameBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave,
      @NonNull EditText etUserName, @NonNull ToolbarBinding includeTitle) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etUserName = etUserName;
    this.includeTitle = includeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditUserNameBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent overload defers to the three-argument one with a null parent and no attaching,
    // so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditUserNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView lets bind always receive the layout's
    // own root, not the parent, which would fail the LinearLayout cast.
    View root = inflater.inflate(R.layout.activity_edit_user_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditUserNameBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order: save button, name field, toolbar. When more than one view is
    // absent, only the first one in that order is reported.
    missingId: {
      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etUserName;
      EditText etUserName = ViewBindings.findChildViewById(rootView, id);
      if (etUserName == null) {
        break missingId;
      }

      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Binding the include here makes the toolbar's inner views reachable as includeTitle's
      // fields; a toolbar layout lacking them throws from inside ToolbarBinding.bind.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      return new ActivityEditUserNameBinding((LinearLayout) rootView, btnSave, etUserName,
          binding_includeTitle);
    }
    // Builds the exception message from the id left by the failed step, so it names the view that
    // was absent, not the last one in the list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
