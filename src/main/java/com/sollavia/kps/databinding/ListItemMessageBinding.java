/*
 * Holds typed references for a list_item_message row: a delete checkbox, a type icon, time and
 * user-name texts, and a type label of the PoppinsSemiBoldTextView class, under a RelativeLayout
 * root. inflate creates the row from the layout resource and passes it to bind, which can also be
 * called on an existing row. bind finds the five children in declaration order and throws a
 * NullPointerException naming the first absent id, so an instance always has every view set.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;
import com.sollavia.kps.view.PoppinsSemiBoldTextView;

public final class ListItemMessageBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Typed as CheckBox, so callers can read or set its checked state without casting.
   */
  @NonNull
  public final CheckBox checkBoxDelete;

  @NonNull
  public final AppCompatImageView ivType;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final PoppinsSemiBoldTextView tvType;

  @NonNull
  public final TextView tvUserName;

  public ListItemMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkBoxDelete, @NonNull AppCompatImageView ivType, @NonNull TextView tvTime,
      @NonNull PoppinsSemiBoldTextView tvType, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.checkBoxDelete = checkBoxDelete;
    this.ivType = ivType;
    this.tvTime = tvTime;
    this.tvType = tvType;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned root the row itself; the attach step below is optional and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // checkBox_delete is the resource id while the field is checkBoxDelete; the lookup uses the
      // id exactly as the layout declares it.
      id = R.id.checkBox_delete;
      CheckBox checkBoxDelete = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxDelete == null) {
        break missingId;
      }

      id = R.id.ivType;
      AppCompatImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvType;
      PoppinsSemiBoldTextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // Several children share the TextView type, so the argument order must match the constructor
      // or views will be bound to the wrong fields without any compile error.
      return new ListItemMessageBinding((RelativeLayout) rootView, checkBoxDelete, ivType, tvTime,
          tvType, tvUserName);
    }
    // Reached only through a break; id then holds the first child that was not found, whose
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
