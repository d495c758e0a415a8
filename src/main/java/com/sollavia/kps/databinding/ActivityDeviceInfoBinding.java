/*
 * Builds a typed holder for the views of the device-info screen, with a LinearLayout at the root
 * holding one button, an included toolbar, image views, row containers and text views. Both
 * inflate overloads create the view tree from R.layout.activity_device_info and pass its root to
 * bind. bind can also be called directly on a tree inflated elsewhere. bind looks up each required
 * view by id below that root, wraps the toolbar include in its own nested binding, and passes
 * everything to the constructor. Every reference is final and fixed at construction, so nothing
 * re-reads the tree afterwards. A single missing id stops binding with an exception rather than
 * producing a partly filled object.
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
import com.sollavia.kps.view.HelveticaNeueTextView;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; it holds no state
 * beyond the view references declared below.
 */
public final class ActivityDeviceInfoBinding implements ViewBinding {
  /**
   * Same object that bind received, held as the layout's root type; getRoot returns exactly this
   * reference.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnUnbind;

  /**
   * A nested binding rather than a view: it is built by ToolbarBinding.bind from the included
   * subtree, so the toolbar's own children are reached through it and not as fields here.
   */
  @NonNull
  public final ToolbarBinding includeTitle;

  /**
   * Field types drive the lookups in bind, because each generic findChildViewById result is cast
   * to the declared type at assignment; a view of a different class under the same id throws
   * ClassCastException there instead of returning null.
   */
  @NonNull
  public final AppCompatImageView ivCurrentTimeQRCode;

  @NonNull
  public final AppCompatImageView ivGoRightAuthorizeTime;

  @NonNull
  public final AppCompatImageView ivGoRightTemporaryPasswordTime;

  @NonNull
  public final AppCompatImageView ivLaGoRight;

  @NonNull
  public final AppCompatImageView ivLaGoRightHouseAddress;

  @NonNull
  public final RelativeLayout layoutAuthorizeTime;

  @NonNull
  public final RelativeLayout layoutBindList;

  @NonNull
  public final RelativeLayout layoutBleDFU;

  @NonNull
  public final RelativeLayout layoutBleModule;

  @NonNull
  public final RelativeLayout layoutCapacity;

  @NonNull
  public final RelativeLayout layoutCurrentTime;

  @NonNull
  public final RelativeLayout layoutDeviceName;

  @NonNull
  public final RelativeLayout layoutDeviceQRCode;

  @NonNull
  public final RelativeLayout layoutFirmwareVersion;

  @NonNull
  public final RelativeLayout layoutHouseAddress;

  @NonNull
  public final RelativeLayout layoutKaBaOTA;

  @NonNull
  public final RelativeLayout layoutTemporaryPasswordTime;

  @NonNull
  public final RelativeLayout layoutUserList;

  /**
   * The split between HelveticaNeueTextView and plain TextView fields must match the view classes
   * in the layout; changing a tag's class means changing the field, the constructor parameter and
   * the local in bind together.
   */
  @NonNull
  public final HelveticaNeueTextView tvAuthorizeTime;

  @NonNull
  public final TextView tvAuthorizeTimeTitle;

  @NonNull
  public final HelveticaNeueTextView tvBattery;

  @NonNull
  public final HelveticaNeueTextView tvBleVersion;

  @NonNull
  public final HelveticaNeueTextView tvCurrentTime;

  @NonNull
  public final TextView tvCurrentTimeTitle;

  @NonNull
  public final HelveticaNeueTextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceNameTitle;

  @NonNull
  public final HelveticaNeueTextView tvDeviceNumber;

  @NonNull
  public final HelveticaNeueTextView tvFingerprintModule;

  @NonNull
  public final HelveticaNeueTextView tvFirmwareVersion;

  @NonNull
  public final HelveticaNeueTextView tvHouseAddress;

  @NonNull
  public final TextView tvHouseAddressTitle;

  @NonNull
  public final HelveticaNeueTextView tvProductModel;

  @NonNull
  public final HelveticaNeueTextView tvTemporaryPasswordTime;

  @NonNull
  public final TextView tvTemporaryPasswordTimeTitle;

