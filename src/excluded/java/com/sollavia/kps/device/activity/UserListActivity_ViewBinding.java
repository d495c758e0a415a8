/*
 * Wires UserListActivity's views for ButterKnife. The constructor looks up the toolbar, the title
 * and five per-type user-count TextViews in the source view and stores them in the activity's
 * fields. It then finds five row layouts and sends a click on each to the matching activity
 * method. The row views are also kept in private fields so that unbind can detach their listeners;
 * unbind nulls every activity field and every kept view, and a second call throws
 * IllegalStateException.
 */
package com.sollavia.kps.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavia.kps.R;

public class UserListActivity_ViewBinding<T extends UserListActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null and relies on that to refuse a
   * second call.
   */
  protected T target;

  /**
   * Kept only for unbind, which must remove the listener from this exact view; the other four row
   * fields below serve the same purpose.
   */
  private View viewPasswordLayout;

  private View viewFingerprintLayout;

  private View viewCardLayout;

  private View viewCombinationLayout;

  private View viewBluetoothLayout;

  @UiThread
  public UserListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable row in turn, so each row is also copied into its own field before
    // this variable moves on.
    View view;
    // findRequiredViewAsType throws if the id is absent or the view has a different class; the
    // quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.bleUserCountTv = Utils.findRequiredViewAsType(source, R.id.ble_user_count, "field 'bleUserCountTv'", TextView.class);
    target.cardUserCountTv = Utils.findRequiredViewAsType(source, R.id.card_user_count, "field 'cardUserCountTv'", TextView.class);
    target.combinationUserCountTv = Utils.findRequiredViewAsType(source, R.id.combination_user_count, "field 'combinationUserCountTv'", TextView.class);
    target.fingerprintUserCountTv = Utils.findRequiredViewAsType(source, R.id.fingerprint_user_count, "field 'fingerprintUserCountTv'", TextView.class);
    target.passwordUserCountTv = Utils.findRequiredViewAsType(source, R.id.password_user_count, "field 'passwordUserCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_password_layout, "method 'toPassword'");
    viewPasswordLayout = view;
    // DebouncingOnClickListener ignores further clicks until the re-enable it posts to the view
    // has run, so a quick double tap calls toPassword once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_fingerprint_layout, "method 'toFingerprint'");
    viewFingerprintLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toFingerprint();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_card_layout, "method 'toCard'");
    viewCardLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_combination_layout, "method 'toCombination'");
    viewCombinationLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toCombination();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_bluetooth_layout, "method 'toBluetooth'");
    viewBluetoothLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toBluetooth();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind has already run.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.titleView = null;
    target.bleUserCountTv = null;
    target.cardUserCountTv = null;
    target.combinationUserCountTv = null;
    target.fingerprintUserCountTv = null;
    target.passwordUserCountTv = null;

    // Listeners are removed before the view fields are nulled, because after nulling these views
    // could no longer be reached here.
    viewPasswordLayout.setOnClickListener(null);
    viewPasswordLayout = null;
    viewFingerprintLayout.setOnClickListener(null);
    viewFingerprintLayout = null;
    viewCardLayout.setOnClickListener(null);
    viewCardLayout = null;
    viewCombinationLayout.setOnClickListener(null);
    viewCombinationLayout = null;
    viewBluetoothLayout.setOnClickListener(null);
    viewBluetoothLayout = null;

    // Cleared last, so any later unbind call fails the check above.
    this.target = null;
  }
}
