/*
 * Binds the list_item_faq_1 row to its ivOpenClose image and its name text of the
 * PoppinsSemiBoldTextView class. inflate builds the row from the layout resource and hands it to
 * bind, and bind looks up both children by id, returning an instance only when both exist. The
 * list_item_faq_2 row uses the same name id with a plain TextView, so each binding's declared
 * class must match its own layout.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;
import com.sollavia.kps.view.PoppinsSemiBoldTextView;

public final class ListItemFaq1Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivOpenClose;

  @NonNull
  public final PoppinsSemiBoldTextView name;

  public ListItemFaq1Binding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivOpenClose, @NonNull PoppinsSemiBoldTextView name) {
    this.rootView = rootView;
    this.ivOpenClose = ivOpenClose;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFaq1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFaq1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back unattached from the inflater and is added to parent only if asked, so
    // bind always sees the row root.
    View root = inflater.inflate(R.layout.list_item_faq_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFaq1Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ivOpenClose is searched first, so if both children are absent the error reports
      // ivOpenClose.
      id = R.id.ivOpenClose;
      AppCompatImageView ivOpenClose = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenClose == null) {
        break missingId;
      }

      id = R.id.name;
      // The lookup result is cast to PoppinsSemiBoldTextView on assignment; a plain TextView with
      // this id would throw ClassCastException here.
      PoppinsSemiBoldTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ListItemFaq1Binding((LinearLayout) rootView, ivOpenClose, name);
    }
    // getResourceName turns the failed id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
