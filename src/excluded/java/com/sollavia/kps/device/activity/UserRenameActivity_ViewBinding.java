/*
 * Binds UserRenameActivity's toolbar, title, name label and edit field from the source view, and
 * routes debounced clicks on the save button to save. unbind clears those fields, detaches the
 * save listener and nulls the target, so calling it a second time throws IllegalStateException.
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

public class UserRenameActivity_ViewBinding<T extends UserRenameActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener set on the save button.
   */
  private View viewSave;

  @UiThread
  public UserRenameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name_1, "field 'nameTextView'", TextView.class);
    // Typed as EditText; a view of another class under this id makes the lookup throw.
    target.editText = Utils.findRequiredViewAsType(source, R.id.name_2, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'save'");
    viewSave = view;
    // Debounced, so a rapid second tap does not call save again before the listener re-enables
    // itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.titleView = null;
    target.nameTextView = null;
    target.editText = null;

    viewSave.setOnClickListener(null);
    viewSave = null;

    this.target = null;
  }
}
