/*
 * Wraps the activity_register_one layout: a button, two check boxes, three text fields, a toolbar
 * include, a NiceSpinner, a text view and two MonacoTextView views. inflate builds the tree
 * unattached unless asked and calls bind, which finds every child by id in a fixed order and stops
 * at the first one absent. Only when all eleven are found does bind call the constructor, so no
 * field is ever left null. The include is kept as a ToolbarWithSubtitleBinding, not a raw view.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;
import com.sollavia.kps.view.MonacoTextView;

import org.angmarch.views.NiceSpinner;

public final class ActivityRegisterOneBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final CheckBox checkbox1;

  @NonNull
  public final CheckBox checkbox2;

  @NonNull
  public final EditText etFirstName;

  @NonNull
  public final EditText etLastName;

  @NonNull
  public final EditText etPhoneNumber;

  @NonNull
  public final ToolbarWithSubtitleBinding includeTitle;

  @NonNull
  public final NiceSpinner spinnerSelectLanguage;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final MonacoTextView tvLicense;

  @NonNull
  public final MonacoTextView tvLicenseGDPR;

  /**
   * Eleven children plus the root, stored in the order given; bind passes them in that same order.
   */
  public ActivityRegisterOneBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
      @NonNull CheckBox checkbox1, @NonNull CheckBox checkbox2, @NonNull EditText etFirstName,
      @NonNull EditText etLastName, @NonNull EditText etPhoneNumber,
      @NonNull ToolbarWithSubtitleBinding includeTitle, @NonNull NiceSpinner spinnerSelectLanguage,
      @NonNull TextView tvCountry, @NonNull MonacoTextView tvLicense,
      @NonNull MonacoTextView tvLicenseGDPR) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.checkbox1 = checkbox1;
    this.checkbox2 = checkbox2;
    this.etFirstName = etFirstName;
    this.etLastName = etLastName;
    this.etPhoneNumber = etPhoneNumber;
    this.includeTitle = includeTitle;
    this.spinnerSelectLanguage = spinnerSelectLanguage;
    this.tvCountry = tvCountry;
    this.tvLicense = tvLicense;
    this.tvLicenseGDPR = tvLicenseGDPR;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterOneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and false leave the root detached with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is this layout's root, which bind needs; the root is
    // added to parent below only on request, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_register_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterOneBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.checkbox1;
      CheckBox checkbox1 = ViewBindings.findChildViewById(rootView, id);
      if (checkbox1 == null) {
        break missingId;
      }

      id = R.id.checkbox2;
      CheckBox checkbox2 = ViewBindings.findChildViewById(rootView, id);
      if (checkbox2 == null) {
        break missingId;
      }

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
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Runs before spinnerSelectLanguage is looked up, so an error from this nested bind comes
      // before any later missing view is reported.
      ToolbarWithSubtitleBinding binding_includeTitle = ToolbarWithSubtitleBinding.bind(includeTitle);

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

      id = R.id.tvLicense;
      MonacoTextView tvLicense = ViewBindings.findChildViewById(rootView, id);
      if (tvLicense == null) {
        break missingId;
      }

      id = R.id.tvLicenseGDPR;
      MonacoTextView tvLicenseGDPR = ViewBindings.findChildViewById(rootView, id);
      if (tvLicenseGDPR == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root, and swapping two same-typed arguments such as
      // checkbox1 and checkbox2 or the three EditText views would still compile but bind the wrong
      // fields.
      return new ActivityRegisterOneBinding((LinearLayout) rootView, btnNext, checkbox1, checkbox2,
          etFirstName, etLastName, etPhoneNumber, binding_includeTitle, spinnerSelectLanguage,
          tvCountry, tvLicense, tvLicenseGDPR);
    }
    // If every view up to tvLicense is found but tvLicenseGDPR is not, id holds the tvLicenseGDPR
    // id and the message ends "<package>:id/tvLicenseGDPR".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
