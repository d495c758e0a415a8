/*
 * Wraps the activity_code_detail layout, giving callers typed access to its button, its three
 * RelativeLayout rows, the clickable RelativeLayout btnShareCode, and its text views, plus
 * bindings for two included layouts. Either inflate overload builds the tree and passes its root
 * to bind. bind looks up each id in a fixed order and nests LayoutDoorInfoBinding and
 * ToolbarBinding for the included views. It then returns one immutable binding, or throws with the
 * name of the first missing view. Because the door-info and toolbar parts are bindings of their
 * own, their children are checked by their own bind methods during this call.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

public final class ActivityCodeDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnDeleteKey;

  @NonNull
  public final RelativeLayout btnShareCode;

  /**
   * Holds the binding of the included door-info layout; callers reach its inner views through it,
   * not through this class.
   */
  @NonNull
  public final LayoutDoorInfoBinding includeDoorInfo;

  /**
   * Nested toolbar binding, built from the view with id R.id.includeTitle.
   */
  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final RelativeLayout layoutExpired;

  @NonNull
  public final RelativeLayout layoutStartTime;

  @NonNull
  public final RelativeLayout layoutValidPeriod;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvExpired;

  @NonNull
  public final TextView tvExpiredTime;

  @NonNull
  public final TextView tvExpiredTitle;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNameTitle;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvStartTimeTitle;

  @NonNull
  public final TextView tvValidPeriod;

  @NonNull
  public final TextView tvValidTitle;

  /**
   * Stores each reference as given and checks none of them; only bind verifies that the views
   * exist and have these types.
   */
  public ActivityCodeDetailBinding(@NonNull LinearLayout rootView, @NonNull Button btnDeleteKey,
      @NonNull RelativeLayout btnShareCode, @NonNull LayoutDoorInfoBinding includeDoorInfo,
      @NonNull ToolbarBinding includeTitle, @NonNull RelativeLayout layoutExpired,
      @NonNull RelativeLayout layoutStartTime, @NonNull RelativeLayout layoutValidPeriod,
      @NonNull TextView tvCode, @NonNull TextView tvExpired, @NonNull TextView tvExpiredTime,
      @NonNull TextView tvExpiredTitle, @NonNull TextView tvName, @NonNull TextView tvNameTitle,
      @NonNull TextView tvStartTime, @NonNull TextView tvStartTimeTitle,
      @NonNull TextView tvValidPeriod, @NonNull TextView tvValidTitle) {
    this.rootView = rootView;
    this.btnDeleteKey = btnDeleteKey;
    this.btnShareCode = btnShareCode;
    this.includeDoorInfo = includeDoorInfo;
    this.includeTitle = includeTitle;
    this.layoutExpired = layoutExpired;
    this.layoutStartTime = layoutStartTime;
    this.layoutValidPeriod = layoutValidPeriod;
    this.tvCode = tvCode;
    this.tvExpired = tvExpired;
    this.tvExpiredTime = tvExpiredTime;
    this.tvExpiredTitle = tvExpiredTitle;
    this.tvName = tvName;
    this.tvNameTitle = tvNameTitle;
    this.tvStartTime = tvStartTime;
    this.tvStartTimeTitle = tvStartTimeTitle;
    this.tvValidPeriod = tvValidPeriod;
    this.tvValidTitle = tvValidTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCodeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, giving a standalone tree the caller can pass
    // to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCodeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when attachToParent is true, then adds the root by hand, so
    // a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_code_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCodeDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The check order here fixes which id is reported when more than one view is missing, and each
    // id is assigned before its lookup so it is current at every break.
    missingId: {
      id = R.id.btnDeleteKey;
      Button btnDeleteKey = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteKey == null) {
        break missingId;
      }

      id = R.id.btnShareCode;
      // The lookup result is cast to the declared type on assignment, so a view with this id that
      // is not a RelativeLayout fails with a ClassCastException rather than with the missing-view
      // message.
      RelativeLayout btnShareCode = ViewBindings.findChildViewById(rootView, id);
      if (btnShareCode == null) {
        break missingId;
      }

      id = R.id.includeDoorInfo;
      // Included layouts are first found as plain Views, because only their nested binding knows
      // the concrete root type.
      View includeDoorInfo = ViewBindings.findChildViewById(rootView, id);
      if (includeDoorInfo == null) {
        break missingId;
      }
      // If the door-info layout lacks one of its own required views, this nested bind throws
      // first, and none of the later ids here are checked.
      LayoutDoorInfoBinding binding_includeDoorInfo = LayoutDoorInfoBinding.bind(includeDoorInfo);

      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Same pattern for the toolbar, so a broken toolbar layout is reported before any of the
      // rows or text views below.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.layoutExpired;
      RelativeLayout layoutExpired = ViewBindings.findChildViewById(rootView, id);
      if (layoutExpired == null) {
        break missingId;
      }

      id = R.id.layoutStartTime;
      RelativeLayout layoutStartTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutStartTime == null) {
        break missingId;
      }

      id = R.id.layoutValidPeriod;
      RelativeLayout layoutValidPeriod = ViewBindings.findChildViewById(rootView, id);
      if (layoutValidPeriod == null) {
        break missingId;
      }

      id = R.id.tvCode;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tvExpired;
      TextView tvExpired = ViewBindings.findChildViewById(rootView, id);
      if (tvExpired == null) {
        break missingId;
      }

      id = R.id.tvExpiredTime;
      TextView tvExpiredTime = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredTime == null) {
        break missingId;
      }

      id = R.id.tvExpiredTitle;
      TextView tvExpiredTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredTitle == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNameTitle;
      TextView tvNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNameTitle == null) {
        break missingId;
      }

      id = R.id.tvStartTime;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tvStartTimeTitle;
      TextView tvStartTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTimeTitle == null) {
        break missingId;
      }

      id = R.id.tvValidPeriod;
      TextView tvValidPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvValidPeriod == null) {
        break missingId;
      }

      id = R.id.tvValidTitle;
      TextView tvValidTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvValidTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast requires the layout root to be a
      // LinearLayout.
      return new ActivityCodeDetailBinding((LinearLayout) rootView, btnDeleteKey, btnShareCode,
          binding_includeDoorInfo, binding_includeTitle, layoutExpired, layoutStartTime,
          layoutValidPeriod, tvCode, tvExpired, tvExpiredTime, tvExpiredTitle, tvName, tvNameTitle,
          tvStartTime, tvStartTimeTitle, tvValidPeriod, tvValidTitle);
    }
    // For example, with only tvExpiredTime absent, the lookups up to tvExpired succeed, the break
    // leaves id as R.id.tvExpiredTime, and the exception names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
