/*
 * Connects SelectTimeActivity's toolbar, title and two time labels to its fields, and routes
 * clicks on the labels and the confirm button to selectStartTime, selectEndTime and sure. unbind
 * clears the fields and listeners once; calling it again throws.
 */
package com.sollavia.kps.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavia.kps.R;

public class SelectTimeActivity_ViewBinding<T extends SelectTimeActivity> implements Unbinder {
  protected T target;

  private View viewStartTime;

  private View viewEndTime;

  private View viewSure;

  @UiThread
  public SelectTimeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    View startTimeTv;
    // One lookup serves both the field and the click binding: the view is found once and cast to
    // TextView for the field, and the same instance then gets the listener.
    startTimeTv = Utils.findRequiredView(source, R.id.startTimeTv, "field 'startTimeTv' and method 'selectStartTime'");
    target.startTimeTv = Utils.castView(startTimeTv, R.id.startTimeTv, "field 'startTimeTv'", TextView.class);
    viewStartTime = startTimeTv;
    // The listener captures target, so unbind must remove it to release the activity.
    startTimeTv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectStartTime();
      }
    });
    View endTimeTv;
    endTimeTv = Utils.findRequiredView(source, R.id.endTimeTv, "field 'endTimeTv' and method 'selectEndTime'");
    target.endTimeTv = Utils.castView(endTimeTv, R.id.endTimeTv, "field 'endTimeTv'", TextView.class);
    viewEndTime = endTimeTv;
    endTimeTv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectEndTime();
      }
    });
    View view;
    view = Utils.findRequiredView(source, R.id.btn_sure, "method 'sure'");
    // The confirm button has no field on the target, so this reference exists only for unbinding.
    viewSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sure();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of failing on the already nulled view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.titleView = null;
    target.startTimeTv = null;
    target.endTimeTv = null;

    viewStartTime.setOnClickListener(null);
    viewStartTime = null;
    viewEndTime.setOnClickListener(null);
    viewEndTime = null;
    viewSure.setOnClickListener(null);
    viewSure = null;

    this.target = null;
  }
}
