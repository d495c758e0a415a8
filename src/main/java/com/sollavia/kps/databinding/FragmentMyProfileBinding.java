/*
 * Binds the profile fragment layout. inflate builds the tree from R.layout.fragment_my_profile and
 * passes the root to bind. bind resolves eleven child views by ID in a fixed order and builds the
 * binding only when all of them are present. The fields are three RelativeLayout rows and eight
 * TextViews: for first name, last name, phone number and language, each value view has a matching
 * ...Title view. Callers read and change these views directly; the binding holds no state beyond
 * the references.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

public final class FragmentMyProfileBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind requires the layout's root to be a NestedScrollView, or its cast
   * fails with a ClassCastException.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final RelativeLayout layoutEdit;

  @NonNull
  public final RelativeLayout layoutGDPR;

  @NonNull
  public final RelativeLayout layoutTerms;

  @NonNull
  public final TextView tvFirstName;

  @NonNull
  public final TextView tvFirstNameTitle;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvLanguageTitle;

  @NonNull
  public final TextView tvLastName;

  @NonNull
  public final TextView tvLastNameTitle;

  @NonNull
  public final TextView tvPhoneNumber;

  @NonNull
  public final TextView tvPhoneTitle;

  /**
   * Stores the twelve views without any checks. bind is the path that ensures every argument was
   * found, so a direct caller must supply matching, non-null views itself.
   */
  public FragmentMyProfileBinding(@NonNull NestedScrollView rootView,
      @NonNull RelativeLayout layoutEdit, @NonNull RelativeLayout layoutGDPR,
      @NonNull RelativeLayout layoutTerms, @NonNull TextView tvFirstName,
      @NonNull TextView tvFirstNameTitle, @NonNull TextView tvLanguage,
      @NonNull TextView tvLanguageTitle, @NonNull TextView tvLastName,
      @NonNull TextView tvLastNameTitle, @NonNull TextView tvPhoneNumber,
      @NonNull TextView tvPhoneTitle) {
    this.rootView = rootView;
    this.layoutEdit = layoutEdit;
    this.layoutGDPR = layoutGDPR;
    this.layoutTerms = layoutTerms;
    this.tvFirstName = tvFirstName;
    this.tvFirstNameTitle = tvFirstNameTitle;
    this.tvLanguage = tvLanguage;
    this.tvLanguageTitle = tvLanguageTitle;
    this.tvLastName = tvLastName;
    this.tvLastNameTitle = tvLastNameTitle;
    this.tvPhoneNumber = tvPhoneNumber;
    this.tvPhoneTitle = tvPhoneTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout attributes are not resolved against any container.
    // The caller supplies layout parameters when it adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The view is attached by addView below only when asked, so
    // bind always receives the same unattached-at-inflation root. A true flag with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_my_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyProfileBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first miss. For example, if layoutEdit and
    // layoutGDPR resolve but layoutTerms does not, id is R.id.layoutTerms when the block breaks,
    // and the error names only that view even if later ones are also missing.
    missingId: {
      id = R.id.layoutEdit;
      RelativeLayout layoutEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutEdit == null) {
        break missingId;
      }

      id = R.id.layoutGDPR;
      RelativeLayout layoutGDPR = ViewBindings.findChildViewById(rootView, id);
      if (layoutGDPR == null) {
        break missingId;
      }

      id = R.id.layoutTerms;
      RelativeLayout layoutTerms = ViewBindings.findChildViewById(rootView, id);
      if (layoutTerms == null) {
        break missingId;
      }

      id = R.id.tvFirstName;
      TextView tvFirstName = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstName == null) {
        break missingId;
      }

      id = R.id.tvFirstNameTitle;
      TextView tvFirstNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstNameTitle == null) {
        break missingId;
      }

      id = R.id.tvLanguage;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tvLanguageTitle;
      TextView tvLanguageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageTitle == null) {
        break missingId;
      }

      id = R.id.tvLastName;
      TextView tvLastName = ViewBindings.findChildViewById(rootView, id);
      if (tvLastName == null) {
        break missingId;
      }

      id = R.id.tvLastNameTitle;
      TextView tvLastNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLastNameTitle == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumber;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tvPhoneTitle;
      TextView tvPhoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneTitle == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The root cast runs last, so a root of the
      // wrong type is reported only when every child exists.
      return new FragmentMyProfileBinding((NestedScrollView) rootView, layoutEdit, layoutGDPR,
          layoutTerms, tvFirstName, tvFirstNameTitle, tvLanguage, tvLanguageTitle, tvLastName,
          tvLastNameTitle, tvPhoneNumber, tvPhoneTitle);
    }
    // Turns the numeric ID into its resource name, of the form package:id/entry, so that the
    // exception message identifies the missing view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
