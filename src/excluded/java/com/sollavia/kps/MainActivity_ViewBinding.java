/*
 * Binds MainActivity's badge text, tab layout, view pager and title views from a source view by
 * ID, failing with an exception if any is missing or of the wrong type, and nulls them again in
 * unbind.
 */
package com.sollavia.kps;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.badgeTextView1 = Utils.findRequiredViewAsType(source, R.id.badgeTextView1, "field 'badgeTextView1'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here, because the first call ends by clearing target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.badgeTextView1 = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.titleTv = null;

    this.target = null;
  }
}
