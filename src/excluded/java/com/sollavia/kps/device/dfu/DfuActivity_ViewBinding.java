/*
 * Connects DfuActivity's views. The toolbar, title, BLE version, file path, upload label, progress
 * bar and percentage text are looked up and assigned to the activity. The start button and the
 * file-selection layout are stored in typed activity fields and also get debounced click handlers.
 * Both clickable views are kept here too, so unbind can strip their listeners before it clears
 * every activity field and the target; a repeated unbind throws IllegalStateException.
 */
package com.sollavia.kps.device.dfu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavia.kps.R;

public class DfuActivity_ViewBinding<T extends DfuActivity> implements Unbinder {
  protected T target;

  private View viewStartDfuBtn;

  private View viewSelectFileLayout;

  @UiThread
  public DfuActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.bleVersionTextView = Utils.findRequiredViewAsType(source, R.id.bleVersion, "field 'bleVersionTextView'", TextView.class);
    target.filePathTitleTextView = Utils.findRequiredViewAsType(source, R.id.filePathTitle, "field 'filePathTitleTextView'", TextView.class);
    target.filePathTextView = Utils.findRequiredViewAsType(source, R.id.filePath, "field 'filePathTextView'", TextView.class);
    target.mTextUploading = Utils.findRequiredViewAsType(source, R.id.textviewUploading, "field 'mTextUploading'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_file, "field 'mProgressBar'", ProgressBar.class);
    target.mTextPercentage = Utils.findRequiredViewAsType(source, R.id.textviewProgress, "field 'mTextPercentage'", TextView.class);
    // This view is both an activity field and a click source, so it is found once as a View and
    // then cast; the description names both uses for error messages.
    view = Utils.findRequiredView(source, R.id.btn_start_dfu, "field 'startDfuBtn' and method 'startDfuBtnClick'");
    // castView throws if the view under btn_start_dfu is not a Button.
    target.startDfuBtn = Utils.castView(view, R.id.btn_start_dfu, "field 'startDfuBtn'", Button.class);
    viewStartDfuBtn = view;
    // Debounced, so a fast second tap does not call startDfuBtnClick again before the listener
    // re-enables.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startDfuBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_select_file, "field 'selectFileLayout' and method 'selectFileLayoutClick'");
    // Must be a LinearLayout, or castView throws.
    target.selectFileLayout = Utils.castView(view, R.id.layout_select_file, "field 'selectFileLayout'", LinearLayout.class);
    viewSelectFileLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectFileLayoutClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.titleView = null;
    target.bleVersionTextView = null;
    target.filePathTitleTextView = null;
    target.filePathTextView = null;
    target.mTextUploading = null;
    target.mProgressBar = null;
    target.mTextPercentage = null;
    // The two clickable views are cleared here in the activity and again, with their listeners
    // removed, in this class's own fields below.
    target.startDfuBtn = null;
    target.selectFileLayout = null;

    viewStartDfuBtn.setOnClickListener(null);
    viewStartDfuBtn = null;
    viewSelectFileLayout.setOnClickListener(null);
    viewSelectFileLayout = null;

    this.target = null;
  }
}
