/*
 * Connects a DeviceRenameActivity to its layout: the constructor fills four view fields from
 * required ids and routes taps on the save button to save, and unbind detaches that listener and
 * nulls every field. Bind once and unbind once; a second unbind throws.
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

public class DeviceRenameActivity_ViewBinding<T extends DeviceRenameActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the save listener.
     */
    private View saveButtonView;

    @UiThread
    public DeviceRenameActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type, naming the field
        // in the message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name_1, "field 'nameTextView'", TextView.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.name_2, "field 'editText'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'save'");
        saveButtonView = view;
        // The debouncing listener drops taps until its posted reset runs, so a quick double tap
        // calls save once and does not set the result and finish twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.save();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target marks an earlier unbind, so repeating it fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.titleView = null;
        target.nameTextView = null;
        target.editText = null;

        saveButtonView.setOnClickListener(null);
        saveButtonView = null;

        this.target = null;
    }
}
