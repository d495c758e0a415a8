/*
 * Binds the activity_add_lock_2 layout into one object of final references: a LinearLayout with
 * four text fields, a pair button, two image views, a divider and a toolbar include. inflate
 * creates the tree and passes it to bind. bind resolves nine children in a fixed order and stops
 * at the first one that is missing, reporting it by resource name. Only the includeTitle child
 * gets a nested ToolbarBinding; the rest are stored as found.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

public final class ActivityAddLock2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnPair;

  @NonNull
  public final EditText etHouseAddress;

  @NonNull
  public final EditText etLockModel;

  @NonNull
  public final EditText etLockName;

  @NonNull
  public final EditText etSid;

  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final AppCompatImageView ivScanQrCode;

  @NonNull
  public final AppCompatImageView ivSidOk;

  /**
   * Typed only as View, so the layout may use any view class for this id.
   */
  @NonNull
  public final View viewDividing;

  public ActivityAddLock2Binding(@NonNull LinearLayout rootView, @NonNull Button btnPair,
      @NonNull EditText etHouseAddress, @NonNull EditText etLockModel, @NonNull EditText etLockName,
      @NonNull EditText etSid, @NonNull ToolbarBinding includeTitle,
      @NonNull AppCompatImageView ivScanQrCode, @NonNull AppCompatImageView ivSidOk,
      @NonNull View viewDividing) {
    this.rootView = rootView;
    this.btnPair = btnPair;
    this.etHouseAddress = etHouseAddress;
    this.etLockModel = etLockModel;
    this.etLockName = etLockName;
    this.etSid = etSid;
    this.includeTitle = includeTitle;
    this.ivScanQrCode = ivScanQrCode;
    this.ivSidOk = ivSidOk;
    this.viewDividing = viewDividing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root comes back detached.
   */
  @NonNull
  public static ActivityAddLock2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddLock2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_lock_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddLock2Binding bind(@NonNull View rootView) {
    // Looks up each required child; on failure, id holds the missing one.
    int id;
    // The labeled block replaces nested ifs: a break skips the constructor call and falls through
    // to the exception below.
    missingId: {
      id = R.id.btnPair;
      Button btnPair = ViewBindings.findChildViewById(rootView, id);
      if (btnPair == null) {
        break missingId;
      }

      id = R.id.etHouseAddress;
      EditText etHouseAddress = ViewBindings.findChildViewById(rootView, id);
      if (etHouseAddress == null) {
        break missingId;
      }

      id = R.id.etLockModel;
      EditText etLockModel = ViewBindings.findChildViewById(rootView, id);
      if (etLockModel == null) {
        break missingId;
      }

      id = R.id.etLockName;
      EditText etLockName = ViewBindings.findChildViewById(rootView, id);
      if (etLockName == null) {
        break missingId;
      }

      id = R.id.etSid;
      EditText etSid = ViewBindings.findChildViewById(rootView, id);
      if (etSid == null) {
        break missingId;
      }

      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The include's root view is bound as a ToolbarBinding before the remaining lookups, so it
      // is built even if a later child turns out to be missing.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.ivScanQrCode;
      AppCompatImageView ivScanQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivScanQrCode == null) {
        break missingId;
      }

      id = R.id.ivSidOk;
      AppCompatImageView ivSidOk = ViewBindings.findChildViewById(rootView, id);
      if (ivSidOk == null) {
        break missingId;
      }

      id = R.id.viewDividing;
      View viewDividing = ViewBindings.findChildViewById(rootView, id);
      if (viewDividing == null) {
        break missingId;
      }

      // Worked case: if only etSid is absent, the first four lookups succeed, the fifth breaks out
      // with id equal to R.id.etSid, and this constructor is never reached.
      return new ActivityAddLock2Binding((LinearLayout) rootView, btnPair, etHouseAddress,
          etLockModel, etLockName, etSid, binding_includeTitle, ivScanQrCode, ivSidOk,
          viewDividing);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is "Missing required view with ID: " followed by the package:type/entry name
    // returned by getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
