/*
 * Binds activity_area_code, a LinearLayout containing the app's IndexView and a RecyclerView, into
 * typed references; unlike the other screens it has no toolbar include. inflate passes the new
 * tree to bind, which finds both children by id and throws naming the first one that is missing.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;
import com.sollavia.kps.areaCode.IndexView;

public final class ActivityAreaCodeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final IndexView indexView;

  @NonNull
  public final RecyclerView recyclerView;

  public ActivityAreaCodeBinding(@NonNull LinearLayout rootView, @NonNull IndexView indexView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.indexView = indexView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAreaCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAreaCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_area_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAreaCodeBinding bind(@NonNull View rootView) {
    // Looks up each required child; on failure, id holds the missing one.
    int id;
    missingId: {
      // Layout ids here are snake_case (index_view, recycler_view) while the fields are camelCase,
      // so a search of the layout must use the id names.
      id = R.id.index_view;
      IndexView indexView = ViewBindings.findChildViewById(rootView, id);
      if (indexView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; another root type would throw
      // ClassCastException here.
      return new ActivityAreaCodeBinding((LinearLayout) rootView, indexView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with index_view present and recycler_view absent, id equals R.id.recycler_view and
    // the message ends with its resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
