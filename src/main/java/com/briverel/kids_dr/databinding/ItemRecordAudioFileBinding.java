/*
 * Declares the binding type for item_record_audio_file: two buttons, a play image, an info row and
 * two text views, plus static factories to create or attach it. Every inflate and bind overload
 * resolves through ViewDataBinding with that layout id. The overloads without a component argument
 * substitute DataBindingUtil's default component.
 */
package com.briverel.kids_dr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briverel.kids_dr.R;

public abstract class ItemRecordAudioFileBinding extends ViewDataBinding {
  @NonNull
  public final Button btnClone;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvTime;

  /**
   * The subclass passes views in this parameter order, which is alphabetical by field name rather
   * than by the views' slots in the layout.
   */
  protected ItemRecordAudioFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnClone, Button btnDelete, ImageView ivPlay, LinearLayout llInfo, TextView tvFileName,
      TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClone = btnClone;
    this.btnDelete = btnDelete;
    this.ivPlay = ivPlay;
    this.llInfo = llInfo;
    this.tvFileName = tvFileName;
    this.tvTime = tvTime;
  }

  /**
   * When creating a row for a list, pass the list as root with attachToRoot false. The row then
   * gets LayoutParams from that parent without being added to it, and the list attaches it itself.
   */
  @NonNull
  public static ItemRecordAudioFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemRecordAudioFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemRecordAudioFileBinding>inflateInternal(inflater, R.layout.item_record_audio_file, root, attachToRoot, component);
  }

  @NonNull
  public static ItemRecordAudioFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemRecordAudioFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the row stays detached and its root layout attributes are not turned into
    // LayoutParams.
    return ViewDataBinding.<ItemRecordAudioFileBinding>inflateInternal(inflater, R.layout.item_record_audio_file, null, false, component);
  }

  public static ItemRecordAudioFileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemRecordAudioFileBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemRecordAudioFileBinding)bind(component, view, R.layout.item_record_audio_file);
  }
}
