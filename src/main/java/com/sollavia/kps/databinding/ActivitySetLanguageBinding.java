/*
 * Wraps the activity_set_language layout, exposing five language RadioButtons, the RadioGroup and
 * the nested toolbar binding. Both inflate overloads end in bind, which resolves each required
 * child by ID in a fixed order and throws naming the first one it cannot find. Callers receive
 * typed references only; this binding sets no selection and adds no listeners.
 */
package com.sollavia.kps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavia.kps.R;

public final class ActivitySetLanguageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding includeTitle;

  @NonNull
  public final RadioButton radioEnglish;

  @NonNull
  public final RadioButton radioFollowSystem;

  /**
   * Held as a separate field from its buttons; the binding itself does not link the group to the
   * five RadioButton fields.
   */
  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioJapanese;

  @NonNull
  public final RadioButton radioSimplifiedChinese;

  @NonNull
  public final RadioButton radioTraditionalChinese;

  public ActivitySetLanguageBinding(@NonNull LinearLayout rootView,
      @NonNull ToolbarBinding includeTitle, @NonNull RadioButton radioEnglish,
      @NonNull RadioButton radioFollowSystem, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton radioJapanese, @NonNull RadioButton radioSimplifiedChinese,
      @NonNull RadioButton radioTraditionalChinese) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.radioEnglish = radioEnglish;
    this.radioFollowSystem = radioFollowSystem;
    this.radioGroup = radioGroup;
    this.radioJapanese = radioJapanese;
    this.radioSimplifiedChinese = radioSimplifiedChinese;
    this.radioTraditionalChinese = radioTraditionalChinese;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false and then addView keeps the returned view the inflated root; attaching requires a
    // non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.activity_set_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetLanguageBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so whichever break fires leaves it on the missing
    // view's ID.
    missingId: {
      id = R.id.includeTitle;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      ToolbarBinding binding_includeTitle = ToolbarBinding.bind(includeTitle);

      // Each lookup searches the tree under rootView, so buttons inside radioGroup are found even
      // though they are looked up before the group.
      id = R.id.radio_english;
      RadioButton radioEnglish = ViewBindings.findChildViewById(rootView, id);
      if (radioEnglish == null) {
        break missingId;
      }

      id = R.id.radio_followSystem;
      RadioButton radioFollowSystem = ViewBindings.findChildViewById(rootView, id);
      if (radioFollowSystem == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radio_japanese;
      RadioButton radioJapanese = ViewBindings.findChildViewById(rootView, id);
      if (radioJapanese == null) {
        break missingId;
      }

      id = R.id.radio_simplified_chinese;
      RadioButton radioSimplifiedChinese = ViewBindings.findChildViewById(rootView, id);
      if (radioSimplifiedChinese == null) {
        break missingId;
      }

      id = R.id.radio_traditional_chinese;
      RadioButton radioTraditionalChinese = ViewBindings.findChildViewById(rootView, id);
      if (radioTraditionalChinese == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new ActivitySetLanguageBinding((LinearLayout) rootView, binding_includeTitle,
          radioEnglish, radioFollowSystem, radioGroup, radioJapanese, radioSimplifiedChinese,
          radioTraditionalChinese);
    }
    // e.g. with radio_japanese absent, every earlier lookup succeeds and the message ends in
    // id/radio_japanese.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
