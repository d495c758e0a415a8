/*
 * Binds the firmware-update screen: a file-selection area with path labels, the current version
 * text, a start button and progress shown both as a bar and as text. The inflate overloads create
 * the view tree from the layout and pass its root to bind. bind looks up nine children in a fixed
 * order, wraps the included toolbar in its own binding, then builds the holder. The first absent
 * view makes bind throw, so every field of a returned instance is set.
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

public final class ActivityKaBaOtaBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnStartOTA;

  @NonNull
  public final ToolbarBinding includeTitle;

  /**
   * Comes from the id layout_select_file, so the name in an error message differs from this
   * field's name.
   */
  @NonNull
  public final LinearLayout layoutSelectFile;

  /**
   * The progress bar and the tvProgress text are separate views; each must be updated on its own
   * for both to show the same state.
   */
  @NonNull
  public final ProgressBar progressbarFile;

  @NonNull
  public final TextView tvFilePath;

  @NonNull
  public final TextView tvFilePathTitle;

  @NonNull
  public final TextView tvOldVersion;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvUploading;

  /**
   * Stores the arguments in the order bind supplies them. Six parameters are TextViews, so a
   * swapped order still compiles but mislabels the fields.
   */
  public ActivityKaBaOtaBinding(@NonNull LinearLayout rootView, @NonNull Button btnStartOTA,
      @NonNull ToolbarBinding includeTitle, @NonNull LinearLayout layoutSelectFile,
      @NonNull ProgressBar progressbarFile, @NonNull TextView tvFilePath,
      @NonNull TextView tvFilePathTitle, @NonNull TextView tvOldVersion, @NonNull TextView tvProgress,
      @NonNull TextView tvUploading) {
    this.rootView = rootView;
    this.btnStartOTA = btnStartOTA;
    this.includeTitle = includeTitle;
    this.layoutSelectFile = layoutSelectFile;
    this.progressbarFile = progressbarFile;
    this.tvFilePath = tvFilePath;
    this.tvFilePathTitle = tvFilePathTitle;
    this.tvOldVersion = tvOldVersion;
    this.tvProgress = tvProgress;
    this.tvUploading = tvUploading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with no parent and no attaching; the caller then adds
   * getRoot() wherever it belongs.
   */
  @NonNull
  public static ActivityKaBaOtaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKaBaOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters because the inflater is told not to
    // attach. The explicit addView below does that, and requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ka_ba_ota, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKaBaOtaBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before searching, so when a step breaks out, id names exactly the
    // view that was absent.
    missingId: {
      id = R.id.btnStartOTA;
      Button btnStartOTA = ViewBindings.findChildViewById(rootView, id);
      if (btnStartOTA == null) {
        break missingId;
      }

      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Wraps the include in ToolbarBinding so the toolbar's children can be reached through
      // includeTitle; that bind call can throw if they are missing.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      // The underscore id means a missing selection area is reported as "id/layout_select_file".
      id = R.id.layout_select_file;
      LinearLayout layoutSelectFile = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectFile == null) {
        break missingId;
      }

      id = R.id.progressbarFile;
      ProgressBar progressbarFile = ViewBindings.findChildViewById(rootView, id);
      if (progressbarFile == null) {
        break missingId;
      }

      // The remaining five lookups are all TextViews; the first of them that is absent is the one
      // named in the exception.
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

      id = R.id.tvOldVersion;
      TextView tvOldVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvOldVersion == null) {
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

      // Casts the root to LinearLayout, which throws ClassCastException if the layout's top
      // element is another type.
      return new ActivityKaBaOtaBinding((LinearLayout) rootView, btnStartOTA, binding_includeTitle,
          layoutSelectFile, progressbarFile, tvFilePath, tvFilePathTitle, tvOldVersion, tvProgress,
          tvUploading);
    }
    // Only reached through a break, so id holds the failed step's id; getResourceName makes it
    // readable for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
