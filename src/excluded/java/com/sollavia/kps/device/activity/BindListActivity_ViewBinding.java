/*
 * Links BindListActivity's toolbar, title and list fields to its layout and clears them on unbind;
 * no click handlers are attached.
 */
package com.sollavia.kps.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollavia.kps.R;

public class BindListActivity_ViewBinding<T extends BindListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BindListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The list is found under the recyclerView id but typed as a ListView; a missing id or a view
    // of another type throws.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", ListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Throws if the bindings are already cleared, so unbind may be called only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.titleView = null;
    target.recyclerView = null;

    this.target = null;
  }
}
