/*
 * Binds one area-code item layout: a RelativeLayout root with two TextViews, textArea and
 * textCode. inflate creates the view from R.layout.item_area_code, and bind resolves both children
 * by ID before building the binding.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

public final class ItemAreaCodeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView textArea;

  @NonNull
  public final TextView textCode;

  public ItemAreaCodeBinding(@NonNull RelativeLayout rootView, @NonNull TextView textArea,
      @NonNull TextView textCode) {
    this.rootView = rootView;
    this.textArea = textArea;
    this.textCode = textCode;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAreaCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAreaCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a container as parent with attachToParent false lets the item take layout parameters
    // from that container without being added to it, so the caller decides when to insert it. With
    // the flag true, the view is added right away, and a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_area_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAreaCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // text_area is checked before text_code. If both are absent, the exception names text_area.
      id = R.id.text_area;
      TextView textArea = ViewBindings.findChildViewById(rootView, id);
      if (textArea == null) {
        break missingId;
      }

      id = R.id.text_code;
      TextView textCode = ViewBindings.findChildViewById(rootView, id);
      if (textCode == null) {
        break missingId;
      }

      // Built only when both children exist. The cast requires the layout's root to be a
      // RelativeLayout, otherwise a ClassCastException is thrown here.
      return new ItemAreaCodeBinding((RelativeLayout) rootView, textArea, textCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
