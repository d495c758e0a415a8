/*
 * Binds the settings fragment layout and gives typed access to its eighteen child views: three
 * AppCompatImageViews, seven RelativeLayout rows, one SwitchButton, and seven text views, some of
 * which are HelveticaTextView or HelveticaNeueTextView. inflate creates the tree from
 * R.layout.fragment_settings and calls bind, which checks each child by ID and builds the binding
 * only when every one is found. A missing view, or a root that is not a NestedScrollView, stops
 * bind with an exception. So any binding that bind returns has all eighteen child fields filled.
 * The fields are final, so the binding keeps referring to the views found at bind time.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;
import com.sollavia.kps.view.HelveticaNeueTextView;
import com.sollavia.kps.view.HelveticaTextView;
import com.kyleduo.switchbutton.SwitchButton;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to NestedScrollView, so the layout must keep
   * that root type.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final AppCompatImageView ivGoRight;

  @NonNull
  public final AppCompatImageView ivLaGoRight;

  @NonNull
  public final AppCompatImageView ivSoundGoRight;

  @NonNull
  public final RelativeLayout layoutAbout;

  @NonNull
  public final RelativeLayout layoutLanguageSet;

  @NonNull
  public final RelativeLayout layoutLockHistory;

  @NonNull
  public final RelativeLayout layoutLoginSet;

  @NonNull
  public final RelativeLayout layoutLogout;

  @NonNull
  public final RelativeLayout layoutSoundSet;

  @NonNull
  public final RelativeLayout layoutTimeFormatSet;

  /**
   * The SwitchButton class comes from an outside widget library, not the platform. The view under
   * R.id.switchAutoSync in the layout must be that class.
   */
  @NonNull
  public final SwitchButton switchAutoSync;

  /**
   * Typed as a custom text view class, while tvEmailTitle, tvLastNameTitle and tvSoundTitle are
   * plain TextView. The layout must use these exact classes under the matching IDs, or the typed
   * assignment in bind fails.
   */
  @NonNull
  public final HelveticaNeueTextView tvAlertSound;

  @NonNull
  public final TextView tvEmailTitle;

  @NonNull
  public final HelveticaTextView tvFirstNameTitle;

  @NonNull
  public final HelveticaNeueTextView tvLanguage;

  @NonNull
  public final TextView tvLastNameTitle;

  @NonNull
  public final TextView tvSoundTitle;

  @NonNull
  public final HelveticaNeueTextView tvTimeFormat;

  /**
   * Stores all nineteen views without checks. Only bind confirms that each one exists, so direct
   * callers must pass the matching views themselves.
   */
  public FragmentSettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatImageView ivGoRight, @NonNull AppCompatImageView ivLaGoRight,
      @NonNull AppCompatImageView ivSoundGoRight, @NonNull RelativeLayout layoutAbout,
      @NonNull RelativeLayout layoutLanguageSet, @NonNull RelativeLayout layoutLockHistory,
      @NonNull RelativeLayout layoutLoginSet, @NonNull RelativeLayout layoutLogout,
      @NonNull RelativeLayout layoutSoundSet, @NonNull RelativeLayout layoutTimeFormatSet,
      @NonNull SwitchButton switchAutoSync, @NonNull HelveticaNeueTextView tvAlertSound,
      @NonNull TextView tvEmailTitle, @NonNull HelveticaTextView tvFirstNameTitle,
      @NonNull HelveticaNeueTextView tvLanguage, @NonNull TextView tvLastNameTitle,
      @NonNull TextView tvSoundTitle, @NonNull HelveticaNeueTextView tvTimeFormat) {
    this.rootView = rootView;
    this.ivGoRight = ivGoRight;
    this.ivLaGoRight = ivLaGoRight;
    this.ivSoundGoRight = ivSoundGoRight;
    this.layoutAbout = layoutAbout;
    this.layoutLanguageSet = layoutLanguageSet;
    this.layoutLockHistory = layoutLockHistory;
    this.layoutLoginSet = layoutLoginSet;
    this.layoutLogout = layoutLogout;
    this.layoutSoundSet = layoutSoundSet;
    this.layoutTimeFormatSet = layoutTimeFormatSet;
    this.switchAutoSync = switchAutoSync;
    this.tvAlertSound = tvAlertSound;
    this.tvEmailTitle = tvEmailTitle;
    this.tvFirstNameTitle = tvFirstNameTitle;
    this.tvLanguage = tvLanguage;
    this.tvLastNameTitle = tvLastNameTitle;
    this.tvSoundTitle = tvSoundTitle;
    this.tvTimeFormat = tvTimeFormat;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout attributes are not applied against any
    // container until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and attaches afterwards with addView only when asked. Passing
    // true with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup so that, after a break from this block, it holds the ID of the
    // view that was not found.
    missingId: {
      // The eighteen checks run top to bottom and stop at the first miss. If the three images and
      // layoutAbout resolve but layoutLanguageSet is absent, the fifth check breaks and the
      // message names layoutLanguageSet, even if later views are missing too.
      id = R.id.ivGoRight;
      AppCompatImageView ivGoRight = ViewBindings.findChildViewById(rootView, id);
      if (ivGoRight == null) {
        break missingId;
      }

      id = R.id.ivLaGoRight;
      AppCompatImageView ivLaGoRight = ViewBindings.findChildViewById(rootView, id);
      if (ivLaGoRight == null) {
        break missingId;
      }

      id = R.id.ivSoundGoRight;
      AppCompatImageView ivSoundGoRight = ViewBindings.findChildViewById(rootView, id);
      if (ivSoundGoRight == null) {
        break missingId;
      }

      id = R.id.layoutAbout;
      RelativeLayout layoutAbout = ViewBindings.findChildViewById(rootView, id);
      if (layoutAbout == null) {
        break missingId;
      }

      id = R.id.layoutLanguageSet;
      RelativeLayout layoutLanguageSet = ViewBindings.findChildViewById(rootView, id);
      if (layoutLanguageSet == null) {
        break missingId;
      }

      id = R.id.layoutLockHistory;
      RelativeLayout layoutLockHistory = ViewBindings.findChildViewById(rootView, id);
      if (layoutLockHistory == null) {
        break missingId;
      }

      id = R.id.layoutLoginSet;
      RelativeLayout layoutLoginSet = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginSet == null) {
        break missingId;
      }

      id = R.id.layoutLogout;
      RelativeLayout layoutLogout = ViewBindings.findChildViewById(rootView, id);
      if (layoutLogout == null) {
        break missingId;
      }

      id = R.id.layoutSoundSet;
      RelativeLayout layoutSoundSet = ViewBindings.findChildViewById(rootView, id);
      if (layoutSoundSet == null) {
        break missingId;
      }

      id = R.id.layoutTimeFormatSet;
      RelativeLayout layoutTimeFormatSet = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimeFormatSet == null) {
        break missingId;
      }

      id = R.id.switchAutoSync;
      // findChildViewById is generic and returns its result as the declared type. A view of some
      // other class under this ID therefore fails with a ClassCastException at this assignment
      // rather than taking the missing-view path.
      SwitchButton switchAutoSync = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoSync == null) {
        break missingId;
      }

      id = R.id.tvAlertSound;
      HelveticaNeueTextView tvAlertSound = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertSound == null) {
        break missingId;
      }

      id = R.id.tvEmailTitle;
      TextView tvEmailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailTitle == null) {
        break missingId;
      }

      id = R.id.tvFirstNameTitle;
      HelveticaTextView tvFirstNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstNameTitle == null) {
        break missingId;
      }

      id = R.id.tvLanguage;
      HelveticaNeueTextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tvLastNameTitle;
      TextView tvLastNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLastNameTitle == null) {
        break missingId;
      }

      id = R.id.tvSoundTitle;
      TextView tvSoundTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundTitle == null) {
        break missingId;
      }

      id = R.id.tvTimeFormat;
      HelveticaNeueTextView tvTimeFormat = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeFormat == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed. The root cast comes last, so a wrong root
      // type is reported only when every child exists.
      return new FragmentSettingsBinding((NestedScrollView) rootView, ivGoRight, ivLaGoRight,
          ivSoundGoRight, layoutAbout, layoutLanguageSet, layoutLockHistory, layoutLoginSet,
          layoutLogout, layoutSoundSet, layoutTimeFormatSet, switchAutoSync, tvAlertSound,
          tvEmailTitle, tvFirstNameTitle, tvLanguage, tvLastNameTitle, tvSoundTitle,
          tvTimeFormat);
    }
    // Converts the numeric ID into a resource name of the form package:id/entry for the exception
    // message. This keeps the error readable without a lookup table.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
