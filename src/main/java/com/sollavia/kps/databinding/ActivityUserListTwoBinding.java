/*
 * Binds activity_user_list_two, a LinearLayout root holding an included toolbar and a
 * RecyclerView. inflate feeds bind, which finds both by id and wraps the toolbar view in a
 * ToolbarBinding. If either view is absent, bind fails with that view's resource name.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

public final class ActivityUserListTwoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final RecyclerView recyclerView;

  public ActivityUserListTwoBinding(@NonNull LinearLayout rootView,
      @NonNull ToolbarBinding includeTitle, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserListTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserListTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attaching is left to the step below, so the view is
    // never added twice.
    View root = inflater.inflate(R.layout.activity_user_list_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserListTwoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The included view itself is not kept; only the ToolbarBinding built from it is stored.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.recyclerView;
      // If includeTitle was found but this view is not, the message names recyclerView. No adapter
      // or layout manager is set here.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivityUserListTwoBinding((LinearLayout) rootView, binding_includeTitle,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
