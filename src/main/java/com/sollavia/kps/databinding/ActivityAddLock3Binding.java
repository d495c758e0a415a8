/*
 * Holds typed references into activity_add_lock_3: a toolbar include, two image views and two text
 * views, one of them the app's PoppinsSemiBoldTextView. inflate builds the view tree and passes it
 * to bind. bind resolves the five children in field order and constructs the binding only if every
 * one is present; otherwise it throws with the missing id's resource name.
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

public final class ActivityAddLock3Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final AppCompatImageView ivLoading;

  @NonNull
  public final AppCompatImageView ivMBtnTip;

  @NonNull
  public final TextView tvMBtnTip;

  /**
   * Declared as the custom PoppinsSemiBoldTextView, so the view under tvState must be that class
   * or a subclass.
   */
  @NonNull
  public final PoppinsSemiBoldTextView tvState;

  public ActivityAddLock3Binding(@NonNull LinearLayout rootView,
      @NonNull ToolbarBinding includeTitle, @NonNull AppCompatImageView ivLoading,
      @NonNull AppCompatImageView ivMBtnTip, @NonNull TextView tvMBtnTip,
      @NonNull PoppinsSemiBoldTextView tvState) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.ivLoading = ivLoading;
    this.ivMBtnTip = ivMBtnTip;
    this.tvMBtnTip = tvMBtnTip;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddLock3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddLock3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so inflation can use its layout parameters; attaching is done below,
    // and only when asked.
    View root = inflater.inflate(R.layout.activity_add_lock_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddLock3Binding bind(@NonNull View rootView) {
    // Looks up each required child; on failure, id holds the missing one.
    int id;
    missingId: {
      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Built from the include's root view; the toolbar's own children are resolved by
      // ToolbarBinding.bind, not here.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.ivLoading;
      AppCompatImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.ivMBtnTip;
      AppCompatImageView ivMBtnTip = ViewBindings.findChildViewById(rootView, id);
      if (ivMBtnTip == null) {
        break missingId;
      }

      id = R.id.tvMBtnTip;
      TextView tvMBtnTip = ViewBindings.findChildViewById(rootView, id);
      if (tvMBtnTip == null) {
        break missingId;
      }

      id = R.id.tvState;
      // Last lookup; reaching the return means all five required children were found.
      PoppinsSemiBoldTextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      return new ActivityAddLock3Binding((LinearLayout) rootView, binding_includeTitle, ivLoading,
          ivMBtnTip, tvMBtnTip, tvState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException rather than returning null, so callers never receive a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
