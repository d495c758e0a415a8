/*
 * Connects LoginActivity's layout to its fields and click handlers, and undoes that on request.
 * The constructor looks up each required view in the source view and stores nine widget references
 * on the target. It then attaches debounced click listeners that call the target's
 * changeLoginModel, fingerprint and login methods. unbind must run once, after the constructor: it
 * nulls the target's fields, detaches every listener and drops its own view references, and a
 * second call throws.
 */
package com.sollavia.kps.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavia.kps.R;
import com.leo.gesturelibrary.view.CustomLockView;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Null after unbind; unbind checks it to detect a second call.
   */
  protected T target;

  /**
   * Clicked views are kept so that unbind can remove their listeners, each of which captures
   * target.
   */
  private View viewChangeLoginModel;

  private View viewFingerprintIcon;

  private View viewFingerprintText;

  private View viewLogin;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup fails with an error that quotes the given description when the id is absent or
    // the view is not of the requested class, so a layout mismatch surfaces here at bind time.
    target.fingerprintLayout = Utils.findRequiredViewAsType(source, R.id.layout_fingerprint, "field 'fingerprintLayout'", LinearLayout.class);
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.layout_password, "field 'passwordLayout'", LinearLayout.class);
    target.gestureLayout = Utils.findRequiredViewAsType(source, R.id.layout_gesture, "field 'gestureLayout'", LinearLayout.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.editText_password, "field 'passwordEdit'", EditText.class);
    target.gestureLock = Utils.findRequiredViewAsType(source, R.id.lv_lock, "field 'gestureLock'", CustomLockView.class);
    target.gestureHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'gestureHint'", TextView.class);
    target.appLockLayout = Utils.findRequiredViewAsType(source, R.id.app_lock_layout, "field 'appLockLayout'", LinearLayout.class);
    target.loginLayout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'loginLayout'", LinearLayout.class);
    target.appLockTimeTv = Utils.findRequiredViewAsType(source, R.id.appLockTimeTv, "field 'appLockTimeTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.change_login_model, "method 'changeLoginModel'");
    viewChangeLoginModel = view;
    // A debounced listener ignores a click that arrives too soon after another, which guards
    // against double triggering of the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeLoginModel();
      }
    });
    view = Utils.findRequiredView(source, R.id.fingerprint_icon, "method 'fingerprint'");
    viewFingerprintIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fingerprint();
      }
    });
    // The fingerprint icon and its text both route to the same fingerprint handler, so each keeps
    // its own listener and its own field for unbinding.
    view = Utils.findRequiredView(source, R.id.fingerprint_textView, "method 'fingerprint'");
    viewFingerprintText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fingerprint();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'login'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a second unbind, which would otherwise reach the already nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fingerprintLayout = null;
    target.passwordLayout = null;
    target.gestureLayout = null;
    target.passwordEdit = null;
    target.gestureLock = null;
    target.gestureHint = null;
    target.appLockLayout = null;
    target.loginLayout = null;
    target.appLockTimeTv = null;

    viewChangeLoginModel.setOnClickListener(null);
    viewChangeLoginModel = null;
    viewFingerprintIcon.setOnClickListener(null);
    viewFingerprintIcon = null;
    viewFingerprintText.setOnClickListener(null);
    viewFingerprintText = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;

    this.target = null;
  }
}
