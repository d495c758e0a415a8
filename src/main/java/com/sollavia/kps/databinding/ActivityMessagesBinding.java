/*
 * Binds the activity_messages layout to typed references for its root LinearLayout, nine views
 * found directly and two included layouts, includeDoorInfo and includeTitle, each exposed as its
 * own nested binding. inflate creates the view tree and passes it to bind. bind resolves the
 * children in a fixed order and stops at the first one missing, throwing with that id's resource
 * name. Included layouts are bound as soon as they are found, so their own required views are
 * checked before the lookups that follow them here.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.contrarywind.view.WheelView;
import com.sollavia.kps.R;
import com.sollavia.kps.view.PoppinsSemiBoldTextView;

public final class ActivityMessagesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxAll;

  /**
   * Only the nested binding is kept for each include. The raw included view found under its id is
   * not stored as a field, so reach it through the nested binding's getRoot.
   */
  @NonNull
  public final LayoutDoorInfoBinding includeDoorInfo;

  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final LinearLayout layoutDelete;

  @NonNull
  public final RelativeLayout layoutDownloadAll;

  @NonNull
  public final RadioButton radioDelete;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final PoppinsSemiBoldTextView tvTime;

  @NonNull
  public final PoppinsSemiBoldTextView tvType;

  @NonNull
  public final WheelView wheelTimeType;

  @NonNull
  public final WheelView wheelType;

  /**
   * Assigns fields with no checks. bind calls it only once every lookup and both nested binds have
   * succeeded.
   */
  public ActivityMessagesBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkboxAll,
      @NonNull LayoutDoorInfoBinding includeDoorInfo, @NonNull ToolbarBinding includeTitle,
      @NonNull LinearLayout layoutDelete, @NonNull RelativeLayout layoutDownloadAll,
      @NonNull RadioButton radioDelete, @NonNull RecyclerView recyclerView,
      @NonNull PoppinsSemiBoldTextView tvTime, @NonNull PoppinsSemiBoldTextView tvType,
      @NonNull WheelView wheelTimeType, @NonNull WheelView wheelType) {
    this.rootView = rootView;
    this.checkboxAll = checkboxAll;
    this.includeDoorInfo = includeDoorInfo;
    this.includeTitle = includeTitle;
    this.layoutDelete = layoutDelete;
    this.layoutDownloadAll = layoutDownloadAll;
    this.radioDelete = radioDelete;
    this.recyclerView = recyclerView;
    this.tvTime = tvTime;
    this.tvType = tvType;
    this.wheelTimeType = wheelTimeType;
    this.wheelType = wheelType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root carries no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Setting attachToParent to true requires a non-null parent, because the attach is done by
    // addView rather than by the inflater.
    View root = inflater.inflate(R.layout.activity_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessagesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child can be named in the exception.
    int id;
    missingId: {
      id = R.id.checkbox_all;
      CheckBox checkboxAll = ViewBindings.findChildViewById(rootView, R.id.checkbox_all);
      if (checkboxAll == null) {
        break missingId;
      }

      id = R.id.includeDoorInfo;
      View includeDoorInfo = ViewBindings.findChildViewById(rootView, R.id.includeDoorInfo);
      if (includeDoorInfo == null) {
        break missingId;
      }
      // Order matters for error reporting. If this nested bind throws, the exception names a view
      // inside the door-info layout, and includeTitle and later ids from this file are never
      // checked.
      LayoutDoorInfoBinding binding_includeDoorInfo = LayoutDoorInfoBinding.bind(includeDoorInfo);

      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, R.id.includeTitle);
      if (includeTitle == null) {
        break missingId;
      }
      // The toolbar include here is bound as ToolbarBinding, while the operate screen binds its
      // includeTitle as ToolbarWithSubtitleBinding. The included layout must contain the views
      // that ToolbarBinding expects.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.layoutDelete;
      LinearLayout layoutDelete = ViewBindings.findChildViewById(rootView, R.id.layoutDelete);
      if (layoutDelete == null) {
        break missingId;
      }

      id = R.id.layoutDownloadAll;
      RelativeLayout layoutDownloadAll = ViewBindings.findChildViewById(rootView, R.id.layoutDownloadAll);
      if (layoutDownloadAll == null) {
        break missingId;
      }

      id = R.id.radio_delete;
      RadioButton radioDelete = ViewBindings.findChildViewById(rootView, R.id.radio_delete);
      if (radioDelete == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvTime;
      PoppinsSemiBoldTextView tvTime = ViewBindings.findChildViewById(rootView, R.id.tvTime);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvType;
      PoppinsSemiBoldTextView tvType = ViewBindings.findChildViewById(rootView, R.id.tvType);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.wheelTimeType;
      WheelView wheelTimeType = ViewBindings.findChildViewById(rootView, R.id.wheelTimeType);
      if (wheelTimeType == null) {
        break missingId;
      }

      id = R.id.wheelType;
      WheelView wheelType = ViewBindings.findChildViewById(rootView, R.id.wheelType);
      if (wheelType == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all lookups pass. A root of another type gives
      // ClassCastException instead of the missing-view message.
      return new ActivityMessagesBinding((LinearLayout) rootView, checkboxAll,
          binding_includeDoorInfo, binding_includeTitle, layoutDelete, layoutDownloadAll,
          radioDelete, recyclerView, tvTime, tvType, wheelTimeType, wheelType);
    }
    // Example: if checkbox_all and includeDoorInfo are found but includeTitle is absent, id still
    // holds R.id.includeTitle. The message then names includeTitle, even though both views before
    // it were fine.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
