/*
 * Wraps the layout_door_info view tree so callers get typed references to its door image, door
 * name, house address and message count views without repeated lookups. Callers either use
 * inflate, which builds the tree from the layout resource and passes its root to bind, or call
 * bind directly on a tree they already hold. bind looks up each child by id in a fixed order and
 * throws on the first one it cannot find, so a returned instance holds all four views plus the
 * root.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;
import com.sollavia.kps.view.PoppinsSemiBoldTextView;

public final class LayoutDoorInfoBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts the view it is given to RelativeLayout, so the layout's top
   * element must be one or bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivDoor;

  @NonNull
  public final PoppinsSemiBoldTextView tvDoorName;

  @NonNull
  public final TextView tvHouseAddress;

  @NonNull
  public final TextView tvMessageCount;

  public LayoutDoorInfoBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView ivDoor,
      @NonNull PoppinsSemiBoldTextView tvDoorName, @NonNull TextView tvHouseAddress,
      @NonNull TextView tvMessageCount) {
    this.rootView = rootView;
    this.ivDoor = ivDoor;
    this.tvDoorName = tvDoorName;
    this.tvHouseAddress = tvHouseAddress;
    this.tvMessageCount = tvMessageCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDoorInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attach set to false gives a root that is not attached anywhere and gets
    // no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDoorInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false lets the root take layout params from parent
    // without adding it, and keeps the returned view the row itself rather than the parent. If
    // attachToParent is true, parent must be non-null or addView below throws.
    View root = inflater.inflate(R.layout.layout_door_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDoorInfoBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to one shared error path; when a break happens,
    // id holds the id of the view that was not found.
    missingId: {
      id = R.id.ivDoor;
      AppCompatImageView ivDoor = ViewBindings.findChildViewById(rootView, id);
      if (ivDoor == null) {
        break missingId;
      }

      id = R.id.tvDoorName;
      PoppinsSemiBoldTextView tvDoorName = ViewBindings.findChildViewById(rootView, id);
      if (tvDoorName == null) {
        break missingId;
      }

      id = R.id.tvHouseAddress;
      TextView tvHouseAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvHouseAddress == null) {
        break missingId;
      }

      id = R.id.tvMessageCount;
      TextView tvMessageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageCount == null) {
        break missingId;
      }

      return new LayoutDoorInfoBinding((RelativeLayout) rootView, ivDoor, tvDoorName,
          tvHouseAddress, tvMessageCount);
    }
    // Turns the numeric id into its resource name so the message names the missing view, for
    // example the tvDoorName entry if that is the first lookup to fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
