/*
 * Binds a simple page made of a web view, a single confirm button and the included toolbar under a
 * LinearLayout root. Callers inflate the layout or pass an existing root to bind. bind resolves
 * the three children and throws on the first absent one, so no field of a returned binding is
 * null.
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

public final class ActivityLicenseDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnSure;

  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final WebView webView;

  /**
   * Takes the views as given; bind is the caller that ensures they exist and come from one tree.
   */
  public ActivityLicenseDetailBinding(@NonNull LinearLayout rootView, @NonNull Button btnSure,
      @NonNull ToolbarBinding includeTitle, @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.includeTitle = includeTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLicenseDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and attachToParent false, so the new root stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLicenseDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so bind always receives this layout's root rather
    // than the parent container.
    View root = inflater.inflate(R.layout.activity_license_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLicenseDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The confirm button's id is btn_sure, so if it is absent the message reads "id/btn_sure"
      // rather than the field name.
      id = R.id.btn_sure;
      Button btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // ToolbarBinding.bind resolves the include's inner views and can throw on its own if they
      // are missing.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Builds the holder only after all three lookups succeed, casting the root to LinearLayout.
      return new ActivityLicenseDetailBinding((LinearLayout) rootView, btnSure, binding_includeTitle,
          webView);
    }
    // The id left by the failed step becomes the resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
