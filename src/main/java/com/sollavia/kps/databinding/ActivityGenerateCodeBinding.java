/*
 * Collects every control of the code-generation screen under one LinearLayout root: an identifier
 * field, three dropdown spinners, start-time and share areas, the generate button and the result
 * text. Two included sub-layouts are wrapped in their own bindings, a door-info block and the
 * toolbar. The inflate overloads produce the view tree, and bind walks thirteen lookups in a fixed
 * order. The walk stops at the first view that is absent and throws, so a returned binding always
 * has all fourteen fields set.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

import org.angmarch.views.NiceSpinner;

public final class ActivityGenerateCodeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnGenerateCode;

  /**
   * Typed as a RelativeLayout rather than a Button, so the share control is a container; click
   * handling must be set on the layout itself.
   */
  @NonNull
  public final RelativeLayout btnShareCode;

  @NonNull
  public final EditText etIdentifier;

  /**
   * Wraps a nested layout rather than a single view; its children are reached through this
   * binding's own fields.
   */
  @NonNull
  public final LayoutDoorInfoBinding includeDoorInfo;

  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final LinearLayout layoutCodeLength;

  @NonNull
  public final LinearLayout layoutShare;

  @NonNull
  public final RelativeLayout layoutStartTime;

  /**
   * This spinner and the two period spinners below share one widget type; only their ids tell them
   * apart, so swapping ids in the layout would silently swap their roles.
   */
  @NonNull
  public final NiceSpinner spinnerCodeLength;

  @NonNull
  public final NiceSpinner spinnerValidPeriod;

  @NonNull
  public final NiceSpinner spinnerValidPeriodUnit;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvStartTime;

  /**
   * The parameter order matches the order in which bind passes the values; since most arguments
   * share a type, a reordering here still compiles but mixes up the views.
   */
  public ActivityGenerateCodeBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnGenerateCode, @NonNull RelativeLayout btnShareCode,
      @NonNull EditText etIdentifier, @NonNull LayoutDoorInfoBinding includeDoorInfo,
      @NonNull ToolbarBinding includeTitle, @NonNull LinearLayout layoutCodeLength,
      @NonNull LinearLayout layoutShare, @NonNull RelativeLayout layoutStartTime,
      @NonNull NiceSpinner spinnerCodeLength, @NonNull NiceSpinner spinnerValidPeriod,
      @NonNull NiceSpinner spinnerValidPeriodUnit, @NonNull TextView tvCode,
      @NonNull TextView tvStartTime) {
    this.rootView = rootView;
    this.btnGenerateCode = btnGenerateCode;
    this.btnShareCode = btnShareCode;
    this.etIdentifier = etIdentifier;
    this.includeDoorInfo = includeDoorInfo;
    this.includeTitle = includeTitle;
    this.layoutCodeLength = layoutCodeLength;
    this.layoutShare = layoutShare;
    this.layoutStartTime = layoutStartTime;
    this.spinnerCodeLength = spinnerCodeLength;
    this.spinnerValidPeriod = spinnerValidPeriod;
    this.spinnerValidPeriodUnit = spinnerValidPeriodUnit;
    this.tvCode = tvCode;
    this.tvStartTime = tvStartTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to the three-argument form with a null parent and attachToParent false.
   */
  @NonNull
  public static ActivityGenerateCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGenerateCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used for layout parameters; attaching is done explicitly below so that
    // bind receives the inflated root and not the container.
    View root = inflater.inflate(R.layout.activity_generate_code, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true; a null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGenerateCodeBinding bind(@NonNull View rootView) {
    int id;
    // If a step finds no view it breaks out with id still set to that step's id; any missing view
    // ends the walk before later lookups run.
    missingId: {
      id = R.id.btnGenerateCode;
      Button btnGenerateCode = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerateCode == null) {
        break missingId;
      }

      id = R.id.btnShareCode;
      RelativeLayout btnShareCode = ViewBindings.findChildViewById(rootView, id);
      if (btnShareCode == null) {
        break missingId;
      }

      id = R.id.etIdentifier;
      EditText etIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (etIdentifier == null) {
        break missingId;
      }

      id = R.id.includeDoorInfo;
      View includeDoorInfo = ViewBindings.findChildViewById(rootView, id);
      if (includeDoorInfo == null) {
        break missingId;
      }
      // The door-info include is bound right after it is found; LayoutDoorInfoBinding.bind can
      // itself throw if the included layout lacks its own required views.
      LayoutDoorInfoBinding binding_includeDoorInfo = LayoutDoorInfoBinding.bind(includeDoorInfo);

      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Because door-info is bound first, a layout that breaks both includes reports the door-info
      // problem before the toolbar one.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.layoutCodeLength;
      LinearLayout layoutCodeLength = ViewBindings.findChildViewById(rootView, id);
      if (layoutCodeLength == null) {
        break missingId;
      }

      id = R.id.layoutShare;
      LinearLayout layoutShare = ViewBindings.findChildViewById(rootView, id);
      if (layoutShare == null) {
        break missingId;
      }

      id = R.id.layoutStartTime;
      RelativeLayout layoutStartTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutStartTime == null) {
        break missingId;
      }

      id = R.id.spinnerCodeLength;
      NiceSpinner spinnerCodeLength = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCodeLength == null) {
        break missingId;
      }

      id = R.id.spinnerValidPeriod;
      NiceSpinner spinnerValidPeriod = ViewBindings.findChildViewById(rootView, id);
      if (spinnerValidPeriod == null) {
        break missingId;
      }

      id = R.id.spinnerValidPeriodUnit;
      NiceSpinner spinnerValidPeriodUnit = ViewBindings.findChildViewById(rootView, id);
      if (spinnerValidPeriodUnit == null) {
        break missingId;
      }

      // The result text and start-time text are the last two lookups, so if they are missing the
      // error appears only after every earlier control is found.
      id = R.id.tvCode;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tvStartTime;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; the arguments follow the constructor's parameter
      // order one for one.
      return new ActivityGenerateCodeBinding((LinearLayout) rootView, btnGenerateCode, btnShareCode,
          etIdentifier, binding_includeDoorInfo, binding_includeTitle, layoutCodeLength, layoutShare,
          layoutStartTime, spinnerCodeLength, spinnerValidPeriod, spinnerValidPeriodUnit, tvCode,
          tvStartTime);
    }
    // Resolves the id kept by the failed step, so the message names exactly the first view not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
