/*
 * Connects ShareKeyActivity's annotated fields to views in the inflated layout, connects its three
 * click methods to their views, and undoes all of it in unbind. The constructor looks up each view
 * by id and fails if one is missing or has the wrong type. It keeps the clickable views so their
 * listeners can be detached later.
 */
package com.sollavia.kps.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavia.kps.R;

import org.angmarch.views.NiceSpinner;

public class ShareKeyActivity_ViewBinding<T extends ShareKeyActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here to detect a second call.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the listeners from these views.
     */
    private View shareImageView;
    private View createKeyButton;
    private View selectTimeButton;

    @UiThread
    public ShareKeyActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name_1, "field 'name'", TextView.class);
        target.startTime = Utils.findRequiredViewAsType(source, R.id.startTime, "field 'startTime'", TextView.class);
        target.niceSpinner = Utils.findRequiredViewAsType(source, R.id.niceSpinner, "field 'niceSpinner'", NiceSpinner.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
        target.keyTextView = Utils.findRequiredViewAsType(source, R.id.keyTextView, "field 'keyTextView'", TextView.class);
        // shareImage is both a bound field and a click target, so it is found once, cast for the
        // field, and reused for the listener.
        View shareImageViewResult = Utils.findRequiredView(source, R.id.shareImage, "field 'shareImage' and method 'share'");
        target.shareImage = Utils.castView(shareImageViewResult, R.id.shareImage, "field 'shareImage'", ImageView.class);
        shareImageView = shareImageViewResult;
        // DebouncingOnClickListener filters out rapid repeat taps before calling the activity
        // method.
        shareImageViewResult.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.share();
            }
        });
        // The create and select buttons have no fields on the activity; only their click methods
        // are wired.
        View createKeyButtonResult = Utils.findRequiredView(source, R.id.btn_create_key, "method 'createKey'");
        createKeyButton = createKeyButtonResult;
        createKeyButtonResult.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.createKey();
            }
        });
        View selectTimeButtonResult = Utils.findRequiredView(source, R.id.btn_select_time, "method 'selectTime'");
        selectTimeButton = selectTimeButtonResult;
        selectTimeButtonResult.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectTime();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.titleView = null;
        target.name = null;
        target.startTime = null;
        target.niceSpinner = null;
        target.radioGroup = null;
        target.keyTextView = null;
        target.shareImage = null;

        // Listeners are cleared before the references are dropped, so the views no longer reach
        // the activity through the anonymous listener classes.
        shareImageView.setOnClickListener(null);
        shareImageView = null;
        createKeyButton.setOnClickListener(null);
        createKeyButton = null;
        selectTimeButton.setOnClickListener(null);
        selectTimeButton = null;

        this.target = null;
    }
}
