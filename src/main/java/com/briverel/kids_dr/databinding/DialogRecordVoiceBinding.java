/*
 * Gives typed, final access to the audio-name EditText, the countdown TextView, the record-tools
 * ConstraintLayout and the record TextView of R.layout.dialog_record_voice. Inflating goes through
 * ViewDataBinding.inflateInternal with that layout and the default component, unless a component
 * is passed. bind wraps an already inflated root the same way.
 */
package com.briverel.kids_dr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briverel.kids_dr.R;

/**
 * Typed handle to the name field, countdown and hold-to-record area of dialog_record_voice.
 */
public abstract class DialogRecordVoiceBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clRecordAudioTools;

  @NonNull
  public final EditText edtAudioName;

  @NonNull
  public final TextView tvCountDownTime;

  @NonNull
  public final TextView tvRecord;

  /**
   * Views arrive in alphabetical order of field name. tvCountDownTime and tvRecord are both
   * TextView, so swapping them in a subclass would compile and mix them up.
   */
  protected DialogRecordVoiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clRecordAudioTools, EditText edtAudioName, TextView tvCountDownTime,
      TextView tvRecord) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clRecordAudioTools = clRecordAudioTools;
    this.edtAudioName = edtAudioName;
    this.tvCountDownTime = tvCountDownTime;
    this.tvRecord = tvRecord;
  }

  @NonNull
  public static DialogRecordVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the dialog layout is added to root; with false, root only shapes its
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogRecordVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogRecordVoiceBinding>inflateInternal(inflater, R.layout.dialog_record_voice, root, attachToRoot, component);
  }

  @NonNull
  public static DialogRecordVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogRecordVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attaching, so the root is inflated without parent layout parameters.
    return ViewDataBinding.<DialogRecordVoiceBinding>inflateInternal(inflater, R.layout.dialog_record_voice, null, false, component);
  }

  public static DialogRecordVoiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogRecordVoiceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for the root view of dialog_record_voice.
    return (DialogRecordVoiceBinding)bind(component, view, R.layout.dialog_record_voice);
  }
}
