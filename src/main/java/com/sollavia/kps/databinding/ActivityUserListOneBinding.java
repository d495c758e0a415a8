/*
 * Binds the activity_user_list_one layout to typed fields: either inflate overload ends in bind,
 * which looks up twenty-one required descendants of a LinearLayout root by id and passes them to
 * the constructor. The included toolbar is wrapped in its own ToolbarBinding instead of being kept
 * as a view. The five rows (Bluetooth, card, combination, fingerprint, password) each get a
 * RelativeLayout, a title TextView and a count view, plus five ivLaGoRight images. If any lookup
 * fails, bind throws with that view's resource name, so a returned binding has no null field.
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
import com.sollavia.kps.view.HelveticaNeueTextView;

public final class ActivityUserListOneBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to LinearLayout, so any other root type fails
   * there with ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds the ToolbarBinding built from the view with id includeTitle, not that view itself.
   */
  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final AppCompatImageView ivLaGoRight;

  @NonNull
  public final AppCompatImageView ivLaGoRightBluetooth;

  @NonNull
  public final AppCompatImageView ivLaGoRightCard;

  @NonNull
  public final AppCompatImageView ivLaGoRightCombination;

  @NonNull
  public final AppCompatImageView ivLaGoRightFingerprint;

  @NonNull
  public final RelativeLayout layoutBluetooth;

  @NonNull
  public final RelativeLayout layoutCard;

  @NonNull
  public final RelativeLayout layoutCombination;

  @NonNull
  public final RelativeLayout layoutFingerprint;

  @NonNull
  public final RelativeLayout layoutPassword;

  /**
   * The count views are typed as HelveticaNeueTextView while the titles are plain TextView. bind
   * assigns each lookup to its declared type, so a layout that turns a count into a plain TextView
   * fails with ClassCastException.
   */
  @NonNull
  public final HelveticaNeueTextView tvBluetoothCount;

  @NonNull
  public final TextView tvBluetoothTitle;

  @NonNull
  public final HelveticaNeueTextView tvCardCount;

  @NonNull
  public final TextView tvCardTitle;

  @NonNull
  public final HelveticaNeueTextView tvCombinationCount;

  @NonNull
  public final TextView tvCombinationTitle;

  @NonNull
  public final HelveticaNeueTextView tvFingerprintCount;

  @NonNull
  public final TextView tvFingerprintTitle;

  @NonNull
  public final HelveticaNeueTextView tvPasswordCount;

  @NonNull
  public final TextView tvPasswordTitle;

  /**
   * Stores each argument as given and does no null checks or lookups. bind is the path that first
   * checks every view is present.
   */
  public ActivityUserListOneBinding(@NonNull LinearLayout rootView,
      @NonNull ToolbarBinding includeTitle, @NonNull AppCompatImageView ivLaGoRight,
      @NonNull AppCompatImageView ivLaGoRightBluetooth,
      @NonNull AppCompatImageView ivLaGoRightCard,
      @NonNull AppCompatImageView ivLaGoRightCombination,
      @NonNull AppCompatImageView ivLaGoRightFingerprint,
      @NonNull RelativeLayout layoutBluetooth, @NonNull RelativeLayout layoutCard,
      @NonNull RelativeLayout layoutCombination, @NonNull RelativeLayout layoutFingerprint,
      @NonNull RelativeLayout layoutPassword,
      @NonNull HelveticaNeueTextView tvBluetoothCount, @NonNull TextView tvBluetoothTitle,
      @NonNull HelveticaNeueTextView tvCardCount, @NonNull TextView tvCardTitle,
      @NonNull HelveticaNeueTextView tvCombinationCount, @NonNull TextView tvCombinationTitle,
      @NonNull HelveticaNeueTextView tvFingerprintCount, @NonNull TextView tvFingerprintTitle,
      @NonNull HelveticaNeueTextView tvPasswordCount, @NonNull TextView tvPasswordTitle) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.ivLaGoRight = ivLaGoRight;
    this.ivLaGoRightBluetooth = ivLaGoRightBluetooth;
    this.ivLaGoRightCard = ivLaGoRightCard;
    this.ivLaGoRightCombination = ivLaGoRightCombination;
    this.ivLaGoRightFingerprint = ivLaGoRightFingerprint;
    this.layoutBluetooth = layoutBluetooth;
    this.layoutCard = layoutCard;
    this.layoutCombination = layoutCombination;
    this.layoutFingerprint = layoutFingerprint;
    this.layoutPassword = layoutPassword;
    this.tvBluetoothCount = tvBluetoothCount;
    this.tvBluetoothTitle = tvBluetoothTitle;
    this.tvCardCount = tvCardCount;
    this.tvCardTitle = tvCardTitle;
    this.tvCombinationCount = tvCombinationCount;
    this.tvCombinationTitle = tvCombinationTitle;
    this.tvFingerprintCount = tvFingerprintCount;
    this.tvFingerprintTitle = tvFingerprintTitle;
    this.tvPasswordCount = tvPasswordCount;
    this.tvPasswordTitle = tvPasswordTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserListOneBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no parent LayoutParams to be read into,
    // and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserListOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the addView below is the only attachment; a non-null parent
    // still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_user_list_one, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserListOneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is assigned before every lookup, so a break always reports the id of that step. Because
      // the lookups run in this order, a layout missing both includeTitle and tvCardTitle is
      // reported as missing includeTitle only.
      id = R.id.includeTitle;
      // Kept as a plain View because only the ToolbarBinding built from it is stored.
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // ToolbarBinding.bind runs inside the block, so any exception it throws propagates as is and
      // does not reach the missing-id message below.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.ivLaGoRight;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself, and
      // returns null when nothing matches. The result is cast to the declared type on assignment.
      AppCompatImageView ivLaGoRight = ViewBindings.findChildViewById(rootView, id);
      if (ivLaGoRight == null) {
        break missingId;
      }

      id = R.id.ivLaGoRightBluetooth;
      AppCompatImageView ivLaGoRightBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivLaGoRightBluetooth == null) {
        break missingId;
      }

      id = R.id.ivLaGoRightCard;
      AppCompatImageView ivLaGoRightCard = ViewBindings.findChildViewById(rootView, id);
      if (ivLaGoRightCard == null) {
        break missingId;
      }

      id = R.id.ivLaGoRightCombination;
      AppCompatImageView ivLaGoRightCombination = ViewBindings.findChildViewById(rootView, id);
      if (ivLaGoRightCombination == null) {
        break missingId;
      }

      id = R.id.ivLaGoRightFingerprint;
      AppCompatImageView ivLaGoRightFingerprint = ViewBindings.findChildViewById(rootView, id);
      if (ivLaGoRightFingerprint == null) {
        break missingId;
      }

      id = R.id.layoutBluetooth;
      RelativeLayout layoutBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (layoutBluetooth == null) {
        break missingId;
      }

      id = R.id.layoutCard;
      RelativeLayout layoutCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutCard == null) {
        break missingId;
      }

      id = R.id.layoutCombination;
      RelativeLayout layoutCombination = ViewBindings.findChildViewById(rootView, id);
      if (layoutCombination == null) {
        break missingId;
      }

      id = R.id.layoutFingerprint;
      RelativeLayout layoutFingerprint = ViewBindings.findChildViewById(rootView, id);
      if (layoutFingerprint == null) {
        break missingId;
      }

      id = R.id.layoutPassword;
      RelativeLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.tvBluetoothCount;
      HelveticaNeueTextView tvBluetoothCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBluetoothCount == null) {
        break missingId;
      }

      id = R.id.tvBluetoothTitle;
      TextView tvBluetoothTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBluetoothTitle == null) {
        break missingId;
      }

      id = R.id.tvCardCount;
      HelveticaNeueTextView tvCardCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCardCount == null) {
        break missingId;
      }

      id = R.id.tvCardTitle;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      id = R.id.tvCombinationCount;
      HelveticaNeueTextView tvCombinationCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCombinationCount == null) {
        break missingId;
      }

      id = R.id.tvCombinationTitle;
      TextView tvCombinationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCombinationTitle == null) {
        break missingId;
      }

      id = R.id.tvFingerprintCount;
      HelveticaNeueTextView tvFingerprintCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFingerprintCount == null) {
        break missingId;
      }

      id = R.id.tvFingerprintTitle;
      TextView tvFingerprintTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFingerprintTitle == null) {
        break missingId;
      }

      id = R.id.tvPasswordCount;
      HelveticaNeueTextView tvPasswordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordCount == null) {
        break missingId;
      }

      id = R.id.tvPasswordTitle;
      TextView tvPasswordTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordTitle == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded. The LinearLayout cast happens here,
      // after the lookups, so a wrong root type surfaces only once every child was found.
      return new ActivityUserListOneBinding((LinearLayout) rootView, binding_includeTitle,
          ivLaGoRight, ivLaGoRightBluetooth, ivLaGoRightCard, ivLaGoRightCombination,
          ivLaGoRightFingerprint, layoutBluetooth, layoutCard, layoutCombination,
          layoutFingerprint, layoutPassword, tvBluetoothCount, tvBluetoothTitle, tvCardCount,
          tvCardTitle, tvCombinationCount, tvCombinationTitle, tvFingerprintCount,
          tvFingerprintTitle, tvPasswordCount, tvPasswordTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing
    // tvCardTitle shows up in the message as something ending in id/tvCardTitle rather than as a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
