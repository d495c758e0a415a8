/*
 * Binds the list_item_faq_2 row to its one name TextView. With a single child, bind checks the
 * lookup directly instead of using a labeled block, and inflate builds the row from the layout and
 * passes it to bind.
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

public final class ListItemFaq2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView name;

  public ListItemFaq2Binding(@NonNull LinearLayout rootView, @NonNull TextView name) {
    this.rootView = rootView;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFaq2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFaq2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and attaches afterwards if requested; parent must be non-null in
    // that case.
    View root = inflater.inflate(R.layout.list_item_faq_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFaq2Binding bind(@NonNull View rootView) {
    int id = R.id.name;
    // A view with this id that is not a TextView throws ClassCastException on assignment rather
    // than yielding null.
    TextView name = ViewBindings.findChildViewById(rootView, id);
    if (name == null) {
      // The id is named directly here, since only one lookup can fail.
      String missingId = rootView.getResources().getResourceName(R.id.name);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires the layout's top element to be a LinearLayout.
    return new ListItemFaq2Binding((LinearLayout) rootView, name);
  }
}
