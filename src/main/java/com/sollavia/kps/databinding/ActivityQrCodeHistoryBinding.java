/*
 * Wraps the activity_qr_code_history layout, made up of a toolbar include and a RecyclerView.
 * inflate builds the tree unattached and calls bind, which looks up both children by id, wraps the
 * toolbar in a ToolbarBinding, and stores them with the root in final fields.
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

public final class ActivityQrCodeHistoryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final RecyclerView recyclerView;

  public ActivityQrCodeHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull ToolbarBinding includeTitle, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrCodeHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and false, the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrCodeHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added below only when asked, so bind always gets this
    // layout's root; true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_qr_code_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrCodeHistoryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Reached only once includeTitle is found, so ToolbarBinding.bind never gets null.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; another type throws ClassCastException.
      return new ActivityQrCodeHistoryBinding((LinearLayout) rootView, binding_includeTitle,
          recyclerView);
    }
    // With includeTitle found and recyclerView missing, id holds the recyclerView id, giving
    // "<package>:id/recyclerView" in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
