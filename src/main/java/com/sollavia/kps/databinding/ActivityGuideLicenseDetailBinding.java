/*
 * Binds a page that pairs a web view with a bottom bar of confirm and cancel buttons beneath the
 * shared toolbar. Callers inflate the layout or pass an existing root to bind. bind locates the
 * five required children and fails on the first absent one, so a returned binding never holds a
 * null field.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

public final class ActivityGuideLicenseDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The container for the two buttons, kept separately so the whole bar can be changed as one
   * view.
   */
  @NonNull
  public final LinearLayout bottomBts;

  @NonNull
  public final Button btnSure;

  @NonNull
  public final Button cancelSure;

  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final WebView webView;

  /**
   * Arguments must come from the same inflated tree; the constructor checks nothing and only
   * stores them.
   */
  public ActivityGuideLicenseDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomBts, @NonNull Button btnSure, @NonNull Button cancelSure,
      @NonNull ToolbarBinding includeTitle, @NonNull WebView webView) {
    this.rootView = rootView;
    this.bottomBts = bottomBts;
    this.btnSure = btnSure;
    this.cancelSure = cancelSure;
    this.includeTitle = includeTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuideLicenseDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the caller must place getRoot() into a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideLicenseDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and attaches through addView afterwards, so bind always
    // gets this layout's own root.
    View root = inflater.inflate(R.layout.activity_guide_license_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideLicenseDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The five lookups run in order; the id of whichever step fails stays in id, so only the
      // first absent view is reported.
      id = R.id.bottomBts;
      LinearLayout bottomBts = ViewBindings.findChildViewById(rootView, id);
      if (bottomBts == null) {
        break missingId;
      }

      // The resource ids use underscores while the fields use camel case, so a missing confirm
      // button is reported as "id/btn_sure", not btnSure.
      id = R.id.btn_sure;
      Button btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.cancel_sure;
      Button cancelSure = ViewBindings.findChildViewById(rootView, id);
      if (cancelSure == null) {
        break missingId;
      }

      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The toolbar include is resolved through ToolbarBinding.bind, which can throw if the
      // included layout lacks its own views.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; otherwise the cast throws ClassCastException.
      return new ActivityGuideLicenseDetailBinding((LinearLayout) rootView, bottomBts, btnSure,
          cancelSure, binding_includeTitle, webView);
    }
    // Converts the id from the failed step into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
