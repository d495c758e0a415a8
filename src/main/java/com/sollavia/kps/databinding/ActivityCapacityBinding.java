/*
 * Wraps the activity_capacity layout so callers reach its views through typed fields instead of
 * repeated id lookups. Either inflate overload builds the view tree and hands its root to bind,
 * which finds the nested toolbar and seven text views, builds a ToolbarBinding for the toolbar,
 * and returns a binding that holds them all. Every field is final and set once, so a binding stays
 * tied to the tree it was built from. When a required view is absent, bind throws instead of
 * returning a partial binding.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

public final class ActivityCapacityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds the nested binding for the included toolbar rather than the raw view; its root is the
   * view found under R.id.includeTitle.
   */
  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final TextView tvCardCapacity;

  @NonNull
  public final TextView tvCardTitle;

  @NonNull
  public final TextView tvFingerprintCapacity;

  @NonNull
  public final TextView tvFingerprintTitle;

  @NonNull
  public final TextView tvPasswordCapacity;

  @NonNull
  public final TextView tvPasswordTitle;

  @NonNull
  public final TextView tvTypeTitle;

  /**
   * Stores the views only and checks nothing, so bind is the path that guarantees every non-null
   * field really exists in the layout.
   */
  public ActivityCapacityBinding(@NonNull LinearLayout rootView,
      @NonNull ToolbarBinding includeTitle, @NonNull TextView tvCardCapacity,
      @NonNull TextView tvCardTitle, @NonNull TextView tvFingerprintCapacity,
      @NonNull TextView tvFingerprintTitle, @NonNull TextView tvPasswordCapacity,
      @NonNull TextView tvPasswordTitle, @NonNull TextView tvTypeTitle) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.tvCardCapacity = tvCardCapacity;
    this.tvCardTitle = tvCardTitle;
    this.tvFingerprintCapacity = tvFingerprintCapacity;
    this.tvFingerprintTitle = tvFingerprintTitle;
    this.tvPasswordCapacity = tvPasswordCapacity;
    this.tvPasswordTitle = tvPasswordTitle;
    this.tvTypeTitle = tvTypeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCapacityBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent, so the root gets no layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCapacityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params can be resolved against it, and
    // inflation never attaches here; attaching is done by addView below, so attachToParent true
    // needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.activity_capacity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCapacityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in field order, so when several views are missing, the first one checked is the
    // one reported.
    missingId: {
      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The nested bind checks the toolbar's own children and may throw its own missing-view
      // exception before any later view here is checked.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.tvCardCapacity;
      TextView tvCardCapacity = ViewBindings.findChildViewById(rootView, id);
      if (tvCardCapacity == null) {
        break missingId;
      }

      id = R.id.tvCardTitle;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      id = R.id.tvFingerprintCapacity;
      TextView tvFingerprintCapacity = ViewBindings.findChildViewById(rootView, id);
      if (tvFingerprintCapacity == null) {
        break missingId;
      }

      id = R.id.tvFingerprintTitle;
      TextView tvFingerprintTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFingerprintTitle == null) {
        break missingId;
      }

      id = R.id.tvPasswordCapacity;
      TextView tvPasswordCapacity = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordCapacity == null) {
        break missingId;
      }

      id = R.id.tvPasswordTitle;
      TextView tvPasswordTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordTitle == null) {
        break missingId;
      }

      id = R.id.tvTypeTitle;
      TextView tvTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails this cast with a
      // ClassCastException.
      return new ActivityCapacityBinding((LinearLayout) rootView, binding_includeTitle,
          tvCardCapacity, tvCardTitle, tvFingerprintCapacity, tvFingerprintTitle,
          tvPasswordCapacity, tvPasswordTitle, tvTypeTitle);
    }
    // For example, if tvCardTitle is absent, id still holds R.id.tvCardTitle at the break, so the
    // message ends with a name of the form package:id/tvCardTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
