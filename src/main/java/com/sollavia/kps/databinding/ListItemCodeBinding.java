/*
 * Binds the list_item_code row, exposing its expired-time text view and a name view of the app's
 * PoppinsSemiBoldTextView class. inflate builds the row and delegates to bind, which finds both
 * children by id and fails fast if either is absent.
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
import com.sollavia.kps.view.PoppinsSemiBoldTextView;

public final class ListItemCodeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView tvExpiredTime;

  @NonNull
  public final PoppinsSemiBoldTextView tvName;

  public ListItemCodeBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvExpiredTime,
      @NonNull PoppinsSemiBoldTextView tvName) {
    this.rootView = rootView;
    this.tvExpiredTime = tvExpiredTime;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below rather than by the inflater, so the view passed to bind is the row
    // root, never the parent.
    View root = inflater.inflate(R.layout.list_item_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // tvExpiredTime is checked first, so when both views are absent the error names it.
      id = R.id.tvExpiredTime;
      TextView tvExpiredTime = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredTime == null) {
        break missingId;
      }

      id = R.id.tvName;
      PoppinsSemiBoldTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast needs the layout's top element to be a RelativeLayout; any other root type makes
      // it throw ClassCastException.
      return new ListItemCodeBinding((RelativeLayout) rootView, tvExpiredTime, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
