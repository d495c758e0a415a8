/*
 * Binds UserListActivityTwo's toolbar, title and recycler view fields to views in the inflated
 * layout by id, failing on a missing or mistyped view, and clears them again in unbind. No click
 * handlers are wired here.
 */
package com.sollavia.kps.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollavia.kps.R;

public class UserListActivityTwo_ViewBinding<T extends UserListActivityTwo> implements Unbinder {
    protected T target;

    @UiThread
    public UserListActivityTwo_ViewBinding(T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice; target is set to null at the end, so a repeat call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.titleView = null;
        target.recyclerView = null;

        this.target = null;
    }
}
