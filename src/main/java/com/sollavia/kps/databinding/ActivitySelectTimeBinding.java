/*
 * Wraps the activity_select_time layout, exposing a confirm button, start and end time text views,
 * another text view and the nested toolbar binding. Inflation always ends in bind, which checks
 * every required child in a fixed order and stops at the first one absent.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

public final class ActivitySelectTimeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnSure;

  @NonNull
  public final TextView endTimeTv;

  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final TextView startTimeTv;

  @NonNull
  public final TextView textView4;

  public ActivitySelectTimeBinding(@NonNull LinearLayout rootView, @NonNull Button btnSure,
      @NonNull TextView endTimeTv, @NonNull ToolbarBinding includeTitle,
      @NonNull TextView startTimeTv, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.endTimeTv = endTimeTv;
    this.includeTitle = includeTitle;
    this.startTimeTv = startTimeTv;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while false keeps the
    // inflater from attaching it, so the return value is the root itself.
    View root = inflater.inflate(R.layout.activity_select_time, parent, false);
    // attachToParent true with a null parent throws on addView, so callers asking to attach must
    // supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectTimeBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the view just looked up, which the code after the block turns
    // into the error message.
    missingId: {
      id = R.id.btn_sure;
      Button btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.endTimeTv;
      TextView endTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (endTimeTv == null) {
        break missingId;
      }

      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // If ToolbarBinding.bind throws, startTimeTv and textView4 are never looked up.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.startTimeTv;
      TextView startTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (startTimeTv == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      return new ActivitySelectTimeBinding((LinearLayout) rootView, btnSure, endTimeTv,
          binding_includeTitle, startTimeTv, textView4);
    }
    // getResourceName gives the full name, e.g. package:id/endTimeTv, so the message shows which
    // ID is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
