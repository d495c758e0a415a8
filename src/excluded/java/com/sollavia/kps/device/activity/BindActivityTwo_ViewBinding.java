/*
 * Links BindActivityTwo's toolbar, title, tip, progress and cancel-button fields to the views in
 * its layout and sends cancel-button clicks to its cancel method; unbind undoes both.
 */
package com.sollavia.kps.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavia.kps.R;

public class BindActivityTwo_ViewBinding<T extends BindActivityTwo> implements Unbinder {
  protected T target;

  private View cancelView;

  /**
   * Each lookup throws if the id is missing or the view has another type, and the quoted text
   * names the field in that message. The cancel button is also kept in cancelView so that unbind
   * can detach its listener, and the debouncing listener suppresses rapid repeated clicks.
   */
  @UiThread
  public BindActivityTwo_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.tipTextView = Utils.findRequiredViewAsType(source, R.id.text_bind_tip, "field 'tipTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel' and method 'cancel'");
    target.btn_cancel = Utils.castView(view, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.titleView = null;
    target.tipTextView = null;
    target.progressBar = null;
    target.btn_cancel = null;

    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
