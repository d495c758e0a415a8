/*
 * Binds app_bar_main, a LinearLayout root with a FrameLayout fg and an included toolbar. bind
 * finds fg first and then the include, which it wraps in a ToolbarBinding. The first one missing
 * is named in the thrown message.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

public final class AppBarMainBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout fg;

  @NonNull
  public final ToolbarBinding includeTitle;

  public AppBarMainBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout fg,
      @NonNull ToolbarBinding includeTitle) {
    this.rootView = rootView;
    this.fg = fg;
    this.includeTitle = includeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached; attachment, if asked for, happens once below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // fg is checked before includeTitle, so a layout lacking both reports fg.
      id = R.id.fg;
      FrameLayout fg = ViewBindings.findChildViewById(rootView, id);
      if (fg == null) {
        break missingId;
      }

      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The include is bound only after fg is known to exist, so ToolbarBinding.bind is never
      // called on a layout already missing fg.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      return new AppBarMainBinding((LinearLayout) rootView, fg, binding_includeTitle);
    }
    // Converts the int id into its readable package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
