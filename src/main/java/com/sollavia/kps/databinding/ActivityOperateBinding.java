/*
 * Binds the activity_operate layout to typed references for its root LinearLayout, eleven directly
 * found views and one included layout bound as a ToolbarWithSubtitleBinding. inflate produces the
 * view tree and passes it to bind. bind resolves each child once in a fixed order and throws at
 * the first absent one with that id's resource name. The constructor only stores what it receives,
 * so every field is non-null on any instance bind returns.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;
import com.sollavia.kps.view.PoppinsSemiBoldTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityOperateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnShareAccess;

  /**
   * A nested binding over the view under R.id.includeTitle. The messages layout uses the same id
   * name but binds it with ToolbarBinding, so the two includes are not interchangeable.
   */
  @NonNull
  public final ToolbarWithSubtitleBinding includeTitle;

  @NonNull
  public final AppCompatImageView ivBluetoothState;

  @NonNull
  public final AppCompatImageView ivLockState;

  @NonNull
  public final LinearLayout layoutBadge;

  /**
   * The field is named layoutMessage, but its id is R.id.layout_message. Search the layout for the
   * underscore form.
   */
  @NonNull
  public final RelativeLayout layoutMessage;

  @NonNull
  public final RelativeLayout layoutOnOff;

  /**
   * Looked up like any other child. bind does not configure the refresh behaviour.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final PoppinsSemiBoldTextView tvActivity;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvBluetoothState;

  @NonNull
  public final PoppinsSemiBoldTextView tvLockState;

  public ActivityOperateBinding(@NonNull LinearLayout rootView, @NonNull Button btnShareAccess,
      @NonNull ToolbarWithSubtitleBinding includeTitle,
      @NonNull AppCompatImageView ivBluetoothState, @NonNull AppCompatImageView ivLockState,
      @NonNull LinearLayout layoutBadge, @NonNull RelativeLayout layoutMessage,
      @NonNull RelativeLayout layoutOnOff, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull PoppinsSemiBoldTextView tvActivity, @NonNull TextView tvBadge,
      @NonNull TextView tvBluetoothState, @NonNull PoppinsSemiBoldTextView tvLockState) {
    this.rootView = rootView;
    this.btnShareAccess = btnShareAccess;
    this.includeTitle = includeTitle;
    this.ivBluetoothState = ivBluetoothState;
    this.ivLockState = ivLockState;
    this.layoutBadge = layoutBadge;
    this.layoutMessage = layoutMessage;
    this.layoutOnOff = layoutOnOff;
    this.refreshLayout = refreshLayout;
    this.tvActivity = tvActivity;
    this.tvBadge = tvBadge;
    this.tvBluetoothState = tvBluetoothState;
    this.tvLockState = tvLockState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOperateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so there are no container layout params and the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOperateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false, so parent only shapes layout params. When attachToParent is true,
    // addView is called on parent, which must then be non-null.
    View root = inflater.inflate(R.layout.activity_operate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOperateBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child can be named in the exception.
    int id;
    missingId: {
      id = R.id.btnShareAccess;
      Button btnShareAccess = ViewBindings.findChildViewById(rootView, R.id.btnShareAccess);
      if (btnShareAccess == null) {
        break missingId;
      }

      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, R.id.includeTitle);
      if (includeTitle == null) {
        break missingId;
      }
      // Bound right after it is found. A missing child inside the included toolbar therefore
      // throws from ToolbarWithSubtitleBinding.bind, and ivBluetoothState and later views are
      // never looked up.
      ToolbarWithSubtitleBinding binding_includeTitle = ToolbarWithSubtitleBinding.bind(includeTitle);

      id = R.id.ivBluetoothState;
      AppCompatImageView ivBluetoothState = ViewBindings.findChildViewById(rootView, R.id.ivBluetoothState);
      if (ivBluetoothState == null) {
        break missingId;
      }

      id = R.id.ivLockState;
      AppCompatImageView ivLockState = ViewBindings.findChildViewById(rootView, R.id.ivLockState);
      if (ivLockState == null) {
        break missingId;
      }

      id = R.id.layoutBadge;
      LinearLayout layoutBadge = ViewBindings.findChildViewById(rootView, R.id.layoutBadge);
      if (layoutBadge == null) {
        break missingId;
      }

      id = R.id.layout_message;
      RelativeLayout layoutMessage = ViewBindings.findChildViewById(rootView, R.id.layout_message);
      if (layoutMessage == null) {
        break missingId;
      }

      id = R.id.layoutOnOff;
      RelativeLayout layoutOnOff = ViewBindings.findChildViewById(rootView, R.id.layoutOnOff);
      if (layoutOnOff == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, R.id.refreshLayout);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tvActivity;
      PoppinsSemiBoldTextView tvActivity = ViewBindings.findChildViewById(rootView, R.id.tvActivity);
      if (tvActivity == null) {
        break missingId;
      }

      id = R.id.tvBadge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, R.id.tvBadge);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tvBluetoothState;
      TextView tvBluetoothState = ViewBindings.findChildViewById(rootView, R.id.tvBluetoothState);
      if (tvBluetoothState == null) {
        break missingId;
      }

      id = R.id.tvLockState;
      PoppinsSemiBoldTextView tvLockState = ViewBindings.findChildViewById(rootView, R.id.tvLockState);
      if (tvLockState == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all eleven lookups and the nested bind succeed. A
      // root of another type gives ClassCastException rather than the missing-view message.
      return new ActivityOperateBinding((LinearLayout) rootView, btnShareAccess,
          binding_includeTitle, ivBluetoothState, ivLockState, layoutBadge, layoutMessage,
          layoutOnOff, refreshLayout, tvActivity, tvBadge, tvBluetoothState, tvLockState);
    }
    // Example: with btnShareAccess through layoutBadge present but layout_message missing, id
    // holds R.id.layout_message at the break. The message therefore ends with the resource name
    // for layout_message, not the field name layoutMessage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
