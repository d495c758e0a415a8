/*
 * Wraps the activity_qr_code layout: a toolbar include, an image view, a LinearLayout container
 * and a text view, all required. inflate builds the tree and calls bind, which finds each child by
 * id in a fixed order and fails on the first one absent. The included toolbar is kept as its own
 * ToolbarBinding rather than as a raw view.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

public final class ActivityQrCodeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final AppCompatImageView ivQrCode;

  @NonNull
  public final LinearLayout qrLayout;

  @NonNull
  public final TextView tvSid;

  public ActivityQrCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull ToolbarBinding includeTitle, @NonNull AppCompatImageView ivQrCode,
      @NonNull LinearLayout qrLayout, @NonNull TextView tvSid) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.ivQrCode = ivQrCode;
    this.qrLayout = qrLayout;
    this.tvSid = tvSid;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here and the root is added by hand below, so bind gets this layout's root
    // and not the parent.
    View root = inflater.inflate(R.layout.activity_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrCodeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Runs before the later lookups, so this nested bind's own errors can come before a missing
      // iv_qr_code is checked.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.iv_qr_code;
      AppCompatImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.qrLayout;
      LinearLayout qrLayout = ViewBindings.findChildViewById(rootView, id);
      if (qrLayout == null) {
        break missingId;
      }

      id = R.id.tv_sid;
      TextView tvSid = ViewBindings.findChildViewById(rootView, id);
      if (tvSid == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout root, and the arguments follow the constructor's order.
      return new ActivityQrCodeBinding((RelativeLayout) rootView, binding_includeTitle, ivQrCode,
          qrLayout, tvSid);
    }
    // If includeTitle, iv_qr_code and qrLayout are found but tv_sid is not, id holds the tv_sid id
    // and the message ends "<package>:id/tv_sid".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
