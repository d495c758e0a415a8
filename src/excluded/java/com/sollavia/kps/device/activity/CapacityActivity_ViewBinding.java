/*
 * Connects a CapacityActivity to its inflated layout: the constructor looks up five required views
 * by id and stores them in the activity's fields, and unbind nulls them again. Construction must
 * come before unbind, and the pair works once, since a second unbind finds target already cleared.
 */
package com.sollavia.kps.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollavia.kps.R;

public class CapacityActivity_ViewBinding<T extends CapacityActivity> implements Unbinder {
    protected T target;

    @UiThread
    public CapacityActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text names the field in that message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.capacityFingerprint = Utils.findRequiredViewAsType(source, R.id.fingerprintCapacityTextView, "field 'capacityFingerprint'", TextView.class);
        target.capacityCard = Utils.findRequiredViewAsType(source, R.id.cardCapacityTextView, "field 'capacityCard'", TextView.class);
        target.capacityPassword = Utils.findRequiredViewAsType(source, R.id.passwordCapacityTextView, "field 'capacityPassword'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a repeat call fails loudly instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.titleView = null;
        target.capacityFingerprint = null;
        target.capacityCard = null;
        target.capacityPassword = null;

        this.target = null;
    }
}