  /**
   * Stores the arguments without any checks; bind is the path that ensures each one was actually
   * found, so code calling this constructor directly must supply non-null views itself.
   */
  public ActivityDeviceInfoBinding(@NonNull LinearLayout rootView, @NonNull Button btnUnbind,
      @NonNull ToolbarBinding includeTitle, @NonNull AppCompatImageView ivCurrentTimeQRCode,
      @NonNull AppCompatImageView ivGoRightAuthorizeTime,
      @NonNull AppCompatImageView ivGoRightTemporaryPasswordTime,
      @NonNull AppCompatImageView ivLaGoRight, @NonNull AppCompatImageView ivLaGoRightHouseAddress,
      @NonNull RelativeLayout layoutAuthorizeTime, @NonNull RelativeLayout layoutBindList,
      @NonNull RelativeLayout layoutBleDFU, @NonNull RelativeLayout layoutBleModule,
      @NonNull RelativeLayout layoutCapacity, @NonNull RelativeLayout layoutCurrentTime,
      @NonNull RelativeLayout layoutDeviceName, @NonNull RelativeLayout layoutDeviceQRCode,
      @NonNull RelativeLayout layoutFirmwareVersion, @NonNull RelativeLayout layoutHouseAddress,
      @NonNull RelativeLayout layoutKaBaOTA, @NonNull RelativeLayout layoutTemporaryPasswordTime,
      @NonNull RelativeLayout layoutUserList, @NonNull HelveticaNeueTextView tvAuthorizeTime,
      @NonNull TextView tvAuthorizeTimeTitle, @NonNull HelveticaNeueTextView tvBattery,
      @NonNull HelveticaNeueTextView tvBleVersion, @NonNull HelveticaNeueTextView tvCurrentTime,
      @NonNull TextView tvCurrentTimeTitle, @NonNull HelveticaNeueTextView tvDeviceName,
      @NonNull TextView tvDeviceNameTitle, @NonNull HelveticaNeueTextView tvDeviceNumber,
      @NonNull HelveticaNeueTextView tvFingerprintModule,
      @NonNull HelveticaNeueTextView tvFirmwareVersion, @NonNull HelveticaNeueTextView tvHouseAddress,
      @NonNull TextView tvHouseAddressTitle, @NonNull HelveticaNeueTextView tvProductModel,
      @NonNull HelveticaNeueTextView tvTemporaryPasswordTime,
      @NonNull TextView tvTemporaryPasswordTimeTitle) {
    // Each field is assigned exactly once here and is final, so a binding can never be repointed
    // at another tree.
    this.rootView = rootView;
    this.btnUnbind = btnUnbind;
    this.includeTitle = includeTitle;
    this.ivCurrentTimeQRCode = ivCurrentTimeQRCode;
    this.ivGoRightAuthorizeTime = ivGoRightAuthorizeTime;
    this.ivGoRightTemporaryPasswordTime = ivGoRightTemporaryPasswordTime;
    this.ivLaGoRight = ivLaGoRight;
    this.ivLaGoRightHouseAddress = ivLaGoRightHouseAddress;
    this.layoutAuthorizeTime = layoutAuthorizeTime;
    this.layoutBindList = layoutBindList;
    this.layoutBleDFU = layoutBleDFU;
    this.layoutBleModule = layoutBleModule;
    this.layoutCapacity = layoutCapacity;
    this.layoutCurrentTime = layoutCurrentTime;
    this.layoutDeviceName = layoutDeviceName;
    this.layoutDeviceQRCode = layoutDeviceQRCode;
    this.layoutFirmwareVersion = layoutFirmwareVersion;
    this.layoutHouseAddress = layoutHouseAddress;
    this.layoutKaBaOTA = layoutKaBaOTA;
    this.layoutTemporaryPasswordTime = layoutTemporaryPasswordTime;
    this.layoutUserList = layoutUserList;
    this.tvAuthorizeTime = tvAuthorizeTime;
    this.tvAuthorizeTimeTitle = tvAuthorizeTimeTitle;
    this.tvBattery = tvBattery;
    this.tvBleVersion = tvBleVersion;
    this.tvCurrentTime = tvCurrentTime;
    this.tvCurrentTimeTitle = tvCurrentTimeTitle;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceNameTitle = tvDeviceNameTitle;
    this.tvDeviceNumber = tvDeviceNumber;
    this.tvFingerprintModule = tvFingerprintModule;
    this.tvFirmwareVersion = tvFirmwareVersion;
    this.tvHouseAddress = tvHouseAddress;
    this.tvHouseAddressTitle = tvHouseAddressTitle;
    this.tvProductModel = tvProductModel;
    this.tvTemporaryPasswordTime = tvTemporaryPasswordTime;
    this.tvTemporaryPasswordTimeTitle = tvTemporaryPasswordTimeTitle;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers can use layout-specific
   * methods without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes are not turned into LayoutParams for
   * any container.
   */
  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent lets the inflater build fitting LayoutParams even when attachToParent is
   * false; attachToParent true needs a non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the returned view is the layout's own root
    // rather than the parent, and attaching happens at most once, in the step below.
    View root = inflater.inflate(R.layout.activity_device_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a lookup failure in bind can leave the root already added
    // to parent.
    return bind(root);
  }

  /**
   * Looks up each required view in a fixed order and builds the binding only when all are found.
   * On the first missing one it throws NullPointerException carrying that id's resource name, for
   * example "com.sollavia.kps:id/btnUnbind".
   */
  @NonNull
  public static ActivityDeviceInfoBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found.
    int id;
    // Labeled block used as a jump target: every failed lookup breaks out to the code after the
    // block, while full success returns from inside it, so the lines after the block run only on
    // failure.
    missingId: {
      // id is set before each lookup so that it still names the view just searched when a break
      // happens; for example, if btnUnbind is found but ivCurrentTimeQRCode is not, the break
      // leaves id equal to R.id.ivCurrentTimeQRCode.
      id = R.id.btnUnbind;
      Button btnUnbind = ViewBindings.findChildViewById(rootView, id);
      if (btnUnbind == null) {
        break missingId;
      }

      // The include is located as a plain View and only then wrapped, because its subtree is
      // handed whole to ToolbarBinding.bind.
      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Runs before the remaining lookups; if it throws, the exception leaves bind directly rather
      // than through the missingId path, so the message built below does not apply to it.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      // Lookups follow the constructor's parameter order, so when several views are absent only
      // the first in this sequence is reported.
      id = R.id.ivCurrentTimeQRCode;
      AppCompatImageView ivCurrentTimeQRCode = ViewBindings.findChildViewById(rootView, id);
      if (ivCurrentTimeQRCode == null) {
        break missingId;
      }

      id = R.id.ivGoRightAuthorizeTime;
      AppCompatImageView ivGoRightAuthorizeTime = ViewBindings.findChildViewById(rootView, id);
      if (ivGoRightAuthorizeTime == null) {
        break missingId;
      }

      id = R.id.ivGoRightTemporaryPasswordTime;
      AppCompatImageView ivGoRightTemporaryPasswordTime = ViewBindings.findChildViewById(rootView, id);
      if (ivGoRightTemporaryPasswordTime == null) {
        break missingId;
      }

      id = R.id.ivLaGoRight;
      AppCompatImageView ivLaGoRight = ViewBindings.findChildViewById(rootView, id);
      if (ivLaGoRight == null) {
        break missingId;
      }

      id = R.id.ivLaGoRightHouseAddress;
      AppCompatImageView ivLaGoRightHouseAddress = ViewBindings.findChildViewById(rootView, id);
      if (ivLaGoRightHouseAddress == null) {
        break missingId;
      }

      // Every row container is required like the other views; none is optional, so a layout
      // variant that drops any of these rows fails binding.
      id = R.id.layoutAuthorizeTime;
      RelativeLayout layoutAuthorizeTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutAuthorizeTime == null) {
        break missingId;
      }

      id = R.id.layoutBindList;
      RelativeLayout layoutBindList = ViewBindings.findChildViewById(rootView, id);
      if (layoutBindList == null) {
        break missingId;
      }

      id = R.id.layoutBleDFU;
      RelativeLayout layoutBleDFU = ViewBindings.findChildViewById(rootView, id);
      if (layoutBleDFU == null) {
        break missingId;
      }

      id = R.id.layoutBleModule;
      RelativeLayout layoutBleModule = ViewBindings.findChildViewById(rootView, id);
      if (layoutBleModule == null) {
        break missingId;
      }

      id = R.id.layoutCapacity;
      RelativeLayout layoutCapacity = ViewBindings.findChildViewById(rootView, id);
      if (layoutCapacity == null) {
        break missingId;
      }

      id = R.id.layoutCurrentTime;
      RelativeLayout layoutCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutCurrentTime == null) {
        break missingId;
      }

