/*
 * Binds the address-editing screen. inflate creates R.layout.activity_edit_house_address, and bind
 * finds a save button, an address EditText and the included toolbar below a LinearLayout root,
 * throwing an exception that names the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

public final class ActivityEditHouseAddressBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText etAddress;

  @NonNull
  public final ToolbarBinding includeTitle;

  public ActivityEditHouseAddressBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave,
      @NonNull EditText etAddress, @NonNull ToolbarBinding includeTitle) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etAddress = etAddress;
    this.includeTitle = includeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditHouseAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditHouseAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView below does it once when asked, and in that case
    // parent must be non-null.
    View root = inflater.inflate(R.layout.activity_edit_house_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditHouseAddressBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found.
    int id;
    // Views are checked in the order btnSave, etAddress, includeTitle, and the first one not found
    // leaves its id for the message after the block. When all three are found, the method returns
    // from inside the block.
    missingId: {
      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etAddress;
      EditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The toolbar binding is built last, only after both other views are found; any exception it
      // throws bypasses the message below.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      return new ActivityEditHouseAddressBinding((LinearLayout) rootView, btnSave, etAddress,
          binding_includeTitle);
    }
    // Reached only through a break, with id naming the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
