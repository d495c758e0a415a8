/*
 * Wraps the activity_rename layout so callers get its save button, name field and nested toolbar
 * binding as typed fields. Either inflate overload builds the view tree and passes its root to
 * bind; bind can also be called on a root inflated elsewhere.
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

public final class ActivityRenameBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText etLockName;

  @NonNull
  public final ToolbarBinding includeTitle;

  public ActivityRenameBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave,
      @NonNull EditText etLockName, @NonNull ToolbarBinding includeTitle) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etLockName = etLockName;
    this.includeTitle = includeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRenameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRenameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so parent only supplies layout params, and the
    // result stays the inflated root rather than parent.
    View root = inflater.inflate(R.layout.activity_rename, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRenameBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID tried, so the exception names the first view not found; e.g.
    // with btnSave present and etLockName absent, the message ends in id/etLockName.
    missingId: {
      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etLockName;
      EditText etLockName = ViewBindings.findChildViewById(rootView, id);
      if (etLockName == null) {
        break missingId;
      }

      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException instead
      // of the missing-view error.
      return new ActivityRenameBinding((LinearLayout) rootView, btnSave, etLockName,
          binding_includeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
