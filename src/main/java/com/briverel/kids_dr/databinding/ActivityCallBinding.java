/*
 * Gives typed access to the twelve views of the activity_call layout, including the project's
 * SpeakingHaloView and VoiceListeningView and a RoundedImageView, plus the static entry points
 * that create a binding. Inflation goes through ViewDataBinding.inflateInternal and binding an
 * existing view goes through ViewDataBinding.bind, both keyed by R.layout.activity_call. Overloads
 * without a component use DataBindingUtil.getDefaultComponent().
 */
package com.briverel.kids_dr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briverel.kids_dr.R;
import com.briverel.kids_dr.view.SpeakingHaloView;
import com.briverel.kids_dr.view.VoiceListeningView;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class ActivityCallBinding extends ViewDataBinding {
  /**
   * Fields are final and set once in the constructor, so each keeps pointing at the same view
   * object for the life of the binding.
   */
  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final LinearLayout contentContainer1;

  @NonNull
  public final LinearLayout contentContainer2;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivHungUp;

  @NonNull
  public final ImageView ivInterrupt;

  @NonNull
  public final RoundedImageView ivLogo;

  @NonNull
  public final ConstraintLayout rlHungUp;

  @NonNull
  public final ConstraintLayout rlInterrupt;

  @NonNull
  public final SpeakingHaloView speakHaloView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final VoiceListeningView voiceListeningView;

  /**
   * Parameters follow field-name order, and several share a type (three ImageViews, three
   * ConstraintLayouts, two LinearLayouts). A misordered call still compiles but wires the wrong
   * view to a field.
   */
  protected ActivityCallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clTitle, LinearLayout contentContainer1, LinearLayout contentContainer2,
      ImageView ivBack, ImageView ivHungUp, ImageView ivInterrupt, RoundedImageView ivLogo,
      ConstraintLayout rlHungUp, ConstraintLayout rlInterrupt, SpeakingHaloView speakHaloView,
      TextView tvTitle, VoiceListeningView voiceListeningView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clTitle = clTitle;
    this.contentContainer1 = contentContainer1;
    this.contentContainer2 = contentContainer2;
    this.ivBack = ivBack;
    this.ivHungUp = ivHungUp;
    this.ivInterrupt = ivInterrupt;
    this.ivLogo = ivLogo;
    this.rlHungUp = rlHungUp;
    this.rlInterrupt = rlInterrupt;
    this.speakHaloView = speakHaloView;
    this.tvTitle = tvTitle;
    this.voiceListeningView = voiceListeningView;
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; attachToRoot decides whether the new root is added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("deprecation")
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated form that takes an explicit component in place of the default one.
    return ViewDataBinding.<ActivityCallBinding>inflateInternal(inflater, R.layout.activity_call, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false via the overload below, leaving attachment to
    // the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("deprecation")
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCallBinding>inflateInternal(inflater, R.layout.activity_call, null, false, component);
  }

  public static ActivityCallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCallBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's result for layout activity_call, so pass the root view of that layout.
    return (ActivityCallBinding)bind(component, view, R.layout.activity_call);
  }
}
