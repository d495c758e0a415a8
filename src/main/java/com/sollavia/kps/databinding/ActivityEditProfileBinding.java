/*
 * Holds direct references to the views of the edit-profile screen, so callers reach them through
 * fields instead of repeated lookups. The inflate overloads build the view tree from the layout
 * resource and hand its root to bind. bind finds each required child by id, wraps the included
 * toolbar in its own binding and builds the holder. If any of the six children is missing, bind
 * throws rather than returning a partly filled object, so every field of an instance is non-null.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

import org.angmarch.views.NiceSpinner;

public final class ActivityEditProfileBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText etFirstName;

  @NonNull
  public final EditText etLastName;

  @NonNull
  public final EditText etPhoneNumber;

  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final NiceSpinner spinnerSelectLanguage;

  @NonNull
  public final TextView tvCountry;

  /**
   * Stores the views exactly as given and checks nothing; bind is the path that finds them in one
   * layout and ensures they exist.
   */
  public ActivityEditProfileBinding(@NonNull LinearLayout rootView, @NonNull EditText etFirstName,
      @NonNull EditText etLastName, @NonNull EditText etPhoneNumber,
      @NonNull ToolbarBinding includeTitle, @NonNull NiceSpinner spinnerSelectLanguage,
      @NonNull TextView tvCountry) {
    this.rootView = rootView;
    this.etFirstName = etFirstName;
    this.etLastName = etLastName;
    this.etPhoneNumber = etPhoneNumber;
    this.includeTitle = includeTitle;
    this.spinnerSelectLanguage = spinnerSelectLanguage;
    this.tvCountry = tvCountry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned root is attached nowhere; the caller must add
   * getRoot() to a window or container, for example through setContentView.
   */
  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when a parent exists, so the parent only supplies layout
    // parameters and the addView below does the attaching; a true flag with a null parent fails at
    // that addView.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming exactly the view that
    // was missing; if several are missing, the first in this order is reported.
    missingId: {
      id = R.id.etFirstName;
      EditText etFirstName = ViewBindings.findChildViewById(rootView, id);
      if (etFirstName == null) {
        break missingId;
      }

      id = R.id.etLastName;
      EditText etLastName = ViewBindings.findChildViewById(rootView, id);
      if (etLastName == null) {
        break missingId;
      }

      id = R.id.etPhoneNumber;
      EditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.includeTitle;
      // The include is fetched as a plain View and then handed to ToolbarBinding.bind, which
      // resolves the toolbar's own children and can fail on its own.
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.spinnerSelectLanguage;
      NiceSpinner spinnerSelectLanguage = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSelectLanguage == null) {
        break missingId;
      }

      id = R.id.tvCountry;
      TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityEditProfileBinding((LinearLayout) rootView, etFirstName, etLastName,
          etPhoneNumber, binding_includeTitle, spinnerSelectLanguage, tvCountry);
    }
    // Turns the numeric id into a readable resource name; a missing last-name field, for example,
    // yields a message ending in "id/etLastName".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
