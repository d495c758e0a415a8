/*
 * Typed view references for the activity_add_lock_1 layout: a frame holding a toolbar include, a
 * SurfaceView and a ViewfinderView from the zxing library. Callers either inflate the layout,
 * which then calls bind, or call bind directly on an existing root. bind checks that each required
 * child exists before constructing the binding.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;
import com.king.zxing.ViewfinderView;

public final class ActivityAddLock1Binding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final ViewfinderView viewfinderView;

  public ActivityAddLock1Binding(@NonNull FrameLayout rootView,
      @NonNull ToolbarBinding includeTitle, @NonNull SurfaceView surfaceView,
      @NonNull ViewfinderView viewfinderView) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.surfaceView = surfaceView;
    this.viewfinderView = viewfinderView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddLock1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null; the root is inflated against parent for
   * its layout parameters but is added only by the explicit addView.
   */
  @NonNull
  public static ActivityAddLock1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_lock_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddLock1Binding bind(@NonNull View rootView) {
    // Looks up each required child; on failure, id holds the missing one.
    int id;
    missingId: {
      id = R.id.includeTitle;
      // ViewBindings.findChildViewById searches rootView's descendants, so a null result means no
      // child with this id exists in the inflated layout.
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.viewfinderView;
      // The generic lookup is cast to ViewfinderView at this assignment, so a view of another type
      // under this id would throw ClassCastException.
      ViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      return new ActivityAddLock1Binding((FrameLayout) rootView, binding_includeTitle, surfaceView,
          viewfinderView);
    }
    // Only the first missing id is reported: if both surfaceView and viewfinderView were absent,
    // id still holds R.id.surfaceView here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
