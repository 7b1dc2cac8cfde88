/*
 * Gives typed, final access to the record-audio ConstraintLayout, the RecyclerView and the record
 * TextView of R.layout.fragment_copy_voice_list. The inflate overloads add the default component
 * when none is given and end in ViewDataBinding.inflateInternal with that layout. bind wraps a
 * root that is already inflated.
 */
package com.briverel.kids_dr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.briverel.kids_dr.R;

/**
 * Typed handle to the recording list and the record button of fragment_copy_voice_list.
 */
public abstract class FragmentCopyVoiceListBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clRecordAudio;

  @NonNull
  public final RecyclerView recyclerViewAudioVoice;

  @NonNull
  public final TextView tvRecordVoice;

  /**
   * A subclass passes the views in this alphabetical parameter order; each is stored once and
   * never replaced.
   */
  protected FragmentCopyVoiceListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clRecordAudio, RecyclerView recyclerViewAudioVoice, TextView tvRecordVoice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clRecordAudio = clRecordAudio;
    this.recyclerViewAudioVoice = recyclerViewAudioVoice;
    this.tvRecordVoice = tvRecordVoice;
  }

  @NonNull
  public static FragmentCopyVoiceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot false keeps the view detached while root still supplies layout parameters; true
    // adds it to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCopyVoiceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCopyVoiceListBinding>inflateInternal(inflater, R.layout.fragment_copy_voice_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCopyVoiceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCopyVoiceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the root view is inflated without parent layout parameters and left
    // unattached.
    return ViewDataBinding.<FragmentCopyVoiceListBinding>inflateInternal(inflater, R.layout.fragment_copy_voice_list, null, false, component);
  }

  public static FragmentCopyVoiceListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCopyVoiceListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for the root view of fragment_copy_voice_list.
    return (FragmentCopyVoiceListBinding)bind(component, view, R.layout.fragment_copy_voice_list);
  }
}
