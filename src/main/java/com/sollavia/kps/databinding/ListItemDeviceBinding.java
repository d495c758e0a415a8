/*
 * Holds typed references for a list_item_device row: a state icon, a nested LinearLayout
 * layoutState, the house address text, and name and state texts of the PoppinsSemiBoldTextView
 * class. inflate builds the row from the layout and calls bind, and bind resolves the five
 * children in declaration order, returning only when every one exists. A missing child ends the
 * binding with a NullPointerException that names its resource id.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;
import com.sollavia.kps.view.PoppinsSemiBoldTextView;

public final class ListItemDeviceBinding implements ViewBinding {
  /**
   * Root of the row; layoutState shares its class but is a separate view found by id inside this
   * tree.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivState;

  @NonNull
  public final LinearLayout layoutState;

  @NonNull
  public final TextView tvHouseAddress;

  @NonNull
  public final PoppinsSemiBoldTextView tvName;

  @NonNull
  public final PoppinsSemiBoldTextView tvState;

  public ListItemDeviceBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView ivState,
      @NonNull LinearLayout layoutState, @NonNull TextView tvHouseAddress,
      @NonNull PoppinsSemiBoldTextView tvName, @NonNull PoppinsSemiBoldTextView tvState) {
    this.rootView = rootView;
    this.ivState = ivState;
    this.layoutState = layoutState;
    this.tvHouseAddress = tvHouseAddress;
    this.tvName = tvName;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is done by hand after inflating, so bind always receives the row root; a true
    // attachToParent with a null parent throws in addView.
    View root = inflater.inflate(R.layout.list_item_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDeviceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivState;
      AppCompatImageView ivState = ViewBindings.findChildViewById(rootView, id);
      if (ivState == null) {
        break missingId;
      }

      id = R.id.layoutState;
      // The lookup's generic result is cast to the declared class here, so a view with this id of
      // another class throws ClassCastException at this assignment instead of returning null.
      LinearLayout layoutState = ViewBindings.findChildViewById(rootView, id);
      if (layoutState == null) {
        break missingId;
      }

      id = R.id.tvHouseAddress;
      TextView tvHouseAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvHouseAddress == null) {
        break missingId;
      }

      id = R.id.tvName;
      PoppinsSemiBoldTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvState;
      PoppinsSemiBoldTextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order; tvName and tvState share a
      // type, so swapping them would compile but bind the wrong views.
      return new ListItemDeviceBinding((LinearLayout) rootView, ivState, layoutState, tvHouseAddress,
          tvName, tvState);
    }
    // Reached only through a break, with id naming the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
