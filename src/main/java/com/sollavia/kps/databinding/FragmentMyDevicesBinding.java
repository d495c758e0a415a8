/*
 * Holds typed references to the views of the my-devices fragment layout, so callers do not have to
 * look each one up by ID. The inflate overloads build the view tree from
 * R.layout.fragment_my_devices and pass its root to bind. bind finds each required child by ID and
 * calls the constructor only after all four are found. If any child is absent, the process stops
 * with a NullPointerException naming that ID. Every field is final and set once, so a binding
 * keeps pointing at the views it was built from even if the tree changes later.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;
import com.sollavia.kps.view.DrawableLeftCenterButton;

public final class FragmentMyDevicesBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to ConstraintLayout, so a layout whose root is
   * some other type fails with a ClassCastException after all four children have been found.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DrawableLeftCenterButton btnAddLock;

  @NonNull
  public final LinearLayout layoutAdd;

  @NonNull
  public final RecyclerView recyclerViewLock;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  public FragmentMyDevicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull DrawableLeftCenterButton btnAddLock, @NonNull LinearLayout layoutAdd,
      @NonNull RecyclerView recyclerViewLock, @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.btnAddLock = btnAddLock;
    this.layoutAdd = layoutAdd;
    this.recyclerViewLock = recyclerViewLock;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching is requested, so the parent only
    // supplies layout parameters for the root. The view is added by hand below. A true flag with a
    // null parent reaches parent.addView and throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_my_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyDevicesBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, after a break out of this labeled block, it
    // still holds the ID that was not found. For example, if btnAddLock resolves but layout_add
    // does not, the message names layout_add.
    missingId: {
      id = R.id.btnAddLock;
      DrawableLeftCenterButton btnAddLock = ViewBindings.findChildViewById(rootView, id);
      if (btnAddLock == null) {
        break missingId;
      }

      id = R.id.layout_add;
      LinearLayout layoutAdd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdd == null) {
        break missingId;
      }

      id = R.id.recyclerViewLock;
      RecyclerView recyclerViewLock = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLock == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new FragmentMyDevicesBinding((ConstraintLayout) rootView, btnAddLock, layoutAdd,
          recyclerViewLock, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
