/*
 * Wires a DeviceDetailActivity to its layout: the constructor finds each required view by id,
 * stores thirteen of them in the activity's fields and attaches click listeners to six layout rows
 * that call the activity's handlers. The six clickable views are also kept here so unbind can
 * detach their listeners before nulling every field. A binding is used once: unbind after
 * construction, never twice.
 */
package com.sollavia.kps.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavia.kps.R;

public class DeviceDetailActivity_ViewBinding<T extends DeviceDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listeners set on them.
     */
    private View updateLayoutView;
    private View nameLayoutView;
    private View userListLayoutView;
    private View capacityLayoutView;
    private View bindListLayoutView;
    private View timeLayoutView;

    @UiThread
    public DeviceDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Every lookup runs on the UI thread against the inflated source view; a missing or
        // wrongly typed view throws here.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        View view;
        // The update row is both a field and a click target, so it is found untyped first and then
        // cast; a missing id throws with a message naming both uses.
        view = Utils.findRequiredView(source, R.id.device_update_layout, "field 'updateLayout' and method 'update'");
        target.updateLayout = Utils.castView(view, R.id.device_update_layout, "field 'updateLayout'", LinearLayout.class);
        updateLayoutView = view;
        // DebouncingOnClickListener ignores further clicks until a reset it posts to the main
        // thread has run, so a double tap opens one screen, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.update();
            }
        });
        target.lockNameTextView = Utils.findRequiredViewAsType(source, R.id.lock_name_textView, "field 'lockNameTextView'", TextView.class);
        target.lockBatteryTextView = Utils.findRequiredViewAsType(source, R.id.lock_battery, "field 'lockBatteryTextView'", TextView.class);
        target.lockTimeTextView = Utils.findRequiredViewAsType(source, R.id.lock_time, "field 'lockTimeTextView'", TextView.class);
        target.lockProductModelTextView = Utils.findRequiredViewAsType(source, R.id.productModelTv, "field 'lockProductModelTextView'", TextView.class);
        target.softVersionTv = Utils.findRequiredViewAsType(source, R.id.softVersionTv, "field 'softVersionTv'", TextView.class);
        target.sidTv = Utils.findRequiredViewAsType(source, R.id.sidTv, "field 'sidTv'", TextView.class);
        target.dateOfProductionTv = Utils.findRequiredViewAsType(source, R.id.dateOfProductionTv, "field 'dateOfProductionTv'", TextView.class);
        target.fingerprintVersionTv = Utils.findRequiredViewAsType(source, R.id.fingerprintVersionTv, "field 'fingerprintVersionTv'", TextView.class);
        target.bleVersionTv = Utils.findRequiredViewAsType(source, R.id.bleVersionTv, "field 'bleVersionTv'", TextView.class);
        // Long clicks on this row are attached by the activity in setListener, not here.
        target.bleVersionLayout = Utils.findRequiredViewAsType(source, R.id.device_bleVersion_layout, "field 'bleVersionLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.device_name_layout, "method 'reName'");
        nameLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.reName();
            }
        });
        view = Utils.findRequiredView(source, R.id.device_userList_layout, "method 'userList'");
        userListLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.userList();
            }
        });
        view = Utils.findRequiredView(source, R.id.device_capacity_layout, "method 'capacity'");
        capacityLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.capacity();
            }
        });
        view = Utils.findRequiredView(source, R.id.device_bindList_layout, "method 'bindList'");
        bindListLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.bindList();
            }
        });
        // One view serves two handlers: each click logs through deviceTime and then starts a time
        // sync through syncTime, in that order.
        view = Utils.findRequiredView(source, R.id.device_time_layout, "method 'deviceTime' and method 'syncTime'");
        timeLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.deviceTime();
                target.syncTime();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran; a second call throws instead of reaching the
        // null views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.titleView = null;
        target.updateLayout = null;
        target.lockNameTextView = null;
        target.lockBatteryTextView = null;
        target.lockTimeTextView = null;
        target.lockProductModelTextView = null;
        target.softVersionTv = null;
        target.sidTv = null;
        target.dateOfProductionTv = null;
        target.fingerprintVersionTv = null;
        target.bleVersionTv = null;
        target.bleVersionLayout = null;

        // Detaching the listeners drops their references to the activity, so the views no longer
        // call into it.
        updateLayoutView.setOnClickListener(null);
        updateLayoutView = null;
        nameLayoutView.setOnClickListener(null);
        nameLayoutView = null;
        userListLayoutView.setOnClickListener(null);
        userListLayoutView = null;
        capacityLayoutView.setOnClickListener(null);
        capacityLayoutView = null;
        bindListLayoutView.setOnClickListener(null);
        bindListLayoutView = null;
        timeLayoutView.setOnClickListener(null);
        timeLayoutView = null;

        // Clearing target last marks the binding as spent for the check above.
        this.target = null;
    }
}
