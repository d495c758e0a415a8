/*
 * Wraps the activity_code_list layout, giving callers a typed generate button, a RecyclerView, and
 * nested bindings for the door-info and toolbar includes. Inflation goes through bind, which finds
 * each view in a fixed order, binds the two includes with their own classes, and returns an
 * immutable binding. If any required view is absent, bind throws with its resource name.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

public final class ActivityCodeListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnGenerateCode;

  /**
   * Shares LayoutDoorInfoBinding with the code detail screen, so both screens bind the same
   * door-info structure.
   */
  @NonNull
  public final LayoutDoorInfoBinding includeDoorInfo;

  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final RecyclerView recyclerView;

  public ActivityCodeListBinding(@NonNull LinearLayout rootView, @NonNull Button btnGenerateCode,
      @NonNull LayoutDoorInfoBinding includeDoorInfo, @NonNull ToolbarBinding includeTitle,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnGenerateCode = btnGenerateCode;
    this.includeDoorInfo = includeDoorInfo;
    this.includeTitle = includeTitle;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCodeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCodeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by inflate itself; attachToParent true adds it afterward and so
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_code_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCodeListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each id is set before its lookup, so it names the view being checked whenever a break
    // occurs.
    missingId: {
      id = R.id.btnGenerateCode;
      Button btnGenerateCode = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerateCode == null) {
        break missingId;
      }

      id = R.id.includeDoorInfo;
      View includeDoorInfo = ViewBindings.findChildViewById(rootView, id);
      if (includeDoorInfo == null) {
        break missingId;
      }
      // A failure inside the door-info layout's own children is thrown from this nested bind,
      // before the toolbar or RecyclerView is checked.
      LayoutDoorInfoBinding binding_includeDoorInfo = LayoutDoorInfoBinding.bind(includeDoorInfo);

      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.recyclerView;
      // A view with this id that is not a RecyclerView fails the implicit cast with a
      // ClassCastException, not with the missing-view message.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new ActivityCodeListBinding((LinearLayout) rootView, btnGenerateCode,
          binding_includeDoorInfo, binding_includeTitle, recyclerView);
    }
    // For example, if recyclerView is missing, the three earlier checks pass, id stays
    // R.id.recyclerView, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
