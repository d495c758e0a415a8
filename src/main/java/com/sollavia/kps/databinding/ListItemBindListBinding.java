/*
 * Holds typed references to the children of the list_item_bind_list row: the unbind image and four
 * text views, plus the LinearLayout root. inflate creates the row from the layout resource and
 * hands it to bind, and bind can also be called on a row that already exists. Lookups run in
 * declaration order and the first missing view aborts with a NullPointerException, so a partly
 * bound instance is never returned.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

public final class ListItemBindListBinding implements ViewBinding {
  /**
   * Root of the row; getRoot returns this same view, which is what callers place in a container.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageUnbind;

  @NonNull
  public final TextView tvMe;

  @NonNull
  public final TextView tvMid;

  @NonNull
  public final TextView tvPermission;

  @NonNull
  public final TextView tvPhoneNumber;

  public ListItemBindListBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageUnbind,
      @NonNull TextView tvMe, @NonNull TextView tvMid, @NonNull TextView tvPermission,
      @NonNull TextView tvPhoneNumber) {
    this.rootView = rootView;
    this.imageUnbind = imageUnbind;
    this.tvMe = tvMe;
    this.tvMid = tvMid;
    this.tvPermission = tvPermission;
    this.tvPhoneNumber = tvPhoneNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBindListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; callers attach the returned root themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBindListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params built from parent without
    // adding it; the optional addView then attaches it by hand. When attachToParent is true, a
    // null parent fails with a NullPointerException.
    View root = inflater.inflate(R.layout.list_item_bind_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBindListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides which id is reported when several views are absent: if both
      // image_unbind and tvMe are missing, the message names image_unbind.
      id = R.id.image_unbind;
      ImageView imageUnbind = ViewBindings.findChildViewById(rootView, id);
      if (imageUnbind == null) {
        break missingId;
      }

      id = R.id.tvMe;
      TextView tvMe = ViewBindings.findChildViewById(rootView, id);
      if (tvMe == null) {
        break missingId;
      }

      id = R.id.tvMid;
      TextView tvMid = ViewBindings.findChildViewById(rootView, id);
      if (tvMid == null) {
        break missingId;
      }

      id = R.id.tvPermission;
      TextView tvPermission = ViewBindings.findChildViewById(rootView, id);
      if (tvPermission == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumber;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      return new ListItemBindListBinding((LinearLayout) rootView, imageUnbind, tvMe, tvMid,
          tvPermission, tvPhoneNumber);
    }
    // getResourceName yields the full package:type/entry name, and it throws
    // Resources.NotFoundException if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
