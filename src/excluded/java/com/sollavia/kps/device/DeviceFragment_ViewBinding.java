/*
 * Binds DeviceFragment's views in the Butter Knife manner. The constructor looks up the recycler
 * and refresh views and assigns them to the fragment's fields. It also attaches debounced click
 * listeners that call addLayoutClick and synLayoutClick. unbind reverses all of this.
 */
package com.sollavia.kps.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavia.kps.R;

public class DeviceFragment_ViewBinding<T extends DeviceFragment> implements Unbinder {
    protected T target;

    private View addLayoutView;
    private View synLayoutView;

    /**
     * Each lookup fails with the given description string if the layout lacks the id, so every one
     * of these views must exist in the fragment's layout.
     */
    @UiThread
    public DeviceFragment_ViewBinding(final T fragment, View view) {
        this.target = fragment;

        fragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        fragment.refreshLayout = Utils.findRequiredViewAsType(view, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        View addLayout = Utils.findRequiredView(view, R.id.addLayout, "method 'addLayoutClick'");
        addLayoutView = addLayout;
        // The debouncing listener ignores a second click that arrives before the first one has
        // been handled.
        addLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.addLayoutClick();
            }
        });
        View synLayout = Utils.findRequiredView(view, R.id.synLayout, "method 'synLayoutClick'");
        synLayoutView = synLayout;
        synLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.synLayoutClick();
            }
        });
    }
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.refreshLayout = null;

        // Listeners are removed so the views no longer reference the fragment through the
        // anonymous listeners.
        addLayoutView.setOnClickListener(null);
        addLayoutView = null;
        synLayoutView.setOnClickListener(null);
        synLayoutView = null;
        this.target = null;
    }
}
