/*
 * Declares the binding type for fragment_my_voice_list: four final view fields, set once by the
 * constructor, plus static factories. Every inflate and bind overload ends in a ViewDataBinding
 * call keyed by the same layout id. The overloads without a component argument fill in
 * DataBindingUtil's default component before delegating.
 */
package com.briverel.kids_dr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.briverel.kids_dr.R;

public abstract class FragmentMyVoiceListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvTitle;

  /**
   * Called by the subclass after it has found each view; _localFieldCount tells the base class how
   * many observable fields it tracks.
   */
  protected FragmentMyVoiceListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llHeader, RecyclerView recyclerView, TextView tvLabel, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llHeader = llHeader;
    this.recyclerView = recyclerView;
    this.tvLabel = tvLabel;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static FragmentMyVoiceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMyVoiceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMyVoiceListBinding>inflateInternal(inflater, R.layout.fragment_my_voice_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMyVoiceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMyVoiceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and false, the view is not attached. As with LayoutInflater, the root's
    // layout attributes get no LayoutParams until the caller adds the view to a container.
    return ViewDataBinding.<FragmentMyVoiceListBinding>inflateInternal(inflater, R.layout.fragment_my_voice_list, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_my_voice_list instead of creating a new one.
   */
  public static FragmentMyVoiceListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMyVoiceListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMyVoiceListBinding)bind(component, view, R.layout.fragment_my_voice_list);
  }
}