      id = R.id.layoutDeviceName;
      RelativeLayout layoutDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeviceName == null) {
        break missingId;
      }

      id = R.id.layoutDeviceQRCode;
      RelativeLayout layoutDeviceQRCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeviceQRCode == null) {
        break missingId;
      }

      id = R.id.layoutFirmwareVersion;
      RelativeLayout layoutFirmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.layoutHouseAddress;
      RelativeLayout layoutHouseAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutHouseAddress == null) {
        break missingId;
      }

      id = R.id.layoutKaBaOTA;
      RelativeLayout layoutKaBaOTA = ViewBindings.findChildViewById(rootView, id);
      if (layoutKaBaOTA == null) {
        break missingId;
      }

      id = R.id.layoutTemporaryPasswordTime;
      RelativeLayout layoutTemporaryPasswordTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutTemporaryPasswordTime == null) {
        break missingId;
      }

      id = R.id.layoutUserList;
      RelativeLayout layoutUserList = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserList == null) {
        break missingId;
      }

      // Typed against the custom text view class: a plain TextView under this id fails the cast
      // rather than being treated as missing.
      id = R.id.tvAuthorizeTime;
      HelveticaNeueTextView tvAuthorizeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorizeTime == null) {
        break missingId;
      }

      id = R.id.tvAuthorizeTimeTitle;
      TextView tvAuthorizeTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorizeTimeTitle == null) {
        break missingId;
      }

      id = R.id.tvBattery;
      HelveticaNeueTextView tvBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery == null) {
        break missingId;
      }

      id = R.id.tvBleVersion;
      HelveticaNeueTextView tvBleVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvBleVersion == null) {
        break missingId;
      }

      id = R.id.tvCurrentTime;
      HelveticaNeueTextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tvCurrentTimeTitle;
      TextView tvCurrentTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTimeTitle == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      HelveticaNeueTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvDeviceNameTitle;
      TextView tvDeviceNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceNameTitle == null) {
        break missingId;
      }

      id = R.id.tvDeviceNumber;
      HelveticaNeueTextView tvDeviceNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceNumber == null) {
        break missingId;
      }

      id = R.id.tvFingerprintModule;
      HelveticaNeueTextView tvFingerprintModule = ViewBindings.findChildViewById(rootView, id);
      if (tvFingerprintModule == null) {
        break missingId;
      }

      id = R.id.tvFirmwareVersion;
      HelveticaNeueTextView tvFirmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.tvHouseAddress;
      HelveticaNeueTextView tvHouseAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvHouseAddress == null) {
        break missingId;
      }

      id = R.id.tvHouseAddressTitle;
      TextView tvHouseAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHouseAddressTitle == null) {
        break missingId;
      }

      id = R.id.tvProductModel;
      HelveticaNeueTextView tvProductModel = ViewBindings.findChildViewById(rootView, id);
      if (tvProductModel == null) {
        break missingId;
      }

      id = R.id.tvTemporaryPasswordTime;
      HelveticaNeueTextView tvTemporaryPasswordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTemporaryPasswordTime == null) {
        break missingId;
      }

      // Last lookup; getting past its check means every required view was found.
      id = R.id.tvTemporaryPasswordTimeTitle;
      TextView tvTemporaryPasswordTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTemporaryPasswordTimeTitle == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only here, after all lookups succeed, so a root of
      // another type surfaces as ClassCastException only when every child id matched.
      return new ActivityDeviceInfoBinding((LinearLayout) rootView, btnUnbind, binding_includeTitle,
          ivCurrentTimeQRCode, ivGoRightAuthorizeTime, ivGoRightTemporaryPasswordTime, ivLaGoRight,
          ivLaGoRightHouseAddress, layoutAuthorizeTime, layoutBindList, layoutBleDFU,
          layoutBleModule, layoutCapacity, layoutCurrentTime, layoutDeviceName, layoutDeviceQRCode,
          layoutFirmwareVersion, layoutHouseAddress, layoutKaBaOTA, layoutTemporaryPasswordTime,
          layoutUserList, tvAuthorizeTime, tvAuthorizeTimeTitle, tvBattery, tvBleVersion,
          tvCurrentTime, tvCurrentTimeTitle, tvDeviceName, tvDeviceNameTitle, tvDeviceNumber,
          tvFingerprintModule, tvFirmwareVersion, tvHouseAddress, tvHouseAddressTitle,
          tvProductModel, tvTemporaryPasswordTime, tvTemporaryPasswordTimeTitle);
    }
    // Turns the int id into its full resource name for the message; this line is reached only
    // through a break, so id is always one of the R.id values assigned above.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as NullPointerException, with the resource name appended to a
    // fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
