/*
 * Binds the list_item_device_empty row: a RelativeLayout root plus one LinearLayout child,
 * layoutState. The list_item_device row uses the same id, but each binding searches only within
 * the tree passed to its own bind, so the two never mix. inflate builds the row and hands it to
 * bind, which throws if the child is absent.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

public final class ListItemDeviceEmptyBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Never null on an instance, because bind returns only after finding it.
   */
  @NonNull
  public final LinearLayout layoutState;

  public ListItemDeviceEmptyBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutState) {
    this.rootView = rootView;
    this.layoutState = layoutState;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDeviceEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDeviceEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand after inflating keeps the bound root the row itself; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_device_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDeviceEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A lone lookup still uses the labeled block, so the error path reads the failed id from the
      // variable.
      id = R.id.layoutState;
      LinearLayout layoutState = ViewBindings.findChildViewById(rootView, id);
      if (layoutState == null) {
        break missingId;
      }

      return new ListItemDeviceEmptyBinding((RelativeLayout) rootView, layoutState);
    }
    // Produces a message naming the layoutState resource when the child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
