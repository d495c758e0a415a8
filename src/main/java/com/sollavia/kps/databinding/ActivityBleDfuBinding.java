/*
 * Binds activity_ble_dfu into final typed references: a LinearLayout with a toolbar include, a
 * start button, a file-selection row, a progress bar and five text views. inflate builds the tree
 * and passes it to bind. bind checks the nine required children in a fixed order and wraps the
 * include in a ToolbarBinding. It then either constructs the binding or throws, naming the first
 * child that could not be found.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

public final class ActivityBleDfuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnStartDfu;

  @NonNull
  public final ToolbarBinding includeTitle;

  /**
   * A LinearLayout nested inside the root, distinct from rootView; its id in the layout is
   * layout_select_file.
   */
  @NonNull
  public final LinearLayout layoutSelectFile;

  @NonNull
  public final ProgressBar progressbarFile;

  @NonNull
  public final TextView tvBleVersion;

  @NonNull
  public final TextView tvFilePath;

  @NonNull
  public final TextView tvFilePathTitle;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvUploading;

  public ActivityBleDfuBinding(@NonNull LinearLayout rootView, @NonNull Button btnStartDfu,
      @NonNull ToolbarBinding includeTitle, @NonNull LinearLayout layoutSelectFile,
      @NonNull ProgressBar progressbarFile, @NonNull TextView tvBleVersion,
      @NonNull TextView tvFilePath, @NonNull TextView tvFilePathTitle,
      @NonNull TextView tvProgress, @NonNull TextView tvUploading) {
    this.rootView = rootView;
    this.btnStartDfu = btnStartDfu;
    this.includeTitle = includeTitle;
    this.layoutSelectFile = layoutSelectFile;
    this.progressbarFile = progressbarFile;
    this.tvBleVersion = tvBleVersion;
    this.tvFilePath = tvFilePath;
    this.tvFilePathTitle = tvFilePathTitle;
    this.tvProgress = tvProgress;
    this.tvUploading = tvUploading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBleDfuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBleDfuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root must be a LinearLayout for the cast in bind to succeed.
    View root = inflater.inflate(R.layout.activity_ble_dfu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBleDfuBinding bind(@NonNull View rootView) {
    // Looks up each required child; on failure, id holds the missing one.
    int id;
    missingId: {
      id = R.id.btnStartDfu;
      // First lookup: if btnStartDfu is missing, it is the one reported, even when later children
      // are missing too.
      Button btnStartDfu = ViewBindings.findChildViewById(rootView, id);
      if (btnStartDfu == null) {
        break missingId;
      }

      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.layout_select_file;
      // Looked up by R.id.layout_select_file, although the field is named layoutSelectFile.
      LinearLayout layoutSelectFile = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectFile == null) {
        break missingId;
      }

      id = R.id.progressbarFile;
      // Typed as ProgressBar; a view of another class under this id throws ClassCastException at
      // this assignment rather than giving a null result.
      ProgressBar progressbarFile = ViewBindings.findChildViewById(rootView, id);
      if (progressbarFile == null) {
        break missingId;
      }

      id = R.id.tvBleVersion;
      TextView tvBleVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvBleVersion == null) {
        break missingId;
      }

      id = R.id.tvFilePath;
      TextView tvFilePath = ViewBindings.findChildViewById(rootView, id);
      if (tvFilePath == null) {
        break missingId;
      }

      id = R.id.tvFilePathTitle;
      TextView tvFilePathTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFilePathTitle == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvUploading;
      TextView tvUploading = ViewBindings.findChildViewById(rootView, id);
      if (tvUploading == null) {
        break missingId;
      }

      // Constructor arguments follow the same order as the lookups and the field declarations.
      return new ActivityBleDfuBinding((LinearLayout) rootView, btnStartDfu, binding_includeTitle,
          layoutSelectFile, progressbarFile, tvBleVersion, tvFilePath, tvFilePathTitle,
          tvProgress, tvUploading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if tvProgress is absent, seven lookups succeed, the eighth breaks out with id set
    // to R.id.tvProgress, and tvUploading is never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
