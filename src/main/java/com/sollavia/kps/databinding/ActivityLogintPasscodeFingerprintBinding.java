/*
 * Ties the activity_logint_passcode_fingerprint layout to typed, final references for its root
 * LinearLayout and eighteen named children. Callers go through inflate, which builds the view tree
 * and hands it to bind, or they call bind directly on a tree they already have. bind is where the
 * children are looked up, and the constructor only stores what it is given. Every reference is
 * resolved once, up front. A layout missing any listed id therefore fails at bind time with a
 * NullPointerException naming that id, rather than later at first use.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;
import com.sollavia.kps.view.PoppinsSemiBoldTextView;
import com.jay.easykeyboard.SystemKeyboard;

public final class ActivityLogintPasscodeFingerprintBinding implements ViewBinding {
  /**
   * The inflated root itself, returned by getRoot. bind gets it by casting the view it was handed,
   * so it is the same object the children were searched under.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout appLockLayout;

  @NonNull
  public final TextView appLockTimeTv;

  @NonNull
  public final EditText etPassCode;

  @NonNull
  public final ImageView icFingerprint;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final RelativeLayout layoutFingerprint;

  /**
   * Not the same as layoutPasscode below. This one is a LinearLayout found under
   * R.id.layoutPassCode, while layoutPasscode is a RelativeLayout under R.id.layout_passcode. The
   * two names differ only by letter case, so check which one you mean before changing either.
   */
  @NonNull
  public final LinearLayout layoutPassCode;

  @NonNull
  public final RelativeLayout layoutPasscode;

  @NonNull
  public final SystemKeyboard mKeyboard;

  @NonNull
  public final TextView tvChange1;

  @NonNull
  public final TextView tvChange2;

  @NonNull
  public final TextView tvFingerprint;

  @NonNull
  public final PoppinsSemiBoldTextView tvPassCode;

  /**
   * viewPssCode1 to viewPssCode4 are typed as plain View, so callers get no widget-specific
   * methods on them without a cast.
   */
  @NonNull
  public final View viewPssCode1;

  @NonNull
  public final View viewPssCode2;

  @NonNull
  public final View viewPssCode3;

  @NonNull
  public final View viewPssCode4;

  public ActivityLogintPasscodeFingerprintBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout appLockLayout, @NonNull TextView appLockTimeTv,
      @NonNull EditText etPassCode, @NonNull ImageView icFingerprint, @NonNull ImageView imageView,
      @NonNull ImageView imageView2, @NonNull RelativeLayout layoutFingerprint,
      @NonNull LinearLayout layoutPassCode, @NonNull RelativeLayout layoutPasscode,
      @NonNull SystemKeyboard mKeyboard, @NonNull TextView tvChange1, @NonNull TextView tvChange2,
      @NonNull TextView tvFingerprint, @NonNull PoppinsSemiBoldTextView tvPassCode,
      @NonNull View viewPssCode1, @NonNull View viewPssCode2, @NonNull View viewPssCode3,
      @NonNull View viewPssCode4) {
    this.rootView = rootView;
    this.appLockLayout = appLockLayout;
    this.appLockTimeTv = appLockTimeTv;
    this.etPassCode = etPassCode;
    this.icFingerprint = icFingerprint;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.layoutFingerprint = layoutFingerprint;
    this.layoutPassCode = layoutPassCode;
    this.layoutPasscode = layoutPasscode;
    this.mKeyboard = mKeyboard;
    this.tvChange1 = tvChange1;
    this.tvChange2 = tvChange2;
    this.tvFingerprint = tvFingerprint;
    this.tvPassCode = tvPassCode;
    this.viewPssCode1 = viewPssCode1;
    this.viewPssCode2 = viewPssCode2;
    this.viewPssCode3 = viewPssCode3;
    this.viewPssCode4 = viewPssCode4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent, so the root takes no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityLogintPasscodeFingerprintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogintPasscodeFingerprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false even when attaching, so parent only supplies layout params here and
    // the attach is done by the explicit addView. Setting attachToParent to true therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_logint_passcode_fingerprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a failed lookup throws with the root already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLogintPasscodeFingerprintBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child can be named in the exception.
    int id;
    // Every failed lookup breaks out of this labelled block to the shared throw after it. The
    // block can only be left by a break or by the return at its end.
    missingId: {
      id = R.id.app_lock_layout;
      LinearLayout appLockLayout = ViewBindings.findChildViewById(rootView, R.id.app_lock_layout);
      if (appLockLayout == null) {
        break missingId;
      }

      id = R.id.appLockTimeTv;
      TextView appLockTimeTv = ViewBindings.findChildViewById(rootView, R.id.appLockTimeTv);
      if (appLockTimeTv == null) {
        break missingId;
      }

      id = R.id.etPassCode;
      EditText etPassCode = ViewBindings.findChildViewById(rootView, R.id.etPassCode);
      if (etPassCode == null) {
        break missingId;
      }

      id = R.id.icFingerprint;
      ImageView icFingerprint = ViewBindings.findChildViewById(rootView, R.id.icFingerprint);
      if (icFingerprint == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.imageView);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, R.id.imageView2);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.layout_fingerprint;
      RelativeLayout layoutFingerprint = ViewBindings.findChildViewById(rootView, R.id.layout_fingerprint);
      if (layoutFingerprint == null) {
        break missingId;
      }

      id = R.id.layoutPassCode;
      LinearLayout layoutPassCode = ViewBindings.findChildViewById(rootView, R.id.layoutPassCode);
      if (layoutPassCode == null) {
        break missingId;
      }

      id = R.id.layout_passcode;
      RelativeLayout layoutPasscode = ViewBindings.findChildViewById(rootView, R.id.layout_passcode);
      if (layoutPasscode == null) {
        break missingId;
      }

      id = R.id.mKeyboard;
      SystemKeyboard mKeyboard = ViewBindings.findChildViewById(rootView, R.id.mKeyboard);
      if (mKeyboard == null) {
        break missingId;
      }

      id = R.id.tvChange1;
      TextView tvChange1 = ViewBindings.findChildViewById(rootView, R.id.tvChange1);
      if (tvChange1 == null) {
        break missingId;
      }

      id = R.id.tvChange2;
      TextView tvChange2 = ViewBindings.findChildViewById(rootView, R.id.tvChange2);
      if (tvChange2 == null) {
        break missingId;
      }

      id = R.id.tvFingerprint;
      TextView tvFingerprint = ViewBindings.findChildViewById(rootView, R.id.tvFingerprint);
      if (tvFingerprint == null) {
        break missingId;
      }

      id = R.id.tvPassCode;
      PoppinsSemiBoldTextView tvPassCode = ViewBindings.findChildViewById(rootView, R.id.tvPassCode);
      if (tvPassCode == null) {
        break missingId;
      }

      id = R.id.viewPssCode1;
      View viewPssCode1 = ViewBindings.findChildViewById(rootView, R.id.viewPssCode1);
      if (viewPssCode1 == null) {
        break missingId;
      }

      id = R.id.viewPssCode2;
      View viewPssCode2 = ViewBindings.findChildViewById(rootView, R.id.viewPssCode2);
      if (viewPssCode2 == null) {
        break missingId;
      }

      id = R.id.viewPssCode3;
      View viewPssCode3 = ViewBindings.findChildViewById(rootView, R.id.viewPssCode3);
      if (viewPssCode3 == null) {
        break missingId;
      }

      id = R.id.viewPssCode4;
      View viewPssCode4 = ViewBindings.findChildViewById(rootView, R.id.viewPssCode4);
      if (viewPssCode4 == null) {
        break missingId;
      }

      // The root is cast only after all eighteen lookups succeed, so a root that is not a
      // LinearLayout raises ClassCastException instead of the missing-view error.
      return new ActivityLogintPasscodeFingerprintBinding((LinearLayout) rootView, appLockLayout,
          appLockTimeTv, etPassCode, icFingerprint, imageView, imageView2, layoutFingerprint,
          layoutPassCode, layoutPasscode, mKeyboard, tvChange1, tvChange2, tvFingerprint,
          tvPassCode, viewPssCode1, viewPssCode2, viewPssCode3, viewPssCode4);
    }
    // Example: if every view through tvChange1 is found but tvChange2 is not, id still holds
    // R.id.tvChange2 at the break. getResourceName then returns it in package:id/tvChange2 form,
    // and that string ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
