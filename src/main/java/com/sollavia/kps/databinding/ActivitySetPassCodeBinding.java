/*
 * Wraps the activity_set_pass_code layout, exposing a pass-code EditText, a SystemKeyboard, a text
 * view, a container layout, four plain View cells and the nested toolbar binding. Inflation always
 * defers to bind, which resolves all nine children by ID in a fixed order and throws on the first
 * missing one. The binding only hands out references; it does not link the keyboard to the text
 * field.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;
import com.sollavia.kps.view.PoppinsSemiBoldTextView;
import com.jay.easykeyboard.SystemKeyboard;

public final class ActivitySetPassCodeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText etPassCode;

  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final LinearLayout layoutPassCode;

  /**
   * Typed as SystemKeyboard; the lookup in bind casts to this type, so a view with this ID of
   * another type fails there with ClassCastException.
   */
  @NonNull
  public final SystemKeyboard mKeyboard;

  @NonNull
  public final PoppinsSemiBoldTextView tvPassCode;

  /**
   * The four viewPssCode fields are held as plain View, so callers need a cast for any
   * widget-specific call.
   */
  @NonNull
  public final View viewPssCode1;

  @NonNull
  public final View viewPssCode2;

  @NonNull
  public final View viewPssCode3;

  @NonNull
  public final View viewPssCode4;

  public ActivitySetPassCodeBinding(@NonNull LinearLayout rootView, @NonNull EditText etPassCode,
      @NonNull ToolbarBinding includeTitle, @NonNull LinearLayout layoutPassCode,
      @NonNull SystemKeyboard mKeyboard, @NonNull PoppinsSemiBoldTextView tvPassCode,
      @NonNull View viewPssCode1, @NonNull View viewPssCode2, @NonNull View viewPssCode3,
      @NonNull View viewPssCode4) {
    this.rootView = rootView;
    this.etPassCode = etPassCode;
    this.includeTitle = includeTitle;
    this.layoutPassCode = layoutPassCode;
    this.mKeyboard = mKeyboard;
    this.tvPassCode = tvPassCode;
    this.viewPssCode1 = viewPssCode1;
    this.viewPssCode2 = viewPssCode2;
    this.viewPssCode3 = viewPssCode3;
    this.viewPssCode4 = viewPssCode4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetPassCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetPassCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params; the root is attached below, so the result
    // is the root, not parent.
    View root = inflater.inflate(R.layout.activity_set_pass_code, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetPassCodeBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id on the view just looked up; the code after the block reports that ID.
    missingId: {
      id = R.id.etPassCode;
      EditText etPassCode = ViewBindings.findChildViewById(rootView, id);
      if (etPassCode == null) {
        break missingId;
      }

      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // etPassCode is checked before this, so a missing text field is reported even if the toolbar
      // is also missing.
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      id = R.id.layoutPassCode;
      LinearLayout layoutPassCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassCode == null) {
        break missingId;
      }

      id = R.id.mKeyboard;
      SystemKeyboard mKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (mKeyboard == null) {
        break missingId;
      }

      id = R.id.tvPassCode;
      PoppinsSemiBoldTextView tvPassCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPassCode == null) {
        break missingId;
      }

      // The four cells are looked up in number order; e.g. if only viewPssCode3 is missing, cells
      // 1 and 2 are found first and the error names viewPssCode3.
      id = R.id.viewPssCode1;
      View viewPssCode1 = ViewBindings.findChildViewById(rootView, id);
      if (viewPssCode1 == null) {
        break missingId;
      }

      id = R.id.viewPssCode2;
      View viewPssCode2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPssCode2 == null) {
        break missingId;
      }

      id = R.id.viewPssCode3;
      View viewPssCode3 = ViewBindings.findChildViewById(rootView, id);
      if (viewPssCode3 == null) {
        break missingId;
      }

      id = R.id.viewPssCode4;
      View viewPssCode4 = ViewBindings.findChildViewById(rootView, id);
      if (viewPssCode4 == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ActivitySetPassCodeBinding((LinearLayout) rootView, etPassCode, binding_includeTitle,
          layoutPassCode, mKeyboard, tvPassCode, viewPssCode1, viewPssCode2, viewPssCode3,
          viewPssCode4);
    }
    // getResourceName yields package:id/entry, so the message identifies the missing view by its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
