/*
 * Links BindActivity's five view fields to its layout and routes clicks on the country row, the
 * scan image and the bind button to selectCountry, startScanZxing and startBind; unbind clears all
 * of it.
 */
package com.sollavia.kps.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavia.kps.R;

public class BindActivity_ViewBinding<T extends BindActivity> implements Unbinder {
  protected T target;

  private View countryLayoutView;

  private View scanView;

  private View bindView;

  /**
   * Every lookup throws if its id is missing or the view has another type, and the quoted text
   * names the field or method in the message. Each clickable view is kept in its own field so that
   * unbind can remove its listener, and the debouncing listeners suppress rapid repeated clicks.
   */
  @UiThread
  public BindActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.sidEdit = Utils.findRequiredViewAsType(source, R.id.edit_sid, "field 'sidEdit'", EditText.class);
    target.phoneNumberEdit = Utils.findRequiredViewAsType(source, R.id.edit_phoneNumber, "field 'phoneNumberEdit'", EditText.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", TextView.class);
    view = Utils.findRequiredView(source, R.id.country_layout, "method 'selectCountry'");
    countryLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCountry();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_scan, "method 'startScanZxing'");
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startScanZxing();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bind, "method 'startBind'");
    bindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startBind();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Bindings can be cleared only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.titleView = null;
    target.sidEdit = null;
    target.phoneNumberEdit = null;
    target.country = null;

    // Detaching the listeners stops later clicks from calling into the activity, whose view fields
    // are now null.
    countryLayoutView.setOnClickListener(null);
    countryLayoutView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    bindView.setOnClickListener(null);
    bindView = null;

    this.target = null;
  }
}
